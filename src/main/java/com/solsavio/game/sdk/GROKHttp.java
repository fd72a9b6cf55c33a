package com.solsavio.game.sdk;

/**
 * HTTP plug-in on OkHttp.
 */
public interface GROKHttp extends GRHttp {
}
