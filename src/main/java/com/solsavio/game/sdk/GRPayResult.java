package com.solsavio.game.sdk;

/**
 * Result of a plug-in's pay, broadcast by GRSDK.onPayResult.
 */
public class GRPayResult {
}
