/*
 * Detail panel for a single gift in the personal center. getInstance keeps one static view per
 * Activity and detaches it from any earlier parent. addDataToFragment stores the gift, its icon,
 * the list type and the owner's handler, then fills the views that bindLayout found through
 * findId. The buttons report back through personHandler: 100071 after opening the gift code
 * dialog, and 100072 for back.
 */
package com.solsavio.mobile.personcenter.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavio.mobile.base.GrLinearLayout;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.dialog.common.GrGetGiftCodeDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.sdk.net.model.GiftFragmentJBean;
import com.solsavio.statistics.util.GrRUtil;

/**
 * One static instance is shared by every caller in an Activity, so its fields hold the data of
 * whichever gift was opened last.
 */
public class GrGiftFragmentDetail extends GrLinearLayout {
    /**
     * Shared by every getInstance call; it is replaced only when the requested Activity differs
     * from its context.
     */
    private static GrGiftFragmentDetail giftFragmentDetail;
    //礼包名字
    private TextView giftName;
    //礼包剩余
    private TextView giftSurplusnNum;
    //礼包截止日期
    private TextView giftDeadLine;
    //礼包内容
    private TextView giftContent;
    //领取帮助
    private TextView getGiftTv;
    //返回按钮
    private Button backBtn;
    //显示CDKEY按钮
    private Button lookCodeBtn;
    //礼包详细数据
    private GiftFragmentJBean.GiftDatas giftDatas;
    //游戏图标
    private ImageView giftGameIcon;

    /**
     * Icon passed in by the caller; it can be null when no cached icon file exists, and
     * setImageBitmap(null) then shows no image.
     */
    private Bitmap bitmap;

    /**
     * GrPersonCenterFrgmentGift.GIFTTYPE_ALL or GIFTTYPE_ALREADY; it decides whether the code
     * button is shown.
     */
    private int giftType;

    private WeakHandler personHandler;

    private Activity activity;

    public GrGiftFragmentDetail(Activity context) {
        super(context);
        this.activity = context;
    }

    //单例模式, 同一个Activity每次都返回同一个对象
    public static GrGiftFragmentDetail getInstance(Activity activity) {
        // A new view is made when there is none or when the Activity has changed, so the view
        // returned always has the given Activity as its context.
        if (giftFragmentDetail == null || giftFragmentDetail.getContext() != activity) {
            giftFragmentDetail = new GrGiftFragmentDetail(activity);
        }
        // 如果之前有parent, 清空parent下的所有布局
        if (giftFragmentDetail.getParent() != null) {
            ((ViewGroup) giftFragmentDetail.getParent()).removeAllViews(); //将之前的布局进行移除
        }
        Log.e("getInstance : " + activity);
        return giftFragmentDetail;
    }

    public GrGiftFragmentDetail addDataToFragment(GiftFragmentJBean.GiftDatas giftDatas, Bitmap bitmap, int giftType,
                                                  WeakHandler personHandler, Activity activity) {
        this.bitmap = bitmap;
        this.giftDatas = giftDatas;
        this.giftType = giftType;
        this.personHandler = personHandler;
        this.activity = activity;
        // Filling happens only if findId has already run, because setDataToView checks
        // giftGameIcon first.
        setDataToView();
        Log.e("addDataToFragment : " + activity);
        // getInstance also detaches the view from its parent, so the caller can add the result
        // directly to its container.
        return getInstance(activity);
    }

    @Override
    public View bindLayout(LayoutInflater inflater) {
        View view = inflater.inflate(GrR.layout.gr_gift_fragment_detail, null);
        findId(view);
        return view;
    }

    //将数据初始化显示到View
    private void setDataToView() {
        if (giftDatas != null && giftGameIcon != null) {
            // Only the claimed list shows the code button. Example: giftType 1000
            // (GIFTTYPE_ALREADY) makes it visible, and 1001 (GIFTTYPE_ALL) hides it.
            if (giftType == GrPersonCenterFrgmentGift.GIFTTYPE_ALL) {
                lookCodeBtn.setVisibility(View.GONE);
            } else {
                lookCodeBtn.setVisibility(View.VISIBLE);
            }
            giftName.setText(giftDatas.getName());
            giftSurplusnNum.setText(giftDatas.getNum());
            giftDeadLine.setText("截止日期：" + giftDatas.getE_date());
            // The leading tabs indent the first line of the content; the usage text below gets the
            // same prefix.
            giftContent.setText("\t\t\t" + giftDatas.getContent());
            getGiftTv.setText("\t\t\t" + giftDatas.getUsage());
            giftGameIcon.setImageBitmap(bitmap);
        }
        Log.e("onItemClick : " + activity);
        // Runs whether or not gift data is present.
        backBtn.setText(GrRUtil.getString(activity, "gr_gift_back"));
    }

    private void findId(View view) {
        giftName = (TextView) view.findViewById(GrR.id.gr_tv_gift_name_detail);
        giftSurplusnNum = (TextView) view.findViewById(GrR.id.gr_tv_gift_surplus_detail);
        giftDeadLine = (TextView) view.findViewById(GrR.id.gr_tv_gift_deadline_detail);
        giftContent = (TextView) view.findViewById(GrR.id.gr_tv_gift_content_detail);
        getGiftTv = (TextView) view.findViewById(GrR.id.gr_tv_gift_getgift_detail);

        lookCodeBtn = (Button) view.findViewById(GrR.id.gr_btn_lookforgamecode);
        // Hidden until setDataToView decides, based on giftType.
        lookCodeBtn.setVisibility(View.GONE);
        lookCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog gets whatever gift was stored by the latest addDataToFragment call.
                GrGetGiftCodeDialog grGiftCodeDialog = new GrGetGiftCodeDialog(activity, giftDatas, null);
                grGiftCodeDialog.show();
                // The owner of personHandler reacts to 100071 after the dialog opens.
                personHandler.sendEmptyMessage(100071);
            }
        });

        backBtn = (Button) view.findViewById(GrR.id.gr_tv_back_detail);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back action is left to the owner of personHandler, which receives message
                // 100072.
                personHandler.sendEmptyMessage(100072);
            }
        });

        giftGameIcon = (ImageView) view.findViewById(GrR.id.gr_gift_gameicon_detail);
    }


}
