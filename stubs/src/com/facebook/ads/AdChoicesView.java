// Stand-in for the Facebook Audience Network SDK, an ad service that is not rebuilt: the
// AdChoices mark, an empty view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
