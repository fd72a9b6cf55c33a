/*
 * Declares an activity with no members of its own, so all behavior comes from H5Activity.
 */
package com.solratix.kdxjl.mobile.sgxjl;

import com.solsavio.mobile.webui.activity.H5Activity;

public class MainActivity extends H5Activity {
}
