/*
 * Callback invoked when a touch ends outside a dialog's window bounds.
 */
package com.solsavio.mobile.base;

public interface GrDialogOutsideListener {

	public void onTouchOutside();
	
}
