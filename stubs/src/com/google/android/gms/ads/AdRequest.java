// Stand-in for Google Mobile Ads, an ad service that is not rebuilt: an ad request and its
// builder.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
