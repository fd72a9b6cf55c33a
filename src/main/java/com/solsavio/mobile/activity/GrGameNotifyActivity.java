/*
 * Shows a full-screen notice image, sized from the launching intent's width and height extras,
 * with a close image pinned to its top-right corner. onCreate decodes a locally stored copy named
 * after the SOLSAVIO_GAME_ID metadata. addView builds the views and starts a download from the
 * intent's address, and a downloaded image replaces the shown one and is cached under the same
 * name. Closing through the back key or the close image calls
 * GrShowGameNotice.doLoginAfterShowNotice before finishing.
 */
package com.solsavio.mobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.gamesdk.defineview.RoundCornerImageView;
import com.solsavio.mobile.gamenotice.GrShowGameNotice;
import com.solsavio.mobile.netControl.GrDownUtil;
import com.solsavio.mobile.netControl.GrDownUtil.OnDownCompelet;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.statistics.util.Util;

public class GrGameNotifyActivity extends Activity {
	private int width;
	private int height;
	private String path;
	private String fileName;
	private Bitmap bitmap;
	private RelativeLayout noticeLayout;
	private RoundCornerImageView imgShow;
	private RoundCornerImageView imgBack;
	/**
	 * Runs on the main looper and shows the bitmap field decoded in onCreate whenever it receives
	 * a message; it is handed to GrDownUtil.down below.
	 */
	private WeakHandler handler = new WeakHandler(Looper.getMainLooper(),new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			imgShow.setScaleType(ScaleType.FIT_XY);
			imgShow.setImageBitmap(bitmap);

			return false;
		}
	});

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(GrR.layout.gr_gamenotice);
		Intent intent = getIntent();
		// Missing extras fall back to WRAP_CONTENT, so the image area then sizes to its content.
		width = intent.getIntExtra("width", LayoutParams.WRAP_CONTENT);
		height = intent.getIntExtra("height", LayoutParams.WRAP_CONTENT);
		path = intent.getStringExtra("address");
		// The numeric game id becomes the file name, so id 123 reads <external
		// storage>/SolsavioDownload/123. BitmapFactory returns null when that file is absent or
		// cannot be decoded.
		fileName = "" + Util.getIntFromMateData(this, "SOLSAVIO_GAME_ID");
		bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() +
				"/SolsavioDownload/" + fileName );
		noticeLayout = (RelativeLayout) findViewById(GrR.id.gr_img_gamenotife);
		addView();
	}

	private void addView() {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,height);
		// The container is centred in the notice layout; the image fills it and the close image
		// sits at its right edge.
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		RelativeLayout imageLayout = new RelativeLayout(this);
		imageLayout.setLayoutParams(layoutParams);
		noticeLayout.addView(imageLayout);
		RelativeLayout.LayoutParams paramsFull = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
		imgShow = new RoundCornerImageView(this);
		imageLayout.addView(imgShow,paramsFull);
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imgBack = new RoundCornerImageView(this);
		imgBack.setImageResource(GrR.drawable.gr_pop_back);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		imageLayout.addView(imgBack,backParams);

		imgBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loginAfterFinish();
			}
		});
		// Downloads the image at the intent's address. A non-null result is cached under fileName,
		// the same name onCreate reads from, and is shown stretched to fill the container.
		GrDownUtil.down(this,handler,GrDownUtil.TYPE_IAMGE,path, new OnDownCompelet() {

			@Override
			public void downCompelet(String path, Object obj, int totalLength,Context context) {
				@SuppressWarnings("deprecation")
				Bitmap bitmap = (Bitmap) obj;
				if (bitmap != null) {
					// A total length of zero is not stored, so the saved value keeps the last
					// nonzero length.
					if(totalLength != 0){
						ImageUtils.setSharePreferences(context,"solsavio_image_length", totalLength);
					}
					ImageUtils.addImageToCache(bitmap, fileName);
					imgShow.setScaleType(ScaleType.FIT_XY);
					imgShow.setImageBitmap(bitmap);
				}
			}

		});
	}

	/**
	 * Each close path goes through here, so the login step resumes as the notice is dismissed.
	 */
	private void loginAfterFinish(){
		GrShowGameNotice.getInstance().doLoginAfterShowNotice();
		GrGameNotifyActivity.this.finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		loginAfterFinish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handled here and not passed to super; returning false marks the event as
		// not consumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			loginAfterFinish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
