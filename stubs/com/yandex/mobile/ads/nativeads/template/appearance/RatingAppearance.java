// Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: no native template is shown,
// so its appearance changes nothing.
package com.yandex.mobile.ads.nativeads.template.appearance;

public final class RatingAppearance {

    private RatingAppearance() {
    }

    public static final class Builder {

        public Builder setProgressStarColor(int value) {
            return this;
        }

        public RatingAppearance build() {
            return new RatingAppearance();
        }
    }
}
