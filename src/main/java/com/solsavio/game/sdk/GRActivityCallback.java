/*
 * Declares Activity hooks whose parameters match Activity's own lifecycle, result, back-press,
 * configuration and permission methods. An implementation can therefore be called from each
 * matching Activity method with the arguments passed straight through.
 */
package com.solsavio.game.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Activity lifecycle calls that GRSDK forwards to the registered callback.
 */
public interface GRActivityCallback {
    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public void onBackPressed();

    public void onCreate(Bundle savedInstanceState);

    public void onStart();

    public void onPause();

    public void onResume();

    public void onNewIntent(Intent intent);

    public void onStop();

    public void onDestroy();

    public void onConfigurationChanged(Configuration newConfig);

    public void onSaveInstanceState(Bundle outState);

    public void onRestart();

    /**
     * The grantResults array lines up index by index with permissions, as Android delivers them to
     * the Activity.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
