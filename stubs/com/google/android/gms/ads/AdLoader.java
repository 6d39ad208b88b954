// Stand-in for the Google Mobile Ads SDK, which no registry here serves: a native ad loader whose
// every load reports "no fill" to its AdListener on the main thread a second later, as the network
// would answer.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public final class AdLoader {

    private final AdListener adListener;

    private AdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        if (adListener != null) {
            new Handler(Looper.getMainLooper())
                    .postDelayed(() -> adListener.onAdFailedToLoad(new LoadAdError("No fill.")), 1000);
        }
    }

    public static final class Builder {

        private AdListener adListener;

        /**
         * Both arguments are ignored in this stub; the SDK's builder loads ads for this unit in
         * this context.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        /** No native ad is ever loaded, so the listener is never called. */
        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }
}
