/*
 * A message dialog that sizes its content area from the screen shape, requests message data, and
 * shows the result in a list view. initView computes the size through setViewSize and applies it.
 * updata starts the request, with msgHandler receiving 10005 on success and -10000 on error. The
 * handler hides the progress bar for every message; on 10005 it stores the data and rebuilds the
 * container, and on 100073 it rebuilds from the data it already holds. getInstance always builds a
 * new dialog, and dismiss or detach clears the static field.
 */
package com.solsavio.mobile.widget.view;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.personcenter.fragment.GrPersonCenterFrgmentMSG;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.sdk.net.model.MsgFragmentJBean;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.util.Util;

public class GrMsgDialog extends GrSmallDialog {

    private static GrMsgDialog instance;
    private static final String TAG = "GrMsgDialogFragment";
    private ImageView logo;
    private ImageView backBtn;
    private ImageView closeBtn;
    private ImageView logoBg;
    private LinearLayout pragressBar;
    private RelativeLayout msgFragment;
    private MsgFragmentJBean msgData;
    private ViewGroup.LayoutParams layoutParams;
    /**
     * Each message hides the progress bar first. Codes 10015 and 10006 only store the data, and
     * -10000 leaves the container unchanged.
     */
    private WeakHandler msgHandler = new WeakHandler(Looper.getMainLooper(), new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            pragressBar.setVisibility(View.GONE);
            switch (msg.what) {
                case -10000:// 出错
                    break;
                case 10015:
                    msgData = (MsgFragmentJBean) msg.obj;
                    break;
                case 10005:// 获取消息成功
                    msgData = (MsgFragmentJBean) msg.obj;
                    msgFragment.removeAllViews();
                    // The handler is also passed to the list view along with the data and
                    // container.
                    GrPersonCenterFrgmentMSG.getInstance(getActivity()).addData(msgData, msgHandler, msgFragment);
                    msgFragment.addView(GrPersonCenterFrgmentMSG.getInstance(getActivity()));
                    break;
                // Rebuilds from the last stored msgData without a new request, so it shows nothing
                // useful if no data has arrived yet.
                case 100073:// 刷新消息列表
                    msgFragment.removeAllViews();
                    GrPersonCenterFrgmentMSG.getInstance(getActivity()).addData(msgData, msgHandler, msgFragment);
                    msgFragment.addView(GrPersonCenterFrgmentMSG.getInstance(getActivity()));
                    break;
                case 10006:
                    msgData = (MsgFragmentJBean) msg.obj;
                    break;
            }
            return false;
        }
    });

    public GrMsgDialog(Activity activity) {
        super(activity);
    }

    /**
     * Unlike a singleton, this creates a new dialog on every call and overwrites the static field
     * with it.
     */
    public static GrMsgDialog getInstance(Activity activity) {
        instance = new GrMsgDialog(activity);
        return instance;
    }

    @Override
    public void onStart() {
        onStart(0.9, 0.9);
    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(GrR.layout.gr_msg, null);
        Log.i(TAG, "onCreateView");
        return view;
    }

    @Override
    protected void initView(View view) {
        Display dis = this.getWindow().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        dis.getSize(size);
        int W = size.x;
        int H = size.y;
        // In landscape, 1920x1080 gives a 1080 x 756 area, since the height is H*7/10. In
        // portrait, 1080x1920 gives MATCH_PARENT (-1) width and a height of 1920*2/5 = 768.
        if (W > H) {
            setViewSize(new RelativeLayout.LayoutParams(H, H * 7 / 10));
        } else {
            setViewSize(new RelativeLayout.LayoutParams(-1, H * 2 / 5));
        }
        logo = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button);
        backBtn = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button_left);
        closeBtn = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button_right);
        logoBg = (ImageView) view.findViewById(GrR.id.gr_msg_part_logo);
        pragressBar = (LinearLayout) view.findViewById(GrR.id.gr_ll_login_progress);
        msgFragment = (RelativeLayout) view.findViewById(GrR.id.gr_personcenter_fragment);
        // Applies the params stored by setViewSize just above; setViewSize must run before this
        // line, or null is applied.
        msgFragment.setLayoutParams(layoutParams);
        pragressBar.setVisibility(View.VISIBLE);
        closeBtn.setVisibility(View.VISIBLE);
        backBtn.setVisibility(View.GONE);
        closeBtn.setOnClickListener(this);
    }

    @Override
    protected void updata(View view) {
        if (Util.getIntFromMateData(getActivity(), "SOLSAVIO_LOGO_SHOW") == 1) {
            logo.setImageResource(GrR.drawable.gr_login_logo_tab);
            logoBg.setVisibility(View.GONE);
        }
        // Asynchronous request: the result comes back through msgHandler as what 10005 on success
        // or -10000 on failure, and the progress bar stays visible until then.
        SystemService.getInstance().getMsgData(GrBaseInfo.getInstance().getAppId(getActivity()),
                Util.getDeviceParams(getActivity()), msgHandler, 10005,
                -10000,
                GrBaseInfo.getInstance().getSessionObj(getActivity()).getSessionid(),
                GrAPI.getInstance().grGetAccount(getActivity()), GrAPI.getInstance().grGetUid(getActivity()),
                GrBaseInfo.getInstance().getChannelId(getActivity()));
    }

    @Override
    public void onClick(View v) {
        if (v == closeBtn) {
            if (instance != null) {
                instance.dismiss();
            }
        }
    }

    /**
     * Only stores the params; they take effect in initView, so calling this later does not resize
     * the container.
     */
    public void setViewSize(ViewGroup.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
        Log.i(TAG, "setViewSize");
    }

    @Override
    public void dismiss() {
        msgHandler.removeCallbacks(null);
        // Clears the static field so onClick no longer dismisses through a stale dialog.
        instance = null;
        super.dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        instance = null;
        super.onDetachedFromWindow();
    }

}
