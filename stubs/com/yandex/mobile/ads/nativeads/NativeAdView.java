// Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: the layout view of a native ad,
// which stays an empty frame as no ad is loaded.
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
