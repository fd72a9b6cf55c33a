/*
 * Declares one method per Android Activity lifecycle event, named and typed like the Activity's
 * own callbacks, so an implementation receives the same Bundle, Intent, Configuration and result
 * values the activity got.
 */
package com.solsavio.gamesdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The game activity's lifecycle, handed on by GrPlatform to each registered callback.
 */
public interface SolsaVioActivityCallback {

	public void onCreate(Bundle savedInstanceState);

	public void onStart();

	public void onResume();

	public void onPause();

	public void onDestroy();

	public void onStop();

	public void onNewIntent(Intent intent);

	public void onRestart();

	public void onSaveInstanceState(Bundle outState);

	public void onConfigurationChanged(Configuration newConfig);

	public void onBackPressed();

	/**
	 * requestCode is the value the activity passed when it started the other activity; resultCode
	 * and data are what that activity returned.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data);
}
