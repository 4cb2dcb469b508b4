/*
 * Robolectric tests for the legacy SdkProxy, whose ad states are AdState values read back as
 * ordinals. Each test starts the app with Host and calls SdkProxy.init. It then drives preloads,
 * shows and the bottom banner, running the main looper with Host.idle before checking states, SDK
 * log entries and messages to Unity.
 */
package coloring.book.color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.view.View;
import android.view.ViewGroup;

import coloring.book.color.legacy.AdState;
import coloring.book.color.legacy.SdkProxy;

import com.telveza.ads.views.BannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LegacySdkProxyTest
{
    /**
     * SdkProxy.init runs once the activity exists; it logs createVideoAd and createInterstitialAd
     * again as SDKManager entries 4 and 5.
     */
    private UnityPlayerActivity start()
    {
        UnityPlayerActivity activity = Host.start();
        SdkProxy.init(activity);
        return activity;
    }

    @Test
    public void adsLoadShowAndTellUnity()
    {
        UnityPlayerActivity activity = start();
        SdkProxy.PreloadVideoAd(activity);
        SdkProxy.PreloadInterstitialAd(activity);
        // Loading holds until the main looper runs; only then do both ads become Ready.
        assertEquals(AdState.Loading.ordinal(), SdkProxy.getVideoState());
        Host.idle();
        assertEquals(AdState.Ready.ordinal(), SdkProxy.getVideoState());
        assertEquals(AdState.Ready.ordinal(), SdkProxy.getInterstitialState());

        SdkProxy.ShowVideoAd(activity);
        SdkProxy.ShowInterstitialAd(activity);
        Host.idle();
        // Only two messages reach Unity, the video state update and the video-finished call with
        // an empty argument; the interstitial show sends nothing.
        assertEquals(Arrays.asList("AdecoSdk VideoStateUpdate Idle", "AdecoSdk OnVideoFinished "), Host.sentToUnity());
        assertEquals(AdState.Dismiss.ordinal(), SdkProxy.getVideoState());
        assertEquals(AdState.Dismiss.ordinal(), SdkProxy.getInterstitialState());
        // Video and interstitial work leave the banner state untouched.
        assertEquals(AdState.Idle.ordinal(), SdkProxy.getBannerState());
    }

    @Test
    public void showVideoPreloadsWhenNotReadyAndInterstitialShowNeedsReady()
    {
        UnityPlayerActivity activity = start();
        // Showing a video that is not Ready starts a preload, and the second call sees Loading and
        // adds none. Showing an interstitial that is Idle does nothing.
        SdkProxy.ShowVideoAd(activity);
        SdkProxy.ShowVideoAd(activity);
        SdkProxy.ShowInterstitialAd(activity);
        assertEquals(AdState.Loading.ordinal(), SdkProxy.getVideoState());
        Host.idle();

        assertEquals(AdState.Ready.ordinal(), SdkProxy.getVideoState());
        assertEquals(AdState.Idle.ordinal(), SdkProxy.getInterstitialState());
        List<String> sdk = Host.logs("SDKManager");
        // Entries 0 to 3 are the startup calls, so from index 4 come init's two creates and the
        // single preload.
        assertEquals(Arrays.asList("createVideoAd", "createInterstitialAd", "preloadVideoAd"), sdk.subList(4, sdk.size()));
        assertEquals(Collections.emptyList(), Host.sentToUnity());
    }

    @Test
    public void preloadSkippedWhileLoadingOrReady()
    {
        UnityPlayerActivity activity = start();
        // Two rounds before idle find the ads Loading, and the round after idle finds them Ready;
        // each preload reaches the SDK once.
        for (int i = 0; i < 2; i++) {
            SdkProxy.PreloadVideoAd(activity);
            SdkProxy.PreloadInterstitialAd(activity);
        }
        Host.idle();
        SdkProxy.PreloadVideoAd(activity);
        SdkProxy.PreloadInterstitialAd(activity);

        List<String> sdk = Host.logs("SDKManager");
        assertEquals(1, Collections.frequency(sdk, "preloadVideoAd"));
        assertEquals(1, Collections.frequency(sdk, "preloadInterstitialAd"));
    }

    @Test
    public void loadFailsWithoutNetworkConnection()
    {
        UnityPlayerActivity activity = start();
        // Without a network, all three ad kinds fail once the looper runs.
        Host.offline();
        SdkProxy.PreloadVideoAd(activity);
        SdkProxy.PreloadInterstitialAd(activity);
        SdkProxy.CreateBanner(activity);
        Host.idle();

        assertEquals(AdState.Failed.ordinal(), SdkProxy.getVideoState());
        assertEquals(AdState.Failed.ordinal(), SdkProxy.getInterstitialState());
        assertEquals(AdState.Failed.ordinal(), SdkProxy.getBannerState());
    }

    @Test
    public void bottomBannerIsCreatedOnceHiddenUnlessMadeVisibleAndMadeAnewAfterDestroy()
    {
        UnityPlayerActivity activity = start();
        SdkProxy.CreateBanner(activity);
        // The second CreateBanner is ignored, so the content view holds the Unity player and one
        // banner.
        SdkProxy.CreateBanner(activity);
        Host.idle();
        BannerView banner = activity.findViewById(R.id.bannerId);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(2, content.getChildCount());
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(AdState.Ready.ordinal(), SdkProxy.getBannerState());
        // A hidden banner reports height 0.
        assertEquals(0, SdkProxy.GetBannerHeight(activity));

        SdkProxy.SetBannerVisible(activity, true);
        Host.idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // 50 is the banner height for the default screen, as derived in the size thresholds of
        // SDKProxyTest.
        assertEquals(50, SdkProxy.GetBannerHeight(activity));

        SdkProxy.SetBannerVisible(activity, false);
        Host.idle();
        assertEquals(0, SdkProxy.GetBannerHeight(activity));
        // Showing after hiding builds a new BannerView rather than reusing the old one.
        SdkProxy.SetBannerVisible(activity, true);
        Host.idle();
        assertNotSame(banner, activity.findViewById(R.id.bannerId));
        assertEquals(50, SdkProxy.GetBannerHeight(activity));

        SdkProxy.DestroyBanner(activity);
        Host.idle();
        assertEquals(0, SdkProxy.GetBannerHeight(activity));
        // After DestroyBanner, creating again gives one banner again. The test expects height 50
        // with no new SetBannerVisible call, so the earlier visible setting carries over.
        SdkProxy.CreateBanner(activity);
        Host.idle();
        assertEquals(2, content.getChildCount());
        assertEquals(50, SdkProxy.GetBannerHeight(activity));
    }

    @Test
    public void bannerMadeVisibleFirstIsCreatedShown()
    {
        UnityPlayerActivity activity = start();
        // Making the banner visible before CreateBanner creates it already shown.
        SdkProxy.SetBannerVisible(activity, true);
        Host.idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.bannerId).getVisibility());
        assertEquals(50, SdkProxy.GetBannerHeight(activity));
    }
}
