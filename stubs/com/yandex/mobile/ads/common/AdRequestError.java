// Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: the error of a load that
// found no ad.
package com.yandex.mobile.ads.common;

public final class AdRequestError {

    /** The code this stand-in reports for every load: no ad was found for the request. */
    public static final int NO_FILL = 4;

    private final int code;
    private final String description;

    public AdRequestError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
