/*
 * A single hook that is called when a touch lands outside a dialog.
 */
package com.solsavio.gamesdk.base;

public interface GrDialogOutsideListener {

	public void onTouchOutside();

}
