// Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: no native template is shown,
// so its appearance changes nothing.
package com.yandex.mobile.ads.nativeads.template.appearance;

public final class ButtonAppearance {

    private ButtonAppearance() {
    }

    public static final class Builder {

        public Builder setTextAppearance(TextAppearance value) {
            return this;
        }

        public Builder setNormalColor(int value) {
            return this;
        }

        public Builder setPressedColor(int value) {
            return this;
        }

        public Builder setBorderColor(int value) {
            return this;
        }

        public Builder setBorderWidth(float value) {
            return this;
        }

        public ButtonAppearance build() {
            return new ButtonAppearance();
        }
    }
}
