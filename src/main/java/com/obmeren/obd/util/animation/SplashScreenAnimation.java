/*
 * Slides splash-screen views into place with 900 ms translate animations. The logo comes in from
 * the left and the two text views from the right, each offset worked out from the view's on-screen
 * bounds.
 */
package com.obmeren.obd.util.animation;

import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

public class SplashScreenAnimation {
    /**
     * Returns the view's bounds in screen coordinates. A null view gives an empty Rect at the
     * origin.
     */
    private Rect locateView(View view) {
        Rect loc = new Rect();
        int[] location = new int[2];
        if (view == null) {
            return loc;
        }
        view.getLocationOnScreen(location);

        loc.left = location[0];
        loc.top = location[1];
        loc.right = loc.left + view.getWidth();
        loc.bottom = loc.top + view.getHeight();

        return loc;
    }

    public void animateLogo(ImageView ivLogo) {
        Rect rectLogo = locateView(ivLogo);
        // Starts the logo left of its spot by its left edge plus its width, so its right edge
        // begins at screen x 0. For example, left 100 and width 200 give a start offset of -300.
        float ivLogoXMin = -(rectLogo.left + ivLogo.getWidth());

        Animation logoAnimation = new TranslateAnimation(ivLogoXMin, 0, 0, 0);
        logoAnimation.setDuration(900);
        ivLogo.startAnimation(logoAnimation);
    }

    public void animateSplashText(TextView tvTopText, TextView tvBottomText) {
        Rect rectobdSplashTopText = locateView(tvBottomText);
        float splashTopTextEnd = rectobdSplashTopText.right;

        Rect rectSplashEnd = locateView(tvTopText);
        float splashEnd = rectSplashEnd.right;
        int splashEndWidth = tvBottomText.getWidth();
        int splashTopTextWidth = tvTopText.getWidth();


        // Each text view starts shifted right by its own screen right edge plus its width, then
        // slides back to offset 0. For example, a right edge of 500 and a width of 200 give an
        // offset of 700. Both views start at once.
        Animation splashAnimation = new TranslateAnimation(splashTopTextEnd + splashEndWidth, 0, 0, 0);
        splashAnimation.setDuration(900);

        Animation obdSplashTopTextAnimation = new TranslateAnimation(splashEnd + splashTopTextWidth, 0, 0, 0);
        obdSplashTopTextAnimation.setDuration(900);

        tvBottomText.startAnimation(splashAnimation);
        tvTopText.startAnimation(obdSplashTopTextAnimation);
    }
}
