// Stand-in for Google Mobile Ads, an ad service that is not rebuilt: the interstitial's callbacks
// under the names the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }
}
