package com.solsavio.game.sdk;

/**
 * HTTP plug-in on HttpURLConnection.
 */
public interface GRHttpUtility extends GRHttp {
}
