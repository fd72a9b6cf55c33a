// Stand-in for the support library's ContextCompat: hands on to the framework's own permission check.
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {

    /**
     * Checks the permission for this process, which is what Context.checkSelfPermission (API 23+) does.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
