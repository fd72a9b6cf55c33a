/*
 * Gets MSA device identifiers through MiitHelper and receives them back through callbacks.
 * isInited starts the request. The helper then calls OnIdsAvalid with the ids and isSupport with
 * the support flag. The oaid and aaid are joined into one device id, which is pushed to
 * GrPlatform.
 */
package com.gr.sdk;

import android.util.Log;

import com.solsavio.game.sdk.GRMSAID;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.gamesdk.GrPlatform;
import com.gr.sdk.msa.MiitHelper;

public class MSAIDPluginSDK implements GRMSAID, MiitHelper.AppIdsUpdater {

	/**
	 * This is set only by isInited, so isSupported returns false until isInited has run.
	 */
	private boolean inited = false;
	private MiitHelper miitHelper;
	private String oaid = null;
	private String vaid = null;
	private String aaid = null;

	/**
	 * This stays false until MiitHelper reports through isSupport(boolean).
	 */
	private boolean isSupport = false;

	/**
	 * MSA Id成功获取回调接口
	 */
	@Override
	public void OnIdsAvalid(String oaid, String vaid, String aaid) {
		this.oaid = oaid;
		this.vaid = vaid;
		this.aaid = aaid;
		Log.i("solsavio", "msa ids oaid ： "+ oaid);
		Log.i("solsavio", "msa ids vaid ： "+ vaid);
		Log.i("solsavio", "msa ids aaid ： "+ aaid);
		// The device id is oaid + "_solsavio_" + aaid. With a null id, Java string concatenation
		// gives "null", e.g. "null_solsavio_null".
		String deviceId = oaid + "_solsavio_" + aaid;
		GrPlatform.sharedInstance().setOaid(deviceId);
	}

	/**
	 * 返回设备唯一编码
	 */
	@Override
	public String getDeviceID() {
		// Before OnIdsAvalid has fired, this returns "null_solsavio_null".
		return oaid + "_solsavio_" + aaid;
	}

	/**
	 * 开始获取设备标识并标记为已初始化
	 */
	@Override
	public boolean isInited() {
		// Each call makes a new helper and sends a new request. The ids come back later through
		// OnIdsAvalid.
		miitHelper = new MiitHelper(this);
		miitHelper.getDeviceIds(GRSDK.getInstance().getApplication());
		// This is set to true right after the request is sent, before any ids have come back.
		inited = true;
		Log.e("solsavio", "msa id inited");
		return inited;
	}

	/**
	 * 渠道是否支持获取获取设备唯一码
	 */
	@Override
	public boolean isSupported() {
		// Before init, this returns false whatever support flag was received.
		if (!inited) {
			Log.e("solsavio", "msa id is not init");
			return false;
		}

		return isSupport;
	}

	/**
	 * 渠道回调是否支持获取获取设备唯一码
	 */
	@Override
	public void isSupport(boolean isSupport) {
		this.isSupport = isSupport;
		Log.i("solsavio", "msa id isSupport ： " + isSupport);
	}

	/**
	 * 判断渠道是否支持某个接口方法
	 */
	@Override
	public boolean isSupportMethod(String methodName) {
		// This reports every method name as supported.
		return true;
	}
}
