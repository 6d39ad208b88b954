// Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: loads no ad.
package com.yandex.mobile.ads.nativeads;

public class NativeAdException extends Exception {

    public NativeAdException(String message) {
        super(message);
    }
}
