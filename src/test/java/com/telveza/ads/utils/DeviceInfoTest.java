/*
 * Robolectric tests of what DeviceInfo reports: the field map from getDeviceParams, the MCC/MNC
 * split of the operator code, and whether the device counts as a phone or a tablet. Each test sets
 * the values DeviceInfo reads, through shadows or resource qualifiers, before calling it. The last
 * test shows that the first call builds the map and every later call returns that same
 * unmodifiable map.
 */
package com.telveza.ads.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import coloring.book.color.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest
{
    /**
     * Gives the shadow of the Context's TelephonyManager, so a test can set the operator name,
     * operator code and device ID before DeviceInfo reads them.
     */
    private static ShadowTelephonyManager telephony(Context context)
    {
        return shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
    }

    @Test
    public void deviceParamsHoldTheDeviceFields()
    {
        Activity activity = Host.start();
        telephony(activity).setNetworkOperatorName("Carrier");
        telephony(activity).setNetworkOperator("310260");
        telephony(activity).setDeviceId("356938035643809");
        // Granted before getDeviceParams runs, so the expected imei is the device ID set above.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifi.getConnectionInfo();
        // The MAC is set on the shadow of the connection info, and that info is put back on the
        // manager, so getConnectionInfo returns one with this MAC.
        shadowOf(wifiInfo).setMacAddress("aa:bb:cc:dd:ee:ff");
        shadowOf(wifi).setConnectionInfo(wifiInfo);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");

        Map<String, String> expected = new HashMap<>();
        expected.put("platform", "android");
        expected.put("package", "coloring.book.color");
        expected.put("density", "1.0");
        // Robolectric's default screen is 320 by 470 dp at density 1.0, so the pixel sizes equal
        // those dp values.
        expected.put("screen_width", "320");
        expected.put("screen_height", "470");
        expected.put("app_width", "320");
        expected.put("app_height", "470");
        expected.put("app_version", "1");
        expected.put("carrier", "Carrier");
        expected.put("os", Integer.toString(Build.VERSION.SDK_INT));
        expected.put("imei", "356938035643809");
        expected.put("odin", "a9993e364706816aba3e25717850c26c9cd0d89d");
        expected.put("mac", "aa:bb:cc:dd:ee:ff");
        expected.put("sdkname", "com.telveza.ads");
        expected.put("sdkversion", "2.22.3");
        expected.put("connectionType", "mobile");
        // The operator code 310260 gives mcc 310 from its first three digits and mnc 260 from the
        // rest.
        expected.put("mnc", "260");
        expected.put("mcc", "310");
        expected.put("device_manufacturer", Build.MANUFACTURER);
        expected.put("device_model", Build.MODEL);
        assertEquals(expected, DeviceInfo.getDeviceParams(activity));
        // The default screen size is not large, so the device counts as a phone.
        assertEquals("phone", DeviceInfo.getDeviceType(activity));
    }

    @Test
    public void screenSizeIsPortraitAndAppSizeAsShown()
    {
        // The screen is landscape, 470 by 320 dp. Screen sizes come back with the shorter side as
        // the width, while app sizes follow the current orientation.
        RuntimeEnvironment.setQualifiers("w470dp-h320dp-land");
        Map<String, String> params = DeviceInfo.getDeviceParams(Host.start());

        assertEquals("320", params.get("screen_width"));
        assertEquals("470", params.get("screen_height"));
        assertEquals("470", params.get("app_width"));
        assertEquals("320", params.get("app_height"));
    }

    @Test
    public void mccAndMncSplitTheOperatorCode()
    {
        Activity activity = Host.start();
        // Each case is an operator code, its expected MCC and its expected MNC. Short codes give
        // empty strings: 3102 keeps its MCC but has no MNC, and 31 has neither.
        String[][] cases = {{"310260", "310", "260"}, {"31026", "310", "26"}, {"3102", "310", ""}, {"31", "", ""}, {"", "", ""}};
        for (String[] c : cases) {
            telephony(activity).setNetworkOperator(c[0]);
            assertEquals(c[0], c[1], DeviceInfo.getMcc(activity));
            assertEquals(c[0], c[2], DeviceInfo.getMnc(activity));
        }
    }

    @Test
    public void largeScreensAreTablets()
    {
        for (String size : new String[] {"large", "xlarge"}) {
            // The qualifiers are set before Host.start, so the new activity has the large or
            // xlarge screen size.
            RuntimeEnvironment.setQualifiers(size);
            Activity activity = Host.start();
            assertEquals(size, true, DeviceInfo.isTablet(activity));
            assertEquals(size, "tablet", DeviceInfo.getDeviceType(activity));
        }
    }

    @Test
    public void paramsAreBuiltOnceAndCannotBeChanged()
    {
        Activity activity = Host.start();
        Map<String, String> params = DeviceInfo.getDeviceParams(activity);
        telephony(activity).setNetworkOperatorName("Other");

        // The same instance comes back even for the application Context, so the map is not rebuilt
        // for each Context, and the later carrier name does not show.
        assertSame(params, DeviceInfo.getDeviceParams(RuntimeEnvironment.getApplication()));
        assertEquals("", params.get("carrier"));
        assertThrows(UnsupportedOperationException.class, () -> params.put("carrier", "Other"));
    }
}
