// Stand-in for Google's native ad templates (a sample module, not a published package): a frame that
// holds the views its layout gives it and shows no ad, as none is loaded. It inflates no template of
// its own and reads no attributes.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends FrameLayout {

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyles(NativeTemplateStyle styles) {
        if (styles.getMainBackgroundColor() != null) {
            setBackground(styles.getMainBackgroundColor());
        }
    }

    /** The stand-in template has no headline, body or media views to fill from an ad. */
    public void setNativeAd(NativeAd nativeAd) {
    }
}
