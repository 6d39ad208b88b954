// Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: the media view of a native ad,
// which stays empty as no ad is loaded.
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
