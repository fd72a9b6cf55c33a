/*
 * Abstract pager page that supplies its view, title and show and refresh hooks, and can broadcast
 * data through GrGUIConcrete.
 */
package com.solsavio.mobile.base;

import android.app.Activity;
import android.view.View;

public abstract class GrAbstractViewPagerCotroller implements GrGUIObserver {

	/**
	 * Leaves the instance unregistered, so broadcasts skip it until addObserver is called.
	 */
	public GrAbstractViewPagerCotroller(){
		
	}
	public GrAbstractViewPagerCotroller(Activity activity){
		GrGUIConcrete.addObserver(this);
	}

	@Override
	public void notifyData(Object data) {
		GrGUIConcrete.notifyData(data);
	}

	@Override
	public void OnDataUpdate(Object data) {
		
	}
	/**
	 * 設置需要被pageView 顯示的view
	 * @return
	 */
	abstract public View getView();
	/**
	 * 此處設置 被顯示的頁面的title
	 * @return
	 */
	abstract public String getTitle();
	
	/**
	 * 頁面被顯示時調用
	 */
	abstract public void onShow();
	/**
	 * 需要數據更新
	 * */
	abstract public void updata();
}
