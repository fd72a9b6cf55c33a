/*
 * Requests a login token for a joint-login extension and turns the server's JSON reply into a
 * GRToken. auth gathers app metadata and device identifiers into query parameters, signs three of
 * them with an MD5 digest, and hands a GET to the shared SolsavioHttp client with the caller's tag
 * and callback. If building or handing off the request throws, the callback is instead told the
 * request finished with a null result, posted through a main-looper handler. parseAuthResult is a
 * separate static step that maps a response string to a token.
 */
package com.solsavio.game.sdk.verify;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.plugin.SolsavioHttp;
import com.solsavio.game.sdk.utils.GREncryptUtils;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GrRequestCallback;
import com.solsavio.mobile.base.GrRequestSend;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.Requset;
import com.solsavio.sdk.net.service.BaseService;
import com.solsavio.statistics.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GRVerify extends BaseService {

	private static GRVerify instance;

	private static WeakHandler mainLoopHandler;

	/**
	 * Created lazily on first call and bound to the main looper, so failure reports posted through
	 * it run on the UI thread.
	 */
	public static WeakHandler getMainLoopHandler() {
		if (mainLoopHandler == null) {
			mainLoopHandler = new WeakHandler(Looper.getMainLooper());
		}
		return mainLoopHandler;
	}

	public static GRVerify getInstance() {
		if (instance == null) {
			instance = new GRVerify();
		}
		return instance;
	}

	/**
	 * 调用鉴权接口
	 *
	 * @param extension 联合登录标识
	 */
	public void auth(final Activity activity, String extension, String tag,
					 GrRequestCallback callback) {
		// Set only when an exception escapes the request setup; the finally block then reports a
		// null result so the callback is not left waiting.
		boolean isRequestFail = false;
		try {

			Map<String, String> params = new HashMap<String, String>();
			params.put("appID", ""
					+ Util.getIntFromMateData(activity, "SOLSAVIO_GAME_ID"));
			params.put("channelID",
					"" + ImageUtils.getIntKeyForValue(activity, "solsavio_login_platformType"));
			params.put("extension", extension);
			params.put("uuid", "" + Util.getDeviceParams(activity));
			params.put("oaid", "" + Util.getMSADeviceParams(activity));
			params.put("sdkVersionCode", GRSDK.getInstance().getSDKVersionCode());
			params.put("game_version", CommonFunctionUtils.getSolsavioGameVersion(activity));

			// Signature input is the appID, channelID and extension pairs joined with no
			// separators, followed by the SOLSAVIO_APP_KEY metadata string; for appID 5, channelID
			// 3 and extension abc it begins appID=5channelID=3extension=abc. The digest is
			// lowercased before being sent as sign.
			String temp_sign = "appID="
					+ ("" + Util.getIntFromMateData(activity, "SOLSAVIO_GAME_ID"))
					+ "channelID="
					+ ("" + ImageUtils.getIntKeyForValue(activity, "solsavio_login_platformType"))
					+ "extension=" + extension
					+ Util.getStringFromMateData(activity, "SOLSAVIO_APP_KEY");
			String sign = GREncryptUtils.md5(temp_sign).toLowerCase();
			params.put("sign", sign);

			SolsavioHttp.getInstance().request(
					new Requset().get()
							.url(GRSDK.getInstance().getDomain()
									+ "/user/getToken/index.php")
							.params(params), tag, callback);
		} catch (Exception e) {
			isRequestFail = true;
			e.printStackTrace();
		} finally {
			if (isRequestFail) {
				GrRequestSend.doGrRequestFinished(tag, null, callback, getMainLoopHandler());
			}
		}
	}

	public static GRToken parseAuthResult(String result) {
		GRToken token = new GRToken();
		try {
			// Null or empty input returns a default-constructed token.
			if (result == null || TextUtils.isEmpty(result)) {
				return token;
			}
			JSONObject json = new JSONObject(result);
			// A missing ret, msg, data or data field throws JSONException before token is
			// reassigned, so the catch below returns the default token.
			int state = json.getInt("ret");
			// Any ret other than 1 counts as failure and yields a token carrying only the server's
			// msg.
			if (state != 1) {
				token = new GRToken(json.getString("msg"));
				Log.d("solsavio", "auth failed. the state is " + state);
			} else {
				JSONObject data = json.getJSONObject("data");
				token = new GRToken(
						data.getInt("userID"),
						data.getString("sdkUserID"),
						data.getString("username"),
						data.getString("sdkUserName"),
						data.getString("token"),
						data.getString("extension"),
						data.getString("channelID"),
						data.getInt("check_verified"),
						data.getInt("verified_pop"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return token;
	}
}
