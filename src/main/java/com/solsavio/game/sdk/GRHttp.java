/*
 * Transport contract. init and userAgent return a GRHttp so calls can be chained, and request
 * sends a Requset and hands the tag and callback along.
 */
package com.solsavio.game.sdk;

import com.solsavio.mobile.base.GrRequestCallback;
import com.solsavio.sdk.net.Requset;

/**
 * HTTP transport plug-in.
 */
public interface GRHttp {
    public GRHttp init();

    public boolean isSupportMethod(String methodName);

    public Object request(Requset request, String tag, GrRequestCallback callback) throws Exception;

    public GRHttp userAgent(String userAgent);
}
