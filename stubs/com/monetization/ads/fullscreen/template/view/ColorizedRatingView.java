// Stand-in for the rating view of the Yandex Mobile Ads SDK, which no registry here serves: a plain
// RatingBar for the custom native ad layout, which shows no ad.
package com.monetization.ads.fullscreen.template.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class ColorizedRatingView extends RatingBar {

    public ColorizedRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
