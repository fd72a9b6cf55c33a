package com.solsavio.gamesdk.base;

/**
 * A screen that takes part in the data broadcast of GrGUIConcrete.
 */
public interface GrGUIObserver {

	/**
	 * Both methods take an untyped payload that each observer casts for itself.
	 */
	public void notifyData(Object data);

	public void OnDataUpdate(Object data);
}
