package coloring.book.color.legacy;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import coloring.book.color.R;

import com.telveza.ads.Interstitial;
import com.telveza.ads.SDKManager;
import com.telveza.ads.Video;
import com.telveza.ads.ad.AdParametersBuilder;
import com.telveza.ads.ad.models.Ad;
import com.telveza.ads.tracking.ModernTracker;
import com.telveza.ads.views.BannerView;
import com.unity3d.player.UnityPlayer;

/**
 * This class is proxy for AdecoSDK that allows us show ads in Unity or Android application.
 *
 * @see Interstitial
 * @see Video
 * @see BannerView
 * @see Video.VideoAdListener
 */
public class SdkProxy {
    private static final String tagSDKProxy = "SDKProxy";
    /**
     * Name of the Unity object that receives UnitySendMessage callbacks from the listeners below.
     */
    private static final String unitySdkObject = "AdecoSdk";
    /**
     * Written by SDK listeners and by the load methods, and read as ordinals by the getters. Each
     * state starts Idle.
     */
    private static AdState interstitialState = AdState.Idle;
    private static AdState videoState = AdState.Idle;
    private static AdState bannerState = AdState.Idle;

    /**
     * Guards CreateBanner so that only one banner view at a time is in the activity layout.
     */
    private static boolean bannerCreated = false;
    /**
     * Last requested visibility. A banner created later starts hidden unless this is true, and
     * GetBannerHeight reports 0 while it is false.
     */
    private static boolean bannerVisibility = false;

    /**
     * Returns the AdState ordinal, for example 3 when an interstitial is Ready or 4 after it was
     * dismissed.
     */
    public static int getInterstitialState() {
        return interstitialState.ordinal();
    }

    public static int getVideoState() {
        return videoState.ordinal();
    }

    public static int getBannerState() {
        return bannerState.ordinal();
    }

