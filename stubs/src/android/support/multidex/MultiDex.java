// Stand-in for the support library's MultiDex: on API 21+ the runtime loads every dex file itself, so install has nothing to do.
package android.support.multidex;

import android.content.Context;

public class MultiDex {

    /**
     * Does nothing even below API 21, unlike the library.
     */
    public static void install(Context context) {
    }
}
