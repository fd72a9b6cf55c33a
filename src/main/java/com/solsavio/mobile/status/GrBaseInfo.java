package com.solsavio.mobile.status;

import android.content.Context;
import android.text.TextUtils;

import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.model.LoginReturn;
import com.solsavio.statistics.util.Util;

/**
 * The game's ids and the signed-in session, shared by both UIs. The session's id, real-name (fcm)
 * and bind-phone state are kept in the stored values SOLSAVIO_LOGIN_RETURN_*, so a session id that
 * arrives without a sign-in (the forget-password code) still makes a session.
 */
public class GrBaseInfo {

	private static GrBaseInfo instance;

	public static LoginReturn gSessionObj;
	public static String gChannelId;

	/**
	 * Held only in memory, so it resets when the process restarts.
	 */
	private boolean restartWhenSwitchAccount = false;

	public static synchronized GrBaseInfo getInstance() {
		if (instance == null) {
			instance = new GrBaseInfo();
		}
		return instance;
	}

	public String getAppId(Context context) {
		// The manifest value is read as a number and returned as text.
		return Util.getIntFromMateData(context, "SOLSAVIO_GAME_ID") + "";
	}

	public String getAppKey(Context context) {
		return Util.getStringFromMateData(context, "SOLSAVIO_APP_KEY");
	}

	/**
	 * The manifest's SOLSAVIO_CHANNELID; a missing or 0 value is 67.
	 */
	public String getChannelId(Context context) {
		int channelId = Util.getIntFromMateData(context, "SOLSAVIO_CHANNELID");
		// Every call also refreshes the static gChannelId. With no manifest value it is "67".
		gChannelId = (channelId == 0 ? 67 : channelId) + "";
		return gChannelId;
	}

	/**
	 * @return the session, or null when nobody is signed in and no session id is stored
	 */
	public LoginReturn getSessionObj(Context context) {
		// Rebuilt from the stored values only while nothing is cached. Only the session id has to
		// be present; fcm and bind-phone may be empty.
		if (gSessionObj == null && context != null) {
			String sessionid = ImageUtils.getStringKeyForValue(context, "SOLSAVIO_LOGIN_RETURN_SESSIONID");
			// An empty stored id, as written when the session ends, means nobody is signed in, so
			// null is returned.
			if (!TextUtils.isEmpty(sessionid)) {
				LoginReturn loginReturn = new LoginReturn();
				loginReturn.setSessionid(sessionid);
				loginReturn.setFcm(ImageUtils.getStringKeyForValue(context, "SOLSAVIO_LOGIN_RETURN_FCM"));
				loginReturn.setBindPhone(ImageUtils.getStringKeyForValue(context, "SOLSAVIO_LOGIN_RETURN_BINDPHONE"));
				gSessionObj = loginReturn;
			}
		}
		return gSessionObj;
	}

	/**
	 * Sets the session; null ends it and clears the stored session values.
	 */
	public void setSessionObj(Context context, LoginReturn loginReturn) {
		gSessionObj = loginReturn;
		if (context != null) {
			// Null writes "" to all three values, so a later getSessionObj does not rebuild the
			// old session.
			ImageUtils.setSharePreferences(context, "SOLSAVIO_LOGIN_RETURN_SESSIONID", loginReturn == null ? "" : loginReturn.getSessionid());
			ImageUtils.setSharePreferences(context, "SOLSAVIO_LOGIN_RETURN_FCM", loginReturn == null ? "" : loginReturn.getFcm());
			ImageUtils.setSharePreferences(context, "SOLSAVIO_LOGIN_RETURN_BINDPHONE", loginReturn == null ? "" : loginReturn.getBindPhone());
		}
	}

	public boolean isRestartWhenSwitchAccount() {
		return restartWhenSwitchAccount;
	}

	public void setRestartWhenSwitchAccount(boolean restartWhenSwitchAccount) {
		this.restartWhenSwitchAccount = restartWhenSwitchAccount;
	}
}
