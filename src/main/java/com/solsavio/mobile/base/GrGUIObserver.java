package com.solsavio.mobile.base;

/**
 * A view registered in GrGUIConcrete: it can broadcast data to every registered view and receives
 * what the others broadcast.
 */
public interface GrGUIObserver {

	/**
	 * Data is passed as Object; receivers must check its type themselves.
	 */
	public void notifyData(Object data);

	/**
	 * Implementers must use this upper-case name exactly to override it.
	 */
	public void OnDataUpdate(Object data);
}
