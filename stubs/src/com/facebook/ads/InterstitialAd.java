// Stand-in for the Facebook Audience Network SDK, an ad service that is not rebuilt: a load a()
// never fills and tells the listener "no fill", b() (is loaded) is false, show c() does nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void a() {
        if (listener != null) {
            listener.onError(this, AdError.NO_FILL);
        }
    }

    public boolean b() {
        return false;
    }

    public void c() {
    }
}
