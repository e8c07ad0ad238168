// Stand-in for Google Mobile Ads, an ad service that is not rebuilt: the interstitial's callbacks
// the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
