/*
 * Picks one of two HTTP plugin classes by type code, loads it by class name, initializes it, and
 * then routes requests, user-agent changes and method-support checks to it. The chosen plugin sits
 * in a static volatile field, so init(int) decides the backend for every later caller of the
 * singleton. The request and userAgent methods are synchronized on the singleton, so only one runs
 * through it at a time. Each of them returns null when no plugin is loaded.
 */
package com.solsavio.game.sdk.plugin;

import com.solsavio.game.sdk.GRHttp;
import com.solsavio.game.sdk.GRHttpUtility;
import com.solsavio.game.sdk.GROKHttp;
import com.solsavio.game.sdk.GRPluginFactory;
import com.solsavio.mobile.base.GrRequestCallback;
import com.solsavio.sdk.net.Requset;

/**
 * 网络协议插件
 *
 */
public class SolsavioHttp {
	private static volatile SolsavioHttp instance = null;
	private static volatile GRHttp httpPlugin = null;
	/**
	 * Type codes accepted by init(int). Each one maps to one of the class names below, which the
	 * factory loads by name.
	 */
	public static final int HTTP_UTILITY_TYPE = 0;
	public static final int OKHTTP_TYPE = 1;
	public final static String HTTP_UTILITY_PLUGIN_NAME = "com.solsavio.game.sdk.imp.GRHttpUtilitySDK";
	public final static String HTTP_OKHTTP_PLUGIN_NAME = "com.gr.sdk.OKHttpSDK";
	
	private SolsavioHttp() {
	}
	
	/**
	 * 初始化 Http 插件
	 * @param pluginType 需要初始化的插件类型,参考静态变量
	 */
	public void init(int pluginType) {
		switch (pluginType) {
		case HTTP_UTILITY_TYPE:
			httpPlugin = (GRHttpUtility) GRPluginFactory.getInstance().initPluginWithoutActivity(HTTP_UTILITY_PLUGIN_NAME);
			break;
		case OKHTTP_TYPE:
			httpPlugin = (GROKHttp) GRPluginFactory.getInstance().initPluginWithoutActivity(HTTP_OKHTTP_PLUGIN_NAME);
			break;
		default:
			break;
		}
		// An unknown type matches neither case, so httpPlugin keeps its earlier value. If a plugin
		// was loaded before, it is initialized again here.
		if (httpPlugin == null) {
			return ;
		}
		httpPlugin.init();
	}
	
	public static SolsavioHttp getInstance() {
		if (instance == null) {
			synchronized (SolsavioHttp.class) {
				if (instance == null) {
					instance = new SolsavioHttp();
				}
			}
		}
		
		return instance;
	}
	
	/**
	 * 插件支持的函数
	 * @param methodName 需要被判断的函数名称
	 * @return 是否支持从插件返回
	 */
	public boolean isSupport(String methodName) {
		if (httpPlugin == null) {
			return false;
		}
		return httpPlugin.isSupportMethod(methodName);
	}
	
	public synchronized Object request(Requset request, String tag, GrRequestCallback callback) throws Exception {
		if (httpPlugin == null) {
			return null;
		}
		return httpPlugin.request(request, tag, callback);
	}
	
	/**
	 * The plugin's result is cast unchecked to the caller's T. A mismatched T fails with
	 * ClassCastException where the caller uses the result, not inside this method.
	 */
	public synchronized <T> T request(Requset request) throws Exception {
		if (httpPlugin == null) {
			return null;
		}
		// Sends with no tag and no callback.
		return (T) httpPlugin.request(request, null, null);
	}
	
	public synchronized GRHttp userAgent(String userAgent){
		if (httpPlugin == null) {
			return null;
		}
		return httpPlugin.userAgent(userAgent);
	}
	
	/**
	 * 网络断开重连接口
	 */
	public interface SolsavioHttpConnectListener{
        /**
         * @param isClose 是否关闭链接
         * @param msg 关闭原因
         */
        void connect(boolean isClose, String msg);
	}
}
