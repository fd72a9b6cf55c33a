/*
 * Shows a bind-phone gift tip pinned near the top of the screen that closes itself five seconds
 * after it is shown. getInstance keeps one dialog per Activity. show starts the countdown, and
 * every dismiss cancels it, whether the dismiss comes from the timer or from a tap. Tapping the
 * tip image closes the tip and opens the phone-binding dialog.
 */
package com.solsavio.mobile.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.solsavio.mobile.base.GrCustomDialog;
import com.solsavio.mobile.widget.view.GrBindingPhoneDialog;
import com.solsavio.statistics.util.GrRUtil;

/**
 * 绑定手机礼包提示窗口
 */
public class GrBindPhoneGiftTipsDialog extends GrCustomDialog {

    private static volatile GrBindPhoneGiftTipsDialog instance;
    private ImageView iv_tips;

    /**
     * One-shot timer of five seconds with one-second ticks. The ticks do nothing; only onFinish
     * acts, by dismissing the tip.
     */
    CountDownTimer timer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            dismiss();
        }
    };
    public static GrBindPhoneGiftTipsDialog getInstance(Activity context) {
        // A held dialog built for another Activity is replaced, so the dialog returned is always
        // tied to the Activity passed in.
        if (instance == null || instance.getActivity() != context) {
            synchronized (GrFloatMenuDialog.class) {
                if (instance == null || instance.getActivity() != context) {
                    // The Activity passed is kept until another Activity asks for the dialog.
                    instance =  new GrBindPhoneGiftTipsDialog(context);
                }
            }
        }

        return instance;
    }

    @Override
    public void onStart() {
        WindowManager.LayoutParams params=getWindow().getAttributes();

        DisplayMetrics dm=new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width greater than height counts as landscape, and the window sits 80 px below the top;
        // portrait or square screens get 400 px. With TOP gravity, y is measured down from the top
        // edge, so a 1080x2340 screen gets y=400.
        if(dm.widthPixels>dm.heightPixels){
            //横屏
            params.y=80;
        }else{
            //竖屏
            params.y=400;
        }
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.TOP);
    }

    public GrBindPhoneGiftTipsDialog(Activity context) {
        super(context);
    }

    @Override
    protected View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(GrRUtil.getLayout(getActivity(), "gr_bind_phone_gift_tips"), null);
    }

    @Override
    protected void updata(View root) {
        // Relies on initView having already assigned iv_tips.
        iv_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first also cancels the auto-close timer before the binding dialog
                // opens.
                dismiss();
                GrBindingPhoneDialog.getInstance(getActivity(), 1).show();
            }
        });
    }

    @Override
    protected void initView(View root) {
        iv_tips = root.findViewById(GrRUtil.getId(getActivity(), "gr_iv_bind_phone_gift_tips"));
    }

    @Override
    public void show(){
        super.show();
        timer.start();
    }

    @Override
    public void dismiss(){
        // Cancelling here stops a pending onFinish from calling dismiss again after a manual
        // close.
        timer.cancel();
        super.dismiss();
    }
}
