// Stand-in for the Google Mobile Ads SDK, which no registry here serves: the layout view of a native
// ad, which stays an empty frame because no ad is loaded.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
