/*
 * Shows a square floating-menu dialog whose side is sized from the screen each time it starts.
 * Each of its entries reports a behaviour code through GrAPI and then opens another dialog.
 * getInstance keeps one dialog per Activity. initView finds the views and routes their clicks to
 * onClick, and updata may swap the title logo. Only the close button shuts this menu; the other
 * entries open their dialog on top and leave the menu as it is.
 */
package com.solsavio.mobile.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.widget.view.GrDownLoadDialog;
import com.solsavio.mobile.widget.view.GrGiftDialog;
import com.solsavio.mobile.widget.view.GrHomeDialog;
import com.solsavio.mobile.widget.view.GrMsgDialog;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.ScreenUtils;
import com.solsavio.statistics.util.Util;

/**
 * desc：悬浮菜单弹窗
 */

public class GrFloatMenuDialog extends GrSmallDialog {
    private ImageView logo;
    private ImageView backBtn;
    private ImageView closeBtn;
    private LinearLayout homepage;
    private LinearLayout msg;
    private LinearLayout gift;
    private LinearLayout kf;
    private LinearLayout download;

    private int dialogSize;

    private static final String TAG = "GrFloatMenuDialog";

    private static volatile GrFloatMenuDialog instance;

    /**
     * Double-checked locking; volatile on instance keeps a half-built dialog from being seen by
     * another thread. Another Activity than the held dialog's gets a new dialog.
     */
    public static GrFloatMenuDialog getInstance(Activity context) {
        if (instance == null || instance.getActivity() != context) {
            synchronized (GrFloatMenuDialog.class) {
                if (instance == null || instance.getActivity() != context) {
                    instance = new GrFloatMenuDialog(context);
                }
            }
        }
        return instance;
    }


    public GrFloatMenuDialog(Activity context) {
        super(context);
    }

    /**
     * Reduced fraction of the shorter screen side that calDialogSize uses instead of 0.75 on
     * screens over 5.2 inches whose shorter side is at most 1080 px.
     */
    private double smallSize = 0.65;

    @Override
    public void onStart() {
        // Recomputed on every start, so a rotation or a new Activity gets a fresh size. Width and
        // height are set to the same value, which makes the window square.
        dialogSize = calDialogSize();
        getWindow().setLayout(dialogSize, dialogSize);

    }

    @Override
    protected View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(GrR.layout.gr_float_menu, null);
        Log.i(TAG, "onCreateView");
        return view;
    }

    @Override
    protected void initView(View view) {
        logo = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button);
        backBtn = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button_left);
        closeBtn = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button_right);
        homepage = (LinearLayout) view.findViewById(GrR.id.gr_float_menu_homepage);
        msg = (LinearLayout) view.findViewById(GrR.id.gr_float_menu_msg);
        gift = (LinearLayout) view.findViewById(GrR.id.gr_float_menu_gift);
        kf = (LinearLayout) view.findViewById(GrR.id.gr_float_menu_kf);
        download = (LinearLayout) view.findViewById(GrRUtil.getId(getActivity(), "gr_float_menu_download"));
        homepage.setOnClickListener(this);
        msg.setOnClickListener(this);
        gift.setOnClickListener(this);
        kf.setOnClickListener(this);
        download.setOnClickListener(this);
        // The title bar shows only the close button in this menu.
        closeBtn.setVisibility(View.VISIBLE);
        backBtn.setVisibility(View.GONE);
        backBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
    }

    @Override
    public void updata(View view) {
        // The title logo is replaced only when Util.getIntFromMateData returns 1 for the key
        // SOLSAVIO_LOGO_SHOW.
        if (Util.getIntFromMateData(getActivity(), "SOLSAVIO_LOGO_SHOW") == 1) {
            logo.setImageResource(GrR.drawable.gr_login_logo_tab);
        }
    }

    @Override
    public void onClick(View v) {
        // Close is checked on its own. The chain below cannot match it, so a close tap only
        // dismisses the menu.
        if(v == closeBtn){
            dismiss();
        }
        // Each entry uploads its behaviour code before opening its dialog. Download uploads no
        // code and builds a new dialog on every tap instead of reusing a shared one.
        if (v == homepage) {
            GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 17);
            GrHomeDialog.getInstance(getActivity()).show();
        } else if (v == msg) {
            //消息记录
            GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 35);
            GrMsgDialog.getInstance(getActivity()).show();
        } else if (v == gift) {
            //礼包
            GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 31);
            GrGiftDialog.getInstance(getActivity()).show();
        } else if (v == kf) {
            //客服
            GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 38);
            GrKeFuDialog.getInstance(getActivity()).show();
        } else if (v == download) {
            new GrDownLoadDialog(getActivity()).show();
        }
    }

    /**
     * Uses 75% of the shorter side, or smallSize on screens over 5.2 inches whose shorter side is
     * at most 1080 px, and also stores the result in dialogSize. For example, a 6.4-inch 2340x1080
     * landscape screen gives (int)(1080*0.65)=702, while a 5.0-inch screen of the same size gives
     * (int)(1080*0.75)=810.
     */
    private int calDialogSize(){
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;
        double inch = ScreenUtils.getScreenInch(getActivity());
        if(width>height){
            dialogSize = (int) (height * 0.75);
            if(inch>5.2 && height<=1080){
                dialogSize = (int) (height * smallSize);
            }

        }else{
            dialogSize = (int) (width * 0.75);
            if(inch>5.2 && width<=1080){
                dialogSize = (int) (width * smallSize);
            }

        }
        return dialogSize;
    }
}
