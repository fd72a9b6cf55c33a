package com.elsavia.tagent;

/**
 * Settings of the tracker, applied once through TagentManager.applyConfig. The fields start with the
 * defaults; the host sets at least uploadUrl.
 */
public final class RemoteConfig {
    public int fileLimit = 30;          // stored event files kept at most; the oldest go first
    /**
     * No default. GismSDK.init sets it from GismConfig.
     */
    public String uploadUrl;
    public String endpoint;
    /**
     * Left out of toString.
     */
    public String secret;
    public int timeout = 10 * 1000;     // connect and read timeout of an upload, ms
    /**
     * A value of 1 gives two attempts in all.
     */
    public int retryCount = 1;          // extra tries of a failed upload
    public String path;
    public int cacheLimit = 20;         // distinct events kept in memory before a flush to file
    /**
     * 30 000 ms is 30 s.
     */
    public long uploadInterval = 30 * 1000L; // ms between flush/upload runs

    @Override
    public String toString() {
        return "RemoteConfig{fileLimit=" + fileLimit + ", uploadUrl=" + uploadUrl + ", endpoint=" + endpoint
                + ", timeout=" + timeout + ", retryCount=" + retryCount + ", path=" + path
                + ", cacheLimit=" + cacheLimit + ", uploadInterval=" + uploadInterval + "}";
    }
}
