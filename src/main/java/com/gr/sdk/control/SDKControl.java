/*
 * Forwards the game's lifecycle and business events (register, resume, pause, permission results,
 * destroy, pay, add-to-cart) to one attribution SDK, chosen by an integer type read once in init.
 * Every public method switches on that stored type, so a call only reaches the SDK that init
 * started. Callers go through the shared getInstance object. init must run first, because it sets
 * type and limitTime. pay also reads a stored role creation time and, for two of the types,
 * uploads a purchase only while the role is younger than limitTime.
 */
package com.gr.sdk.control;

import android.Manifest;
import android.os.Build;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.GRSDKParams;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.utils.ImageUtils;
import com.elsavia.sdk.GismConfig;
import com.elsavia.sdk.GismEventBuilder;
import com.elsavia.sdk.GismSDK;
import com.gr.sdk.Constant;
import com.iqiyi.qilin.trans.QiLinTrans;
import com.iqiyi.qilin.trans.TransParam;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

public class SDKControl {
	/**
	 * Created on first getInstance call and then reused, so the type set by init stays in effect
	 * for every later event call.
	 */
	private static SDKControl mInstance;
	//控制上传时间
	private float limitDayTime=0;
	/**
	 * Set only by init, from limitDayTime converted from days to whole seconds; pay compares the
	 * role's age in seconds against it.
	 */
	private int limitTime = 0;//上传限制时间  s
	private int type;//1-头条 2-广点通 3-快手 4-百度 5-gism 6-QILIN 7-pap
	
	public static SDKControl getInstance(){
		if (mInstance==null) {
			mInstance = new SDKControl();
		}
		return mInstance;
	}
	
	
	/**
	 * Reads the SDK selector and the upload window from the SDK parameters, then initializes only
	 * the matching SDK. Any other type value initializes nothing, and every later event switch
	 * then does nothing beyond logging.
	 */
	public void init(){
		GRSDKParams gParams = GRSDK.getInstance().getSDKParams();
		type = gParams.getInt("SOLSAVIO_INIT_SDK_TYPE");//内置参数,0-不开启 1-头条 2-广点通 3-快手 4-百度 5-gism 6-QILIN 7-pap
		limitDayTime = gParams.getFloat("SOLSAVIO_UP_LIMIT_TIME");
		// A fractional day count becomes whole seconds by truncation: 1.5 days gives 1.5*86400 =
		// 129600 seconds, and 0 gives 0, which limits uploads in pay to roles created in the
		// current second.
		limitTime = (int) (limitDayTime*60*60*24);
		
		Log.i("solsavio", "init on : "+type);
		switch (type) {
		case Constant.SOLSAVIO_INIT_SDK_TOUTIAO:
			initTouTiao();
			break;
		case Constant.SOLSAVIO_INIT_SDK_GDT:
			initGdt();
			break;
		case Constant.SOLSAVIO_INIT_SDK_KS:
			initKs();
			break;
		case Constant.SOLSAVIO_INIT_SDK_BAIDU:
			initBaidu();
			break;
		case Constant.SOLSAVIO_INIT_SDK_GISM:
			initGism();
			break;
		case Constant.SOLSAVIO_INIT_SDK_IQYQL:
			initQiLin();
			break;

		default:
			break;
		}
	}
	
	/**
	 * account, the registered user name, is appended to the event name for types 1 and 2 and is
	 * ignored by the other SDKs.
	 */
	public void register(String account){
		Log.i("solsavio", "register on : "+type);
		switch (type) {
		case Constant.SOLSAVIO_INIT_SDK_TOUTIAO:
			Log.i("solsavio", "tt register on");
			// The event name is a fixed prefix joined to account, and success is always reported
			// as true.
			GameReportHelper.onEventRegister("高热游戏-"+account, true);
			break;
		case Constant.SOLSAVIO_INIT_SDK_GDT:
			Log.i("solsavio", "gdt register on");
			ActionUtils.onRegister("Solsavio-"+account, true);
			break;
		case Constant.SOLSAVIO_INIT_SDK_KS:
			Log.i("solsavio", "ks register on");
			TurboAgent.onRegister();
			break;
		case Constant.SOLSAVIO_INIT_SDK_BAIDU:
			Log.i("solsavio", "baidu register on");
			BaiduAction.logAction("REGISTER");
			break;
		case Constant.SOLSAVIO_INIT_SDK_GISM:
			Log.i("solsavio", "gism register on");
			// The register event is always sent as a successful registration of type "mobile".
			GismSDK.onEvent(GismEventBuilder.onRegisterEvent()
					.isRegisterSuccess(true)
					.registerType("mobile")
					.build()
	                );
			break;
		case Constant.SOLSAVIO_INIT_SDK_IQYQL:
			Log.i("solsavio", "iqyql register on");
			QiLinTrans.uploadTrans("register");
			break;

		default:
			break;
		}
	}
	
