/*
 * Contract for a channel plug-in that reports a channel and a version, and whether it is
 * supported.
 */
package com.solsavio.game.sdk;

/**
 * Channel plug-in (type 12).
 */
public interface GRTTChannel {
    public String getChannel();

    public String getVersion();

    public boolean isSupported();

    public boolean isSupportMethod(String methodName);
}
