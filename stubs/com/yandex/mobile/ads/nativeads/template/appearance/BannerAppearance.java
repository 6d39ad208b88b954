// Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: no native template is shown,
// so its appearance changes nothing.
package com.yandex.mobile.ads.nativeads.template.appearance;

public final class BannerAppearance {

    private BannerAppearance() {
    }

    public static final class Builder {

        public Builder setBackgroundColor(int value) {
            return this;
        }

        public Builder setBorderColor(int value) {
            return this;
        }

        public BannerAppearance build() {
            return new BannerAppearance();
        }
    }
}
