package com.solsavio.game.sdk;

/**
 * What a share plug-in shares.
 */
public class GRShareParams {
}