    /**
     * Finishing is posted to the UI thread, so callers on other threads can use this.
     */
    public static void finish(final Activity activity) {
        activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        Log.d("Debug log", "A.finish()");
                        activity.finish();
                    }
                }
        );
    }

    /**
     * Initialize of ad objects. Create Interstitial and Video ad and set listeners to help developer controlling the state.
     *
     * @param activity The context of application.
     * @see Video
     * @see Video.VideoAdListener
     * @see Interstitial
     */
    public static void init(final Activity activity) {
        SDKManager.createVideoAd(activity);
        // The listener is set right after creation, so later load results keep videoState current.
        SDKManager.setVideoListener(new Video.VideoAdListener() {
            @Override
            public void onDismiss() {
                Log.d(tagSDKProxy, "Video: onDismiss");
                videoState = AdState.Dismiss;
                // Unity is told only on dismiss; a failed load just sets the state, which callers
                // must poll.
                UnityPlayer.UnitySendMessage(unitySdkObject, "OnVideoFinished", "");
            }

            @Override
            public void onAdFailedToLoad(String s) {
                Log.d(tagSDKProxy, "Video: onAdFailedToLoad");
                videoState = AdState.Failed;
            }

            @Override
            public void onClicked() {
                Log.d(tagSDKProxy, "Video: onClicked");
            }

            @Override
            public void onAdLoaded() {
                Log.d(tagSDKProxy, "Video: onAdLoaded");
                videoState = AdState.Ready;
            }

            @Override
            public void onAdShowed() {
                Log.d(tagSDKProxy, "Video: onAdShowed");
                // Showing consumes the loaded ad, so the state goes back to Idle and the next
                // preload is allowed to start.
                videoState = AdState.Idle;
                UnityPlayer.UnitySendMessage(unitySdkObject, "VideoStateUpdate", String.valueOf(videoState));
            }
        });

        Log.d(tagSDKProxy, "Create Interstitial Ad");
        SDKManager.createInterstitialAd(activity);
        SDKManager.setInterstitialListener(new Interstitial.InterstitialListener() {
            @Override
            public void onOptLoadFailed(Interstitial.ErrorCode errorCode) {
                Log.d(tagSDKProxy, "Interstitial: onOptLoadFailed");
                interstitialState = AdState.Failed;
            }

            @Override
            public void onAdReady(Ad ad) {
                Log.d(tagSDKProxy, "Interstitial: onAdReady");
                interstitialState = AdState.Ready;
            }

            @Override
            public void onAdReadyFailed(Interstitial.ErrorCode errorCode) {
                Log.d(tagSDKProxy, "Interstitial: onAdReadyFailed");
                interstitialState = AdState.Failed;
            }

            @Override
            public void onAdShow(Ad ad) {
                Log.d(tagSDKProxy, "Interstitial: onAdShow");
                // Back to Idle after showing, so PreloadInterstitialAd will start a fresh load.
                interstitialState = AdState.Idle;
            }

            @Override
            public void onAdClick(Ad ad) {
                Log.d(tagSDKProxy, "Interstitial: onAdClick");
            }

            @Override
            public void onDismiss(Ad ad) {
                Log.d(tagSDKProxy, "Interstitial: onDismiss");
                // Dismiss is neither Loading nor Ready, so a preload after dismissal starts a new
                // load.
                interstitialState = AdState.Dismiss;
            }
        });
    }

    /**
     * Preloads video ad if it is not loading or is not loaded.
     *
     * @param activity The context of application.
     * @see Video
     */
    public static void PreloadVideoAd(final Activity activity) {
        Log.d(tagSDKProxy, "Video: PreloadVideoAd");
        activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // Skips while a load is in flight or an ad is waiting. Idle, Failed and
                        // Dismiss all start a new load.
                        if (videoState == AdState.Loading || videoState == AdState.Ready) {
                            return;
                        }

                        // Set before the SDK call, so a listener firing during preload is not
                        // overwritten by Loading.
                        videoState = AdState.Loading;
                        SDKManager.preloadVideoAd();
                    }
                }
        );
    }

    /**
     * Shows video ad if it is loaded, else it begins to load video ad unless it is already loading.
     *
     * @param activity The context of application.
     * @see Video
     */
    public static void ShowVideoAd(final Activity activity) {
        Log.d(tagSDKProxy, "Video: ShowVideoAd");
        activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // Shows only when Ready. Otherwise this call acts as a preload, and the
                        // caller must call again once the state is Ready.
                        if (videoState == AdState.Ready) {
                            SDKManager.showVideoAd();
                        } else if (videoState != AdState.Loading) {
                            videoState = AdState.Loading;
                            SDKManager.preloadVideoAd();
                        }
                    }
                }
        );
    }

    /**
     * Preloads interstitial ad if it is not loading or is not loaded.
     *
     * @param activity The context of application.
     * @see Interstitial
     */
    public static void PreloadInterstitialAd(final Activity activity) {
        Log.d(tagSDKProxy, "Interstitial: PreloadInterstitialAd");
        activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (interstitialState == AdState.Loading || interstitialState == AdState.Ready) {
                            return;
                        }

                        interstitialState = AdState.Loading;
                        SDKManager.preloadInterstitialAd();
                    }
                }
        );
    }

    /**
     * Shows interstitial ad if it is loaded, else does Nothing.
     *
     * @param activity The context of application.
     * @see Interstitial
     */
    public static void ShowInterstitialAd(final Activity activity) {
        Log.d(tagSDKProxy, "Interstitial:ShowInterstitialAd");
        activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the video case, a state other than Ready does not start a load.
                        if (interstitialState == AdState.Ready) {
                            SDKManager.showInterstitialAd();
                        }
                    }
                }
        );
    }

    /**
     * Sends conversion event.
     *
     * @param activity The context of application.
     * @see ModernTracker.TrackEvent#CONVERSION
     */
    public static void SendConversion(Activity activity) {
        Log.d(tagSDKProxy, "Events: conversion");
        // Parameters are rebuilt on every call rather than reused.
        ModernTracker.getInstance(activity).sendEvent(ModernTracker.TrackEvent.CONVERSION
                , AdParametersBuilder.createTypicalBuilder(activity)
                        .build()
                        .toMap());
    }

    /**
     * Sends event by its name.
     *
     * @param activity  The context of application.
     * @param eventName The name of event to send.
     */
    public static void SendEvent(Activity activity, String eventName) {

        Log.d(tagSDKProxy, "Events: " + eventName);
        ModernTracker.getInstance(activity).sendEvent(
                eventName
                , AdParametersBuilder.createTypicalBuilder(activity)
                        .build()
                        .toMap());
    }

    /**
     * Creates the banner ad once and starts loading it. The banner stays hidden unless it was made visible.
     *
     * @param activity The context of application.
     * @see BannerView
     */
    public static void CreateBanner(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // bannerCreated is only read and written inside this UI thread runnable.
                if (bannerCreated) {
                    return;
                }
                bannerCreated = true;
                Log.d(tagSDKProxy, "Banner creating");
                AdParametersBuilder paramsBuilder = AdParametersBuilder.createTypicalBuilder(activity);
                final BannerView bannerView = new BannerView(activity);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                // Anchored to the bottom of the activity content frame.
                layoutParams.gravity = Gravity.BOTTOM;

                // This fixed id is how DestroyBanner, SetBannerVisible and GetBannerHeight find
                // the view.
                bannerView.setId(R.id.bannerId);
                activity.addContentView(bannerView, layoutParams);

                bannerView.loadAd(paramsBuilder.build());

                bannerView.setListener(new BannerView.Listener() {
                    @Override
                    public void onAdLoaded() {
                        Log.d(tagSDKProxy, "OnBannerLoaded\t" + AdState.Ready.ordinal());
                        bannerState = AdState.Ready;
                    }

                    @Override
                    public void onAdLoadFailed() {
                        bannerState = AdState.Failed;
                        Log.d(tagSDKProxy, "onAdLoadFailed\t" + AdState.Failed.ordinal());
                    }
                });
                // The banner is hidden unless SetBannerVisible(true) ran earlier. The ad still
                // loads while hidden.
                if (!bannerVisibility) {
                    bannerView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Destroys banner ad.
     *
     * @param activity The context of application.
     * @see BannerView
     */
    public static void DestroyBanner(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(tagSDKProxy, "Banner destroying");
                // Null when no banner was created. The destroyed view leaves the layout and
                // bannerCreated is reset, so a later CreateBanner makes a new one.
                BannerView bannerView = activity.findViewById(R.id.bannerId);
                if (bannerView != null) {
                    bannerView.destroy();
                    ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                    bannerCreated = false;
                }
            }
        });
    }

    /**
     * Sets banner visibility. If visibility is true banner will be loaded (or created), else banner is destroyed.
     *
     * @param activity  The context of application.
     * @param isVisible Banner visibility.
     * @see BannerView
     */
    public static void SetBannerVisible(final Activity activity, final boolean isVisible) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(tagSDKProxy, "Banner set visibility " + isVisible);
                // Stored even when no view exists, so a banner created later follows it.
                bannerVisibility = isVisible;
                BannerView bannerView = activity.findViewById(R.id.bannerId);
                if (bannerView != null) {
                    if (isVisible) {
                        Log.d(tagSDKProxy, "Banner show");
                        // Every show reloads the ad with freshly built parameters.
                        bannerView.setVisibility(View.VISIBLE);
                        bannerView.loadAd(AdParametersBuilder.createTypicalBuilder(activity).build());
                    } else {
                        Log.d(tagSDKProxy, "Banner hide - destroying");
                        // Hiding destroys the banner rather than setting the view to GONE.
                        DestroyBanner(activity);
                    }
                } else if (isVisible) {
                    Log.d(tagSDKProxy, "Banner try to create");
                    // CreateBanner reads bannerVisibility, already set to true above, so the new
                    // banner is not hidden.
                    CreateBanner(activity);
                }
            }
        });
    }

    /**
     * Returns banner height.
     *
     * @param activity The context of application.
     * @return Banner height in pixels.
     * @see BannerView
     */
    public static int GetBannerHeight(final Activity activity) {
        BannerView bannerView = activity.findViewById(R.id.bannerId);
        // Returns 0 when hidden or absent. The height is also 0 before the view has been laid out.
        return bannerVisibility && bannerView != null ? bannerView.getHeight() : 0;
    }

}
