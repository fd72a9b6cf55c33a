package com.solsavio.gamesdk.net.model;

/** The gamesdk UI's name for the mobile side's CommenHttpResult. */
public class CommenHttpResult extends com.solsavio.sdk.net.model.CommenHttpResult {
}
