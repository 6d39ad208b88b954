// Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: loads no ad.
package com.yandex.mobile.ads.common;

public final class AdRequestConfiguration {

    private AdRequestConfiguration() {
    }

    public static final class Builder {

        public Builder(String adUnitId) {
        }

        public AdRequestConfiguration build() {
            return new AdRequestConfiguration();
        }
    }
}
