/*
 * Shows a tip text with a single confirm button. The dialog cannot be cancelled, so confirm is the
 * only way out; it dismisses the dialog and then signs the user out through GrAPI.grLogout.
 */
package com.solsavio.mobile.dialog.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.statistics.util.GrRUtil;

/**
 * 防沉迷时长用尽提示，不可取消，确定后退出当前登录
 */
public class GrTipsContentDialog extends GrSmallDialog {

    private String tips;
    private int tipType = 0;
    private TextView tipsTv;
    private TextView confirmBtn;

    public GrTipsContentDialog(Activity activity, String tips, int type) {
        super(activity);
        this.tips = tips;
        this.tipType = type;
        // Set in the constructor, so back and outside touches cannot close the dialog before
        // confirm is pressed.
        setCancelable(false);
    }

    @Override
    public void onStart() {
        // Sizes the window to 0.9 through GrSmallDialog's helper; unlike the other small dialogs,
        // no outside-touch listener is registered.
        onStart(0.9, 0.9);
    }

    @Override
    protected View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        // The layout and the view ids are looked up by name through GrRUtil, not through GrR
        // constants.
        return inflater.inflate(GrRUtil.getLayout(getActivity(), "gr_addiction_tips_content"), null);
    }

    @Override
    protected void initView(View view) {
        tipsTv = (TextView) view.findViewById(GrRUtil.getId(getActivity(), "gr_addiction_tips_content_text"));
        confirmBtn = (TextView) view.findViewById(GrRUtil.getId(getActivity(), "gr_addiction_tips_content_confirm_btn"));
        confirmBtn.setOnClickListener(this);
    }

    @Override
    protected void updata(View view) {
        tipsTv.setText(tips);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmBtn) {
            // Dismissed before the logout starts, so the dialog does not outlive the session.
            dismiss();
            GrAPI.getInstance().grLogout(getActivity());
        }
    }
}
