// Stand-in for the Facebook Audience Network SDK, an ad service that is not rebuilt: the ad
// callbacks under the names the app implements.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void a(Ad ad);

    void b(Ad ad);

    void c(Ad ad);
}