	/**
	 * For the AppLog and TurboAgent types this pairs with onPause, which makes the matching pause
	 * call. The QiLinTrans type also needs onDestory.
	 */
	public void onResume(){
		Log.i("solsavio", "resume on : "+type);
		switch (type) {
		case Constant.SOLSAVIO_INIT_SDK_TOUTIAO:
			Log.i("solsavio", "tt onResume on");
			AppLog.onResume(GRSDK.getInstance().getContext());
			break;
		case Constant.SOLSAVIO_INIT_SDK_GDT:
			Log.i("solsavio", "gdt onResume on");
			break;
		case Constant.SOLSAVIO_INIT_SDK_KS:
			Log.i("solsavio", "ks onResume on");
			TurboAgent.onPageResume(GRSDK.getInstance().getContext());
			break;
		case Constant.SOLSAVIO_INIT_SDK_BAIDU:
			Log.i("solsavio", "baidu onResume on");
			break;
		case Constant.SOLSAVIO_INIT_SDK_GISM:
			Log.i("solsavio", "gism onResume on");
			
			break;
		case Constant.SOLSAVIO_INIT_SDK_IQYQL:
			Log.i("solsavio", "iqyql onResume on");
			QiLinTrans.onResume();
			break;
		case Constant.SOLSAVIO_INIT_SDK_PAP:
			Log.i("solsavio", "pap onResume on");
			
			break;

		default:
			break;
		}
	}
	

	/**
	 * Only the BaiduAction and GismSDK types act on the result; every other type just logs.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		Log.i("solsavio", "onRequestPermissionsResult on : "+type);
		switch (type) {
		case Constant.SOLSAVIO_INIT_SDK_TOUTIAO:
			Log.i("solsavio", "tt onRequestPermissionsResult on");
			
			break;
		case Constant.SOLSAVIO_INIT_SDK_GDT:
			Log.i("solsavio", "gdt onRequestPermissionsResult on");
			
			break;
		case Constant.SOLSAVIO_INIT_SDK_KS:
			Log.i("solsavio", "ks onRequestPermissionsResult on");
			
			break;
		case Constant.SOLSAVIO_INIT_SDK_BAIDU:
			Log.i("solsavio", "baidu onRequestPermissionsResult on");
			// The full arrays are forwarded only if READ_PHONE_STATE is among the permissions. The
			// break makes sure they are forwarded once, even when that permission appears more
			// than once.
			for (int i = 0; i < permissions.length; i++) {
				//只要包含READ_PHONE_STATE权限，就回调
				if(permissions[i].equals(Manifest.permission.READ_PHONE_STATE)){
					BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
					break;
				}
			}
			// The flag is stored even when READ_PHONE_STATE was not part of this request.
			ImageUtils.setSharePreferences(GRSDK.getInstance().getApplication(), "BD_REQUEST_PERMISSIONS", true);
			break;
		case Constant.SOLSAVIO_INIT_SDK_GISM:
			Log.i("solsavio", "gism onRequestPermissionsResult on");
			GismSDK.onRequestPermissionsResult();
			break;
		case Constant.SOLSAVIO_INIT_SDK_IQYQL:
			Log.i("solsavio", "iqyql onRequestPermissionsResult on");
			
			break;

		default:
			break;
		}
	}
	
	public void onPause(){
		Log.i("solsavio", "onpause on : "+type);
		switch (type) {
		case Constant.SOLSAVIO_INIT_SDK_TOUTIAO:
			Log.i("solsavio", "tt onPause on");
			AppLog.onPause(GRSDK.getInstance().getContext());
			break;
		case Constant.SOLSAVIO_INIT_SDK_GDT:
			Log.i("solsavio", "gdt onPause on");
			
			break;
		case Constant.SOLSAVIO_INIT_SDK_KS:
			Log.i("solsavio", "ks onPause on");
			TurboAgent.onPagePause(GRSDK.getInstance().getContext());
			break;
		case Constant.SOLSAVIO_INIT_SDK_BAIDU:
			Log.i("solsavio", "baidu onPause on");
			
			break;
		case Constant.SOLSAVIO_INIT_SDK_GISM:
			Log.i("solsavio", "gism onPause on");
			
			break;
		case Constant.SOLSAVIO_INIT_SDK_IQYQL:
			Log.i("solsavio", "iqyql onPause on");
			
			break;
		case Constant.SOLSAVIO_INIT_SDK_PAP:
			Log.i("solsavio", "pap onPause on");
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Only the QiLinTrans type has teardown work; every other type ignores destroy.
	 */
	public void onDestory(){
		Log.i("solsavio", "ondestory on : "+type);
		switch (type) {
		case Constant.SOLSAVIO_INIT_SDK_IQYQL:
			Log.i("solsavio", "iqyql onDestory on");
			QiLinTrans.onDestroy();
			break;

		default:
			break;
		}
	}
	
