/*
 * Base dialog that builds untitled, full-screen content from a subclass layout and is registered
 * with GrGUIConcrete while shown. onCreate inflates through bindLayout, runs initView and then
 * updata on that view, and registers last; dismiss unregisters it. Touches ending outside the
 * window reach onTouchOutside once setOnOutSideListener has been called.
 */
package com.solsavio.mobile.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.solsavio.mobile.log.Log;
import com.solsavio.statistics.util.Util;

public abstract class GrDialog extends Dialog implements GrGUIObserver,GrRequestCallback ,View.OnClickListener, GrDialogOutsideListener {

	private View currentView;
	private Activity activity;
	/**
	 * Stays true until the window is first attached; while true, show skips the refresh and
	 * registration that onCreate already did.
	 */
	private boolean isInit=true;
	public GrDialog(Activity context, int theme) {
		super(context, theme);
		this.activity=context;
	}

	public GrDialog(Activity context) {
		super(context);
		this.activity=context;
	}
	
	public Activity getActivity(){
		return activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置无标题栏全屏显示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// The inflated view is kept in currentView so show can pass the same view to updata later.
		currentView=bindLayout( inflater, savedInstanceState);
		setContentView(currentView,new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT
				));
		initView(currentView);
		updata(currentView);
		Util.applyDialogCompat(this);/*屏幕变化兼容*/
		// Registers last, so no broadcast reaches OnDataUpdate before the view is built and
		// filled.
		GrGUIConcrete.addObserver(this);
	}
	
	protected abstract View bindLayout(LayoutInflater inflater,Bundle savedInstanceState);
	protected abstract void initView(View view);
	protected abstract void updata(View view);

	@Override
	public void onClick(View v) {
	}
	@Override
	public void onGrRequestFinished(String action,Object obj) {
		
	}
	
	@Override
	public void dismiss() {
		// Returns early when not showing, so repeated dismiss calls neither log the class nor
		// touch the registry.
		if(!isShowing()){
			Log.i("solsavio", "isShowing():"+isShowing());
			return;
		}
		Log.i("solsavio", "dismiss:"+getClass().getName());
		// Done before super.dismiss; removeObserver leaves a newer registered instance of the same
		// class in place.
		GrGUIConcrete.removeObserver(this);
		
		super.dismiss();
	}
	/**
	 * Routes a touch that ends outside the window (beyond the touch slop) to onTouchOutside; the
	 * listener consumes every touch on the decor view.
	 */
	public GrDialog setOnOutSideListener() {
		getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP && isOutOfBounds(getContext(), event)) {
					onTouchOutside();
				}
				return true;
			}
		});
		return this;
	}

	/**
	 * Compares touch coordinates, relative to the decor view, against its bounds widened by the
	 * window touch slop; with slop 16 and width 1080, x=1100 exceeds 1096 and counts as outside,
	 * while x=1090 does not.
	 */
	private boolean isOutOfBounds(Context context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decorView = getWindow().getDecorView();
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}

	@Override
	public void onTouchOutside() {
	}

	@Override
	public void notifyData(Object data) {
		GrGUIConcrete.notifyData(data);
	}
	@Override
	public void OnDataUpdate(Object data) {
		
	}
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		isInit=false;
	}
	@Override
	public void show() {
		super.show();
		// Refreshes content on every show after the first attachment, and registers again since
		// dismiss unregistered it and onCreate runs only once.
		if(!isInit){
			updata(currentView);
			GrGUIConcrete.addObserver(this);
		}
	}
	
}
