package com.solsavio.gamesdk.net.model;

/** The gamesdk UI's name for the mobile side's AlreadyReadJBean. */
public class AlreadyReadJBean extends com.solsavio.sdk.net.model.AlreadyReadJBean {
}