	public void pay(GRPayParams payParams){
		// The stored creation time is compared with thisTime in seconds, which is why
		// currentTimeMillis is divided by 1000 below.
		long createTime = SolsavioSDK.getInstance().getLongKeyForValue(GRSDK.getInstance().getApplication() , "SOLSAVIO_ROLE_CREATETIME");
		long thisTime = System.currentTimeMillis()/1000;
		Log.i("solsavio", "pay on : "+type);
		switch (type) {
		case Constant.SOLSAVIO_INIT_SDK_TOUTIAO:
			Log.i("solsavio", "tt pay on");
			// The purchase is uploaded only inside the window. Example: a role created 3600 s ago
			// with limitTime 86400 is uploaded, while one created 90000 s ago is skipped.
			if((thisTime-createTime)<=limitTime){
				GameReportHelper.onEventPurchase(null, null, payParams.getOrderID(), 1, null, null, true, payParams.getPrice());
				Log.i("solsavio", "uploadPay-onEventPurchase");
			}
			break;
		case Constant.SOLSAVIO_INIT_SDK_GDT:
			Log.i("solsavio", "gdt pay on");
			if((thisTime-createTime)<=limitTime){
				// The amount is passed as price times 100 with currency "CNY", so a price of 6 is
				// sent as 600.
				ActionUtils.onPurchase(payParams.getProductName(), payParams.getProductName(), payParams.getOrderID(), 1, "Solsavio", "CNY", payParams.getPrice() * 100, true);
				Log.i("solsavio", "uploadPay-onEventPurchase");
			}
			break;
		case Constant.SOLSAVIO_INIT_SDK_KS:
			Log.i("solsavio", "ks pay on");
			// The remaining types report every payment, with no time window.
			TurboAgent.onPay(payParams.getPrice());
			break;
		case Constant.SOLSAVIO_INIT_SDK_BAIDU:
			Log.i("solsavio", "baidu pay on");
			BaiduAction.logAction("PURCHASE");
			break;
		case Constant.SOLSAVIO_INIT_SDK_GISM:
			Log.i("solsavio", "gism pay on");
			GismSDK.onEvent(GismEventBuilder.onPayEvent()
					.isPaySuccess(true)
					.payAmount(payParams.getPrice())
					.build()
	                );
			break;
		case Constant.SOLSAVIO_INIT_SDK_IQYQL:
			Log.i("solsavio", "iqyql pay on");
			QiLinTrans.uploadTrans("purchase");
			break;

		default:
			break;
		}
	}
	
	/**
	 * Only the GDTAction type records add-to-cart, using the product name for both name fields and
	 * the buy count as quantity.
	 */
	public void addCart(GRPayParams payParams){
		Log.i("solsavio", "add cart on : "+type);
		switch (type) {
		case Constant.SOLSAVIO_INIT_SDK_GDT:
			Log.i("solsavio", "gdt add cart on");
			ActionUtils.onAddToCart(payParams.getProductName(), payParams.getProductName(), payParams.getOrderID(), payParams.getBuyNum(), true);
			break;
		default:
			break;
		}
	}
	
