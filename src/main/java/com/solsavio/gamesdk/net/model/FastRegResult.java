package com.solsavio.gamesdk.net.model;

/** The gamesdk UI's name for the mobile side's FastRegResult. */
public class FastRegResult extends com.solsavio.sdk.net.model.FastRegResult {
}
