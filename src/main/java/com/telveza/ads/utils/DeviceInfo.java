/*
 * Gathers device, screen, network and app identifiers into one string map, and builds that map
 * only on the first call. getDeviceParams calls the single-value getters and stores the result in
 * a static cache. Later calls return the cached map whatever context they pass. Each getter
 * catches its own failures and returns null or an empty string, so one unavailable system service
 * does not stop the map from being built.
 */
package com.telveza.ads.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DeviceInfo {


    /**
     * Null until the first getDeviceParams call finishes, then an unmodifiable map that is never
     * replaced.
     */
    private static Map<String, String> cachedParams = null;

    /**
     * Synchronized so that concurrent first calls build the map once. Values may be null, such as
     * a missing carrier or MAC, because HashMap accepts null values.
     */
    public synchronized static Map<String, String> getDeviceParams(Context context) {
        if (cachedParams == null) {
            Map<String, String> params = new HashMap<>();
            params.put("platform", "android");
            params.put("package", context.getPackageName());

            // Any throwable in the display block is swallowed. The screen and app keys that were
            // not yet added stay absent, while "platform" and "package" are already present.
            try {
                DisplayMetrics m = context.getResources().getDisplayMetrics();
                params.put("density", Float.toString(m.density));
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                // Screen size is always reported in portrait: the shorter side is the width.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    Point size = new Point();
                    // getRealSize includes system decoration areas. For example, a landscape
                    // display of 1920x1080 is stored as screen_width 1080 and screen_height 1920.
                    display.getRealSize(size);
                    if (size.x < size.y) {
                        params.put("screen_width", Integer.toString(size.x));
                        params.put("screen_height", Integer.toString(size.y));
                    } else {
                        params.put("screen_width", Integer.toString(size.y));
                        params.put("screen_height", Integer.toString(size.x));
                    }
                } else {
                    // Before API 17 the display metrics stand in for the real size, so system bars
                    // may be excluded.
                    int width = m.widthPixels;
                    int height = m.heightPixels;

                    if (width < height) {
                        params.put("screen_width", Integer.toString(width));
                        params.put("screen_height", Integer.toString(height));
                    } else {
                        params.put("screen_width", Integer.toString(height));
                        params.put("screen_height", Integer.toString(width));
                    }
                }

                // App size is not swapped into portrait, so it follows the current orientation.
                // For example, a landscape window stays wider than it is tall.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                    Point size = new Point();
                    display.getSize(size);
                    params.put("app_width", Integer.toString(size.x));
                    params.put("app_height", Integer.toString(size.y));
                } else {
                    int width = m.widthPixels;
                    int height = m.heightPixels;
                    params.put("app_width", Integer.toString(width));
                    params.put("app_height", Integer.toString(height));
                }
            } catch (Throwable exc) {
            }

            // These calls run outside the try block. A getter that throws something it does not
            // catch would abort the whole build, and the cache would stay null.
            params.put("app_version", getAppVersion(context));
            params.put("carrier", getCarrierName(context));
            params.put("os", getOsVersion());
            params.put("imei", getImei(context));
            params.put("odin", OdinProvider.getOdin(context));
            params.put("mac", getMacAddress(context));
            params.put("sdkname", getSdkName());
            params.put("sdkversion", getSdkVersion());
            params.put("connectionType", ConnectionUtils.getConnectionType(context));
            params.put("mnc", getMnc(context));
            params.put("mcc", getMcc(context));
            params.put("device_manufacturer", getManufacturer());
            params.put("device_model", getModel());

            // Wrapping the map keeps callers from changing the shared cache.
            cachedParams = Collections.unmodifiableMap(params);
        }
        return cachedParams;
    }


    public static String getCarrierName(Context context) {
        String carrierName = null;
        try {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            carrierName = telManager.getNetworkOperatorName();
        } catch (Throwable exc) {
        }
        return carrierName;
    }

    /**
     * Prefers an "app_version" string resource. If looking it up or reading it throws, the value
     * falls back to the package versionCode as text. If the package is not found, the result is
     * null.
     */
    public static String getAppVersion(Context context) {
        String version = null;
        try {
            version = context.getString(ResourceUtils.getIdentifier("app_version", "string", context));
        } catch (Exception exc) {
            Logger.log("AnalyticsException", "there is no app version in strings.xml");
            try {
                version = Integer.toString(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return version;
    }

    public static String getOsVersion() {
        return Integer.toString(Build.VERSION.SDK_INT);
    }

    public static String getImei(Context context) {
        String imei = null;
        try {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = telManager.getDeviceId();
        } catch (Throwable exc) {
        }
        return imei;
    }

    public static String getMacAddress(Context context) {
        String macAddress = null;
        try {
            WifiManager wifiMan = (WifiManager) context.getSystemService(
                    Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMan.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
        } catch (Throwable exc) {
        }
        return macAddress;
    }

    public static boolean isTablet(Context context) {
        // Masks out only the size bits of screenLayout. LARGE and XLARGE pass the check, and
        // SMALL, NORMAL and UNDEFINED fail it.
        final int screenSize = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getDeviceType(Context context) {
        return isTablet(context) ? "tablet" : "phone";
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    public static String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }


    public static String getMnc(Context context) {
        String code = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String networkOperator = tm.getNetworkOperator();
            // Strings of four characters or fewer give "". For example, an operator string of
            // "12345" gives "45".
            if (networkOperator == null || networkOperator.length() <= 4) return code;
            code = networkOperator.substring(3);
        } catch (Exception e) {
            Logger.logError("DeviceStat", Log.getStackTraceString(e));
        }
        return code;
    }

    public static String getMcc(Context context) {
        String code = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String networkOperator = tm.getNetworkOperator();
            // Only an empty or null string returns early. A string of one or two characters makes
            // substring throw, which is caught and logged, and the method returns "". For example,
            // "12345" gives "123".
            if (networkOperator == null || networkOperator.length() <= 0) return code;
            code = networkOperator.substring(0, 3);
        } catch (Exception e) {
            Logger.logError("DeviceStat", Log.getStackTraceString(e));
        }
        return code;
    }

    /**
     * A fixed value, reported as "sdkversion" in the device parameter map.
     */
    public static String getSdkVersion() {
        return "2.22.3";
    }

    public static String getSdkName() {
        return "com.telveza.ads";
    }
}
