/*
 * Shows a customer-service dialog with a phone entry, two online-service entries and a version
 * label, kept as one shared instance. getInstance creates the dialog on first use, and
 * onDetachedFromWindow clears it so the next call builds a fresh one. initView looks up the views
 * and routes their clicks to onClick. updata relies on those fields and fills in the version text,
 * an optional logo and the phone number. Entry clicks and show report numeric codes through
 * GrPlatform.uploadSDKBehavior.
 */
package com.solsavio.gamesdk.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavio.game.sdk.plugin.SolsavioTTChannel;
import com.solsavio.gamesdk.GrPlatform;
import com.solsavio.gamesdk.base.GRR;
import com.solsavio.gamesdk.base.GrSmallDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;
import com.solsavio.gamesdk.utils.ImageUtils;
import com.solsavio.gamesdk.widget.view.GrOnlineServiceDialog;
import com.solsavio.mobile.GrAPI;

public class GrKeFuDialog extends GrSmallDialog {
    private static final String TAG = "GrKeFuDialog";
    private LinearLayout phoneLayout, onlineLayout, onlineQQLayout;
    private ImageView logo, backBtn, closeBtn;
    private String phone;
    /**
     * Shared dialog returned by getInstance; null until first requested and again after the dialog
     * leaves the window.
     */
    private static GrKeFuDialog instance;
    private TextView phoneTv, versionTv;

    public GrKeFuDialog(Activity activity) {
        super(activity);
    }

    /**
     * The activity is used only when no instance exists; later calls return the existing dialog
     * even if passed a different activity.
     */
    public static GrKeFuDialog getInstance(Activity activity) {
        if (instance == null)
            instance = new GrKeFuDialog(activity);
        return instance;
    }

    public void onStart() {
        super.onStart(0.9, 0.9);
    }

    protected View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(GRR.layout.solsavio_kefu, null);
        Log.i(TAG, "onCreate");
        return view;
    }

    protected void initView(View view) {
        logo = (ImageView) view.findViewById(GRR.id.solsavio_dialog_title_bar_logo);
        backBtn = (ImageView) view.findViewById(GRR.id.solsavio_dialog_title_bar_button_left);
        closeBtn = (ImageView) view.findViewById(GRR.id.solsavio_dialog_title_bar_button_right);
        phoneLayout = (LinearLayout) view.findViewById(GRR.id.solsavio_kefu_phone_layout_dialog);
        onlineLayout = (LinearLayout) view.findViewById(GRR.id.solsavio_kefu_online_layout_dialog);
        onlineQQLayout = (LinearLayout) view.findViewById(GRR.id.solsavio_kefu_qqonline_layout_dialog);
        phoneTv = (TextView) view.findViewById(GRR.id.solsavio_kefu_phone_tv_dialog);
        versionTv = (TextView) view.findViewById(GRR.id.solsavio_kefu_sdkversion);
        closeBtn.setVisibility(View.VISIBLE);
        backBtn.setVisibility(View.GONE);
        // All four clickable views share this dialog as listener, and onClick tells them apart by
        // identity.
        closeBtn.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        onlineLayout.setOnClickListener(this);
        onlineQQLayout.setOnClickListener(this);
    }

    protected void updata(View view) {
        // The label starts with "D" and gains a leading "T" when the TT channel is supported, so
        // version 1.2 becomes "D1.2" or "TD1.2".
        String version = "D" + GrAPI.getInstance().getVersion();
        if (SolsavioTTChannel.getInstance().isSupported()) {
            version = "T" + version;
        }
        versionTv.setText(version);
        // The logo is replaced only when the manifest metadata value equals 1; otherwise the
        // layout's image stays.
        if (Util.getIntFromMateData(getActivity(), "SOLSAVIO_LOGO_SHOW") == 1) {
            logo.setImageResource(GRR.drawable.solsavio_login_logo_tab);
        }

        // An empty stored number clears the text and leaves the phone field unset.
        if (ImageUtils.getStringKeyForValue(getActivity(), "solsavio_kfaddress_phonenum").equals("")) {
            phoneTv.setText("");
        } else {
            phone = ImageUtils.getStringKeyForValue(getActivity(), "solsavio_kfaddress_phonenum");
            phoneTv.setText("" + phone);
        }
    }

    public void onClick(View v) {
        // Dismisses through the static instance, so a dialog built directly with the constructor
        // is not closed here.
        if (v == closeBtn) {
            if (instance != null) {
                instance.dismiss();
            }
        }

        if (v == phoneLayout) {
            GrPlatform.sharedInstance().uploadSDKBehavior(getActivity(), 40);
            // Exceptions from the lookup or from starting the dial activity, such as no app
            // handling ACTION_DIAL, are printed and swallowed so the click does not crash.
            try {
                if (ImageUtils.getStringKeyForValue(getActivity(), "solsavio_kfaddress_phonenum").equals("")) {
                    ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "solsavio_coming_soon"));
                } else {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + ImageUtils.getStringKeyForValue(getActivity(), "solsavio_kfaddress_phonenum"));
                    intent.setData(data);
                    getActivity().startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (v == onlineLayout) {
            GrPlatform.sharedInstance().uploadSDKBehavior(getActivity(), 42);
            // Both online entries reuse the shared GrOnlineServiceDialog, setting state type 1
            // here and 2 for the QQ entry before showing it.
            GrOnlineServiceDialog dialog = GrOnlineServiceDialog.getInstance(getActivity());
            dialog.setStateType(1);
            dialog.show();
        }
        if (v == onlineQQLayout) {
            // Without the QQ client only a toast appears and no behavior code is uploaded.
            if (!ImageUtils.isQQClientAvailable(getActivity())) {
                ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "solsavio_install_qq"));
            } else {
                GrOnlineServiceDialog dialog = GrOnlineServiceDialog.getInstance(getActivity());
                dialog.setStateType(2);
                dialog.show();
                GrPlatform.sharedInstance().uploadSDKBehavior(getActivity(), 41);
            }


        }

    }

    public void show() {
        super.show();
        GrPlatform.sharedInstance().uploadSDKBehavior(getActivity(), 39);

    }

    @Override
    public void onDetachedFromWindow() {
        // Cleared before the superclass handler runs, so a later getInstance creates a new dialog
        // instead of returning a detached one.
        instance = null;
        super.onDetachedFromWindow();
    }
}
