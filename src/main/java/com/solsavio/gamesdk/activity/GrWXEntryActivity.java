/*
 * Runs a WeChat mini-program payment: onCreate registers the WeChat API and launches the mini
 * program named by the "path" and "userName" extras, while a progress dialog stays up. The answer
 * arrives through onResp, either via onCreate's handleIntent or via onNewIntent. A mini-program
 * answer is shown in a result dialog, and a direct WeChat pay answer skips the dialog. Every
 * outcome ends in the WeakHandler, which reports 0 or -150 to
 * SolsaVioCallBackListener.payProcessListener and finishes the activity. onResume and onPause
 * track the trip out to WeChat so that a return with no answer counts as a failure.
 */
package com.solsavio.gamesdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solsavio.gamesdk.SolsaVioCallBackListener;
import com.solsavio.gamesdk.base.GRR;
import com.solsavio.gamesdk.base.WeakHandler;
import com.solsavio.mobile.custom.GrProgressDialog;
import com.solsavio.statistics.util.Util;
import com.swiftfintech.pay.MainApplication;
import com.swiftfintech.pay.activity.UnifiedPay;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信小程序支付回调专用Activity
 */
public class GrWXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    private GrProgressDialog    progressDialog   = null;
    /**
     * Set to 1 once the mini program is launched and to 2 once it answers; onResume reads this to
     * detect a return without any result.
     */
    private int type = -1; // 1-已调起小程序,2-小程序已返回结果
    /**
     * Set by each onPause and cleared by the next onResume, so onResume can tell a return from
     * another screen apart from the first launch.
     */
    private boolean isPause = false;
    private boolean isResume = false;

    /**
     * The final step for every result: -79 maps to 0 and any other what maps to -150. It then
     * drops the progress dialog, notifies the listener if one is set, and finishes.
     */
    private final WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int ret = -150;
            switch (msg.what) {
                case -79: // 支付成功
                    ret = 0;
                    break;
            }
            // 页面消失
            hideProgressDialog();
            // 回调结果到游戏方
            if (SolsaVioCallBackListener.payProcessListener != null) {
                SolsaVioCallBackListener.payProcessListener.sendEmptyMessage(ret);
            }
            // 关闭该页面
            finish();

            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GRR.layout.solsavio_black);

        if (MainApplication.MINI_PROGRAM_TAG) {
            finish();
            UnifiedPay.sendTag(this);
        }

        String appId = Util.getStringFromMateData(this, "SOLSAVIO_WX_APP_ID"); // 微信支付APPID

        showProgressDialog(this, "请稍等...");

        Intent intent = getIntent();
        String path = intent.getStringExtra("path");    // 要跳转的小程序的path
        String userName = intent.getStringExtra("userName"); // cp的小程序原始ID

        // The API must be created and registered before handleIntent. Handling the launch intent
        // lets a response carried by that intent reach onResp.
        api = WXAPIFactory.createWXAPI(this, appId, false);
        api.registerApp(appId);
        api.handleIntent(getIntent(), this);

        // The mini program is launched only when both extras are present; otherwise only the
        // intent handling above runs.
        if (path != null && userName != null) {
            pay(path, userName);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
        // 从小程序返回但没有收到结果,按失败处理
        if (isPause && type == 1) {
            showAlertDialog(-78);
        }
        if (isPause) {
            isPause = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
        if (isResume) {
            isResume = false;
        }
    }

    /**
     * 调起微信小程序
     * @param path 小程序页面路径
     * @param userName 小程序原始ID
     */
    private void pay(String path, String userName) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = 0;
        api.sendReq(req);
        // Set after sendReq, so the pause caused by leaving for WeChat is followed by a resume
        // that sees a pending launch.
        type = 1;
    }

    /**
     * 加载框
     * @param context 上下文
     * @param content 提示语
     */
    public void showProgressDialog(Activity context, String content) {
        // Keeps at most one dialog; hideProgressDialog nulls the field so a later call creates a
        // new one.
        if (progressDialog != null) {
            return;
        }

        progressDialog = new GrProgressDialog(context, android.R.style.Theme_Dialog, content);
        progressDialog.setCancelable(false); // 设置是否可以通过点击Back键取消
        progressDialog.setCanceledOnTouchOutside(false); // 设置在点击Dialog外是否取消Dialog进度条
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        progressDialog.show();
    }

    /**
     * 关闭指定的加载框
     */
    public void hideProgressDialog() {
        if (progressDialog == null) {
            return;
        }
        progressDialog.dismiss();
        progressDialog = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the WeChat response rather than
        // the launch intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {}

    @SuppressLint("LongLogTag")
    @Override
    public void onResp(BaseResp baseResp) {
        // Any response ends the waiting state, whatever its type.
        hideProgressDialog();
        if(baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            String extraData = ((WXLaunchMiniProgram.Resp) baseResp).extMsg; // 对应小程序组件 <button open-type="launchApp"> 中的 app-parameter 属性
            Log.e("solsavio", "extraData : " + extraData);
            // Only an extMsg of "true", in any case, counts as success. A null or any other text
            // takes the failure branch, because equalsIgnoreCase on the literal returns false for
            // null.
            if ("true".equalsIgnoreCase(extraData)) {
                type = 2;
                showAlertDialog(-79);
            } else {
                type = 2;
                showAlertDialog(-78);
            }
        } else if(baseResp.getType() ==  ConstantsAPI.COMMAND_PAY_BY_WX) {
            Log.i("solsavio", "onPayFinish,errCode=" + baseResp.errCode);
            if (baseResp.errCode == 0) {
                handler.sendEmptyMessage(-79);
            } else {
                handler.sendEmptyMessage(-78);
            }
        }
    }

    /**
     * 支付结果
     * @param payCode -79 成功, -78 失败
     */
    private void showAlertDialog(final int payCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("支付结果"); // 设置标题
        // Back also dismisses the dialog, which fires the dismiss listener, so the code is
        // reported whether or not the button is pressed.
        builder.setCancelable(true); // 设置是否可以通过点击Back键取消
        if (payCode == -79) {
            builder.setMessage("支付成功");
        } else if (payCode == -78) {
            builder.setMessage("支付失败");
        }
        // 设置确定按钮
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // the dismiss reports the code, once
                dialog.dismiss();
            }
        });
        // 设置dialog隐藏处理事件
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // payCode -79 reaches the listener as 0 and -78 as -150, after which the activity
                // finishes.
                handler.sendEmptyMessage(payCode);
            }
        });
        builder.show(); // 显示Dialog
    }
}
