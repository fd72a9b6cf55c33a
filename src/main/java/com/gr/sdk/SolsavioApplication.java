/*
 * The main application lifecycle plugin. When the base context is attached, it sets up MultiDex,
 * passes the application and base context to GrPlatform, and then sets the field that stops the
 * hidden-API warning from being shown. In onCreate, it starts all channel plugins through
 * SDKControl and registers an activity callback that forwards permission results to SDKControl.
 */
package com.gr.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.solsavio.game.sdk.GRActivityCallbackAdapter;
import com.solsavio.game.sdk.GRApplicationListener;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.gamesdk.GrPlatform;
import com.gr.sdk.control.SDKControl;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SolsavioApplication implements GRApplicationListener {

	/**
	 * Application onAttachBaseContext PluginListener接口实现
	 */
	@Override
	public void onProxyAttachBaseContext(Context base) {
		Log.i("solsavio", "Gr--onProxyAttachBaseContext");
		// MultiDex goes first so that classes in secondary dex files can load before GrPlatform
		// and the reflection below run.
		MultiDex.install(base);
		GrPlatform.sharedInstance().grOnAppAttachBaseContext(GRSDK.getInstance().getApplication(), base);
		closeAndroidPDialog();
	}

	/**
	 * Application onCreate PluginListener接口实现
	 */
	@Override
	public void onProxyCreate() {
		//初始化所有渠道插件
		SDKControl.getInstance().init();
		// This callback is registered after SDKControl.init(), so permission results go to
		// controls that are already set up.
		GRSDK.getInstance().setActivityCallback(new GRActivityCallbackAdapter() {
			/* Android 6.0权限申请结果回调 */
			@Override
			public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
				SDKControl.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		});
	}
	
	/**
	 * 屏蔽检测
	 */
	private void closeAndroidPDialog() {
        // Each reflective step has its own try block, so a failure here still lets the
        // ActivityThread step run.
        try {
            Class<?> clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> ctor = clazz.getDeclaredConstructor(String.class);
            // This only makes the constructor accessible. No instance is created.
            ctor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // Invoking with a null receiver works because currentActivityThread is static.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            // Setting mHiddenApiWarningShown to true on the current ActivityThread means the
            // platform takes the warning as already shown.
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Application onConfigurationChanged PluginListener接口实现
	 */
	@Override
	public void onProxyConfigurationChanged(Configuration newConfig) {
		Log.i("solsavio", "Gr--onProxyConfigurationChanged");
	}
}
