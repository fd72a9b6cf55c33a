/*
 * Shared base for the request services. It holds the relative endpoint paths that subclasses
 * append to the configured domain, the KEY format string whose %s slot receives an app id before
 * signing, and a helper that RSA-encrypts the device UDID. Constructing any subclass first sets
 * the user agent on the shared SolsavioHttp client.
 */
package com.solsavio.sdk.net.service;

import android.webkit.WebSettings;

import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.plugin.SolsavioHttp;
import com.solsavio.mobile.utils.Constants;
import com.solsavio.sdk.net.context.ApplicationContext;
import com.solsavio.sdk.net.utilss.Base64;
import com.solsavio.sdk.net.utilss.RuntimeContext;
import com.solsavio.sdk.net.utilss.StringHelper;

import javax.crypto.Cipher;

public class BaseService {
	
	protected static final String BASE_URL = "/user/sdk_passport.php";
	protected static final String UPDATE_URL = "/user/version_update.php";
	protected static final String GETORDER_URL = "/pay/sdk/getOrderID.php";

	protected static final String PAY_WFT_WAY="/user/p_change.php";
	protected static final String BASE_SDK_BEHAVIOR_UP_URL = "/event.php";

	protected final static String BASE_PAY_URL = "/pay/sdk/index.php";

	protected final static String BASE_DATAUP_URL = "/getUserInfo.php";

	protected final static String BASE_PLATFORMSTATE = "/user/state.php";

	protected final static String KF_ADDRESS_URL="/api/kf.php";

	protected final static String TONGJI_URL  = "/tongji.php";

	protected final static String GET_TOKEN_URL  = "/user/getToken/index.php";


	
	public final static String KEY="SIGN_KEY_PLACEHOLDER#%s#SIGN_SALT_PLACEHOLDER";
	
	public final static String BASE_PAY_CALLBACK_URL  = "/api/get_order_state.php";

	/**
	 * Runs for every subclass instance. The agent is the WebView default agent, then "; ", then
	 * the SDK's own agent constant, and it is given to the shared client before any request is
	 * built.
	 */
	public BaseService() {
		String userAgentString = WebSettings.getDefaultUserAgent(GRSDK.getInstance().getApplication()) + "; " + Constants.SOLSAVIO_USER_AGENT;
		SolsavioHttp.getInstance().userAgent(userAgentString);
	}
	
	/**
	 * Both preconditions throw IllegalArgumentException before any cipher work, so a missing key
	 * or a blank UDID aborts the caller's request. The UDID bytes go through one doFinal with
	 * PKCS#1 v1.5 padding, which limits input to the key length in bytes minus 11, and the
	 * ciphertext comes back as Base64 text.
	 */
	protected String encryptUDID()throws Exception{
		
		if(ApplicationContext.shareContext().privateKey==null){
			throw new IllegalArgumentException("私钥不能为空");
		}
		if(StringHelper.isBlank(ApplicationContext.shareContext().UDID)){
			throw new IllegalArgumentException("UDID不能为空");
		}
			
				
					Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");//执行加密操作
					
					cipher.init(Cipher.ENCRYPT_MODE, ApplicationContext.shareContext().privateKey);
					
					
					byte[] encryptByte = cipher.doFinal(ApplicationContext.shareContext().UDID.getBytes());
					
					RuntimeContext.writeDebugMsg("SolsavioSDK", new String(encryptByte));
					
					String encrypted = Base64.encode(encryptByte);
					RuntimeContext.writeDebugMsg("SolsavioSDK", "encrypted:" + encrypted);
					
					return encrypted;
				
		
		
		
	}

}
