// Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: the template view of a
// native banner, which stays empty as no ad is loaded.
package com.yandex.mobile.ads.nativeads.template;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeBannerView extends FrameLayout {

    public NativeBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
