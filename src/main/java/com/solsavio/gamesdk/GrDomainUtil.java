/*
 * Holds the Application and the domain set loaded from the plugin factory, behind one lazily
 * created instance. onAppAttachBaseContext fills both fields, and before it runs every domain
 * getter returns an empty string. Each getter returns "" unless the domain set contains its key;
 * otherwise it asks GRSDK for the value, so the presence check and the returned value come from
 * different objects.
 */
package com.solsavio.gamesdk;

import android.app.Application;
import android.content.Context;

import com.solsavio.game.sdk.GRPluginFactory;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.GRSDKDomain;

public class GrDomainUtil {

    private static GrDomainUtil instance = null;
    public Application application;
    public GRSDKDomain domainInfo;

    private GrDomainUtil() {
    }

    public static GrDomainUtil getInstance() {
        if (instance == null) {
            instance = new GrDomainUtil();
        }
        return instance;
    }

    public GRSDKDomain getSDKDomain() {
        return domainInfo;
    }

    public String getDomain() {
        // For example, a null domain set or one without the "DOMAIN" key gives "" and GRSDK is not
        // asked.
        if (domainInfo == null || !domainInfo.contains("DOMAIN")) {
            return "";
        }

        return GRSDK.getInstance().getDomain();
    }

    public String getDomains() {
        if (domainInfo == null || !domainInfo.contains("DOMAINS")) {
            return "";
        }

        return GRSDK.getInstance().getDomains();
    }

    public String getDomainMsdk() {
        if (domainInfo == null || !domainInfo.contains("DOMAIN_MSDK")) {
            return "";
        }

        return GRSDK.getInstance().getDomainMsdk();
    }

    public String getDomainTj() {
        if (domainInfo == null || !domainInfo.contains("DOMAIN_TJ")) {
            return "";
        }

        return GRSDK.getInstance().getDomainTj();
    }

    public Application getApplication() {
        return application;
    }

    /**
     * The only place in this class that assigns application and domainInfo.
     */
    public void onAppAttachBaseContext(Application application, Context base) {
        this.application = application;
        domainInfo = GRPluginFactory.getInstance().getSDKDomain(base);
    }

}
