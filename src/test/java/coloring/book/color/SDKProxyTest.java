/*
 * Robolectric tests for SDKProxy, the bridge Unity calls for video and interstitial ads, the side
 * banner, banner sizing and tracker events. States are plain ints checked against the values the
 * tests pin: 2 after a load completes, 3 after a failed load and 4 after a show. Messages to Unity
 * go to the AdSdk object and are read with Host.sentToUnity.
 */
package coloring.book.color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import coloring.book.color.legacy.SdkProxy;

import com.telveza.ads.ad.AdSize;
import com.telveza.ads.views.BannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SDKProxyTest
{
    @Test
    public void videoLoadsShowsAndTellsUnityInOrder()
    {
        UnityPlayerActivity activity = Host.start();
        SDKProxy.PreloadVideoAd(activity);
        Host.idle();
        assertEquals(2, SDKProxy.getVideoState());
        SDKProxy.ShowVideoAd(activity);
        Host.idle();

        // Both updates with 2 come before the finished and dismissed calls, and the last update
        // carries 4.
        assertEquals(Arrays.asList("AdSdk VideoStateUpdate 2", "AdSdk VideoStateUpdate 2", "AdSdk OnVideoFinished true",
                "AdSdk OnDismissVideo true", "AdSdk VideoStateUpdate 4"), Host.sentToUnity());
        assertEquals(4, SDKProxy.getVideoState());
    }

    @Test
    public void interstitialLoadsShowsAndTellsUnity()
    {
        UnityPlayerActivity activity = Host.start();
        SDKProxy.PreloadInterstitialAd(activity);
        Host.idle();
        SDKProxy.ShowInterstitialAd(activity);
        Host.idle();

        assertEquals(Arrays.asList("AdSdk InterstitialStateUpdate 2", "AdSdk InterstitialStateUpdate 4"), Host.sentToUnity());
    }

    @Test
    public void showIsDroppedUnlessLoadedAndPreloadSkippedWhileLoaded()
    {
        UnityPlayerActivity activity = Host.start();
        // Shows before any load reach neither Unity nor the SDK.
        SDKProxy.ShowVideoAd(activity);
        SDKProxy.ShowInterstitialAd(activity);
        Host.idle();
        assertEquals(Collections.emptyList(), Host.sentToUnity());

        // The second round runs after idle, when both ads are loaded, and still adds no preload.
        for (int i = 0; i < 2; i++) {
            SDKProxy.PreloadVideoAd(activity);
            SDKProxy.PreloadInterstitialAd(activity);
            Host.idle();
        }
        List<String> sdk = Host.logs("SDKManager");
        assertEquals(1, Collections.frequency(sdk, "preloadVideoAd"));
        assertEquals(1, Collections.frequency(sdk, "preloadInterstitialAd"));
        assertEquals(0, Collections.frequency(sdk, "showVideoAd") + Collections.frequency(sdk, "showInterstitialAd"));
    }

    @Test
    public void loadFailsWithoutNetworkConnection()
    {
        UnityPlayerActivity activity = Host.start();
        Host.offline();
        SDKProxy.PreloadVideoAd(activity);
        SDKProxy.PreloadInterstitialAd(activity);
        Host.idle();
        // Showing a failed video sends nothing, so only the two failure updates with 3 are
        // expected.
        SDKProxy.ShowVideoAd(activity);
        Host.idle();

        assertEquals(Arrays.asList("AdSdk VideoStateUpdate 3", "AdSdk InterstitialStateUpdate 3"), Host.sentToUnity());
        assertEquals(3, SDKProxy.getVideoState());
    }

    @Test
    public void sideBannerShowsHidesAndShowsAnew()
    {
        UnityPlayerActivity activity = Host.start();
        // The test pins 61 for this call before any side banner exists, and 0 once one has been
        // hidden or destroyed.
        assertEquals(61, SDKProxy.GetSideBannerHeight(activity));

        SDKProxy.SetSideBannerVisible(activity, true);
        Host.idle();
        BannerView banner = activity.findViewById(R.id.bannerId);
        // The side banner sits inside the layoutId container and is rotated by -90 degrees.
        assertSame(activity.findViewById(R.id.layoutId), banner.getParent());
        assertEquals(-90f, banner.getRotation(), 0f);
        assertEquals(50, SDKProxy.GetSideBannerHeight(activity));

        SDKProxy.SetSideBannerVisible(activity, false);
        Host.idle();
        assertEquals(0, SDKProxy.GetSideBannerHeight(activity));
        SDKProxy.SetSideBannerVisible(activity, true);
        Host.idle();
        // Showing again after hiding builds a new BannerView.
        assertNotSame(banner, activity.findViewById(R.id.bannerId));
        assertEquals(50, SDKProxy.GetSideBannerHeight(activity));

        SDKProxy.DestroySideBanner(activity);
        Host.idle();
        assertEquals(0, SDKProxy.GetSideBannerHeight(activity));
    }

    @Test
    public void secondAddBannerReplacesTheFirst()
    {
        UnityPlayerActivity activity = Host.start();
        SDKProxy.addBanner(activity);
        Host.idle();
        BannerView first = activity.findViewById(R.id.bannerId);
        SDKProxy.addBanner(activity);
        Host.idle();

        ViewGroup container = activity.findViewById(R.id.layoutId);
        // The container keeps one child: the first banner is destroyed, as the second BannerView
        // log entry shows, and the new one takes its place.
        assertEquals(1, container.getChildCount());
        assertNotSame(first, container.getChildAt(0));
        assertEquals("destroy", Host.logs("BannerView").get(1));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Content still holds only the Unity player and the one container.
        assertEquals(2, content.getChildCount());
    }

    @Test
    public void bannerSizeFollowsTheScreen()
    {
        Activity activity = Host.start();
        // Robolectric's default screen is 320 by 470 dp at density 1, so dp and px agree: width
        // 320, banner height 50, size 300x50.
        assertEquals(320f, SDKProxy.getWidthInDP(activity), 0f);
        assertEquals(470f, SDKProxy.getHeightInDP(activity), 0f);
        assertEquals(320, SDKProxy.getWidth(activity));
        assertEquals(50, SDKProxy.getHeight(activity));
        assertEquals(50f, SDKProxy.getHeightPX(activity), 0f);
        assertEquals(AdSize.BANNER_300x50, SDKProxy.getAdSizeBanner(activity));

        // At xhdpi the density is 2, so a width of 800 dp is 1600 px. The 400 dp shorter side
        // gives a 50 dp banner, which is 100 px high.
        RuntimeEnvironment.setQualifiers("w800dp-h400dp-xhdpi");
        activity = Host.start();
        assertEquals(1600, SDKProxy.getWidth(activity));
        assertEquals(100f, SDKProxy.getHeightPX(activity), 0f);
    }

    @Test
    public void bannerSizeThresholdsOnTheShorterSide()
    {
        // Each pair of cases sits either side of a threshold on the shorter screen side. Up to 320
        // dp gives 300x50, 321 to 468 gives 320x50, 469 to 727 gives 468x60 with height 60, and
        // 728 or more gives 728x90 with height 90. For example, w900dp-h321dp uses 321.
        String[][] cases = {
                {"w320dp-h900dp", "50", "BANNER_300x50"}, {"w900dp-h321dp", "50", "BANNER_320x50"},
                {"w468dp-h900dp", "50", "BANNER_320x50"}, {"w900dp-h469dp", "60", "BANNER_468x60"},
                {"w727dp-h900dp", "60", "BANNER_468x60"}, {"w900dp-h728dp", "90", "BANNER_728x90"}};
        for (String[] c : cases) {
            RuntimeEnvironment.setQualifiers(c[0]);
            Activity activity = Host.start();
            // The qualifier string is the assertion message, so a failure names the screen.
            assertEquals(c[0], Integer.parseInt(c[1]), SDKProxy.getHeight(activity));
            assertEquals(c[0], AdSize.valueOf(c[2]), SDKProxy.getAdSizeBanner(activity));
        }
    }

    @Test
    public void eventsReachTheTrackerWithDeviceParameters()
    {
        UnityPlayerActivity activity = Host.start();
        // Both proxies log to ModernTracker, and SendConversion's event is named conversion.
        SDKProxy.SendConversion(activity);
        SDKProxy.SendEvent(activity, "level_complete");
        SdkProxy.SendConversion(activity);
        SdkProxy.SendEvent(activity, "picture_done");

        List<String> events = Host.logs("ModernTracker");
        assertEquals(4, events.size());
        String[] names = {"conversion", "level_complete", "conversion", "picture_done"};
        for (int i = 0; i < 4; i++) {
            // Each entry is the event name followed by its parameter map, which carries the
            // package and the SDK name.
            assertTrue(events.get(i), events.get(i).startsWith("sendEvent " + names[i] + " {"));
            assertTrue(events.get(i), events.get(i).contains("package=coloring.book.color"));
            assertTrue(events.get(i), events.get(i).contains("sdkname=com.telveza.ads"));
        }
    }
}
