/*
 * Detail panel that shows one message's HTML in a WebView. getInstance keeps one static view per
 * Activity and detaches it from any earlier parent. bindLayout finds the views, configures the
 * WebView and wires the back button. addData then loads the content, and for an unread message it
 * asks the server to mark it read. msgContent is used by addData, so the layout has to be bound
 * before data is added. The back button sends 100073 to the personHandler given in the latest
 * addData call.
 */
package com.solsavio.mobile.personcenter.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.GrLinearLayout;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.sdk.net.model.MsgFragmentJBean;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.Util;

public class GrMsgFragmentDetail extends GrLinearLayout {
    private static GrMsgFragmentDetail msgFragmentDetail;

    //消息内容
    private WebView msgContent;

    //返回
    private Button msgBack;

    /**
     * Receives the reply to the mark-read request, under the codes 10006 and -10000 passed with
     * it.
     */
    private WeakHandler msgHandler;

    private MsgFragmentJBean.Datas data;

    private WeakHandler personHandler;

    private Activity activity;

    public GrMsgFragmentDetail(Activity context) {
        super(context);
        this.activity = context;
    }

    //单例模式, 同一个Activity每次都返回同一个对象
    public static GrMsgFragmentDetail getInstance(Activity activity) {
        // The view is replaced when the Activity changes, so it never keeps the WebView of another
        // Activity.
        if (msgFragmentDetail == null || msgFragmentDetail.getContext() != activity) {
            msgFragmentDetail = new GrMsgFragmentDetail(activity);
        }
        // 如果之前有parent, 清空parent下的所有布局
        if (msgFragmentDetail.getParent() != null) {
            ((ViewGroup) msgFragmentDetail.getParent()).removeAllViews(); //将之前的布局进行移除
        }
        return msgFragmentDetail;
    }

    public void addData(MsgFragmentJBean.Datas data, WeakHandler handler, WeakHandler personHander) {
        msgHandler = handler;
        this.personHandler = personHander;
        this.data = data;
        // A null base URL means relative links in the HTML have no base to resolve against.
        msgContent.loadDataWithBaseURL(null, data.getContent(), "text/html", "utf-8", null);
        msgBack.setText(GrRUtil.getString(activity, "gr_msg_back"));

        // A read flag of 0 triggers the request. The local data object's flag is not changed here,
        // so opening the same object again sends the request again.
        if (this.data.getRead() == 0) {
            SystemService.getInstance().getMsgIsAlreadyRead(GrBaseInfo.getInstance().getAppId(activity),
                    Util.getDeviceParams(getContext()), msgHandler, 10006, -10000, GrBaseInfo.getInstance().getSessionObj(activity).getSessionid(), data.getId(), GrAPI.getInstance().grGetAccount(activity), GrAPI.getInstance().grGetUid(activity),
                    GrBaseInfo.getInstance().getChannelId(activity));

        }
    }


    @Override
    public View bindLayout(LayoutInflater inflater) {
        View view = inflater.inflate(GrR.layout.gr_msg_fragment_detail, null);
        findId(view);
        setDataToView();
        return view;
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void setDataToView() {
        // Color 0 is fully transparent, so the panel's own background shows through the page.
        msgContent.setBackgroundColor(0);
        msgContent.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        msgContent.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Scripts in the message HTML are allowed to run.
        msgContent.getSettings().setJavaScriptEnabled(true);
        // Wide viewport together with overview mode scales the page to fit the view's width.
        msgContent.getSettings().setUseWideViewPort(true);
        msgContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        msgContent.getSettings().setLoadWithOverviewMode(true);
        msgContent.requestFocus();
        msgContent.setVerticalScrollBarEnabled(true);//垂直方向滚动条显示
        // setTextZoom exists from API 14; older devices fall back to the largest preset text size.
        if (Build.VERSION.SDK_INT >= 14) {
            // 200 means text is drawn at twice its normal size.
            msgContent.getSettings().setTextZoom(200);  //设置字体大小
        } else {
            msgContent.getSettings().setTextSize(WebSettings.TextSize.LARGEST);  //设置字体大小
        }
        msgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                personHandler.sendEmptyMessage(100073);
            }
        });
    }

    private void findId(View view) {
        msgContent = (WebView) view.findViewById(GrR.id.gr_tv_msg_content_detail);
        msgBack = (Button) view.findViewById(GrR.id.gr_tv_msg_back_detail);
    }
}
