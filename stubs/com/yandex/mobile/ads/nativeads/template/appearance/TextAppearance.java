// Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: no native template is shown,
// so its appearance changes nothing.
package com.yandex.mobile.ads.nativeads.template.appearance;

public final class TextAppearance {

    private TextAppearance() {
    }

    public static final class Builder {

        public Builder setTextColor(int value) {
            return this;
        }

        public TextAppearance build() {
            return new TextAppearance();
        }
    }
}
