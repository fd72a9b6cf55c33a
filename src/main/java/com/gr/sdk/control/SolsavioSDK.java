/*
 * Adapts GRSDK lifecycle calls to GrPlatform and reports outcomes back through GRSDK.onResult
 * codes, onLoginResult and onLogout. getParams stores orientation and channel ID. init registers
 * activity forwarding, starts GrPlatform and marks the SDK inited. login reads agent, site and
 * device IDs for the login JSON. submitExtraData keeps the latest role data, which pay needs and
 * copies into the payment request; an order whose result is unknown waits in pendingOrders until a
 * server state reply reaches onGRRequestFinished.
 */
package com.gr.sdk.control;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.applog.AppLog;
import com.solsavio.game.sdk.GRActivityCallbackAdapter;
import com.solsavio.game.sdk.GRAgentReportData;
import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.GRSDKParams;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.gamesdk.SolsaVioActivityCallback;
import com.solsavio.gamesdk.SolsaVioCallBackListener;
import com.solsavio.gamesdk.GrPlatform;
import com.solsavio.gamesdk.base.CommonFunctionUtils;
import com.solsavio.gamesdk.dialog.common.GrExitDialog;
import com.solsavio.gamesdk.floatView.GrFloatView;
import com.solsavio.mobile.log.Log;
import com.solsavio.gamesdk.net.GRRequestCallback;
import com.solsavio.gamesdk.net.model.RegInfo;
import com.solsavio.gamesdk.net.service.PayService;
import com.solsavio.statistics.util.Util;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.gamesdk.widget.GrTransferInfo;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.statistics.util.ToastUtils;
import com.gr.sdk.BaseSDK;
import com.gr.sdk.Constant;
import com.qq.gdt.action.GDTAction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges the game-facing GRSDK layer to the Solsavio platform SDK: init, login, pay, logout, exit,
 * role data reporting and order-state polling.
 */
public class SolsavioSDK extends BaseSDK implements GRRequestCallback {

    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static SolsavioSDK mInstance;

    private String mAgentId;

    private String mSiteId;

    /**
     * Read in getParams and sent as the platflag value of the login JSON.
     */
    private int mChannelId;

    private String mDeviceId;

    /**
     * Read in getParams and passed to GrPlatform during init, so getParams has to run first or 0
     * is used.
     */
    private int mScreen_orientation;


    private SolsavioSDK() {
    }

    public static SolsavioSDK getInstance() {
        if (mInstance == null) {
            mInstance = new SolsavioSDK();
        }
        return mInstance;
    }

    /**
     * Last role data passed to submitExtraData; pay refuses to run while this is null.
     */
    private GRUserExtraData extraData;

    @Override
    protected void getParams(GRSDKParams params) {

        Log.i("solsavio", "s get params");
        mScreen_orientation = params.getInt("SCREEN_ORIENTATION");
        mChannelId = params.getInt("SOLSAVIO_CHANNELID");
        Log.i("solsavio", "mScreen_orientation : " + mScreen_orientation);
    }

