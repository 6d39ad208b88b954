/*
 * Declares the one-method banner contract returned by the ad-network banner factory.
 */
package com.obmeren.obd.util.ads

interface BannerAds {
    fun initBanner()
}
