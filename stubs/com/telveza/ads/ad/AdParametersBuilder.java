/*
 * Stand-in for the ad SDK's request parameters (no ad network here): the typical parameters are
 * the device fields of DeviceInfo.
 */
package com.telveza.ads.ad;

import android.content.Context;

import com.telveza.ads.utils.DeviceInfo;

import java.util.Map;

public class AdParametersBuilder
{
    private final Context context;

    private AdParametersBuilder(Context context)
    {
        this.context = context;
    }

    public static AdParametersBuilder createTypicalBuilder(Context context)
    {
        return new AdParametersBuilder(context);
    }

    public AdParameters build()
    {
        return new AdParameters(DeviceInfo.getDeviceParams(context));
    }

    public static class AdParameters
    {
        private final Map<String, String> params;

        private AdParameters(Map<String, String> params)
        {
            this.params = params;
        }

        public Map<String, String> toMap()
        {
            return params;
        }
    }
}