	private void initTouTiao() {
		Log.i("solsavio", "tt init on");
		// The integer app id is turned into a string by concatenation; a missing value therefore
		// becomes whatever getInt returns, written as text.
		InitConfig config = new InitConfig(GRSDK.getInstance().getSDKParams().getInt("TOUTIAO_AID")+"", "solsavio");
		config.setUriConfig(0);
		config.setEnablePlay(true);
		config.setAutoStart(true);
		AppLog.init(GRSDK.getInstance().getApplication(), config);
		// The observer only logs the OAID once it loads; nothing stores it.
		AppLog.setOaidObserver(new IOaidObserver() {
			@Override
			public void onOaidLoaded(Oaid oaid) {
				Log.i("solsavio", "s init oaid : "+oaid.id);
			}
		});
	}
	
	private void initGdt() {
		Log.i("solsavio", "gdt init on");
		// The action set id is read as an int and sent as a string, together with the secret key
		// string.
		GDTAction.init(GRSDK.getInstance().getApplication(), GRSDK.getInstance().getSDKParams().getInt(Constant.GDT_USER_ACTION_SET_ID)+"", GRSDK.getInstance().getSDKParams().getString(Constant.GDT_APP_SECRET_KEY));
	}
	
	private void initKs() {
		Log.i("solsavio", "ks init on");
		// The channel comes from the agent id of the application, not from the SDK parameters.
		TurboAgent.init(TurboConfig.TurboConfigBuilder.create(GRSDK.getInstance().getApplication()).setAppId(GRSDK.getInstance().getSDKParams().getInt("KUAISHOU_APPID")+"")
				.setAppName(GRSDK.getInstance().getSDKParams().getString("KUAISHOU_APPNAME"))
				.setAppChannel(CommonFunctionUtils.getAgentId(GRSDK.getInstance().getApplication()))
				.setEnableDebug(false).build());
	}
	
	private void initBaidu() {
		Log.i("solsavio", "baidu init on");
		int appKey = GRSDK.getInstance().getSDKParams().getInt("appkey_avscan");
		String secKey = GRSDK.getInstance().getSDKParams().getString("seckey_avscan");
		BaiduAction.init(GRSDK.getInstance().getApplication().getApplicationContext(), appKey, secKey);
		BaiduAction.setActivateInterval(GRSDK.getInstance().getApplication().getApplicationContext(), 7);
        //设置日志开关
        BaiduAction.setPrintLog(false);
        //设置隐私授权状态
        BaiduAction.setPrivacyStatus(1);
        // Below API 23 there are no runtime permission prompts, so the permission result is
        // reported here instead of through onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){//小于android6.0才需要手动申请READ_PHONE_STATE权限
        	// The result array of length 1 holds 0, which is PERMISSION_GRANTED, so
        	// READ_PHONE_STATE is reported as granted.
        	BaiduAction.onRequestPermissionsResult(1024, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[1]);
        	ImageUtils.setSharePreferences(GRSDK.getInstance().getApplication(), "BD_REQUEST_PERMISSIONS", true);
		}
	}
	
	private void initGism() {
		Log.i("solsavio", "gism init on");
		String appId = GRSDK.getInstance().getSDKParams().getInt("GISM_APPID")+"";
		String appName = GRSDK.getInstance().getSDKParams().getString("GISM_APPNAME");
		// The channel id is read as an int and passed to GismConfig as a string.
		String appChannel = GRSDK.getInstance().getSDKParams().getInt("SOLSAVIO_CHANNELID")+"";
		GismSDK.init(GismConfig.newBuilder(GRSDK.getInstance().getApplication())
				.appID(appId)
				.appName(appName)
				.appChannel(appChannel)
				.uploadUrl(GRSDK.getInstance().getSDKParams().getString("GISM_UPLOAD_URL"))
				.build());
	}
	
	private void initQiLin() {
		Log.i("solsavio", "iqyql init on");
		// A null QL_APPID makes the length call below throw, and an empty one makes substring(0,
		// -1) throw StringIndexOutOfBoundsException.
		String qlAppId = GRSDK.getInstance().getSDKParams().getString("QL_APPID");
		// Debug logging is switched off by passing false.
		QiLinTrans.setDebug(TransParam.LogLevel.LOG_DEBUG, false, "");
		//参数值末尾多一个字符，去掉后作为AppID
		QiLinTrans.init(GRSDK.getInstance().getApplication().getApplicationContext(), qlAppId.substring(0, qlAppId.length()-1));
	}
	
}
