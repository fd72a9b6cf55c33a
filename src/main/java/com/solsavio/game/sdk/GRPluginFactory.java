/*
 * Turns asset files into SDK configuration and plug-in objects. loadPluginInfo parses the plug-in
 * XML into a type-to-class map, which must be filled before initPlugin or
 * initPluginWithoutActivity(int) can find any class. Both properties files go through
 * loadAssetProperties into GRSDKParams and GRSDKDomain, and the manifest meta-data is returned as
 * a Bundle. Plug-ins are built by reflection, either with GRSDK's current context as the Activity
 * argument or with a no-arg constructor or getInstance.
 */
package com.solsavio.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads the plug-in table, the developer parameters and the domain table from the assets and
 * creates the plug-ins by reflection.
 */
public class GRPluginFactory {

    private static final String PLUGIN_CONFIG = "solsavio_plugin_config.xml";
    private static final String DEVELOPER_CONFIG = "solsavio_developer_config.properties";
    private static final String DOMAIN_CONFIG = "solsavio_domain_config.properties";

    /**
     * Lazily created on first getInstance. The plug-in map lives on this one object, so all
     * callers see the same table.
     */
    private static GRPluginFactory instance;

    /**
     * Plug-in type to class name, from the &lt;plugin type="..." name="..."/&gt; entries.
     */
    private Map<Integer, String> supportedPlugins = new HashMap<Integer, String>();

    private GRPluginFactory() {
    }

    public static GRPluginFactory getInstance() {
        if (instance == null) {
            instance = new GRPluginFactory();
        }
        return instance;
    }

    /**
     * Clears the map first, so a second call replaces the table instead of merging. A missing
     * asset is rethrown to the caller. Any other error, such as a non-numeric type, is logged and
     * stops parsing, keeping the entries read before it.
     */
    public void loadPluginInfo(Context context) throws FileNotFoundException {
        supportedPlugins.clear();
        try (InputStream in = context.getAssets().open(PLUGIN_CONFIG)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "plugin".equals(parser.getName())) {
                    // A repeated type overwrites the earlier one, so the last entry wins. A
                    // missing name attribute stores null, which initPlugin then reports as not
                    // configured.
                    supportedPlugins.put(Integer.parseInt(parser.getAttributeValue(null, "type")),
                            parser.getAttributeValue(null, "name"));
                }
            }
        } catch (FileNotFoundException e) {
            throw e;
        } catch (Exception e) {
            Log.e("solsavio", "fail to parse " + PLUGIN_CONFIG, e);
        }
    }

    /**
     * Each call re-reads the asset. A missing or broken file gives an empty map, so getString
     * returns null and getInt returns 0.
     */
    public GRSDKParams getSDKParams(Context context) {
        return new GRSDKParams(loadAssetProperties(context, DEVELOPER_CONFIG));
    }

    public GRSDKDomain getSDKDomain(Context context) {
        return new GRSDKDomain(loadAssetProperties(context, DOMAIN_CONFIG));
    }

    /**
     * The application's &lt;meta-data&gt;; an empty Bundle when there is none.
     */
    public Bundle getMetaData(Context context) {
        try {
            // GET_META_DATA is needed or metaData stays null. The Bundle returned is the one from
            // ApplicationInfo, not a new copy.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new Bundle();
    }

    /**
     * Creates the plug-in of the type through its (Activity) constructor, with GRSDK's main
     * Activity; null when it is not configured or fails.
     */
    public Object initPlugin(int type) {
        // An empty map, because loadPluginInfo was never called or failed, makes every type land
        // in the not-configured branch.
        String className = supportedPlugins.get(type);
        if (className == null) {
            Log.e("solsavio", "the plugin type " + type + " is not configured");
            return null;
        }
        try {
            // The class needs a public constructor taking exactly Activity, and the argument is
            // GRSDK's current context. A missing class, a missing constructor or a throwing
            // constructor is caught and turned into null.
            return Class.forName(className).getConstructor(Activity.class).newInstance(GRSDK.getInstance().getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public Object initPluginWithoutActivity(int type) {
        String className = supportedPlugins.get(type);
        if (className == null) {
            Log.e("solsavio", "the plugin type " + type + " is not configured");
            return null;
        }
        // Looks up the class name for the type, then uses the same constructor-or-getInstance rule
        // as the String overload.
        return initPluginWithoutActivity(className);
    }

    /**
     * Creates the plug-in through its no-arg constructor, or its static getInstance() when that
     * constructor is private; null on failure.
     */
    public Object initPluginWithoutActivity(String className) {
        try {
            Class<?> clazz = Class.forName(className);
            try {
                // getConstructor finds only public constructors. A class like SolsavioAnalytics,
                // with a private constructor, throws NoSuchMethodException here and goes to
                // getInstance.
                return clazz.getConstructor().newInstance();
            } catch (NoSuchMethodException e) {
                // Invokes a public static getInstance with a null receiver. If that method is
                // missing too, the outer catch returns null.
                return clazz.getMethod("getInstance").invoke(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private Map<String, String> loadAssetProperties(Context context, String fileName) {
        Map<String, String> map = new HashMap<String, String>();
        try (InputStream in = context.getAssets().open(fileName)) {
            Properties properties = new Properties();
            properties.load(in);
            for (String key : properties.stringPropertyNames()) {
                // Values are trimmed, so "key = abc " is stored as "abc". On a read error, the
                // entries added so far are returned.
                map.put(key, properties.getProperty(key).trim());
            }
        } catch (Exception e) {
            Log.e("solsavio", "fail to load " + fileName, e);
        }
        return map;
    }
}
