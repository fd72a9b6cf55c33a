/*
 * Holds what the SDK's HTTP service classes share: endpoint URLs built from the configured
 * domains, a signing-key template, a status check that turns non-200 responses into exceptions,
 * RSA encryption of the device UDID, and URL encoding of form values. A subclass builds a signed
 * form body from these pieces, sends it through the inherited HttpUtility request method, passes
 * the result to transformsException and then parses the body. encryptUDID reads the private key
 * and UDID from ApplicationContext.shareContext(), so both must be set before any request that
 * sends a uuid.
 */
package com.solsavio.gamesdk.net.service;

import com.solsavio.gamesdk.GrDomainUtil;
import com.solsavio.sdk.net.context.ApplicationContext;
import com.solsavio.sdk.net.exception.NetworkException;
import com.solsavio.sdk.net.exception.TimeoutException;
import com.solsavio.sdk.net.HttpCallResult;
import com.solsavio.gamesdk.net.net.HttpUtility;
import com.solsavio.sdk.net.utilss.Base64;
import com.solsavio.sdk.net.utilss.RuntimeContext;
import com.solsavio.sdk.net.utilss.StringHelper;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

import javax.crypto.Cipher;

public class BaseService extends HttpUtility {

	/**
	 * Every URL is fixed once, at class initialisation, from GrDomainUtil, so a domain change made
	 * after BaseService loads does not reach these constants.
	 */
	protected static final String BASE_URL = GrDomainUtil.getInstance().getDomain() + "/user/sdk_passport.php";
	protected static final String UPDATE_URL = GrDomainUtil.getInstance().getDomain() + "/user/update.php";
	protected static final String BASE_PAY_URL = GrDomainUtil.getInstance().getDomain() + "/pay/sdk/index.php";
	protected static final String BASE_PAY_CALLBACK_URL = GrDomainUtil.getInstance().getDomain() + "/api/get_order_state.php";
	//	行为上报接口
	protected static final String BASE_DATAUP_URL = GrDomainUtil.getInstance().getDomainMsdk() + "/getUserInfo.php";
	//sdk 行为 上报接口
	protected static final String BASE_SDK_BEHAVIOR_UP_URL = GrDomainUtil.getInstance().getDomainMsdk() + "/event.php";
	protected static final String DATAS_URL = GrDomainUtil.getInstance().getDomain() + "/user/sdk_passport.php";
	//获取投诉建议的接口
	protected static final String KF_ADDRESS_URL = GrDomainUtil.getInstance().getDomain() + "/api/kf.php";

	//充值方式
	protected static final String PAY_WFT_WAY = GrDomainUtil.getInstance().getDomain() + "/pay/p_change.php";


	/**
	 * Template with one %s slot; callers format it with the app id and append the millisecond
	 * timestamp before hashing, e.g. appId 7 gives SIGN_KEY_PREFIX#7#SIGN_KEY_SUFFIX followed by
	 * the time digits.
	 */
	public final static String KEY = "SIGN_KEY_PREFIX#%s#SIGN_KEY_SUFFIX";

	/**
	 * 验证是否带了错误码
	 *
	 * @throws Exception
	 */
	protected void transformsException(HttpCallResult result) throws Exception {
		// Only status 200 passes; 408 becomes TimeoutException, and any other code, including
		// other 2xx codes, becomes a NetworkException carrying both the status and the body.
		if (result.state != 200) {
			if (result.state == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
				// 客户端超时
				throw new TimeoutException();
			}

			throw new NetworkException("服务器异常::" + result.state + "|result:"
					+ result.result);
		}
	}

	private static final String RSA_ECB_PKCS1_Padding = "RSA/ECB/PKCS1Padding";

	/***
	 * 通过RSA私钥加密UDID
	 *
	 * @return
	 * @throws Exception
	 */
	protected String encryptUDID() throws Exception {
		if (ApplicationContext.shareContext().privateKey == null) {
			throw new IllegalArgumentException("私钥不能为空");
		}

		if (StringHelper.isBlank(ApplicationContext.shareContext().UDID)) {
			throw new IllegalArgumentException("UDID不能为空");
		}

		Cipher cipher = Cipher.getInstance(RSA_ECB_PKCS1_Padding);
		cipher.init(Cipher.ENCRYPT_MODE, ApplicationContext.shareContext().privateKey);

		// String.getBytes() uses the platform default charset, and PKCS#1 padding makes doFinal
		// throw if those bytes exceed the key size minus 11.
		byte[] result = cipher.doFinal(ApplicationContext.shareContext().UDID.getBytes());

		RuntimeContext.writeDebugMsg("SolsavioSDK", new String(result));

		// Base64 turns the raw ciphertext into text; callers insert this string into their form
		// bodies exactly as returned.
		String encryptString = Base64.encode(result);

		RuntimeContext.writeDebugMsg("SolsavioSDK", "encrypted:"
				+ encryptString);
		return encryptString;
	}

	/** A form value, URL-encoded; null stays null, which a form writes as "null". */
	protected static String encodeParam(Object value) throws UnsupportedEncodingException {
		return value == null ? null : URLEncoder.encode(value.toString(), "UTF-8");
	}
}
