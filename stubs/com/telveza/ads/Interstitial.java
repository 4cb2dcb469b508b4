/* Stand-in for the ad SDK's interstitial ad (no ad network here): the listener and its error codes. */
package com.telveza.ads;

import com.telveza.ads.ad.models.Ad;

public class Interstitial
{
    public enum ErrorCode
    {
        NETWORK_ERROR
    }

    public interface InterstitialListener
    {
        void onAdReady(Ad ad);

        void onAdReadyFailed(ErrorCode errorCode);

        void onOptLoadFailed(ErrorCode errorCode);

        void onAdShow(Ad ad);

        void onAdClick(Ad ad);

        void onDismiss(Ad ad);
    }
}
