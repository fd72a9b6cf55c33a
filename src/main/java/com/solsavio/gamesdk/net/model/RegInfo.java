package com.solsavio.gamesdk.net.model;

/** The gamesdk UI's name for the mobile side's RegInfo. */
public class RegInfo extends com.solsavio.sdk.net.model.RegInfo {
}
