/*
 * Sends the game SDK's system-level HTTP requests: update checks, notice and gift-code lists, key
 * and coin lookups, quick registration, device and role uploads, behavior reports and real-name
 * verification. Each request builds an ampersand-joined key=value string by appending fields in
 * order, and most signed calls send an MD5 of a formatted string built from the app id with the
 * current time appended, along with that same time value. Blocking methods pass each result
 * through transformsException, let any exception it throws propagate, and otherwise map the JSON
 * body onto a model bean through JsonUtility and ReflectionUtils. Asynchronous methods run on the
 * shared thread pool or a new thread and report back by sending the caller's handler a Message
 * whose what is one of two caller-supplied codes. One lazily created instance shares a main-looper
 * WeakHandler, which fcm uses to deliver its callback on the main thread.
 */
package com.solsavio.gamesdk.net.service;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solsavio.gamesdk.base.WeakHandler;
import com.solsavio.mobile.log.Log;
import com.solsavio.gamesdk.net.GRRequestCallback;
import com.solsavio.gamesdk.net.model.AlreadyReadJBean;
import com.solsavio.gamesdk.net.model.BBSUrl;
import com.solsavio.gamesdk.net.model.CoinInfo;
import com.solsavio.gamesdk.net.model.FastRegResult;
import com.solsavio.gamesdk.net.model.GRSDKBehavior;
import com.solsavio.gamesdk.net.model.GiftCodeJBean;
import com.solsavio.gamesdk.net.model.GiftFragmentJBean;
import com.solsavio.gamesdk.net.model.GrNewAppVersionInfo;
import com.solsavio.gamesdk.net.model.MsgFragmentJBean;
import com.solsavio.gamesdk.net.model.MsgPoolJBean;
import com.solsavio.gamesdk.net.model.PhoneModel;
import com.solsavio.gamesdk.net.model.PrivateKeyResult;
import com.solsavio.sdk.net.HttpCallResult;
import com.solsavio.gamesdk.net.net.HttpUtility;
import com.solsavio.sdk.net.utilss.MD5;
import com.solsavio.sdk.net.utilss.json.JsonUtility;
import com.solsavio.sdk.net.utilss.reflection.ReflectionUtils;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.status.GrBaseInfo;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Singleton over BaseService, whose callHttpRequestAndResponse, transformsException, encryptUDID
 * and URL constants back every request here.
 */
public class SystemService extends BaseService {
	private static SystemService mInstance;
	/**
	 * Main-looper handler, created alongside the instance in getInstance or on demand in
	 * getMainLoopHandler; fcm posts its callback through it.
	 */
	private static WeakHandler mMainLoopHandler;

	/**
	 * Private so the only way to get an instance is getInstance.
	 */
	private SystemService() {
	}

	/**
	 * Appended to the IMEI before hashing in uploadBaseInfo; the resulting sign involves no
	 * timestamp.
	 */
	private static final String UPLOAD_KEY = "YOUR_UPLOAD_KEY";

	/**
	 * The first call creates both the instance and the main-loop handler; every later call returns
	 * the same instance without touching the handler.
	 */
	public static SystemService getInstance() {
		if (mInstance == null) {
			mInstance = new SystemService();
			mMainLoopHandler = new WeakHandler(Looper.getMainLooper());
		}
		return mInstance;
	}

	/**
	 * Returns the shared handler, building it on the main looper if getInstance has not run yet.
	 */
	public static WeakHandler getMainLoopHandler() {
		if (mMainLoopHandler == null) {
			mMainLoopHandler = new WeakHandler(Looper.getMainLooper());
		}
		return mMainLoopHandler;
	}

