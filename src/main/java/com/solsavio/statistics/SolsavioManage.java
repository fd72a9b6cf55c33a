/*
 * Lazily creates one shared instance whose activateGame runs Util.activate on a pooled background
 * thread, but only when Util reports a network connection.
 */
package com.solsavio.statistics;

import android.content.Context;

import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.statistics.util.Util;

public class SolsavioManage {

    private static SolsavioManage instance = null;

    public static SolsavioManage getInstance() {
        if (null == instance) {
            instance = new SolsavioManage();
        }
        return instance;
    }

    private SolsavioManage() {

    }

    /**
     * 激活统计
     */
    public void activateGame(final Context context) {
        // With no connection the call returns without doing anything, and nothing is queued for a
        // later retry.
        if (Util.isNetworkConnected(context)) {
            SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    Log.i("feng1","solsavio...activate");
                    Util.activate(context);
                }
            });
        }
    }
}
