/*
 * Reports the currently active network as a short string read from ConnectivityManager.
 */
package com.telveza.ads.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionUtils {

    /**
     * The connection type when no network is connected.
     */
    public static final String NONE = "none";

    /**
     * The active network's type "wifi", "ethernet" or "mobile", or NONE.
     */
    public static String getConnectionType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that exists but is not yet connected counts as NONE.
        if (info == null || !info.isConnected()) return NONE;
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI: return "wifi";
            case ConnectivityManager.TYPE_ETHERNET: return "ethernet";
            // Every other type, such as Bluetooth or VPN, is reported as mobile.
            default: return "mobile";
        }
    }
}
