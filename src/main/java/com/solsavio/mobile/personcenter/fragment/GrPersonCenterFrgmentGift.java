/*
 * Gift list tab of the personal center, with radio buttons for all gifts and for claimed gifts.
 * Data comes either from the caller through addDataToFragment or backToFragment, or from
 * giftHandler after a tab click calls getGiftData. In each case dataList is the full list for
 * GIFTTYPE_ALL or the subset with had == 1 for GIFTTYPE_ALREADY, and the adapter shows it.
 * selectGiftType lives on the static instance, so the chosen tab survives a return to this view.
 * Tapping a row opens GrGiftFragmentDetail inside the fragment container.
 */
package com.solsavio.mobile.personcenter.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.GrLinearLayout;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.personcenter.fragment.adapter.GrGiftFragmentAdapter;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.sdk.net.model.GiftFragmentJBean;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.util.Util;

import java.util.ArrayList;
import java.util.List;

public class GrPersonCenterFrgmentGift extends GrLinearLayout implements AdapterView.OnItemClickListener {

    /**
     * Type codes shared with the adapter and with GrGiftFragmentDetail, which shows its code
     * button only for GIFTTYPE_ALREADY.
     */
    public static final int GIFTTYPE_ALREADY = 1000;
    public static final int GIFTTYPE_ALL = 1001;

    private static GrPersonCenterFrgmentGift personCenterFrgmentGift;
    /**
     * Folder under external storage where a game's icon file is named by its game_id followed by
     * "gift".
     */
    private final String PATH = "/SolsavioDownload/";
    //gift  list view
    private ListView giftListView;
    //礼包adapter
    private GrGiftFragmentAdapter adapter;
    //数据list
    private List<GiftFragmentJBean.GiftDatas> dataList;
    //已领取list 存储
    private List<GiftFragmentJBean.GiftDatas> alreadyGiftList;
    /**
     * Static, so the latest bean is shared across instances of this view.
     */
    private static GiftFragmentJBean giftFragmentBean;
    private WeakHandler personHandler;

    /**
     * 0 until the first data arrives or a tab is clicked; after that it is one of the two type
     * codes.
     */
    private int selectGiftType;

    private Activity activity;

    private RelativeLayout fragment;

    private RadioButton allGift;

    private RadioButton alreadyGift;

    private LinearLayout getGiftLayout;

    /**
     * Written by click handling and giftHandler, both on the main thread; true while a request is
     * in progress.
     */
    private volatile boolean isLoad = false;

    /**
     * 创建Gift,
     *
     * @param context
     */
    public GrPersonCenterFrgmentGift(Context context) {
        super(context);
    }

    //单例模式, 同一个Activity每次都返回同一个对象
    public static GrPersonCenterFrgmentGift getInstance(Context context) {
        if (personCenterFrgmentGift == null || personCenterFrgmentGift.getContext() != context) {
            personCenterFrgmentGift = new GrPersonCenterFrgmentGift(context);
        }
        // 如果之前有parent, 清空parent下的所有布局
        if (personCenterFrgmentGift.getParent() != null) {
            ((ViewGroup) personCenterFrgmentGift.getParent()).removeAllViews(); //将之前的布局进行移除
        }
        return personCenterFrgmentGift;
    }

    public void addDataToFragment(GiftFragmentJBean giftFragmentBean, WeakHandler personHandler, Activity activity,
                                  RelativeLayout fragment) {
        this.giftFragmentBean = giftFragmentBean;
        this.personHandler = personHandler;
        this.activity = activity;
        this.fragment = fragment;
        dataList = this.giftFragmentBean.getData();
        // Example: on the first call the type is 0, so it becomes GIFTTYPE_ALL and the full list
        // is shown. If the claimed tab was chosen earlier, only the gifts with had == 1 are shown.
        if (selectGiftType == 0) {
            selectGiftType = GIFTTYPE_ALL;
        } else if (selectGiftType == GIFTTYPE_ALREADY) {
            dataList = getAlreadyGift(alreadyGiftList, this.giftFragmentBean.getData());
        }
        //adapter 存储数据
        if (adapter != null) {
            //如果adapter 不为空 只改变数据
            adapter.changeData(dataList, selectGiftType, personHandler, this.fragment);
        } else {
            // The adapter is given giftHandler; giftListView must already have been found by
            // bindLayout.
            adapter = new GrGiftFragmentAdapter(giftHandler, personHandler, this.fragment);
            giftListView.setAdapter(adapter);
            adapter.addData(dataList, activity, selectGiftType, personHandler, this.fragment);
        }
    }

    public void backToFragment(GiftFragmentJBean giftFragmentBean, WeakHandler personHandler, Activity activity,
                               RelativeLayout fragment) {
        this.giftFragmentBean = giftFragmentBean;
        this.personHandler = personHandler;
        this.activity = activity;
        this.fragment = fragment;
        // backToFragment relies on an adapter made by an earlier addDataToFragment call; with a
        // type of 0, dataList stays as it was.
        if (selectGiftType == GIFTTYPE_ALL) {
            dataList = giftFragmentBean.getData();
        } else if (selectGiftType == GIFTTYPE_ALREADY) {
            dataList = getAlreadyGift(alreadyGiftList, giftFragmentBean.getData());
        }
        //adapter 存储数据
        adapter.changeData(dataList, selectGiftType, personHandler, this.fragment);
    }