	/**
	 * Blocks the calling thread for a GET to UPDATE_URL with os fixed to android and the five
	 * arguments appended unmodified in this order.
	 */
	public GrNewAppVersionInfo checkAppUpdate(final String appid, final String sdk_version, final String agent_id, final String site_id, final String package_name) throws Exception {
		StringBuilder parmas = new StringBuilder("");
		parmas.append("os=android").append("&appid=").append(appid).append("&sdk_version=").append(sdk_version).append("&agent_id=").append(agent_id).append("&site_id=")
				.append(site_id).append("&package_name=").append(package_name);
		HttpCallResult cr = callHttpRequestAndResponse(UPDATE_URL, "utf8",parmas.toString(), HttpUtility.HttpMethod.GET);
		// Checked before the body is mapped; any exception raised here propagates to the caller
		// through the throws clause.
		transformsException(cr);
		GrNewAppVersionInfo ret = (GrNewAppVersionInfo) JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(GrNewAppVersionInfo.class), cr.result);
		return ret;
	}


	/**
	 * 查询消息是否已读
	 * @param game_id APPID
	 * @param device_id 设备id
	 * @param WHAT_GET_READSTATE_ISSUCESS 消息whatIsSucess
	 * @param WHAT_GET_READSTATE_ISFALSE   消息whatIsfail
	 */

	public void getMsgIsAlreadyRead(final String game_id, final String device_id, final WeakHandler msgReadHandle,
			final int WHAT_GET_READSTATE_ISSUCESS, final int WHAT_GET_READSTATE_ISFALSE, final String phpsessid, final String notice_id,final String username, final String userid) {
		// Runs on the shared pool, so the method returns at once and the outcome arrives later as
		// a Message on msgReadHandle.
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {

			@Override
			public void run() {
				long currenttime = System.currentTimeMillis();
				StringBuilder msg_sb = new StringBuilder("sign=");
				// The sign input is this formatted string with game_id in the middle; the
				// millisecond time is concatenated after it before hashing, so for game_id "7" and
				// time 123 the hash covers the formatted string followed by "123".
				String sign_str = String.format("%s#%s#YOUR_SIGN_KEY_SUFFIX", "YOUR_SIGN_KEY_PREFIX", game_id);
				// The same currenttime value is sent as time, so the server can rebuild the hash
				// from the fields it receives; do=notice_read selects the read-state action.
				msg_sb.append(MD5.getMD5String(sign_str + currenttime)).append("&time=").append(currenttime).append("&do=notice_read").append("&os=android").append("&from=u8")
						.append("&appid=").append(game_id).append("&device_id=").append(device_id).append("&notice_id=").append(notice_id).append("&phpsessid=").append(phpsessid).append("&username=").append(username).append("&userid=").append(userid);
				// GET to DATAS_URL with the whole parameter string; nothing here is URL-encoded,
				// so values are sent exactly as passed.
				HttpCallResult cr = callHttpRequestAndResponse(BaseService.DATAS_URL, "utf8",msg_sb.toString(), HttpUtility.HttpMethod.GET);
				// A fresh Message is built rather than taken from the handler's pool; its what and
				// obj are filled below.
				Message msg = new Message();
				try {
					transformsException(cr);
					AlreadyReadJBean readJBean = (AlreadyReadJBean) JsonUtility.createStrongObjectFromJSON(
							ReflectionUtils.discoverType(AlreadyReadJBean.class), cr.result);

					msg.what = WHAT_GET_READSTATE_ISSUCESS;
					msg.obj = readJBean;
				} catch (Exception e) {
					msg.what = WHAT_GET_READSTATE_ISFALSE;
					msgReadHandle.sendMessage(msg);
					e.printStackTrace();
					return;
				}
				msgReadHandle.sendMessage(msg);
			}

		});
	}
	/**
	 * 拉取消息数据
	 * @param game_id APPID
	 * @param device_id 设备id
	 * @param WHAT_GET_MSGDATA_ISSUCESS 消息whatIsSucess
	 * @param WHAT_GET_MSGDATA_ISFALSE   消息whatIsfail
	 */
	public void getMsgData(final String game_id, final String device_id, final WeakHandler msgHandler,
			final int WHAT_GET_MSGDATA_ISSUCESS,
			final int WHAT_GET_MSGDATA_ISFALSE, final String phpsessid,final String username, final String userid) {
		// Same pattern as getMsgIsAlreadyRead but with do=notice; the success message carries a
		// MsgFragmentJBean.
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {

			@Override
			public void run() {
				long currenttime = System.currentTimeMillis();
				StringBuilder msg_sb = new StringBuilder("sign=");
				String sign_str = String.format("%s#%s#YOUR_SIGN_KEY_SUFFIX", "YOUR_SIGN_KEY_PREFIX", game_id);
				msg_sb.append(MD5.getMD5String(sign_str + currenttime)).append("&time=").append(currenttime).append("&do=notice")
						.append("&os=android").append("&from=u8")
						.append("&appid=").append(game_id).append("&device_id=").append(device_id).append("&phpsessid=").append(phpsessid).append("&username=").append(username).append("&userid=").append(userid);
				HttpCallResult cr = callHttpRequestAndResponse(BaseService.DATAS_URL, "utf8",msg_sb.toString(), HttpUtility.HttpMethod.GET);
				Message msg = new Message();
				try {
					transformsException(cr);
					MsgFragmentJBean msgJBean = (MsgFragmentJBean) JsonUtility.createStrongObjectFromJSON(
							ReflectionUtils.discoverType(MsgFragmentJBean.class), cr.result);
					// Logs the parsed bean before handing it to the handler.
					Log.i("sdk", "msg : "+msgJBean);
					msg.what = WHAT_GET_MSGDATA_ISSUCESS;
					msg.obj = msgJBean;

				} catch (Exception e) {
					// Failure path sends the failure code with a null obj and returns, so the
					// success send below is skipped.
					msg.what = WHAT_GET_MSGDATA_ISFALSE;
					msgHandler.sendMessage(msg);
					return;
				}
				msgHandler.sendMessage(msg);
			}

		});
	}

	/**
	 * 判断能否开启弹窗线程
	 * @param game_id APPID
	 * @param device_id 设备id
	 * @param WHAT_GET_STATE_ISSUCESS 消息whatIsSucess
	 * @param WHAT_GET_STATE_ISFALSE   消息whatIsfail
	 */

	public void getMsgState(final String game_id, final String device_id, final Handler msgHandler,
			final int WHAT_GET_STATE_ISSUCESS,
			final int WHAT_GET_STATE_ISFALSE, final String phpsessid, final String username, final String userid) {
		// Takes a plain Handler instead of a WeakHandler, which is why the message can be taken
		// from its pool below.
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				long currenttime = System.currentTimeMillis();
				StringBuilder msg_sb = new StringBuilder("sign=");
				String sign_str = String.format("%s#%s#YOUR_SIGN_KEY_SUFFIX", "YOUR_SIGN_KEY_PREFIX", game_id);
				// Unlike the other notice requests, no do parameter is appended here, so the
				// server sees only the signed identity fields.
				msg_sb.append(MD5.getMD5String(sign_str + currenttime)).append("&time=").append(currenttime).append("&os=android").append("&from=u8")
						.append("&appid=").append(game_id).append("&device_id=").append(device_id).append("&phpsessid=").append(phpsessid).append("&username=").append(username).append("&userid=").append(userid);
				HttpCallResult cr = callHttpRequestAndResponse(BaseService.DATAS_URL, "utf8",msg_sb.toString(), HttpUtility.HttpMethod.GET);
				// obtainMessage reuses a pooled Message already targeted at msgHandler.
				Message msg = msgHandler.obtainMessage();
				try {
					transformsException(cr);
					MsgPoolJBean poolJBean = (MsgPoolJBean) JsonUtility.createStrongObjectFromJSON(
							ReflectionUtils.discoverType(MsgPoolJBean.class), cr.result);
					msg.what = WHAT_GET_STATE_ISSUCESS;
					msg.obj = poolJBean;
				} catch (Exception e) {
					// The failure code is sent without an obj and the method returns, giving one
					// message per call on either path.
					msg.what = WHAT_GET_STATE_ISFALSE;
					msgHandler.sendMessage(msg);;
					return;
				}
				msgHandler.sendMessage(msg);

			}
		});
	}

	/**
	 * 提交读取消息状态
	 * @param game_id APPID
	 * @param device_id 设备id
	 */
	public void getMsgNoticeState(final String game_id, final String device_id, final String phpsessid,final String username, final String userid) {
		// Fire-and-forget report with do=notice_state. It has no handler, the response is
		// discarded and any exception from the call is swallowed.
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				long currenttime = System.currentTimeMillis();
				StringBuilder msg_sb = new StringBuilder("sign=");
				String sign_str = String.format("%s#%s#YOUR_SIGN_KEY_SUFFIX", "YOUR_SIGN_KEY_PREFIX", game_id);
				msg_sb.append(MD5.getMD5String(sign_str + currenttime)).append("&time=").append(currenttime).append("&do=notice_state")
						.append("&os=android").append("&from=u8")
						.append("&appid=").append(game_id).append("&device_id=").append(device_id).append("&phpsessid=").append(phpsessid).append("&username=").append(username).append("&userid=").append(userid);
				try {
					HttpCallResult cr = callHttpRequestAndResponse(BaseService.DATAS_URL, "utf8",msg_sb.toString(), HttpUtility.HttpMethod.GET);
				} catch (Exception e) {
				}
			}

		});
	}


	/**
	 * 拉取礼包码数据
	 * @param game_id APPID
	 * @param device_id 设备id
	 * @param WHAT_GET_GIFTCODEDATA_ISSUCESS 消息whatIsSucess
	 * @param WHAT_GET_GIFTCODEDATA_ISSFALSE   消息whatIsfail
	 */
	public void getGiftData(final String game_id, final String device_id, final WeakHandler giftHandler,
			final int WHAT_GET_GIFTCODEDATA_ISSUCESS, final int WHAT_GET_GIFTCODEDATA_ISSFALSE, final String phpsessid,final String username, final String userid) {
		// Same pattern as getMsgData with do=gamecode; the success message carries a
		// GiftFragmentJBean.
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {

			@Override
			public void run() {
				long currenttime = System.currentTimeMillis();
				StringBuilder msg_sb = new StringBuilder("sign=");
				String sign_str = String.format("%s#%s#YOUR_SIGN_KEY_SUFFIX", "YOUR_SIGN_KEY_PREFIX", game_id);
				msg_sb.append(MD5.getMD5String(sign_str + currenttime)).append("&time=").append(currenttime).append("&do=gamecode")
						.append("&os=android").append("&from=u8")
						.append("&appid=").append(game_id).append("&device_id=").append(device_id).append("&phpsessid=").append(phpsessid).append("&username=").append(username).append("&userid=").append(userid);
				HttpCallResult cr = callHttpRequestAndResponse(BaseService.DATAS_URL, "utf8",msg_sb.toString(), HttpUtility.HttpMethod.GET);
				Message msg = new Message();
				try {
					transformsException(cr);
					GiftFragmentJBean msgJBean = (GiftFragmentJBean) JsonUtility.createStrongObjectFromJSON(
							ReflectionUtils.discoverType(GiftFragmentJBean.class), cr.result);
					msg.what = WHAT_GET_GIFTCODEDATA_ISSUCESS;
					msg.obj = msgJBean;

				} catch (Exception e) {
					// Failure sends the failure code with a null obj, then returns.
					msg.what = WHAT_GET_GIFTCODEDATA_ISSFALSE;
					giftHandler.sendMessage(msg);
					return;
				}
				giftHandler.sendMessage(msg);

			}

		});
	}

	/**
	 * 获取礼包码
	 * @param appid APPID
	 * @param device_id 设备id
	 * @param gift_id 礼包id
	 * @param WHAT_GET_GIFTCODEDATA_ISSUCESS2 消息whatIsSucess
	 * @param WHAT_GET_GIFTCODEDATA_ISSFALSE2   消息whatIsfail
	 */
	public synchronized void getGiftCodeData(final String appid, final String device_id, final String gift_id, final String phpsessid, final WeakHandler popHandler,
			final int WHAT_GET_GIFTCODEDATA_ISSUCESS2, final int WHAT_GET_GIFTCODEDATA_ISSFALSE2, final String username, final String userid) {
		// The synchronized lock covers only creating and starting this thread; the request itself
		// runs outside the lock, so concurrent calls can still overlap on the network.
		new Thread(new Runnable() {

			@Override
			public void run() {
				long currenttime = System.currentTimeMillis();
				StringBuilder msg_sb = new StringBuilder("sign=");
				String sign_str = String.format("%s#%s#YOUR_SIGN_KEY_SUFFIX", "YOUR_SIGN_KEY_PREFIX", appid);
				// do=get_gamecode asks for a code for one gift; gift_id travels under the
				// parameter name hd.
				msg_sb.append(MD5.getMD5String(sign_str + currenttime)).append("&time=").append(currenttime).append("&do=get_gamecode")
						.append("&os=android").append("&from=u8")
						.append("&appid=").append(appid).append("&device_id=").append(device_id).append("&hd=").append(gift_id).append("&phpsessid=").append(phpsessid)
						.append("&username=").append(username).append("&userid=").append(userid);
				HttpCallResult cr = callHttpRequestAndResponse(BaseService.DATAS_URL, "utf8",msg_sb.toString(), HttpUtility.HttpMethod.GET);
				Message msg = new Message();
				try {
					transformsException(cr);
					GiftCodeJBean msgJBean = (GiftCodeJBean) JsonUtility.createStrongObjectFromJSON(
							ReflectionUtils.discoverType(GiftCodeJBean.class), cr.result);
					msg.what = WHAT_GET_GIFTCODEDATA_ISSUCESS2;
					msg.obj = msgJBean;
				} catch (Exception e) {
					// On failure the code is sent first and the stack trace printed after, then
					// the method returns before the success send.
					msg.what = WHAT_GET_GIFTCODEDATA_ISSFALSE2;
					popHandler.sendMessage(msg);

					e.printStackTrace();
					return;
				}
				popHandler.sendMessage(msg);
			}
		}).start();

	}





	/**  
	 *获取私钥  
	 */
	public String getPrivateKey(String appid) throws Exception {
		// Blocking POST to BASE_URL with do=getprivkey; PhoneModel.getBase() is appended as-is
		// after appid.
		long currentTimeMillis = System.currentTimeMillis();
		StringBuilder parmas = new StringBuilder();
		String sign_str = String.format("%s#%s#YOUR_SIGN_KEY_SUFFIX", "YOUR_SIGN_KEY_PREFIX", appid);
		parmas.append("sign=").append(MD5.getMD5String(sign_str + currentTimeMillis)).append("&time=").append(currentTimeMillis).append("&do=getprivkey")
				.append("&os=android").append("&appid=").append(appid).append(PhoneModel.getBase());
		HttpCallResult hcr = callHttpRequestAndResponse(BASE_URL, "utf8",parmas.toString(), HttpUtility.HttpMethod.POST);
		transformsException(hcr);
		PrivateKeyResult pr = (PrivateKeyResult) JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(PrivateKeyResult.class), hcr.result);
		// Only the pri_k2 field of the parsed PrivateKeyResult is returned to the caller.
		return pr.getPri_k2();
	}

	/**  
	 *获取游戏货币信息
	 */
	public synchronized CoinInfo getGameCoinInfo(String appid) throws Exception {
		// Synchronized on the singleton, so concurrent coin lookups run one at a time; the sign is
		// placed last in the string here rather than first.
		long currentTimeMillis = System.currentTimeMillis();
		StringBuilder parmas = new StringBuilder();
		String sign_str = String.format("%s#%s#YOUR_SIGN_KEY_SUFFIX", "YOUR_SIGN_KEY_PREFIX", appid);
		parmas.append("do=gameInfo").append("&os=android").append("&appid=").append(appid).append("&time=").append(currentTimeMillis).append("&sign=")
				.append(MD5.getMD5String(sign_str + currentTimeMillis));

		HttpCallResult hcr = callHttpRequestAndResponse(BASE_PAY_URL, "utf8",parmas.toString(), HttpUtility.HttpMethod.GET);

		// The body is parsed as JSON before transformsException runs, so a body that is not JSON
		// throws JSONException to the caller.
		JSONObject jObject = new JSONObject(hcr.result);
		// Maps to CoinInfo only when ret reads as the string "1". For {"ret":"0"}, or a body with
		// no ret where optString yields "", the method returns null, so callers must handle null.
		if (jObject.optString("ret").equals("1")) {
			transformsException(hcr);
			CoinInfo cd = (CoinInfo) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CoinInfo.class),
					hcr.result);
			return cd;
		}
		return null;
	}

	/**  
	 *快速注册
	 */


	public FastRegResult getRandomAccount(HashMap<String, String> map) throws Exception {
		// Reads the fields listed below from map; a missing key makes map.get return null, and
		// StringBuilder.append then writes the text "null" into the request.
		FastRegResult ret = null;
		long currenttime = System.currentTimeMillis();
		StringBuilder parmas = new StringBuilder();
		String sign_str = String.format("%s#%s#YOUR_SIGN_KEY_SUFFIX", "YOUR_SIGN_KEY_PREFIX", map.get("appid"));
		// reg_type is fixed at 2, uuid comes from encryptUDID, and several map keys are renamed on
		// the wire: channel_id becomes channelID and battery becomes electric.
		parmas.append("sign=").append(MD5.getMD5String(sign_str + currenttime)).append("&time=").append(currenttime)
				.append("&do=fastreg").append("&os=android").append("&agent_id=").append(map.get("agent_id"))
				.append("&placeid=").append(map.get("placeid")).append("&cplaceid=").append(map.get("cplaceid"))
				.append("&adid=").append(map.get("adid")).append("&appid=").append(map.get("appid")).append("&server_id=").append(map.get("server_id"))
				.append("&reg_type=").append(2).append("&uuid=").append(encryptUDID()).append("&channelID=").append(map.get("channel_id"))
				.append("&model=").append(Build.MODEL).append("&system=").append(map.get("system"))
				.append("&screen_resolution=").append(map.get("screen_resolution"))
				.append("&electric=").append(map.get("battery"))
				.append("&processor_model=").append(map.get("processor_model"))
				.append(PhoneModel.getBase());
		// Blocking POST to BASE_URL; a failed result ends in the exception thrown by
		// transformsException, otherwise the body is mapped to FastRegResult.
		HttpCallResult hcr = callHttpRequestAndResponse(BASE_URL, "utf8",parmas.toString(), HttpUtility.HttpMethod.POST);
		transformsException(hcr);

		ret = (FastRegResult) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(FastRegResult.class),
				hcr.result);

		return ret;

	}

	/**
	 *上传信息
	 */

	public int uploadBaseInfo(HashMap<String, String> map, String s_id) throws Exception {
		StringBuilder parmas = new StringBuilder();
		// The sign is MD5 of the map's imei value followed by UPLOAD_KEY; s_id is sent as
		// phpsessid.
		parmas.append("do=").append("device").append("&sign=").append(MD5.getMD5String(map.get("imei") + UPLOAD_KEY))
				.append("&IMEI=").append(map.get("imei"))
				.append("&agent_id=").append(map.get("agent_id"))
				.append("&networkType=").append(map.get("networkType"))
				.append("&cpuHz=").append(map.get("cpuHz"))
				.append("&cpuCores=").append(map.get("cpuCores"))
				.append("&totalMemory=").append(map.get("totalMemory"))
				.append("&ipAdress=").append(map.get("ipAdress"))
				.append("&androidVersion=").append(map.get("androidVersion"))
				.append("&placeid=").append(map.get("placeid"))
				.append("&cplaceid=").append(map.get("cplaceid"))
				.append("&adid=").append(map.get("adid"))
				.append("&uuid=").append(encryptUDID())
				.append("&phpsessid=").append(s_id)
				.append(PhoneModel.getBase());


		HttpCallResult hcr = callHttpRequestAndResponse(BASE_URL, "utf8", parmas.toString(), HttpUtility.HttpMethod.POST);
		transformsException(hcr);

		// The body must be a bare integer; any other text makes Integer.parseInt throw
		// NumberFormatException to the caller.
		return Integer.parseInt(hcr.result);
	}

	/**
	 * 获取论坛地址
	 * @param appid APPID
	 */

	public BBSUrl getBBSUrl(String appid) throws Exception {
		BBSUrl bUrl = null;
		// The parameters go in the URL itself with a null body; appid and the PhoneModel.getBase()
		// suffix are concatenated unencoded.
		HttpCallResult hcr = callHttpRequestAndResponse(BASE_URL+"?do=bbsUrl&appid="+appid + PhoneModel.getBase(), "utf8",null, HttpUtility.HttpMethod.GET);
		transformsException(hcr);
		bUrl = (BBSUrl) JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(BBSUrl.class), hcr.result);


		return bUrl;
	}

	/**
	 * @param dataType 数据类型
	 * @param appid appid
	 * @param serverID 区ID
	 * @param serverName 区名
	 * @param userid userid
	 * @param roleID 角色
	 * @param roleName 角色名
	 * @param roleLevel 等级值
	 */


	public void upDataToServer(final int dataType,final String appid,final String mType, final String serverID, final String serverName, final String userid, final String roleID, final String roleName
			,final String roleLevel , final String moneyNum, final String u_id, final String s_id,final String network,final String screen_resolution,final String system
			,final String battery,final String processor_model,final String baseband,final String userName,final String role_career,final String role_create_time,final String fight,final String role_sex,final String vip_level
			,final int money,final String orderId) {
		// The time, in seconds, is a field initializer, so it is captured when this Runnable is
		// built inside the call, not when the thread later runs.
		Runnable run = new Runnable() {
			long currentTimeMillis = System.currentTimeMillis() / 1000;
			@Override
			public void run() {
				StringBuilder parmas = new StringBuilder();
				// The sign here is MD5 of appid, seconds and mType concatenated, with no format
				// string; for appid "100", time 50 and mType "2" it hashes "100502".
				parmas.append("sign=").append(MD5.getMD5String(appid + currentTimeMillis + mType))
						.append("&time=").append(currentTimeMillis)
						.append("&dataType=").append(dataType)
						.append("&appid=").append(appid)
						.append("&mtype=").append(mType)
						.append("&serverID=").append(serverID)
						.append("&serverName=").append(serverName)
						.append("&userid=").append(userid)
						.append("&roleID=").append(roleID)
						.append("&roleName=").append(roleName)
						.append("&roleLevel=").append(roleLevel)
						.append("&moneyNum=").append(moneyNum)
						.append("&uid=").append(u_id)
						.append("&sid=").append(s_id)
						.append("&model=").append(Build.MODEL)
						.append("&network=").append(network)
						.append("&screen_resolution=").append(screen_resolution)
						.append("&system=").append(system)
						.append("&electric=").append(battery)
						.append("&processor_model=").append(processor_model)
						.append("&baseband=").append(baseband)
						.append("&user_name=").append(userName)
						.append("&role_career=").append(role_career)
						.append("&role_create_time=").append(role_create_time)
						.append("&fight=").append(fight)
						.append("&role_sex=").append(role_sex)
						.append("&vip_level=").append(vip_level)
						.append("&money=").append(money)
						.append("&orderId=").append(orderId)
						.append("&os=android")
						.append(PhoneModel.getBase());
				// The response is ignored, so the caller gets no result or error signal from this
				// upload.
				callHttpRequestAndResponse(BaseService.BASE_DATAUP_URL, "utf8", parmas.toString(), HttpUtility.HttpMethod.POST);
			}
		};
		// Each call starts its own thread rather than using the shared pool.
		new Thread(run).start();
	}

	public void upDataSDKBehaviorToServer(final GRSDKBehavior behavior) {

		// Runs on the shared pool. The seconds value captured at creation is sent as
		// sdk_action_time, platform and os are fixed strings, and no sign is sent.
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			long currentTimeMillis = System.currentTimeMillis() / 1000;
			@Override
			public void run() {
				StringBuilder parmas = new StringBuilder();
				parmas.append("uid=").append(behavior.getUid())
						.append("&user_name=").append(behavior.getUser_name())
						.append("&platform=").append("GR")
						.append("&device_id=").append(behavior.getDevice_id())
						.append("&channel_id=").append(behavior.getChannel_id())
						.append("&game_id=").append(behavior.getGame_id())
						.append("&agent_id=").append(behavior.getAgent_id())
						.append("&site_id=").append(behavior.getSite_id())
						.append("&device_brand=").append(behavior.getDevice_brand())
						.append("&device_model=").append(behavior.getDevice_model())
						.append("&os=").append("android")
						.append("&system_version=").append(behavior.getSystem_version())
						.append("&network=").append(behavior.getNetwork())
						.append("&app_version=").append(behavior.getApp_version())
						.append("&oaid=").append(behavior.getOaid())
						.append("&memory=").append(behavior.getMemory())
						.append("&remain_memory=").append(behavior.getRemain_memory())
						.append("&cpu_name=").append(behavior.getCpu_name())
						.append("&cpu_count=").append(behavior.getCpu_count())
						.append("&cpu_max_frequency=").append(behavior.getCpu_max_frequency())
						.append("&disk_size=").append(behavior.getDisk_size())
						.append("&remain_disk_size=").append(behavior.getRemain_disk_size())
						.append("&resolution=").append(behavior.getResolution())
						.append("&sdk_action_id=").append(behavior.getSdk_action_id())
						.append("&sdk_action_time=").append(currentTimeMillis)
						.append("&did=").append(behavior.getDid());
				// Result discarded; the method offers no completion callback.
				callHttpRequestAndResponse(BaseService.BASE_SDK_BEHAVIOR_UP_URL, "utf8", parmas.toString(), HttpUtility.HttpMethod.POST);
			}
		});
	}

	/**
	 * 防沉迷认证
	 * @param context 上下文
	 * @param appid app的id
	 * @param true_name 姓名
	 * @param id_card 身份证
	 * @param flag 标识
	 * @param gr_request_cbk 接口回调
     */
	public void fcm(Context context, String appid, String true_name, String id_card, String flag, String game_version, GRRequestCallback gr_request_cbk) {
		// Runs the request on the calling thread and only the callback is moved to the main
		// thread; time here is in seconds, unlike the millisecond times in the notice requests.
		long currentTimeMillis = System.currentTimeMillis()/1000;
		StringBuilder parmas = new StringBuilder();
		parmas.append("sign=").append(MD5.getMD5String(String.format("YOUR_SIGN_KEY_PREFIX#%s#YOUR_SIGN_KEY_SUFFIX",appid) + currentTimeMillis))
				.append("&time=").append(currentTimeMillis)
				.append("&idcard=").append(id_card)
				.append("&truename=").append(true_name)
				.append("&do=").append("setFcm")
				.append("&appid=").append(appid)
				.append("&phpsessid=").append(GrBaseInfo.getInstance().getSessionObj(context).getSessionid())
				.append("&uuid=").append(PhoneModel.device_id)
				.append("&oaid=").append(PhoneModel.oaid).append("&game_version=").append(game_version);
		HttpCallResult hcr = callHttpRequestAndResponse(BASE_URL, "utf8",parmas.toString(), HttpUtility.HttpMethod.POST);
		// A failure from transformsException is only printed, so the callback still fires and
		// receives the raw result whether the call succeeded or not.
		try {
			transformsException(hcr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Passes flag back unchanged so the callback can tell which request finished.
		doGrRequestFinished(flag, hcr.result, gr_request_cbk, getMainLoopHandler());
	}

	/**
	 * 监测技术统计
	 */
	public void zhtUpdate(final String agentid, final String siteid, final String appid){
		// Fixed statistics parameters apart from agentid, appid and siteid, which are sent as uid,
		// gid and sid; the query sits in the URL with an empty body.
		new Thread(new Runnable() {
			@Override
			public void run() {
				StringBuilder parmas = new StringBuilder();
				parmas.append("ref=").append("deeplink")
						.append("&referer=").append("")
						.append("&uid=").append(agentid)
						.append("&gid=").append(appid)
						.append("&aid=").append("")
						.append("&sid=").append(siteid)
						.append("&rand=").append("1")
						.append("&type=").append("1")
						.append("&step=").append("6")
						.append("&cplaceid=").append("0");
				// The response is ignored and nothing is reported back to the caller.
				callHttpRequestAndResponse("http://stats.example/index.html?"+parmas.toString(), "utf8",
						"", HttpUtility.HttpMethod.GET);
			}
		}).start();
	}
	
	/**
	 * Posts the callback to the given handler so onGRRequestFinished runs on that handler's
	 * looper, here the main one, whatever thread made the request.
	 */
	private void doGrRequestFinished(final String flag, final Object result,
									 final GRRequestCallback gr_request_cbk, WeakHandler mainLoopHandler) {
		mainLoopHandler.post(new Runnable() {
			@Override
			public void run() {
				gr_request_cbk.onGRRequestFinished(flag, result);
			}
		});
	}

}
