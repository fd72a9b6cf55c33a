package com.solsavio.gamesdk.net.model;

/** The gamesdk UI's name for the mobile side's GRSDKBehavior. */
public class GRSDKBehavior extends com.solsavio.sdk.net.model.GRSDKBehavior {
}
