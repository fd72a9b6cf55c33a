/*
 * Immutable settings for GismSDK.init, built in two steps: newBuilder fixes the application, the
 * chained setters fill the app's id, name, channel and upload target, and build copies them all
 * into final fields.
 */
package com.elsavia.sdk;

import android.app.Application;

/**
 * What GismSDK.init needs: the application, the app's id, name and channel, and the upload target.
 */
public final class GismConfig {
    /**
     * Package-private, so GismSDK.init reads them directly; any value whose setter was never
     * called stays null here.
     */
    final Application application;
    final String appID;
    final String appName;
    final String appChannel;
    final String uploadUrl;

    /**
     * Values are copied when build runs, so later setter calls on the same builder do not change a
     * config already built.
     */
    private GismConfig(Builder builder) {
        application = builder.application;
        appID = builder.appID;
        appName = builder.appName;
        appChannel = builder.appChannel;
        uploadUrl = builder.uploadUrl;
    }

    public static Builder newBuilder(Application application) {
        return new Builder(application);
    }

    public static final class Builder {
        private final Application application;
        private String appID;
        private String appName;
        private String appChannel;
        private String uploadUrl;

        private Builder(Application application) {
            this.application = application;
        }

        /**
         * Each setter returns the same builder for chaining; calling one twice keeps only the
         * second value.
         */
        public Builder appID(String appID) {
            this.appID = appID;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder appChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public Builder uploadUrl(String uploadUrl) {
            this.uploadUrl = uploadUrl;
            return this;
        }

        public GismConfig build() {
            return new GismConfig(this);
        }
    }
}
