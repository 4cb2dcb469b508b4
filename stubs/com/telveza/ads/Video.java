/* Stand-in for the ad SDK's video ad (no ad network here): only the listener that SDKManager calls. */
package com.telveza.ads;

public class Video
{
    public interface VideoAdListener
    {
        void onAdLoaded();

        void onAdFailedToLoad(String reason);

        void onAdShowed();

        void onDismiss();

        void onClicked();
    }
}
