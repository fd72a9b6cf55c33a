/*
 * Sends account requests (login, registration, history-account lookup, email and phone binding,
 * password reset and change, and logout). Each is a POST of a hand-built query string to the
 * domain from GRSDK plus BASE_URL, and requests are told apart by the do parameter. Each request
 * carries a sign, an MD5 of a KEY-based string followed by the millisecond time, and also sends
 * that same time; most methods first put the app id into KEY's %s slot. Most methods block and
 * return the response parsed into the class passed to discover, while getHistoryAccount hands a
 * tag and callback to the client instead. Methods that call encryptUDID need the context's private
 * key and UDID to be set first.
 */
package com.solsavio.sdk.net.service;

import android.os.Build;
import android.os.Looper;

import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.plugin.SolsavioHttp;
import com.solsavio.mobile.base.GrRequestCallback;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.sdk.net.Requset;
import com.solsavio.sdk.net.context.ApplicationContext;
import com.solsavio.sdk.net.model.CommenHttpResult;
import com.solsavio.sdk.net.model.EncryptType;
import com.solsavio.sdk.net.model.HistoryLoginResult;
import com.solsavio.sdk.net.model.LoginReturn;
import com.solsavio.sdk.net.model.PhoneModel;
import com.solsavio.sdk.net.model.RegisterModel;
import com.solsavio.sdk.net.utilss.MD5;
import com.solsavio.sdk.net.utilss.StringHelper;

import java.net.URLEncoder;
import java.util.HashMap;

public class LoginService extends BaseService {
	
	/**
	 * Creates the main-looper handler on first use. getInstance also assigns a fresh one when it
	 * builds the singleton, so a handler obtained here before the first getInstance call is
	 * replaced.
	 */
	public static WeakHandler getMainLoopHandler(){
		if(mainLoopHandler==null){
			mainLoopHandler = new  WeakHandler(Looper.getMainLooper());
		}
		return mainLoopHandler;
	}
	
	private static WeakHandler mainLoopHandler;
	
	private static LoginService instance;
	
	/**
	 * Lazily builds the single LoginService, whose construction sets the user agent through
	 * BaseService, and pairs it with a new main-looper handler.
	 */
	public static LoginService getInstance(){
		if(null==instance){
			instance = new LoginService();
			
			mainLoopHandler = new  WeakHandler(Looper.getMainLooper());
		}
		return instance;
	}

