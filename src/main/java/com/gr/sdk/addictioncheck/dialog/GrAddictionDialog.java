/*
 * Shows a real-name verification dialog that takes a name and an ID number, checks them locally
 * and submits them off the UI thread. The server's verdict is applied to the session's fcm status.
 * getInstance keeps one dialog per activity. Type 1 hides cancel and refuses to close on an
 * outside tap or back press, while type 0 lets those dismiss it. Confirm runs onClick, then
 * toSetFcm, then SystemService.fcm with this dialog as callback. The reply lands in
 * onGrRequestFinished or onGRRequestFinished, which update the session, refresh the matching home
 * dialog and notify handler or dHandler respectively. isChanging and progressDialog bracket each
 * request.
 */
package com.gr.sdk.addictioncheck.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solsavio.game.sdk.connect.GrConnectSDK;
import com.solsavio.gamesdk.net.GRRequestCallback;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.custom.CustProgressDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.widget.view.GrHomeDialog;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class GrAddictionDialog extends GrSmallDialog implements GRRequestCallback {

    private static final String TAG = "GrAddictionCheckDialog";

    private String appId;
    private int platformFlag;
    private String channelKey;
    private TextView tipsTv;
    private TextView titleTv;
    private EditText realNameEdit;
    private EditText idCardEdit;
    private TextView cancelBtn;
    private TextView confirmBtn;
    private TextView backBtn;
    /**
     * True from submission until a callback arrives, blocking duplicate submissions from repeated
     * confirm taps.
     */
    private boolean isChanging = false;
    /**
     * Created anew for each submission and cancelled in either callback.
     */
    private Dialog progressDialog = null;
    // 实名认证标示  0：部分防沉迷 1：完全防沉迷
    private int type = 0;
    /**
     * Notified by onGrRequestFinished through handleFcm. dHandler is notified by
     * onGRRequestFinished through handleDFcm.
     */
    private WeakHandler handler;
    private com.solsavio.gamesdk.base.WeakHandler dHandler;

    /**
     * Volatile so the unsynchronized first check in getInstance sees a fully built dialog.
     */
    private static volatile GrAddictionDialog instance = null;

    public GrAddictionDialog(Activity activity, int type, WeakHandler handler, com.solsavio.gamesdk.base.WeakHandler dHandler) {
        super(activity);
        this.type = type;
        this.handler = handler;
        this.dHandler = dHandler;
    }

    /**
     * Later calls from the same activity only update type; a call from another activity builds a
     * new dialog with its handlers.
     */
    public static GrAddictionDialog getInstance(Activity activity, int type, WeakHandler handler, com.solsavio.gamesdk.base.WeakHandler dHandler) {
        // Double-checked locking: the re-check inside the lock stops two threads from both
        // building a dialog. When the instance is reused, the passed handlers are ignored.
        if (instance == null || instance.getActivity() != activity) {
            synchronized (GrAddictionDialog.class) {
                if (instance == null || instance.getActivity() != activity) {
                    instance = new GrAddictionDialog(activity, type, handler, dHandler);
                }
            }
        } else {
            instance.type = type;
        }
        return instance;
    }

    @Override
    public void onStart() {
        onStart(0.9, 0.9).setOnOutSideListener();
    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(GrRUtil.getLayout(getActivity(), "gr_addiction_check"), null);
        Log.i(TAG, "onCreateView");
        return view;
    }


    @Override
    protected void initView(View view) {
        backBtn = (TextView) view.findViewById(GrR.id.gr_title_bar_button_left);
        titleTv = (TextView) view.findViewById(GrR.id.gr_title_bar_title);
        tipsTv = (TextView) view.findViewById(GrRUtil.getId(getActivity(), "gr_addiction_check_tips"));
        realNameEdit = (EditText) view.findViewById(GrRUtil.getId(getActivity(), "gr_addiction_check_realname_edit"));
        idCardEdit = (EditText) view.findViewById(GrRUtil.getId(getActivity(), "gr_addiction_check_id_card"));
        realNameEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        idCardEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        cancelBtn = (TextView) view.findViewById(GrRUtil.getId(getActivity(), "gr_addiction_check_cancel_btn"));
        cancelBtn.setOnClickListener(this);
        confirmBtn = (TextView) view.findViewById(GrRUtil.getId(getActivity(), "gr_addiction_check_confirm_btn"));
        confirmBtn.setOnClickListener(this);
        // With the back button hidden, the dialog closes only through cancel, an outside tap or
        // the back key.
        backBtn.setVisibility(View.GONE);
    }

    @Override
    protected void updata(View view) {
        // Only type 1 hides cancel. The button stays visible for type 0.
        if (type == 1) {
            // 完全防沉迷，不允许取消动作
            cancelBtn.setVisibility(View.GONE);
        }

        String tipsFormat = getActivity().getResources().getString(GrRUtil.getString(getActivity(), "gr_addiction_check_tips_text"));
        // The game id is read from manifest meta-data as an int and turned into a string.
        // platformFlag is 0 when third-party login is supported and 1 otherwise.
        appId = "" + Util.getIntFromMateData(getActivity(), "SOLSAVIO_GAME_ID");
        platformFlag = GrConnectSDK.getInstance().isSupportThird() == true ? 0 : 1;
        channelKey = Util.getStringFromMateData(getActivity(), "SOLSAVIO_CHANNEL_KEY");
        titleTv.setText(GrRUtil.getString(getActivity(), "gr_addiction_check_title"));
        // Two pairs of red font tags fill the four placeholders of the tips format, and
        // Html.fromHtml renders them as coloured spans.
        String tipsText = String.format(tipsFormat, "<font color=#C81E27>", "</font>", "<font color=#C81E27>", "</font>");
        tipsTv.setText(Html.fromHtml(tipsText));
    }

    @Override
    public void onClick(View v) {
        if (v == cancelBtn) {
            dismiss();
        } else if (v == confirmBtn) {
            // Behaviour 29 is reported before validation, so it is sent even when the input is
            // then rejected.
            GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 29);
            String realName = realNameEdit.getText().toString().trim();
            String idCard = idCardEdit.getText().toString().trim();

            if (TextUtils.isEmpty(realName)) {
                ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "gr_real_name_not_null"));
                return;
            }

            // After trimming, the name must pass Util.checkNameChese and be 2 to 6 characters
            // long. A 7-character name is rejected.
            if (!(Util.checkNameChese(realName) && realName.length() >= 2 && realName.length() <= 6)) {
                ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "gr_real_name_limt"));
                return;
            }

            if (TextUtils.isEmpty(idCard)) {
                ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "gr_idcard_not_null"));
                return;
            } else if (idCard.length() != 18) {
                ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "gr_please_input_eighteen_idcard"));
                return;
            }

            // Reached only after every local check has passed.
            toSetFcm(getActivity(), realName, idCard);
        }
    }

    // 提交实名信息验证接口
    private void toSetFcm(final Context context, final String realName, final String idCard) {
        // A tap while a request is in flight is ignored.
        if (isChanging) {
            return;
        }
        isChanging = true;

        // The progress dialog is shown on the calling thread before the network work is queued.
        progressDialog = new CustProgressDialog(context, GrR.style.gr_LoginDialog, context.getString(GrR.string.gr_progress_wait));
        progressDialog.show();

        // The request runs on the shared pool, and its reply comes back through this dialog's
        // GRRequestCallback methods.
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {

                    SystemService.getInstance().fcm(context, GrBaseInfo.getInstance(), realName, idCard, String.class.getName(), GrAddictionDialog.this, CommonFunctionUtils.getSolsavioGameVersion(context));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void dismiss() {
        // The fields are cleared so the reused singleton opens empty the next time it is shown.
        realNameEdit.setText("");
        idCardEdit.setText("");
        super.dismiss();

    }

    @Override
    public void onGrRequestFinished(String name, Object result) {

        // Both callbacks first close the progress dialog and clear isChanging so that confirm
        // works again.
        CommonFunctionUtils.cancelDialog(progressDialog);
        isChanging = false;

        String resultStr = (String) result;


        try {
            JSONObject obj = new JSONObject(resultStr);
            int ret = obj.getInt("ret");

            // ret 1 applies status and closes the dialog. The msg toast is shown for any parsed
            // reply. A reply without ret throws JSONException, so no toast appears.
            if (ret == 1) {
                int fcm = obj.getInt("status");
                handleFcm(fcm);
                dismiss();
            }
            ToastUtils.toastShow(getActivity(), obj.optString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGRRequestFinished(String name, Object result) {
        CommonFunctionUtils.cancelDialog(progressDialog);
        isChanging = false;

        String resultStr = (String) result;

        try {
            JSONObject obj = new JSONObject(resultStr);
            int ret = obj.getInt("ret");

            if (ret == 1) {
                int fcm = obj.getInt("status");
                handleDFcm(fcm);
                dismiss();
            }
            ToastUtils.toastShow(getActivity(), obj.optString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps status 2 to fcm "1", 1 to "-1" and anything else to "0". It then refreshes the home
     * dialog and sends message 100202 to handler with the raw status in arg1.
     */
    private void handleFcm(int fcm) {
        if (fcm == 2) {
            GrBaseInfo.getInstance().getSessionObj(getActivity()).setFcm("1");//已成年
        } else if (fcm == 1) {
            GrBaseInfo.getInstance().getSessionObj(getActivity()).setFcm("-1");//未成年
        } else {//认证失败
            GrBaseInfo.getInstance().getSessionObj(getActivity()).setFcm("0");
        }
        GrHomeDialog.getInstance(getActivity()).setFcmStatus();
        if (handler != null) {
            Message message = new Message();
            message.what = 100202;
            message.arg1 = fcm;
            handler.sendMessage(message);
        }
    }

    /**
     * Same mapping as handleFcm, but it refreshes the gamesdk home dialog and notifies dHandler
     * instead.
     */
    private void handleDFcm(int fcm) {
        if (fcm == 2) {
            GrBaseInfo.getInstance().getSessionObj(getActivity()).setFcm("1");//已成年
        } else if (fcm == 1) {
            GrBaseInfo.getInstance().getSessionObj(getActivity()).setFcm("-1");//未成年
        } else {//认证失败
            GrBaseInfo.getInstance().getSessionObj(getActivity()).setFcm("0");
        }
        com.solsavio.gamesdk.widget.view.GrHomeDialog.getInstance(getActivity()).setFcmStatus();
        if (dHandler != null) {
            Message message = new Message();
            message.what = 100202;
            message.arg1 = fcm;
            dHandler.sendMessage(message);
        }
    }


    @Override
    public void show() {
        super.show();
        // Behaviour 28 is reported each time the dialog is shown.
        GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 28);
    }

    @Override
    public void onTouchOutside() {
        dialogHide();
    }

    // 弹出框隐藏键盘
    private void dialogHide() {
        // If the keyboard is open for either field, the first outside tap or back press only hides
        // it. A second one then dismisses the dialog for type 0 or shows a toast for type 1.
        boolean isOpen = Util.checkInputMethodVisible(getActivity(), idCardEdit) || Util.checkInputMethodVisible(getActivity(), realNameEdit);
        Log.i("isOpen : " + isOpen);
        if (isOpen) {
            // 键盘未隐藏
            Util.hideSoftInputForDialogFragment(idCardEdit, getActivity());
        } else {
            // 键盘已隐藏
            if (type == 0) {
                dismiss();
            } else {
                ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "gr_please_certification_now"));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // dialogHide runs after the base class's back handling.
        super.onBackPressed();
        dialogHide();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false even for the back key, so the event is never reported as consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            dialogHide();
        }
        return false;
    }

}
