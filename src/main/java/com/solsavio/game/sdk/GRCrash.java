/*
 * Contract for a crash report plug-in: initialise it, tie reports to an openId or clear that on
 * logout, and attach device and OAID ids.
 */
package com.solsavio.game.sdk;

/**
 * Crash report plug-in (type 13).
 */
public interface GRCrash {
    public void initCrashReport();

    public void login(String openId);

    public void logout();

    public void setDeviceID(String deviceId);

    public void setOaid(String oaid);

    public boolean isSupportMethod(String methodName);
}
