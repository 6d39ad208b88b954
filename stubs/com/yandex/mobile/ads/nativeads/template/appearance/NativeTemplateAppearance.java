// Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: no native template is shown,
// so its appearance changes nothing.
package com.yandex.mobile.ads.nativeads.template.appearance;

public final class NativeTemplateAppearance {

    private NativeTemplateAppearance() {
    }

    public static final class Builder {

        public Builder withBannerAppearance(BannerAppearance value) {
            return this;
        }

        public Builder withCallToActionAppearance(ButtonAppearance value) {
            return this;
        }

        public Builder withRatingAppearance(RatingAppearance value) {
            return this;
        }

        public Builder withSponsoredAppearance(TextAppearance value) {
            return this;
        }

        public Builder withTitleAppearance(TextAppearance value) {
            return this;
        }

        public Builder withBodyAppearance(TextAppearance value) {
            return this;
        }

        public Builder withAgeAppearance(TextAppearance value) {
            return this;
        }

        public Builder withDomainAppearance(TextAppearance value) {
            return this;
        }

        public Builder withReviewCountAppearance(TextAppearance value) {
            return this;
        }

        public Builder withWarningAppearance(TextAppearance value) {
            return this;
        }

        public NativeTemplateAppearance build() {
            return new NativeTemplateAppearance();
        }
    }
}