    @Override
    protected void init() {
        Log.i("solsavio", "s init sdk");
        // A new map on each init drops any orders still waiting on a state query, so their later
        // replies find no params to upload.
        pendingOrders = new HashMap<>();
        int initType = GRSDK.getInstance().getSDKParams().getInt("SOLSAVIO_INIT_SDK_TYPE");
        Log.i("solsavio", "type:" + initType);
        // The SOLSAVIO_INIT_SDK_TYPE param picks which attribution library gets a start-up call;
        // any other value skips all three branches.
        if (initType == Constant.SOLSAVIO_INIT_SDK_TOUTIAO) {
            //  获取设备的did
            GrAPI.getInstance().grUploadSDKBehavior(GRSDK.getInstance().getContext(), 1, AppLog.getDid());
        }
        //2 gdt
        if (initType == Constant.SOLSAVIO_INIT_SDK_GDT) {
            GDTAction.logAction("START_APP");
            Log.i("solsavio", "gdt start and active on");
        } else if (initType == Constant.SOLSAVIO_INIT_SDK_BAIDU) {
            //baidu 适配baidu在这里做一个权限记录
            if (!ImageUtils.getStringKeyForBoolValue(GRSDK.getInstance().getApplication(), "BD_REQUEST_PERMISSIONS")) {
                BaiduAction.onRequestPermissionsResult(1024, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[1]);
                ImageUtils.setSharePreferences(GRSDK.getInstance().getApplication(), "BD_REQUEST_PERMISSIONS", true);
                android.util.Log.i("solsavio", "like baidu onRequestPermissionsResult");
            }
        }
        // Pause, resume and destroy go to GrPlatform and then to SDKControl; activity results go
        // only to GrPlatform and permission results only to SDKControl.
        GRSDK.getInstance().setActivityCallback(new GRActivityCallbackAdapter() {


            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {

                GrPlatform.sharedInstance().onActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onPause() {
                GrPlatform.sharedInstance().grOnPause();
                SDKControl.getInstance().onPause();
            }

            @Override
            public void onDestroy() {
                GrPlatform.sharedInstance().grOnDestroy();
                SDKControl.getInstance().onDestory();
            }

            @Override
            public void onResume() {
                GrPlatform.sharedInstance().grOnResume();
                SDKControl.getInstance().onResume();
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                SDKControl.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        });


        GrPlatform.sharedInstance().grSetScreenOrientation(mScreen_orientation);

        // Every callback passed here is empty, so GrPlatform's own activity events trigger nothing
        // in this class.
        GrPlatform.sharedInstance().grInitSDK(GRSDK.getInstance().getContext(), new SolsaVioActivityCallback() {


            @Override
            public void onCreate(Bundle savedInstanceState) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onResume() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onDestroy() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onNewIntent(Intent intent) {

            }

            @Override
            public void onRestart() {

            }

            @Override
            public void onSaveInstanceState(Bundle outState) {

            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }

            @Override
            public void onBackPressed() {

            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {

            }
        });
        GrPlatform.sharedInstance().grCheckVersion(GRSDK.getInstance().getContext(), null);

        // The SDK is marked inited and code 1 is reported as soon as grInitSDK and grCheckVersion
        // return, without waiting for any callback.
        state = SDKState.StateInited;
        GRSDK.getInstance().onResult(1, "init success");
        GrPlatform.sharedInstance().grSetRegisterListener(new SolsaVioCallBackListener.OnRegisterCallbackListener() {

            @Override
            public void callback(int code, RegInfo regInfo) {
                Log.i("solsavio", "tt -- grSetRegisterListener callback code : " + code);
                // Code 0 forwards the registered user's getU value to SDKControl.register; -260
                // and any other code are ignored.
                switch (code) {
                    case 0:
                        //注册回调
                        SDKControl.getInstance().register(regInfo.getU());
                        break;
                    case -260:
                        break;
                }
            }
        });

    }

    @Override
    protected void getTokenSuccess() {
        // Hides the progress dialog shown by the login success branch, so the loading message
        // stays up until the token step succeeds.
        hideProgressDialog(GRSDK.getInstance().getContext());
    }

    @Override
    protected void login() {
        Log.i("solsavio", "s login sdk");
        // Agent, site and device IDs are read before grLogin so the success branch can put them
        // into the login JSON.
        mAgentId = CommonFunctionUtils.getAgentId(GRSDK.getInstance().getContext());
        mSiteId = CommonFunctionUtils.getSiteId(GRSDK.getInstance().getContext());

        mDeviceId = Util.getDeviceParams(GRSDK.getInstance().getContext());

        GrPlatform.sharedInstance().grLogin(GRSDK.getInstance().getContext(), new SolsaVioCallBackListener.OnLoginProcessListener() {

            @Override
            public void finishLoginProcess(int statusCode) {
                // Codes -100 and -5 both report 5 with "login failed", but only -100 resets state
                // to StateInited. -1 reports 7 as a cancel, and any other code reports nothing.
                switch (statusCode) {
                    case -100:
                        state = SDKState.StateInited;
                        // The failure toast appears only when SOLSAVIO_VERSION_TAG metadata equals 1.
                        if (Util.getIntFromMateData(GRSDK.getInstance().getContext(), "SOLSAVIO_VERSION_TAG") == 1) {
                            Toast.makeText(GRSDK.getInstance().getContext(), "登录失败", Toast.LENGTH_SHORT).show();
                        }
                        GRSDK.getInstance().onResult(5, "login failed");
                        break;

                    case 0:


                        showProgressDialog(GRSDK.getInstance().getContext(), "正在进入游戏，请稍后...");
                        state = SDKState.StateLogined;

                        // The session object supplies the user name as openid and the session ID;
                        // together with the stored IDs they form the JSON passed to onLoginResult.
                        String params = getSolsavioLoginParam(GrBaseInfo.getInstance().getSessionObj(GRSDK.getInstance().getContext()).getUname(), GrBaseInfo
                                .getInstance().getSessionObj(GRSDK.getInstance().getContext()).getSessionid(), mDeviceId, mAgentId, mSiteId, mChannelId + "");

                        // Verification is set to true only when getCheck_verified returns exactly
                        // 1; any other value sets false.
                        if (GrBaseInfo.getInstance().getSessionObj(GRSDK.getInstance().getContext()).getCheck_verified() == 1) {
                            GrAPI.getInstance().grSetCheckVerified(true);
                        } else {
                            GrAPI.getInstance().grSetCheckVerified(false);
                        }

                        GRSDK.getInstance().onLoginResult(params, GRSDK.getInstance().getContext()); //登录成功回调
                        break;

                    case -1:
                        Log.i("solsavio", "GR_COM_PLATFORM_ERROR_CANCELL");
                        GRSDK.getInstance().onResult(7, "login cancel"); //登录取消回调
                        break;

                    case -5:
                        if (Util.getIntFromMateData(GRSDK.getInstance().getContext(), "SOLSAVIO_VERSION_TAG") == 1) {
                            Toast.makeText(GRSDK.getInstance().getContext(), "登录失败", Toast.LENGTH_SHORT).show();
                        }
                        GRSDK.getInstance().onResult(5, "login failed");
                }
            }

            @Override
            public void finishLogoutProcess(int statusCode) {
                // 注销回调
                GRSDK.getInstance().onLogout();
            }

        });
    }

    /**
     * Maps order ID to the pay params of each order whose result came back unknown, until a server
     * state reply removes it.
     */
    private Map<String, GRPayParams> pendingOrders = new HashMap<>();

    /**
     * Builds a GrTransferInfo from the pay params and the stored role data and starts
     * GrPlatform.grPay. It then calls SDKControl.addCart once grPay returns, whatever the payment
     * outcome.
     */
    @Override
    protected void pay(final GRPayParams params) {

        Log.i("solsavio", "s pay");
        // Without role data from submitExtraData the payment is dropped with only a log line, and
        // no pay result is reported.
        if (extraData == null) {
            Log.e("solsavio", "extraData is null,confirm interface data reporting interface");
            return;
        }
        GrTransferInfo tfinfo = new GrTransferInfo(9000);
        tfinfo.addElement("payServerName", params.getServerName());
        tfinfo.addElement("payRoleId", params.getRoleId());
        tfinfo.addElement("payRoleLevel", params.getRoleLevel());
        tfinfo.addElement("payVipLevel", params.getVip());
        tfinfo.addElement("payProductId", params.getProductId());
        tfinfo.addElement("payProductName", params.getProductName());
        tfinfo.addElement("payProductDesc", params.getProductDesc());
        tfinfo.addElement("payRoleCreateTime", extraData.getRoleCreateTime());
        tfinfo.addElement("payRoleFight", extraData.getPower());
        tfinfo.addElement("payRoleCareer", extraData.getProfessionid());


        // The gender string for male maps to 1, for female to 2, and null or anything else to 0;
        // submitExtraData uses the same mapping.
        int sex = 0;
        if (extraData.getGender() != null) {
            if (extraData.getGender().equals("男")) {
                sex = 1;
            } else if (extraData.getGender().equals("女")) {
                sex = 2;
            } else {
                sex = 0;
            }
        }

        Log.i("solsavio", "price : " + params.getPrice() * 100
                + ", orderid : " + params.getOrderID()
                + ", paid_amount : " + params.getPaid_amount()
                + ", discount : " + params.getDiscount());
        tfinfo.addElement("payRoleSex", sex);
        tfinfo.addElement("payRemainCurrency", extraData.getMoneyNum());

        // The price is multiplied by 100 before it is passed, so a price of 6 is sent as 600.
        GrPlatform.sharedInstance().grPay(GRSDK.getInstance().getContext(),
                params.getPrice() * 100,
                params.getOrderID(),
                params.getServerId(),
                params.getRoleName(),
                params.getPaid_amount(),
                params.getDiscount(),
                tfinfo, new SolsaVioCallBackListener.OnPayProcessListener() {

                    @Override
                    public void finishPayProcess(int statusCode) {
                        // Success reports 10 and uploads the order through SDKControl.pay; -150
                        // and -152 report 11. -270 defers the outcome to a server query, and any
                        // other code reports nothing.
                        switch (statusCode) {
                            case -150:
                                GRSDK.getInstance().onResult(11, "pay failed. error:");
                                break;
                            case 0:
                                GRSDK.getInstance().onResult(10, "pay success");
                                SDKControl.getInstance().pay(params);
                                break;
                            case -152:
                                GRSDK.getInstance().onResult(11, "pay canceled");
                                break;
                            case -270:
                                // 结果未知，稍后向服务端查询订单状态
                                long t = System.currentTimeMillis() / 1000;
                                delayed(params, t);
                                break;
                        }
                    }
                });
        //创建订单回调
        SDKControl.getInstance().addCart(params);
    }

    /**
     * Stores the order in pendingOrders and, after 20 seconds (30 when the init type is the
     * TOUTIAO constant), asks PayService for the order state on the thread pool. The reply reaches
     * onGRRequestFinished under the SOLSAVIO_ORDER_STATE tag.
     */
    private void delayed(final GRPayParams params, final long t) {
        Log.i("solsavio", "do d t : " + t);
        long delayed = 20000;
        if (GRSDK.getInstance().getSDKParams().getInt("SOLSAVIO_INIT_SDK_TYPE") == Constant.SOLSAVIO_INIT_SDK_TOUTIAO) {
            delayed = 30000;
        }
        pendingOrders.put(params.getOrderID(), params);

        // 创建一个Handler
        Handler handler = new Handler();
        // The Handler above binds to the calling thread's Looper, so delayed must run on a thread
        // that has one; only the query itself moves to the pool.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i("solsavio", "do run d t : " + System
                        .currentTimeMillis() / 1000);

                SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    public void run() {
                        // The game ID is read from the SOLSAVIO_GAME_ID metadata and sent as a
                        // string along with the order ID.
                        new PayService().getOrderPayState(params.getOrderID(), Util.getIntFromMateData(GRSDK.getInstance().getContext(), "SOLSAVIO_GAME_ID") + "", "SOLSAVIO_ORDER_STATE",
                                SolsavioSDK.this);
                    }
                });
            }
        }, delayed);

        Log.e("solsavio", "delayed order : " + params.getOrderID());
    }

    /**
     * Uses the same SDKControl.pay call as the direct success branch of pay, so a success found by
     * polling is uploaded the same way.
     */
    private void uploadPay(final GRPayParams params) {
        if (params != null) {
            Log.i("solsavio", "tt1 id: " + params.getOrderID());
            SDKControl.getInstance().pay(params);
        }
    }

    /**
     * org.json's put removes the key for a null value, so a null argument leaves that field out of
     * the JSON instead of failing.
     */
    private String getSolsavioLoginParam(String openid, String sessionid, String uuid, String agent_id, String site_id, String platflag) {
        JSONObject object = new JSONObject();
        try {
            object.put("openid", openid);
            object.put("sessionid", sessionid);
            object.put("uuid", uuid);
            object.put("agent_id", agent_id);
            object.put("site_id", site_id);
            object.put("platflag", platflag);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    protected void logout() {
        Log.i("solsavio", "s logout sdk");
        // runOnUiThread runs the check at once when already on the UI thread and otherwise posts
        // it, so onLogout below may run before the float view is destroyed.
        GRSDK.getInstance().getContext().runOnUiThread(new Runnable() {
            public void run() {
                if (GrFloatView.getInstance().isShowing()) {
                    GrFloatView.getInstance().onDestroyFloatView();
                }
            }
        });

        GRSDK.getInstance().onLogout();
    }

    @Override
    protected void exit() {
        // Once the exit dialog confirms, a behavior event is uploaded, the activity is finished
        // and the process ends through System.exit(0).
        GrPlatform.sharedInstance().grExit(GRSDK.getInstance().getContext(), new GrExitDialog.GrExitListener() {
            public void exitSuccess(int code) {
                GrPlatform.sharedInstance().uploadSDKBehavior(GRSDK.getInstance().getContext(), 48);
                GRSDK.getInstance().getContext().finish();
                System.exit(0);
            }
        });
    }

    @Override
    protected void reportAgent(GRAgentReportData data) {
    }

    @Override
    public void onGRRequestFinished(String requestTag, Object data) {
        // Only order-state replies are handled, and only when data is a string starting with "{";
        // other tags or bodies are ignored.
        if (requestTag.equals("SOLSAVIO_ORDER_STATE")) {
            String jsonStr = (String) data;
            if (jsonStr != null && jsonStr.startsWith("{")) {

                try {
                    JSONObject json = new JSONObject(jsonStr);
                    // optInt returns 0 for a missing field, so a reply without ret is treated like
                    // any ret other than 1.
                    int ret = json.optInt("ret");
                    int state = json.optInt("state");
                    String msg = json.optString("msg");
                    String orderid = json.optString("orderid");
                    Log.i("solsavio", "ret : " + ret);
                    // If ret is not 1, no callback fires and the order stays in pendingOrders.
                    if (ret == 1) {
                        Log.i("solsavio", "state : " + state);
                        // State 1 uploads the stored params and reports 10; any other state
                        // reports 11. In both cases the order then leaves pendingOrders.
                        if (state == 1) {
                            Log.i("solsavio", "req " + orderid + " pay success : " + true);
                            // The order is uploaded only if it is still in pendingOrders; uploadPay
                            // ignores null, for example after a re-init.
                            uploadPay(pendingOrders.get(orderid));
                            GRSDK.getInstance().onResult(10, "pay success");
                        } else {
                            Log.i("solsavio", "req " + orderid + " pay success : " + false);
                            GRSDK.getInstance().onResult(11, "pay failed. error:");
                        }
                        pendingOrders.remove(orderid);
                        // optString yields an empty string for a missing msg, so the toast shows
                        // only for a non-empty server message.
                        if (msg == null) return;
                        if (msg.equals("")) return;
                        ToastUtils.toastShow(GRSDK.getInstance().getContext(), msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void submitExtraData(GRUserExtraData extraData) {
        com.solsavio.mobile.log.Log.e("solsavio", "extraData dataType = " + extraData.getDataType());
        com.solsavio.mobile.log.Log.e("solsavio", "extraData = " + extraData.toString());

        this.extraData = extraData;
        int sex = 0;
        if (extraData.getGender() != null) {
            if (extraData.getGender().equals("男")) {
                sex = 1;
            } else if (extraData.getGender().equals("女")) {
                sex = 2;
            } else {
                sex = 0;
            }
        }
        // User ID and name come from the GRSDK token, or "nologin" for both when no token exists
        // yet; the platform type is read from a stored int key.
        GrPlatform.sharedInstance().grUpData(
                GRSDK.getInstance().getContext(),
                extraData.getDataType(),
                ImageUtils.getIntKeyForValue(GRSDK.getInstance().getContext(), "solsavio_login_platformType") + "",
                extraData.getServerID(),
                extraData.getServerName(),
                GRSDK.getInstance().getUToken() == null ? "nologin" : GRSDK.getInstance().getUToken().getUserID() + "",
                extraData.getRoleID(),
                extraData.getRoleName(),
                extraData.getRoleLevel(),
                extraData.getMoneyNum(),
                GRSDK.getInstance().getUToken() == null ? "nologin" : GRSDK.getInstance().getUToken().getUsername() + "",

                extraData.getProfession() + "",
                extraData.getRoleCreateTime() + "",

                extraData.getPower() + "",
                sex + "",

                extraData.getVip() + "",
                extraData.getMoney(),
                extraData.getOrderId() + "",
                extraData.getProfessionroleid(),
                extraData.getProfessionrolename());
        // The first call stores the current time in seconds under this key; later calls read a
        // non-zero value and keep it.
        long createTime = getLongKeyForValue(GRSDK.getInstance().getContext(), "SOLSAVIO_ROLE_CREATETIME");
        if (createTime == 0) {
            long t = System.currentTimeMillis() / 1000;
            setSharePreferences(GRSDK.getInstance().getContext(), "SOLSAVIO_ROLE_CREATETIME", t);
        }

    }

    /**
     * Writes to the gaoresdk.xml preferences file; apply saves in the background, but a read right
     * after already sees the new value.
     */
    private void setSharePreferences(Context context, String key, long value) {
        SharedPreferences preferences = context.getSharedPreferences("gaoresdk.xml", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * Returns 0 when the key is missing, which submitExtraData treats as not yet stored.
     */
    public long getLongKeyForValue(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("gaoresdk.xml", Context.MODE_PRIVATE);
        return preferences.getLong(key, 0);
    }
}
