/*
 * Runs the app through a short Unity-like script: preload and show a video, preload and show an
 * interstitial, show the side banner, print its height and send an event. ShadowLog.stream sends
 * every log line to standard output so the run reads as a trace; nothing is asserted.
 */
package coloring.book.color;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app and calls the bridge as a Unity script would; the log shows what reached Unity
 * and the tracker. Run it with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample
{
    @Test
    public void playsAsUnity()
    {
        ShadowLog.stream = System.out;
        // Built directly rather than with Host.start, so the proxies' static state is not reset
        // first.
        UnityPlayerActivity activity = Robolectric.setupActivity(UnityPlayerActivity.class);

        SDKProxy.PreloadVideoAd(activity);
        // Idle between preload and show so the show finds the video loaded.
        shadowOf(Looper.getMainLooper()).idle();
        SDKProxy.ShowVideoAd(activity);
        SDKProxy.PreloadInterstitialAd(activity);
        shadowOf(Looper.getMainLooper()).idle();
        SDKProxy.ShowInterstitialAd(activity);
        SDKProxy.SetSideBannerVisible(activity, true);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("GetSideBannerHeight: " + SDKProxy.GetSideBannerHeight(activity));
        SDKProxy.SendEvent(activity, "level_complete");
    }
}
