/*
 * Runs one download as a JSON string or as a Bitmap on a shared pool of ten threads, then posts
 * the result to a completion callback. The handler passed by the caller goes to GrHttpUtil, which
 * uses it to signal a length match. The static handler here only delivers the callback.
 */
package com.solsavio.mobile.netControl;

import android.content.Context;

import com.solsavio.mobile.base.WeakHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GrDownUtil {
    public static final int TYPE_JSON = 0;
    public static final int TYPE_IAMGE = 1;

    /**
     * At most ten downloads run at once; further calls wait in the pool's queue.
     */
    private static ExecutorService es = Executors.newFixedThreadPool(10);
    private static WeakHandler handler = new WeakHandler();

    public static void down(final Context context, final WeakHandler hanlder, final int type, final String url, final OnDownCompelet onDownCompelet) {
        es.execute(new Runnable() {
            public void run() {
                final Object result;
                switch (type) {
                    case TYPE_JSON:
                        result = GrHttpUtil.getJSON(url, hanlder, context);
                        break;
                    case TYPE_IAMGE:
                        result = GrHttpUtil.getBitmap(url, hanlder, context);
                        break;
                    // An unknown type still calls back, with a null result.
                    default:
                        result = null;
                        break;
                }

                // 在UI线程更新界面
                handler.post(new Runnable() {
                    public void run() {
                        // totalLength is read from GrHttpUtil's static field when this runnable
                        // runs; it is not a copy kept per request.
                        onDownCompelet.downCompelet(url, result, GrHttpUtil.totalLength, context);
                    }
                });
            }
        });
    }

    public interface OnDownCompelet {
        public void downCompelet(String url, Object result, int totalLength, Context context);
    }
}
