/*
 * Uploads device details (device id, network type, CPU frequency and cores, total memory, IP as an
 * int, Android version, agent id) to the system service and records in the solsavio_is_upload
 * preference whether the upload reported success. It runs as a Runnable and calls init first,
 * which may make a network call.
 */
package com.solsavio.mobile;

import android.content.Context;

import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.PhoneBaseInfoHelper;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.statistics.util.Util;

import java.util.HashMap;

class UploadInfoTask implements Runnable {

    /**
     * Used only for its init method; the service itself comes from the static
     * GrLoginControl.getSystemService.
     */
    final GrLoginControl loginControl;

    final Context context;


    UploadInfoTask(GrLoginControl loginControl, Context context) {
        this.loginControl = loginControl;
        this.context = context;
    }

    @Override
    public void run() {
        int status = 0;
        String imei = Util.getDeviceParams(context);
        String networkType = PhoneBaseInfoHelper.getNetWorkType(context);
        String cpuHz = PhoneBaseInfoHelper.getMaxCpuFreq();
        String cpuCores = PhoneBaseInfoHelper.getNumCores() + "";
        String totalMemory = PhoneBaseInfoHelper.getTotalMemory(context);
        String ipAdress = CommonFunctionUtils.ip2int(CommonFunctionUtils.getStringIPAdress(context)) + "";
        String androidVersion =  PhoneBaseInfoHelper.getSysVersion(context)[1];
        String agent_id = CommonFunctionUtils.getAgentId(context);

        HashMap<String, String> extend = new HashMap<>();
        extend.put("imei", imei);
        extend.put("networkType", networkType);
        extend.put("cpuHz", cpuHz);
        extend.put("cpuCores", cpuCores);
        extend.put("totalMemory", totalMemory);
        extend.put("ipAdress", ipAdress);
        extend.put("androidVersion", androidVersion);
        extend.put("agent_id", agent_id);

        try {
            loginControl.init(context);
            // Session and channel come from the static GrBaseInfo.gSessionObj and gChannelId
            // fields, not the context-based getters, so a null gSessionObj throws here and ends as
            // status 0.
            status = GrLoginControl.getSystemService().uploadBaseInfo(extend, GrBaseInfo.gSessionObj.getSessionid(), GrBaseInfo.gChannelId);
        } catch (Exception e) {
            status = 0;
            Log.d("solsavio", "uploadInfo exception:" + e.toString());
        }

        Log.d("solsavio", "uploadStatus: " + status);
        // Status 1 sets solsavio_is_upload false; anything else, including the exception path,
        // sets it true.
        if (status == 1) {
            ImageUtils.setSharePreferences(context, "solsavio_is_upload", false);
        } else {
            ImageUtils.setSharePreferences(context, "solsavio_is_upload", true);
        }
    }
}
