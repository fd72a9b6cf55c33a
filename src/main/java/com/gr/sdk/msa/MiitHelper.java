package com.gr.sdk.msa;

import android.content.Context;
import android.util.Log;

/**
 * Asks the device id service for the OAID, VAID and AAID and hands them to the updater.
 */
public class MiitHelper {

	/**
	 * May be null; getDeviceIds then only logs.
	 */
	private final AppIdsUpdater appIdsUpdater;

	public MiitHelper(AppIdsUpdater appIdsUpdater) {
		this.appIdsUpdater = appIdsUpdater;
	}

	/**
	 * No device id service is present, so every id is reported as null; the updater then holds
	 * the "null_solsavio_null" placeholder that its readers treat as no id.
	 */
	public void getDeviceIds(Context context) {
		Log.i("solsavio", "msa ids : no device id service");
		if (appIdsUpdater != null) {
			appIdsUpdater.OnIdsAvalid(null, null, null);
		}
	}

	/**
	 * Receives the ids once they are read.
	 */
	public interface AppIdsUpdater {
		/**
		 * Any of the three ids may be null; getDeviceIds passes null for all of them.
		 */
		void OnIdsAvalid(String oaid, String vaid, String aaid);
	}
}
