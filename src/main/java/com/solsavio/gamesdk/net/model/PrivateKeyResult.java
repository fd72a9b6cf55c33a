package com.solsavio.gamesdk.net.model;

/** The gamesdk UI's name for the mobile side's PrivateKeyResult. */
public class PrivateKeyResult extends com.solsavio.sdk.net.model.PrivateKeyResult {
}
