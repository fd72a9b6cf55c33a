/*
 * Asks the user for every permission in Constants.SOLSAVIO_PERMISSIONS and keeps the screen open
 * until they are all granted or the user quits. On API 23 and above, onCreate fires the runtime
 * request with code 10027, and onRequestPermissionsResult either reports success through
 * allPermissionsGranted or shows the missing-permission dialog. The dialog's settings button opens
 * a system settings page with request code 10030, and onActivityResult re-checks on return, either
 * showing the dialog again or reporting success. The activity finishes with result 10029 on
 * success and 10028 when the user quits, and a static flag blocks opening a second dialog while
 * one is up.
 */
package com.solsavio.mobile.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.Constants;
import com.solsavio.mobile.utils.PermissionsChecker;
import com.solsavio.statistics.util.GrRUtil;

import java.util.ArrayList;
import java.util.List;

public class GrCheckPermissionsActivity extends Activity {
    private static final String EXTRA_PERMISSIONS =
            "com.solsavio.mobile.permission.extra_permission";
    private PermissionsChecker permissionsChecker;
    /**
     * Set when a dialog is shown and cleared by the settings button or by onDestroy; being static,
     * it is shared by every instance of this activity.
     */
    private static boolean isPermissionsToShowDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(GrRUtil.getLayout(this, "gr_permissions"));
        permissionsChecker = new PermissionsChecker(this);
        // Below API 23 no request is made, and the activity just shows its layout.
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(findDeniedPermissions(Constants.SOLSAVIO_PERMISSIONS),
                    10027);
        }
    }
    // 开始提交请求权限
    public static void startActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, GrCheckPermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, Constants.SOLSAVIO_PERMISSIONS);
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }
    /**
     * 查找权限
     * */
    private String[] findDeniedPermissions(String[] permissions) {
        List<String> denyPermissions = new ArrayList<>();
        for (String value : permissions) {
            denyPermissions.add(value);
        }
        return denyPermissions.toArray(new String[denyPermissions.size()]);
    }
    /**
     * 验证permission
     * */
    private boolean verifyPermissions(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }
    /**
     * response permissions request
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Results for any other request code are ignored, and the activity stays open.
        if (Build.VERSION.SDK_INT >= 23 && requestCode == 10027) {
            // Even when a result was denied, the checker is asked again, and a null answer is
            // treated as nothing missing and counts as success.
            if (!verifyPermissions(grantResults)) {
                String permissionsDenied =
                        permissionsChecker.lacksPermissions(Constants.SOLSAVIO_PERMISSIONS);
                if (permissionsDenied != null) {
                    showMissingPermissionDialog(this, permissionsDenied);
                } else {
                    allPermissionsGranted(requestCode, permissions, grantResults);
                }
            } else {
                allPermissionsGranted(requestCode, permissions, grantResults);
            }
        }
    }
    /**
     * 所有权限已授予
     */
    private void allPermissionsGranted(int requestCode, String[] permissions,
                                       int[] grantResults) {
        // Forwards the raw results to GrAPI before finishing with result code 10029 for the
        // caller.
        GrAPI.getInstance().grOnRequestPermissionsResult(requestCode, permissions, grantResults);
        setResult(10029);
        finish();
    }
    /**
     * 缺少权限
     */
    private static void showMissingPermissionDialog(final Activity activity,
                                                    final String msg) {
        // Keeps a second dialog from stacking on one that is already open.
        if (isPermissionsToShowDialog) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(
                activity,
                AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(GrRUtil.getString(activity, "gr_help"));
        String helpText = activity.getString(GrRUtil.getString(activity, "gr_help_text"));
        // Phone and storage permissions get a fixed prefix, and any other permission is named in
        // the message; for example, android.permission.CAMERA appears inside the generic prefix.
        if(msg != null) {
            if(msg.equals("android.permission.READ_PHONE_STATE")) {
                helpText = "缺少电话权限," + helpText;
            } else if(msg.equals("android.permission.WRITE_EXTERNAL_STORAGE")
                    || msg.equals("android.permission.READ_EXTERNAL_STORAGE")) {
                helpText = "缺少存储权限," + helpText;
            } else {
                helpText = "缺少权限" + msg + "," + helpText;
            }
        }
        builder.setMessage(helpText);
        builder.setNegativeButton(GrRUtil.getString(activity, "gr_help_quit"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Quitting hands result 10028 to the caller, and the static flag is
                        // cleared later by onDestroy.
                        activity.setResult(10028);
                        activity.finish();
                    }
                });
        builder.setPositiveButton(GrRUtil.getString(activity, "gr_help_setting"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = getPermissionIntent(activity,msg);
                        activity.startActivityForResult(intent, 10030);
                        // Cleared here because pressing a dialog button dismisses the dialog, so a
                        // fresh one may open when onActivityResult re-checks.
                        isPermissionsToShowDialog = false;
                    }
                });
        // Back presses and outside taps cannot dismiss the dialog, so the user must either quit or
        // open settings.
        builder.setCancelable(false);
        builder.show();
        isPermissionsToShowDialog = true;
    }
    /**
     * 如果用户选择了“不再提醒”，则跳转系统设置页
     */
    private static Intent getPermissionIntent(Activity activity,String msg) {
        Intent intent=null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(msg.equals("android.permission.REQUEST_INSTALL_PACKAGES"))
                intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
            else
                intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        }
        else {
            intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        }
        // The package URI makes either settings screen open for this app rather than a general
        // list.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        return intent;
    }
    /**
     * after start the android settings,stop waiting the grant.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the return from the settings page is handled. The first check looks for a
        // permission the system will no longer prompt for, and the second looks for any other
        // permission still missing.
        if(requestCode == 10030){
            String msg = checkPermissionsSelectNoMorePopUp(this,Constants.SOLSAVIO_PERMISSIONS);
            if(msg != null) {
                showMissingPermissionDialog(this,msg);
                return;
            } else {
                String permissionsDenied =
                        permissionsChecker.lacksPermissions(Constants.SOLSAVIO_PERMISSIONS);
                if(permissionsDenied != null) {
                    showMissingPermissionDialog(this, permissionsDenied);
                    return;
                } else {
                    // Reaching this branch means no permission is missing, so a fully granted
                    // array matching the list is built and reported with code 10030.
                    int[] grantResults = new int[Constants.SOLSAVIO_PERMISSIONS.length];
                    for(int i = 0;i < Constants.SOLSAVIO_PERMISSIONS.length;i++) {
                        grantResults[i] = PackageManager.PERMISSION_GRANTED;
                    }
                    allPermissionsGranted(requestCode, Constants.SOLSAVIO_PERMISSIONS,
                            grantResults);
                }
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the static flag so a later instance can show its dialog.
        isPermissionsToShowDialog = false;
    }
    /**
     * Returns the first permission that is denied and for which
     * shouldShowRequestPermissionRationale is false, or null if there is none. The rationale flag
     * is false after the user chooses never to be asked again, and such a permission can then only
     * be granted from settings.
     */
    private static String checkPermissionsSelectNoMorePopUp(Activity activity,String[] permissions) {
        for(String current : permissions) {
            if(ContextCompat.checkSelfPermission(activity,current) ==
                    PackageManager.PERMISSION_DENIED) {
                Log.i("solsavio","select no more pop-up "
                        + ActivityCompat.shouldShowRequestPermissionRationale(activity,current));
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,current)) {
                    Log.i("solsavio","checkPermissionsSelectNoMorePopUp permission = "+current);
                    return current;
                }
            }
        }
        return null;
    }
}
