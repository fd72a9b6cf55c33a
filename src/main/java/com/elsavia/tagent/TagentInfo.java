package com.elsavia.tagent;

/**
 * The app that the tracker reports for.
 */
public final class TagentInfo {
    /**
     * Stored as given. Null parts appear as "null" in the upload header and in the directory name.
     */
    final String appId;
    final String appName;
    final String channel;

    public TagentInfo(String appId, String appName, String channel) {
        this.appId = appId;
        this.appName = appName;
        this.channel = channel;
    }
}
