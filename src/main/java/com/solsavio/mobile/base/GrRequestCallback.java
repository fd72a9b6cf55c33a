/*
 * Receives a finished request's action name and result object.
 */
package com.solsavio.mobile.base;

public interface GrRequestCallback {
	public void onGrRequestFinished(String action,Object obj);

}
