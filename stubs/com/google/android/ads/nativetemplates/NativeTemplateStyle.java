// Stand-in for Google's native ad templates (a sample module, not a published package): the style a
// TemplateView is given. Only the main background is used, as the stand-in template has no text or
// button views of its own to colour.
package com.google.android.ads.nativetemplates;

import android.graphics.drawable.ColorDrawable;

public final class NativeTemplateStyle {

    private final ColorDrawable mainBackgroundColor;

    private NativeTemplateStyle(ColorDrawable mainBackgroundColor) {
        this.mainBackgroundColor = mainBackgroundColor;
    }

    public ColorDrawable getMainBackgroundColor() {
        return mainBackgroundColor;
    }

    public static final class Builder {

        private ColorDrawable mainBackgroundColor;

        public Builder withMainBackgroundColor(ColorDrawable color) {
            mainBackgroundColor = color;
            return this;
        }

        /**
         * Ignored here, as are the three text colours below; in Google's sample template these
         * colour the call-to-action button and the text views.
         */
        public Builder withCallToActionBackgroundColor(ColorDrawable color) {
            return this;
        }

        public Builder withPrimaryTextTypefaceColor(int color) {
            return this;
        }

        public Builder withSecondaryTextTypefaceColor(int color) {
            return this;
        }

        public Builder withTertiaryTextTypefaceColor(int color) {
            return this;
        }

        public NativeTemplateStyle build() {
            return new NativeTemplateStyle(mainBackgroundColor);
        }
    }
}
