// Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: no native ad is loaded, so
// the views named here are never filled.
package com.yandex.mobile.ads.nativeads;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public final class NativeAdViewBinder {

    private NativeAdViewBinder() {
    }

    public static final class Builder {

        public Builder(NativeAdView nativeAdView) {
        }

        public Builder setTitleView(TextView view) {
            return this;
        }

        public Builder setDomainView(TextView view) {
            return this;
        }

        public Builder setIconView(ImageView view) {
            return this;
        }

        public Builder setCallToActionView(Button view) {
            return this;
        }

        public Builder setFeedbackView(ImageView view) {
            return this;
        }

        public Builder setSponsoredView(TextView view) {
            return this;
        }

        public Builder setRatingView(View view) {
            return this;
        }

        public Builder setPriceView(TextView view) {
            return this;
        }

        public Builder setWarningView(TextView view) {
            return this;
        }

        public Builder setMediaView(MediaView view) {
            return this;
        }

        public NativeAdViewBinder build() {
            return new NativeAdViewBinder();
        }
    }
}
