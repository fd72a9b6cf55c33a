package com.solsavio.game.sdk;

/**
 * Result of a plug-in's init, broadcast by GRSDK.onInitResult.
 */
public class GRInitResult {
}
