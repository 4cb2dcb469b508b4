/* Stand-in for the ad SDK's event tracker (no tracking server here): an event is logged with its parameters. */
package com.telveza.ads.tracking;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class ModernTracker
{
    private static final ModernTracker instance = new ModernTracker();

    public static final class TrackEvent
    {
        public static final String CONVERSION = "conversion";
    }

    public static ModernTracker getInstance(Context context)
    {
        return instance;
    }

    public void sendEvent(String event, Map<String, String> params)
    {
        Log.i("ModernTracker", "sendEvent " + event + " " + params);
    }
}
