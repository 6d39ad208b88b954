/*
 * Starts and stops an endlessly repeating alpha pulse on a view. The running animator is stored in
 * the view's tag under a resource key, so a later stop call finds it without any field in this
 * class.
 */
package com.obmeren.obd.model.stateconnection.icons.animation;

import android.animation.ObjectAnimator;
import android.view.View;

import com.obmeren.obd.R;

/*
 * Controls the transparency of the state connection icons
 * */
public class AlphaAnimationManager {

    private static final String ANIMATION_NAME = "alpha";

    public void startAnimation(View view) {
        if (view == null) return;
        float alphaStart = 0.5f;
        float alphaEnd = 0f;
        float alphaMiddle = 0.5f;
        float alphaFinish = 1f;

        // Each 800 ms cycle goes from half to fully transparent, back to half and then to fully
        // opaque, so the icon flashes.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(
                view,
                ANIMATION_NAME,
                alphaStart,
                alphaEnd,
                alphaMiddle,
                alphaFinish
        );
        alpha.setDuration(800);
        alpha.setRepeatCount(ObjectAnimator.INFINITE);
        alpha.start();
        view.setTag(R.id.view_animator_alpha_tag_key, alpha);
    }

    public void stopAnimation(View view) {
        if (view == null) return;

        Object tag = view.getTag(R.id.view_animator_alpha_tag_key);
        if (tag instanceof ObjectAnimator) {
            ObjectAnimator alpha = (ObjectAnimator) tag;
            // end() stops the repeats and applies the last keyframe, leaving the view fully
            // opaque.
            alpha.end();
        }
    }
}
