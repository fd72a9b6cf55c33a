/*
 * Lists downloadable games, each row with an icon, a name, an introduction and a download button.
 * Each icon is read from a cache file on external storage; if the file is absent, ImageUtils
 * fetches it from the row's image URL. Tapping download stores the row's position and opens a
 * confirmation popup with this adapter as its listener. The popup calls back
 * onSureDownLoadListener, which starts the download service for the stored row. addData appends
 * rows and rebuilds the per-row icon placeholders.
 */
package com.solsavio.mobile.personcenter.fragment.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavio.mobile.GrListeners;
import com.solsavio.mobile.SolsaVioVisionUpdate;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.popwindows.GrGameDownLoadSurePop;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.model.DownLoadFragmentJBean;

import java.util.ArrayList;
import java.util.List;

public class GrDownLoadFragmentAdapter extends BaseAdapter implements GrListeners.OnSureDownLoadListener {

    /**
     * Folder under the external storage root where cached icons live.
     */
    private final String PATH = "/SolsavioDownload/";
    private Activity activity;
    private List<DownLoadFragmentJBean.DownLoadList> list;
    /**
     * Shared between a click and the popup's callback. A second tap before confirming overwrites
     * it, so the row tapped last is the one downloaded.
     */
    private int clickedPosition;
    /**
     * One placeholder per row. getView tags each one with the icon view now bound to that
     * position, so a download can find where to draw its result.
     */
    private ImageView[] imgGameIcons;

    public GrDownLoadFragmentAdapter() {
        list = new ArrayList<DownLoadFragmentJBean.DownLoadList>();
    }

    /**
     * The activity is stored before the placeholders are built because they are created with it.
     * The rows are appended, so passing the same list twice shows each game twice.
     */
    public void addData(List<DownLoadFragmentJBean.DownLoadList> datas, Activity activity) {
        this.activity = activity;
        list.addAll(datas);
        getImgGameIcons(list);
        notifyDataSetChanged();
    }

    /**
     * Sized to the whole list, so imgGameIcons[position] in getView stays in range. An empty list
     * gives an empty array.
     */
    private void getImgGameIcons(List<DownLoadFragmentJBean.DownLoadList> datas) {
        imgGameIcons = new ImageView[datas.size()];
        for (int i = 0; i < imgGameIcons.length; i++) {
            imgGameIcons[i] = new ImageView(activity);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        // The row layout is inflated only for a new row. Recycled rows reuse the views cached in
        // their ViewHolder tag.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(GrR.layout.gr_listview_fragment_personcenter_download, parent, false);

            holder.gameIcon = (ImageView) convertView.findViewById(GrR.id.gr_img_gameicon);
            holder.gameName = (TextView) convertView.findViewById(GrR.id.gr_tv_gamename);
            holder.gameIntroduce = (TextView) convertView.findViewById(GrR.id.gr_tv_game_introduce);
            holder.downLoadGame = (Button) convertView.findViewById(GrR.id.gr_btn_download);

            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();

        // Null until the first addData call.
        if(imgGameIcons!=null){
        	imgGameIcons[position].setTag(holder.gameIcon);
        }
        
        final DownLoadFragmentJBean.DownLoadList downloadFrag = list.get(position);
        
        // Cache file name, e.g. game id 12 gives "12download" under /SolsavioDownload/.
        final String fileName = downloadFrag.getGame_id()+"download";
        final String game_img = downloadFrag.getGame_img();
        
        // decodeFile returns null when the file is missing or cannot be decoded, and that sends
        // the row to the download branch.
        final Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + PATH + fileName);
        if(bitmap != null){
        	holder.gameIcon.setImageBitmap(bitmap);
        }else{
        	ImageView gameIcon = (ImageView) imgGameIcons[position].getTag();
        	if(gameIcon !=null){
        		ImageUtils.downLoadAndSetBitmap(position,gameIcon,parent,fileName,game_img);
        	}
        }

        holder.gameName.setText(downloadFrag.getGame_name());
        holder.gameIntroduce.setText("游戏简介：" + downloadFrag.getGame_intr());

        holder.downLoadGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedPosition = position;
                // The popup receives this adapter as its confirm listener, together with the
                // cached bitmap. The bitmap is null if the icon has not been cached yet.
                GrGameDownLoadSurePop pop = new GrGameDownLoadSurePop(GrDownLoadFragmentAdapter.this,activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, bitmap, downloadFrag.getGame_name());
                pop.showAtLocation(pop.getContentView(),
                        Gravity.CENTER, 0, 0);
                ImageUtils.setBackGroundAlpha(pop,activity);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView gameIcon;
        TextView gameName;
        TextView gameIntroduce;
        Button downLoadGame;
    }
	@Override
	public void onSureDownLoadListener() {
		// clickedPosition was set by the last button tap. The id joins the game id and the
		// position as text: game id "12" at position 3 gives "123".
		DownLoadFragmentJBean.DownLoadList downLoadList = list.get(clickedPosition);
		startDownLoadService(activity, downLoadList, downLoadList.getGame_id() + clickedPosition);

	}
	
	private void startDownLoadService(Activity activity,
			DownLoadFragmentJBean.DownLoadList downLoadList, String id) {
		SolsaVioVisionUpdate.startUpdateService(downLoadList.getGame_url(), downLoadList.getGame_name(), id, 0, activity);
	}
}