    @Override
    public View bindLayout(LayoutInflater inflater) {
        View view = inflater.inflate(GrR.layout.gr_personcenter_gift_fragment, null);
        giftListView = (ListView) view.findViewById(GrR.id.gr_listview_fragment_gift);
        allGift = (RadioButton) view.findViewById(GrR.id.gr_rbtn_gift_allgift);
        alreadyGift = (RadioButton) view.findViewById(GrR.id.gr_rbtn_gift_alreadygift);
        getGiftLayout = (LinearLayout) view.findViewById(GrR.id.gr_ll_getgiftdata);

        giftListView.setOnItemClickListener(this);
        // Both radio buttons go through this class's onClick, which starts a reload.
        allGift.setOnClickListener(this);
        alreadyGift.setOnClickListener(this);
        // Restores the claimed tab after re-binding; performClick runs onClick, so it also
        // requests fresh data.
        if (selectGiftType == GIFTTYPE_ALREADY) {
            alreadyGift.performClick();
        }

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        GrAPI.getInstance().grUploadSDKBehavior(activity, 33);

        // Example: game_id 25 reads "/SolsavioDownload/25gift" from external storage. decodeFile
        // returns null when the file is missing, so the detail then shows no icon.
        String fileName = dataList.get(position).getGame_id() + "gift";
        Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + PATH + fileName);
        // dataList is the filtered list when the "claimed" tab is shown, so the position indexes the
        // visible rows.
        GrGiftFragmentDetail.getInstance(activity).addDataToFragment(dataList.get(position), bitmap, selectGiftType, personHandler, activity);
        // The list is replaced by the detail panel inside the same container.
        fragment.removeAllViews();
        fragment.addView(GrGiftFragmentDetail.getInstance(activity));
    }

    /**
     * 处理礼包list fragment
     */
    private WeakHandler giftHandler = new WeakHandler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A failed request or a reply without an object leaves the shown list as it was; either
            // way loading ends, so the tabs can ask again.
            if (msg.obj != null) {
                giftFragmentBean = (GiftFragmentJBean) msg.obj;
                dataList = giftFragmentBean.getData();

                // The adapter first gets the full list; the claimed filter is applied afterwards
                // by changeData.
                adapter.addData(dataList, activity, selectGiftType, personHandler, fragment);

                Message message = new Message();

                // Forwards the fresh bean to the owner of personHandler under the code 10016.
                message.what = 10016;
                message.obj = msg.obj;
                personHandler.sendMessage(message);

                switch (selectGiftType) {
                    case GIFTTYPE_ALREADY:
                        dataList = getAlreadyGift(alreadyGiftList, giftFragmentBean.getData());
                        break;
                    default:
                        break;
                }
                adapter.changeData(dataList, selectGiftType, personHandler, fragment);
            }
            isLoad = false;
            // Hides the loading layout and shows the list again, whether or not data arrived.
            giftListView.setVisibility(View.VISIBLE);
            getGiftLayout.setVisibility(View.GONE);
            return false;
        }
    });


    @Override
    public void onClick(View v) {
        // isLoad stops a second request while one is in progress; it is cleared when the reply
        // arrives.
        if (!isLoad) {
            isLoad = true;
            // The list is hidden behind the loading layout until giftHandler runs.
            giftListView.setVisibility(GONE);
            getGiftLayout.setVisibility(VISIBLE);
            SystemService.getInstance().getGiftData(activity, GrBaseInfo.getInstance(), Util.getDeviceParams(activity), giftHandler, 10007, -10000);

        }

        // Setting the type after the request is enough, because giftHandler runs on the main
        // looper and handles the reply only after this click handler returns. A click during
        // loading sends no new request, but it still changes the type that the pending reply will
        // use.
        if (v == allGift) {
            selectGiftType = GIFTTYPE_ALL;
        } else if (v == alreadyGift) {
            selectGiftType = GIFTTYPE_ALREADY;
        }
    }

    /**
     * 得到已领取的礼包
     *
     * @param alreadyGift
     * @param list
     * @return
     */
    private List<GiftFragmentJBean.GiftDatas> getAlreadyGift(List<GiftFragmentJBean.GiftDatas> alreadyGift,
                                                             List<GiftFragmentJBean.GiftDatas> list) {
        // The parameter is replaced by a new list, so the value passed in is not used. Items with
        // had == 1 are copied in their original order, for example flags [1, 0, 1] keep items 0
        // and 2; an empty input gives an empty list.
        alreadyGift = new ArrayList<GiftFragmentJBean.GiftDatas>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getHad() == 1) {
                alreadyGift.add(list.get(i));
            }
        }
        return alreadyGift;
    }

}
