/* Stand-in for the ad SDK's ad model (no ad network here): the ad that interstitial callbacks carry. */
package com.telveza.ads.ad.models;

public class Ad
{
}
