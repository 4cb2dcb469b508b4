/*
 * Bridges Unity script calls to the ad SDK and back. Unity calls the static methods, most of which
 * post their work to the activity's UI thread, and SDK listener callbacks report results to the
 * Unity object named by unityAdSdk through UnitySendMessage. INIT creates the video and
 * interstitial ads and installs the only code that sets states 2, 3 and 4, so without it no state
 * ever reaches 2 and the show methods do nothing. For each ad type, preload, show and the
 * listeners share one static state code, which lets preload skip duplicate requests and show act
 * only once an ad is loaded. The side banner is a BannerView turned a quarter turn into a strip
 * along the left edge of a full-screen overlay and found again by R.id.bannerId, while the size
 * helpers convert display metrics to dp and pick a banner height or AdSize from the smaller screen
 * side.
 */
package coloring.book.color;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.telveza.ads.Interstitial;
import com.telveza.ads.SDKManager;
import com.telveza.ads.Video;
import com.telveza.ads.ad.AdParametersBuilder;
import com.telveza.ads.ad.AdSize;
import com.telveza.ads.ad.models.Ad;
import com.telveza.ads.tracking.ModernTracker;
import com.telveza.ads.views.BannerView;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SDKProxy
{
    /**
     * Name of the Unity GameObject that every SendToUnity message is addressed to.
     */
    private static String unityAdSdk = "AdSdk";

    /**
     * Posts finish to the UI thread so it can be called from any thread, including Unity's.
     */
    public static void finish(Activity activity) {
        activity.runOnUiThread(new Runnable() {
        public void run() {
            activity.finish();
        }
    });
    }

    /**
     * UnitySendMessage calls the method named by callback on the unityAdSdk GameObject and passes
     * value as its single string argument.
     */
    private static void SendToUnity(String callback, String value)
    {
        UnityPlayer.UnitySendMessage(unityAdSdk, callback, value);
    }

    /**
     * Same as the string form, with the number sent as decimal text, so state 2 arrives as "2".
     */
    private static void SendToUnity(String callback, int value)
    {
        UnityPlayer.UnitySendMessage(unityAdSdk, callback, String.valueOf(value));
    }

    /**
     * State codes: 0 initial, 1 loading (set by preload), then set by the listeners 2 loaded, 3 load
     * failed, 4 dismissed. Preload skips while a state is 1 or 2; show needs 2.
     */
    public static int bannerState = 0;
    public static int interstitialState = 0;
    public static int videoState = 0;

    /**
     * Creates the video ad and then the interstitial, each followed by its listener, and each
     * state change is also reported to Unity as VideoStateUpdate or InterstitialStateUpdate.
     */
    public static void INIT(Activity activity)
    {
       Log.d("SDKProxy", "Create Video Ad");
       SDKManager.createVideoAd(activity);
       SDKManager.setVideoListener(new Video.VideoAdListener() {
        @Override
        public void onDismiss() {
            Log.d("SDKProxy", "Video: onDismiss");
            videoState = 4;
            // OnDismissVideo is sent before the state update carrying code 4.
            SendToUnity("OnDismissVideo", "true");
            SendToUnity("VideoStateUpdate", videoState);
        }

        @Override
        public void onAdFailedToLoad(String reason) {
            // The reason text is only received here; Unity gets just the code 3.
            Log.d("SDKProxy", "Video: onAdFailedToLoad");
            videoState = 3;
            SendToUnity("VideoStateUpdate", videoState);
        }

        @Override
        public void onClicked() {
            Log.d("SDKProxy", "VIDEO: onClicked");
        }

        @Override
        public void onAdLoaded() {
            Log.d("SDKProxy", "Video: onAdLoaded");
            videoState = 2;
            SendToUnity("VideoStateUpdate", videoState);
        }

        @Override
        public void onAdShowed() {
            Log.d("SDKProxy", "Video: onAdShowed");
            // The state is left as it was, so Unity receives the current code again, followed by
            // OnVideoFinished.
            SendToUnity("VideoStateUpdate", videoState);
            SendToUnity("OnVideoFinished", "true");

        }
    });

    Log.d("SDKProxy", "Create Interstitial Ad");

    SDKManager.createInterstitialAd(activity);
    SDKManager.setInterstitialListener(new Interstitial.InterstitialListener()
    {
        @Override
        public void onOptLoadFailed(Interstitial.ErrorCode errorCode)
        {
            // This failure leaves interstitialState unchanged and sends nothing to Unity; only
            // onAdReadyFailed sets code 3.
            Log.d("SDKProxy", "Interstitial: onOptLoadFailed");
        }


        @Override
        public void onAdReady(Ad ad)
        {
            Log.d("SDKProxy", "Interstitial: onAdReady");
            interstitialState = 2;
            SendToUnity("InterstitialStateUpdate", interstitialState);
        }


        @Override
        public void onAdReadyFailed(Interstitial.ErrorCode errorCode)
        {
            Log.d("SDKProxy", "Interstitial: onAdReadyFailed");
            interstitialState = 3;
            SendToUnity("InterstitialStateUpdate", interstitialState);
        }

        @Override
        public void onAdShow(Ad ad)
        {
            Log.d("SDKProxy", "Interstitial: onAdShow");
        }

        @Override
        public void onAdClick(Ad ad)
        {
            Log.d("SDKProxy", "Interstitial: onAdClick");
        }

        @Override
        public void onDismiss(Ad ad)
        {
            Log.d("SDKProxy", "Interstitial: onDismiss");
            // Code 4 lets the next PreloadInterstitialAd request a new ad.
            interstitialState = 4;
            SendToUnity("InterstitialStateUpdate", interstitialState);
        }
    });
    }


    public static void PreloadVideoAd(Activity activity) {
        Log.d("SDKProxy", "Video: PreloadVideoAd");

        activity.runOnUiThread(new Runnable() {
            public void run()
            {
                // From 0, 3 or 4 the state becomes 1 before the SDK call, so repeated preload
                // calls made before a listener fires are skipped.
                if (videoState != 1 && videoState != 2) {
                    videoState = 1;
                    SDKManager.preloadVideoAd();
                }
            }
         });
    }



    public static void ShowVideoAd(Activity activity) {
        Log.d("SDKProxy", "Video: ShowVideoAd");

        activity.runOnUiThread(new Runnable() {
            public void run()
            {

                // Showing leaves videoState as it is; onDismiss later moves it to 4, which lets
                // the next preload run.
                if (videoState == 2)
                    SDKManager.showVideoAd();
            }
        });
    }


    public static void PreloadInterstitialAd(Activity activity) {
        Log.d("SDKProxy", "Interstitial: PreloadInterstitialAd");

        activity.runOnUiThread(new Runnable() {
            public void run()
            {
                // Same guard as the video preload, applied to interstitialState.
                if (interstitialState != 1 && interstitialState != 2) {
                    interstitialState = 1;
                    SDKManager.preloadInterstitialAd();
                }
            }
        });
    }

    public static void ShowInterstitialAd(Activity activity) {
        Log.d("SDKProxy", "Interstitial: ShowInterstitialAd");

        activity.runOnUiThread(new Runnable() {
            public void run()
            {
                if (interstitialState == 2)
                    SDKManager.showInterstitialAd();
            }
        });
    }

    public static void SendConversion(Activity activity) {
        Log.d("SDKProxy", "Events: conversion");

        // Sends the tracker's CONVERSION event with the SDK's typical ad parameters, turned into a
        // map, as its payload.
        ModernTracker.getInstance(activity).sendEvent(ModernTracker.TrackEvent.CONVERSION,
                AdParametersBuilder.createTypicalBuilder(activity).build().toMap());
    }

    public static void SendEvent(Activity activity, String event) {
        Log.d("SDKProxy", "Events: " + event);

        // Same payload as SendConversion, under an event name chosen by the caller.
        ModernTracker.getInstance(activity).sendEvent(event,
                AdParametersBuilder.createTypicalBuilder(activity).build().toMap());
    }


    /**
     * Offers an image file to the system chooser: one ACTION_SEND intent carries text as subject
     * and chooser title, action as body text and path as a file URI stream.
     */
    public static void Share(Activity activity, String text, String action, String path)
    {
        try
        {
            List<Intent> shareIntents = new ArrayList<Intent>();

            Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
            whatsappIntent.setType("image/jpeg");
            whatsappIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, text);

            whatsappIntent.putExtra(android.content.Intent.EXTRA_TEXT, action);

             whatsappIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));

            shareIntents.add(whatsappIntent);

            // The only intent is removed from the list to become the chooser target, so
            // EXTRA_INITIAL_INTENTS receives an empty array.
            Intent openInChooser = Intent.createChooser(shareIntents.remove(0), text);

            openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, shareIntents.toArray(new Parcelable[] {}));
            activity.startActivity(openInChooser);
        }
        catch (Exception e)
        {
            // Any exception while building or starting the chooser is only logged, and the caller
            // gets no result.
            Log.v("VM", "Exception while sending image, " + e.getMessage());
        }
    }

    /**
     * Last visibility requested through SetSideBannerVisible.
     */
    private static boolean bannerSideVisibility = false;

    /**
     * Replaces any side banner with a newly loading one. The old view found by R.id.bannerId is
     * destroyed and its container emptied. A missing container is created once as a transparent
     * full-screen FrameLayout laid over the content with addContentView and tagged R.id.layoutId,
     * so later calls reuse it.
     */
    public static void addBanner(final Activity activity) {
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                FrameLayout bannerContainer;

                final BannerView bannerView = activity.findViewById(R.id.bannerId);
                bannerContainer = activity.findViewById(R.id.layoutId);

                if (bannerView != null)
                {
                    bannerView.destroy();
                    if (bannerContainer != null)
                        bannerContainer.removeAllViews();
                }

                if (bannerContainer == null)
                {
                    bannerContainer = new FrameLayout(activity);
                    bannerContainer.setId(R.id.layoutId);

                    bannerContainer.setBackgroundColor(Color.TRANSPARENT);
                    FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    activity.addContentView(bannerContainer, llp);
                }

        BannerView newBannerView = new BannerView(activity);

        // The banner is laid out as wide as the screen in pixels; after the rotation below, that
        // width runs vertically down the left edge.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getWidth(activity), FrameLayout.LayoutParams.WRAP_CONTENT);

        // Gravity flags use separate bits, so adding them equals OR-ing them: centred vertically,
        // anchored left.
        lp.gravity = Gravity.CENTER_VERTICAL + Gravity.LEFT;

        // Rotated banner sits along the left edge of the screen
        newBannerView.setRotation(-90);

        // The rotation pivots on the view's centre, which sits half the width in from the margin,
        // so a margin of minus half of (width minus the getHeightPX strip height) brings the
        // rotated strip's left side to the edge, plus 2 px. Example: width 1080 px, 50 dp at
        // density 3 gives 150 px, so the margin is (int)(-930 / 2.0) + 2 = -463.
        lp.leftMargin = (int)(-(getWidth(activity) - getHeightPX(activity))/ 2.0f) + 2;

        newBannerView.setLayoutParams(lp);

        bannerContainer.addView(newBannerView);

        newBannerView.setVisibility(View.VISIBLE);

        // This id lets the later findViewById calls in this class reach the new view.
        newBannerView.setId(R.id.bannerId);

                newBannerView.loadAd(AdParametersBuilder.createTypicalBuilder(activity).build());
            }
        });
    }

    /**
     * The view is not removed from its parent here, so it is still found by id later.
     * SetSideBannerVisible(true) then replaces it with a new one through addBanner.
     */
    public static void DestroySideBanner(final Activity activity) {
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                // Only the view carrying R.id.bannerId is destroyed; a missing one is ignored.
                final BannerView bannerView = activity.findViewById(R.id.bannerId);

                if (bannerView != null)
                    bannerView.destroy();
            }});
    }

    /**
     * Can be called from any thread. The decision runs on the UI thread, where runOnUiThread
     * executes at once, so the nested addBanner or DestroySideBanner finishes inside this
     * runnable.
     */
    public static void SetSideBannerVisible(final Activity activity, final boolean vis) {
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                final String LOG_TAG = "SDKProxy";

                Log.d(LOG_TAG, "Banner set visibility " + vis);

                bannerSideVisibility = vis;

                final BannerView bannerView = activity.findViewById(R.id.bannerId);

                if (bannerView != null)
                {
                    // With an existing banner, showing replaces it with a new one, as a destroyed
                    // banner loads no more, and hiding destroys it. With none, only showing acts,
                    // by creating one.
                    if (vis)
                    {
                        Log.d(LOG_TAG, "Banner show");
                        addBanner(activity);
                    }
                    else
                    {
                        Log.d(LOG_TAG, "Banner hide - destroying");
                        DestroySideBanner(activity);
                    }
                }
                else
                {
                    if (vis)
                    {
                        Log.d(LOG_TAG, "Banner try to create");
                        addBanner(activity);
                    }
                }
            }});
    }

    public static int getVideoState() {
        return videoState;
    }

    /**
     * Returns the banner's layout height in pixels; setRotation does not change it, so it equals
     * the strip's thickness on screen. With no banner found, a fixed 61 is returned.
     */
    public static int GetSideBannerHeight(Activity activity)
    {
        final BannerView bannerView = activity.findViewById(R.id.bannerId);
        if (bannerView != null)
        {
            return bannerView.getHeight();
        }
        else
        {
            return 61;
        }
    }

    /**
     * Width in dp is widthPixels divided by density, for example 1080 / 2.625 ≈ 411.4. If reading
     * the context's metrics throws ClassCastException, the system resources' metrics are used
     * instead.
     */
    public static float getWidthInDP(Context context)
    {
        float wdp;

        try
        {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();

            float density = context.getResources().getDisplayMetrics().density;
            wdp = (metrics.widthPixels / density);
        }
        catch (ClassCastException ex)
        {
            float density = Resources.getSystem().getDisplayMetrics().density;
            wdp = (Resources.getSystem().getDisplayMetrics().widthPixels / density);
        }

        return wdp;
    }

    /**
     * Same calculation as getWidthInDP, using heightPixels.
     */
    public static float getHeightInDP(Context context)
    {
        float hdp;

        try
        {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();

            float density = context.getResources().getDisplayMetrics().density;

            hdp = (metrics.heightPixels / density);
        }
        catch (ClassCastException ex)
        {
            float density = Resources.getSystem().getDisplayMetrics().density;

            hdp = (Resources.getSystem().getDisplayMetrics().heightPixels / density);
        }

        return hdp;
    }

    /**
     * Raw width in pixels, with no fallback to the system metrics.
     */
    public static int getWidth(Context context)
    {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Picks a banner height in dp from the smaller screen side in dp: at least 728 gives 90, above
     * 468 gives 60, and anything else gives 50. A 411×731 dp phone gives 50, a 600 dp side gives
     * 60, and exactly 468 still gives 50.
     */
    public static int getHeight(Context context)
    {
            double dpWidth = getWidthInDP(context);
            int heightDp;

            dpWidth = Math.min(dpWidth, getHeightInDP(context));

            if (dpWidth >= 728)
            {
                heightDp = 90;
            }
            else if (dpWidth > 468)
            {
                heightDp = 60;
            }
            else
            {
                heightDp = 50;
            }

            return heightDp;
    }

    /**
     * Converts getHeight's dp value to pixels by density, for example 50 × 2.625 = 131.25. Any
     * throwable falls back to the system density.
     */
    public static float getHeightPX(Context context)
    {
        float hpx;

        try
        {
            hpx = getHeight(context) * context.getResources().getDisplayMetrics().density;
        }
        catch (Throwable ex)
        {
            hpx = getHeight(context) * Resources.getSystem().getDisplayMetrics().density;
        }

        return hpx;
    }

    /**
     * Uses the same thresholds as getHeight, mapped to AdSize. Below 468 the side must exceed 320
     * to get 320x50, so exactly 320 dp yields 300x50.
     */
    public static AdSize getAdSizeBanner(Context context)
    {
    	double dpWidth = getWidthInDP(context);
    	AdSize adSize;

    	dpWidth = Math.min(dpWidth, getHeightInDP(context));

    	if (dpWidth >= 728)
        {
            adSize = AdSize.BANNER_728x90;
        }
        else if (dpWidth > 468)
        {
            adSize = AdSize.BANNER_468x60;
        }
        else
    	{
            if(dpWidth > 320)
                adSize = AdSize.BANNER_320x50;
            else
                adSize = AdSize.BANNER_300x50;
        }

    	return adSize;
    }
}
