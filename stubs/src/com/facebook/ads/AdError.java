// Stand-in for the Facebook Audience Network SDK, an ad service that is not rebuilt: a load error.
package com.facebook.ads;

/**
 * Carries no code or message, unlike the SDK's AdError.
 */
public class AdError {
    static final AdError NO_FILL = new AdError();
}