	/**
	 * Logs in by user name and password. The password's length decides the type that is sent.
	 * Battery, network and version values are forwarded as given, and cVersion is sent both as
	 * version and as game_version.
	 */
	public LoginReturn login(String userName, String password, EncryptType encryptType,String appid,String agent_id,String site_id,String cVersion,String channel_id,String battery,String networkMode) throws Exception {

		long time = System.currentTimeMillis();
		// For appid 5 and time 1700000000000, the digest input is KEY with %s replaced by 5 and
		// 1700000000000 appended; the same time goes out as the time parameter.
		String sign = String.format(KEY, appid) + time;
		sign = MD5.getMD5String(sign);
		int type = 1;
		// Any other length, such as an 8-character plain password, keeps type 1.
		if (password.length() == 32) {//密码为32位代表已经md5过
			type = 2;
		}
		
		// Only the user name and password are URL-encoded; the other values are inserted raw, so
		// they must not contain & or =. encryptUDID runs while this string is built, so its
		// exceptions abort before any network call.
		String requestParams = "sign="+sign+"&time="+time+"&do=login&uname="+URLEncoder.encode(userName, "UTF-8")+"&pwd="+URLEncoder.encode(password, "UTF-8")+"&uuid="+encryptUDID()
				+"&type="+type+ "&appid="+appid+  "&agentid="+agent_id+ "&siteid="+site_id+ "&version="+cVersion+ "&channelID="
				+channel_id+ "&electric="+battery+"&game_version="+cVersion+ "&model="+PhoneModel.device_model+ "&network="
				+networkMode+"&screen_resolution="+PhoneModel.screen_resolution+"&system="+PhoneModel.system+"&processor_model="+PhoneModel.processor_model+PhoneModel.getBase();

		return SolsavioHttp.getInstance().request(new Requset().post()
						.url(GRSDK.getInstance().getDomain()+BASE_URL)
						.params(requestParams)
						.discover(LoginReturn.class)
		);
	}
	/**
	 * Registers an account. The app id, agent, place, ad, server, network and battery values come
	 * from mData, and a key missing from it is sent as the text null, because string concatenation
	 * and String.format both render a null value that way.
	 */
	public RegisterModel register(String userName, String password, HashMap<String, String> mData, String cVersion,String agent_id,String site_id,String channel_id) throws Exception {
		long time = System.currentTimeMillis();
		String sign = String.format(KEY,mData.get("appid")) + time;
		sign = MD5.getMD5String(sign);
		
		// Both agent_id from mData and agentid from the parameter are sent, and the device model
		// is read from Build.MODEL here rather than from PhoneModel.
		String requestParams = "sign="+sign+"&time="+time+"&do=reg&uname="+URLEncoder.encode(userName, "UTF-8")+"&pwd="+URLEncoder.encode(password, "UTF-8")+
				"&agent_id=" + mData.get("agent_id")+ "&uuid="+encryptUDID()+ "&placeid=" + mData.get("placeid") + "&reg_type=1" + "&agentid="+agent_id+"&cplaceid="+mData.get("cplaceid")+"&siteid="+site_id+"&adid="+mData.get("adid")+ "&appid=" + mData.get("appid") + "&server_id=" + mData.get("server_id") + "&game_version=" + cVersion +"&channelID="+channel_id+ "&model="+Build.MODEL+ "&network="+mData.get("network")+ "&screen_resolution=" + PhoneModel.screen_resolution + "&system=" + PhoneModel.system + "&electric=" + mData.get("battery") + "&processor_model=" + PhoneModel.processor_model + "&os=android" + PhoneModel.getBase();

		return SolsavioHttp.getInstance().request(new Requset().post()
						.url(GRSDK.getInstance().getDomain()+BASE_URL)
						.params(requestParams)
						.discover(RegisterModel.class)
		);
	}
	/**
	 * Looks up the device's history accounts asynchronously. The UDID is checked here before
	 * signing, and the result is parsed as HistoryLoginResult and delivered through callback under
	 * tag.
	 */
	public void getHistoryAccount(String appid,HashMap<String, String> mData,String os,String tag,final GrRequestCallback callback,String channel_id)throws Exception {
		if(StringHelper.isBlank(ApplicationContext.shareContext().UDID)){
			throw new IllegalArgumentException("设备id不能为空");
		}

		final long time = System.currentTimeMillis();
		String sign = String.format(KEY, appid) + time;
		sign = MD5.getMD5String(sign);
		String requestParams ;
		//使用特殊参数
		if(appid.equals("17")){
			requestParams = "sign="+sign+"&time="+time+"&do=autogetuuid&os=android" + "&agent_id=" + mData.get("agent_id") + "&placeid=" + mData.get("placeid") + "&cplaceid=" + mData.get("cplaceid") + "&adid=" + mData.get("adid") + "&server_id=" + mData.get("server_id")+ "&reg_type=1"+"&uuid="+encryptUDID()+ "&appid="+appid+ "&mtype="+os+ "&channelID="+channel_id+ "&network="+mData.get("network")+PhoneModel.getBase();
		}else
		{
			requestParams = "sign="+sign+"&time="+time+"&do=getuuid&os=android&uuid="+encryptUDID()+ "&appid="+appid+ "&mtype="+os+ "&channelID="+channel_id+ "&network="+mData.get("network")+PhoneModel.getBase();
		}

		SolsavioHttp.getInstance().request(new Requset().post()
				.url(GRSDK.getInstance().getDomain()+BASE_URL)
				.params(requestParams)
				.discover(HistoryLoginResult.class),
				tag, callback);
	}
	/**
	 * Binds an email to the account. Unlike the other methods, it fetches the response as plain
	 * text without discover.
	 */
	public int bindMail(String userName, String password, String email, String channel_id) throws Exception{
		long time = System.currentTimeMillis();
		// 此处签名直接使用未格式化的KEY
		String sign = KEY + time;
		sign = MD5.getMD5String(sign);

		String response = SolsavioHttp.getInstance().request(new Requset().post()
				.url(GRSDK.getInstance().getDomain()+BASE_URL)
				.params("sign="+sign+"&time="+time+"&do=bindemail&uname="+URLEncoder.encode(userName, "UTF-8")+"&pwd="+URLEncoder.encode(password, "UTF-8")+"&email="+URLEncoder.encode(email, "UTF-8")+"&channelID="+channel_id+PhoneModel.getBase()));

		// A response that is not a decimal integer makes parseInt throw NumberFormatException to
		// the caller.
		return Integer.parseInt(response);
	}
	/**
	 * Requests a phone-binding code. Phone, appid and phpsessid are sent unencoded, and the parsed
	 * result is returned as it is.
	 */
	public CommenHttpResult bindPhoneCode(String userName, String appid, String phone, String phpsessid, String channel_id) throws Exception{
		long time = System.currentTimeMillis();
		String sign = String.format(KEY, appid) + time;
		sign = MD5.getMD5String(sign);

		String requestParams = "sign="+sign+"&time="+time+"&do=bind_phone_code&os=android&uname="+URLEncoder.encode(userName, "UTF-8")+"&phone="+phone+"&appid="+appid+"&phpsessid="+phpsessid+"&channelID="+channel_id+ PhoneModel.getBase();

		return SolsavioHttp.getInstance().request(new Requset().post()
				.url(GRSDK.getInstance().getDomain()+BASE_URL)
				.params(requestParams)
				.discover(CommenHttpResult.class));
	}
	/**
	 * Completes phone binding with the received code, sending only the app id, code, session and
	 * channel, with no user name.
	 */
	public CommenHttpResult bindPhone(String appid, String code, String phpsessid,String channel_id) throws Exception{

		long time = System.currentTimeMillis();
		String sign = String.format(KEY, appid) + time;
		sign = MD5.getMD5String(sign);

		String requestParams = "sign="+sign+"&time="+time+"&do=bind_phone&os=android&code="+code+"&appid="+appid+"&phpsessid="+phpsessid+"&channelID="+channel_id+PhoneModel.getBase();
		return SolsavioHttp.getInstance().request(new Requset().post()
				.url(GRSDK.getInstance().getDomain()+BASE_URL)
				.params(requestParams)
				.discover(CommenHttpResult.class));
	}
	/**
	 * Resets the password to the given one under the getpwd_mobile_reset action, with the new
	 * value URL-encoded as newpwd.
	 */
	public CommenHttpResult findPassword(String userName, String password, String appid, String phpsessid,String channel_id) throws Exception{

		long time = System.currentTimeMillis();
		String sign = String.format(KEY, appid) + time;
		sign = MD5.getMD5String(sign);

		String requestParams = "sign="+sign+"&time="+time+"&do=getpwd_mobile_reset&uname="+URLEncoder.encode(userName, "UTF-8")+"&newpwd="+URLEncoder.encode(password, "UTF-8")+"&appid="+appid+"&os=android&phpsessid="+phpsessid+"&channelID="+channel_id+PhoneModel.getBase();
		return SolsavioHttp.getInstance().request(new Requset().post()
				.url(GRSDK.getInstance().getDomain()+BASE_URL)
				.params(requestParams)
				.discover(CommenHttpResult.class));
	}
	/**
	 * Asks for a reset code for the user and phone under getpwd_mobile_code.
	 */
	public CommenHttpResult findPasswordCode(String userName, String phone, String appid,String channel_id)throws Exception{

		long time = System.currentTimeMillis();
		String sign = String.format(KEY, appid) + time;
		sign = MD5.getMD5String(sign);

		String requestParams = "sign="+sign+"&time="+time+"&do=getpwd_mobile_code&uname="+URLEncoder.encode(userName, "UTF-8")+"&phone="+phone+"&appid="+appid+"&os=android&channelID="+channel_id+PhoneModel.getBase();

		return SolsavioHttp.getInstance().request(new Requset().post()
				.url(GRSDK.getInstance().getDomain()+BASE_URL)
				.params(requestParams)
				.discover(CommenHttpResult.class));
	}
	/**
	 * Checks a reset code with getpwd_mobile_check and reduces the result to an int.
	 */
	public int findPasswordCodeCheck(String userName, String code, String appid, String phpsessid, String channel_id) throws Exception{

		long time = System.currentTimeMillis();
		String sign = String.format(KEY, appid) + time;
		sign = MD5.getMD5String(sign);

		String requestParams = "sign="+sign+"&time="+time+"&do=getpwd_mobile_check&uname="+URLEncoder.encode(userName, "UTF-8")+"&code="+code+"&appid="+appid+"&os=android"+"&phpsessid="+phpsessid+"&channelID="+channel_id+PhoneModel.getBase();
		CommenHttpResult result = SolsavioHttp.getInstance().request(new Requset().post()
				.url(GRSDK.getInstance().getDomain()+BASE_URL)
				.params(requestParams)
				.discover(CommenHttpResult.class));

		// A ret of 1 returns 1; any other ret returns the error field instead, so the caller sees
		// either 1 or the server's error code.
		if(result.getRet()==1){
			return result.getRet();
		}else{
			return result.getError();
		}
	}
	/**
	 * Overload that also sends the phone under getpwd_mobile_check_back and returns the whole
	 * parsed result rather than an int.
	 */
	public CommenHttpResult findPasswordCodeCheck(String userName, String phone, String code, String appid,String phpsessid, String channel_id)throws Exception{

		long time = System.currentTimeMillis();
		String sign = String.format(KEY, appid) + time;
		sign = MD5.getMD5String(sign);

		String requestParams = "sign="+sign+"&time="+time+"&do=getpwd_mobile_check_back&uname="+URLEncoder.encode(userName, "UTF-8")+"&code="+code+"&appid="+appid+"&os=android"+"&phpsessid="+phpsessid+"&phone="+phone+"&channelID="+channel_id+PhoneModel.getBase();

		return SolsavioHttp.getInstance().request(new Requset().post()
				.url(GRSDK.getInstance().getDomain()+BASE_URL)
				.params(requestParams)
				.discover(CommenHttpResult.class));
		
	}
	/**
	 * Logs the user out with do=unlogin and platform GR. Only user_name is URL-encoded, and a null
	 * user_name makes URLEncoder.encode throw NullPointerException.
	 */
	public int logout(String appid,String channel_id,String uid,String user_name,String agentId,String siteId)throws Exception{
		long time = System.currentTimeMillis();
		String sign = String.format(KEY, appid) + time;
		sign = MD5.getMD5String(sign);

		String requestParams = "sign="+sign+"&time="+time+"&do=unlogin&appid="+appid+"&os=android&channelID="+channel_id+"&platform=GR&uid="+uid+"&user_name="+URLEncoder.encode(user_name, "UTF-8")+"&agent_id="+agentId+"&site_id="+siteId+PhoneModel.getBase();
		CommenHttpResult result = SolsavioHttp.getInstance().request(new Requset().post()
				.url(GRSDK.getInstance().getDomain()+BASE_URL)
				.params(requestParams)
				.discover(CommenHttpResult.class));

		// Only the ret code is kept; the rest of the parsed result is discarded.
		return result.getRet();
	}

	/**
	 * Changes the password. The old and new passwords and the user name are URL-encoded, and the
	 * session id goes out as phpsessid.
	 */
	public CommenHttpResult changePassword(String userName, String password, String newPwd, String appid,String phpSessId,String channel_id)throws Exception{
		long time = System.currentTimeMillis();

		String sign = String.format(KEY, appid) + time;
		sign = MD5.getMD5String(sign);

		String requestParams = "sign="+sign+"&time="+time+"&do=password&os=android&uname="+URLEncoder.encode(userName, "UTF-8")+"&pwd="+URLEncoder.encode(password, "UTF-8")+"&newpwd="+URLEncoder.encode(newPwd, "UTF-8")+"&appid="+appid+"&phpsessid="+phpSessId+"&channelID="+channel_id+PhoneModel.getBase();

		return SolsavioHttp.getInstance().request(new Requset().post()
				.url(GRSDK.getInstance().getDomain()+BASE_URL)
				.params(requestParams)
				.discover(CommenHttpResult.class));
	}

	
	
	
}
