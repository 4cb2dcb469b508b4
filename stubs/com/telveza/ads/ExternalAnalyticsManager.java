/* Stand-in for the ad SDK's analytics metrics (no analytics service here): each call is logged. */
package com.telveza.ads;

import android.content.Context;
import android.util.Log;

public class ExternalAnalyticsManager
{
    private static final String TAG = "ExternalAnalyticsManager";

    public static void initAllMetrics(Context context)
    {
        Log.i(TAG, "initAllMetrics");
    }

    public static void startAllMetrics(Context context)
    {
        Log.i(TAG, "startAllMetrics");
    }

    public static void stopAllMetrics(Context context)
    {
        Log.i(TAG, "stopAllMetrics");
    }
}
