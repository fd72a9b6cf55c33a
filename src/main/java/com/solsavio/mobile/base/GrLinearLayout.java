/*
 * Base LinearLayout that inflates its subclass layout as its child at construction and is
 * registered with GrGUIConcrete only while attached to a window. Attach adds it and detach removes
 * it, so OnDataUpdate overrides receive notifyData broadcasts only while on screen.
 */
package com.solsavio.mobile.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.solsavio.mobile.log.Log;

public abstract class GrLinearLayout extends LinearLayout implements GrGUIObserver,GrRequestCallback ,View.OnClickListener {
	private Context context;
	
	public GrLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public GrLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GrLinearLayout(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		this.context=context;
		// bindLayout runs from the constructor, before subclass field initializers, so it must not
		// depend on subclass fields.
		super.addView(bindLayout(LayoutInflater.from(this.context)));
		
	}
	
	@Override
	protected void onAttachedToWindow() {
		
		Log.i("solsavio","view onAttachedToWindow:"+getClass().getName());
		// Registering on each attach makes the most recently attached instance of this class the
		// receiver.
		GrGUIConcrete.addObserver(this);
		super.onAttachedToWindow();
	}
	@Override
	protected void onDetachedFromWindow() {
		Log.i("solsavio","view onDetachedFromWindow:"+getClass().getName());
		// Removes this instance only; another attached instance of the same class stays registered.
		GrGUIConcrete.removeObserver(this);
		super.onDetachedFromWindow();
	}
	
	protected abstract View bindLayout(LayoutInflater inflater);

	@Override
	public void onClick(View v) {
	}
	@Override
	public void onGrRequestFinished(String action,Object obj) {
		
	}
	
	@Override
	public void notifyData(Object data) {
		GrGUIConcrete.notifyData(data);
	}
	@Override
	public void OnDataUpdate(Object data) {
		
	}
	
}
