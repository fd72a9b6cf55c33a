// Stand-in for the support library's ActivityCompat: hands on to the framework's own Activity calls.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

public class ActivityCompat {

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
        // Unlike the library, no check for API 16.
        activity.startActivityForResult(intent, requestCode, options);
    }

    /**
     * Runtime permissions came with API 23; below it there is no rationale to show.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return Build.VERSION.SDK_INT >= 23 && activity.shouldShowRequestPermissionRationale(permission);
    }
}
