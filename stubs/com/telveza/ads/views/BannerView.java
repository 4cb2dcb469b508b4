/*
 * Stand-in for the ad SDK's banner (no ad network here): a plain grey view. A load answers later on
 * the main thread, loaded with an active network connection and failed without one; with a loaded
 * ad the view measures a banner's height (50 dp), and destroy drops the ad and releases the view,
 * which loads no more.
 */
package com.telveza.ads.views;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.telveza.ads.SDKManager;
import com.telveza.ads.ad.AdParametersBuilder;

public class BannerView extends View
{
    private static final String TAG = "BannerView";

    public interface Listener
    {
        void onAdLoaded();

        void onAdLoadFailed();
    }

    private Listener listener;
    private boolean loaded = false;
    private boolean destroyed = false;

    public BannerView(Context context)
    {
        super(context);
        setBackgroundColor(Color.GRAY);
    }

    public void setListener(Listener listener)
    {
        this.listener = listener;
    }

    public void loadAd(AdParametersBuilder.AdParameters params)
    {
        Log.i(TAG, "loadAd " + params.toMap());
        if (destroyed)
            return;
        SDKManager.answerLater(new Runnable() {
            public void run()
            {
                loaded = SDKManager.isOnline(getContext());
                requestLayout();
                if (listener == null)
                    return;
                if (loaded)
                    listener.onAdLoaded();
                else
                    listener.onAdLoadFailed();
            }
        });
    }

    public void destroy()
    {
        Log.i(TAG, "destroy");
        loaded = false;
        destroyed = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int height = loaded ? Math.round(50 * getResources().getDisplayMetrics().density) : 0;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }
}
