package com.solsavio.game.sdk;

/**
 * Device id (MSA) plug-in (type 8).
 */
public interface GRMSAID {
    public String getDeviceID();

    public boolean isInited();

    /**
     * A query; isSupport(boolean) is the id library's callback, not this.
     */
    public boolean isSupported();

    /**
     * Told by the id library whether the device supports the ids.
     */
    public void isSupport(boolean isSupport);

    public boolean isSupportMethod(String methodName);
}
