// Stand-in for the Google Mobile Ads SDK, which no registry here serves: the error of a load that
// found no ad.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {

    public LoadAdError(String message) {
        super(message);
    }
}
