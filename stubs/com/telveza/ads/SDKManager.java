/*
 * Stand-in for the ad SDK (the ad network can't be had here). It shows no ads: a load answers later
 * on the main thread, a success with an active network connection and a failure without one;
 * showing a loaded ad reports it shown, then dismissed. Every call is logged under "SDKManager".
 */
package com.telveza.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.telveza.ads.ad.models.Ad;
import com.telveza.ads.utils.ConnectionUtils;

public class SDKManager
{
    private static final String TAG = "SDKManager";

    private static Context context;
    private static Video.VideoAdListener videoListener;
    private static Interstitial.InterstitialListener interstitialListener;
    private static boolean videoLoaded = false;
    private static boolean interstitialLoaded = false;

    public static void init(Activity activity)
    {
        Log.i(TAG, "init");
    }

    public static void onStart(Activity activity)
    {
        Log.i(TAG, "onStart");
    }

    public static void onStop(Activity activity)
    {
        Log.i(TAG, "onStop");
    }

    public static void onDestroy(Activity activity)
    {
        Log.i(TAG, "onDestroy");
    }

    public static void createVideoAd(Activity activity)
    {
        Log.i(TAG, "createVideoAd");
        context = activity;
        videoLoaded = false;
    }

    public static void setVideoListener(Video.VideoAdListener listener)
    {
        videoListener = listener;
    }

    public static void preloadVideoAd()
    {
        Log.i(TAG, "preloadVideoAd");
        answerLater(new Runnable() {
            public void run()
            {
                videoLoaded = isOnline(context);
                if (videoLoaded)
                    videoListener.onAdLoaded();
                else
                    videoListener.onAdFailedToLoad("no network connection");
            }
        });
    }

    public static void showVideoAd()
    {
        Log.i(TAG, "showVideoAd");
        if (!videoLoaded)
            return;
        videoLoaded = false;
        videoListener.onAdShowed();
        videoListener.onDismiss();
    }

    public static void destroyVideoAd()
    {
        Log.i(TAG, "destroyVideoAd");
        videoLoaded = false;
    }

    public static void createInterstitialAd(Activity activity)
    {
        Log.i(TAG, "createInterstitialAd");
        context = activity;
        interstitialLoaded = false;
    }

    public static void setInterstitialListener(Interstitial.InterstitialListener listener)
    {
        interstitialListener = listener;
    }

    public static void preloadInterstitialAd()
    {
        Log.i(TAG, "preloadInterstitialAd");
        answerLater(new Runnable() {
            public void run()
            {
                interstitialLoaded = isOnline(context);
                if (interstitialLoaded)
                    interstitialListener.onAdReady(new Ad());
                else
                    interstitialListener.onAdReadyFailed(Interstitial.ErrorCode.NETWORK_ERROR);
            }
        });
    }

    public static void showInterstitialAd()
    {
        Log.i(TAG, "showInterstitialAd");
        if (!interstitialLoaded)
            return;
        interstitialLoaded = false;
        Ad ad = new Ad();
        interstitialListener.onAdShow(ad);
        interstitialListener.onDismiss(ad);
    }

    public static void destroyInterstitialAd()
    {
        Log.i(TAG, "destroyInterstitialAd");
        interstitialLoaded = false;
    }

    /** The stand-in's own: answers on the main thread after the caller returns. */
    public static void answerLater(Runnable answer)
    {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /** The stand-in's own: an ad loads only with an active network connection. */
    public static boolean isOnline(Context context)
    {
        return !ConnectionUtils.NONE.equals(ConnectionUtils.getConnectionType(context));
    }
}
