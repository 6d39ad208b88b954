/*
 * Shows a sticky Yandex banner at the bottom of the activity's ad_container frame, driven by the
 * activity's lifecycle. initBanner only registers this object as an observer. If it runs after
 * creation, the lifecycle still replays onCreate to it, and onCreate then starts the banner setup.
 * Loading is posted so that the container has been laid out and its width is known.
 * loadBanner(ViewGroup) builds the banner only when ads are enabled, adds it with the container
 * hidden, and fades the container in once the ad loads. onDestroy then destroys the view.
 */
package com.obmeren.obd.util.ads.yandex

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.obmeren.obd.R
import com.obmeren.obd.util.ads.BannerAds
import com.obmeren.obd.util.ads.BaseBannerAds
import com.obmeren.obd.util.ads.MobileAdsHelper
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData

class YandexBannerAds(
    val activity: AppCompatActivity,
): BaseBannerAds(), DefaultLifecycleObserver, BannerAds {

    /**
     * The banner is kept only so that onDestroy can destroy it.
     */
    private var mAdView: BannerAdView? = null

    override fun initBanner() {
        activity.lifecycle.addObserver(this)
    }

    private fun initAdBanner() {
        // Without an ad_container view in the activity, no banner is set up.
        val mAdContainer = activity.findViewById<FrameLayout>(R.id.ad_container) ?: return
        // Before layout the container width is 0, so sizing waits for the posted run after
        // measurement.
        mAdContainer.post { loadBanner(mAdContainer) }
    }

    private fun initAdView(activity: Activity, adContainerWidth: Float): BannerAdView? {
        val applicationContext = activity.applicationContext
        // A null result makes loadBanner return without adding anything.
        if (!MobileAdsHelper.isShowAds(applicationContext)) {
            return null
        }
        val adView = BannerAdView(activity)
        adView.setAdUnitId(getBannerId(MobileAdsHelper.isTestAds))
        // The container width is passed through getAdWidth from the base class before the banner
        // size is requested.
        val adWidth = getAdWidth(activity, adContainerWidth)
        // A sticky size lets the SDK choose the banner height for the given width.
        val adSize = BannerAdSize.stickySize(activity.applicationContext, adWidth)
        adView.setAdSize(adSize)
        return adView
    }

    private fun getBannerId(isTestAds: Boolean): String {
        return if (isTestAds) {
            AD_BANNER_TEST_ID
        } else {
            "YOUR_YANDEX_BANNER_AD_UNIT_ID"
        }
    }

    private fun loadBanner(adContainer: ViewGroup) {
        // The container width as measured after layout; the posted call in initAdBanner ensures it
        // has been laid out.
        val adContainerWidth = adContainer.width.toFloat()
        val adView = initAdView(activity, adContainerWidth) ?: return
        mAdView = adView
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The banner sits at the bottom of the container, centered horizontally.
        val gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        layoutParams.gravity = gravity
        adContainer.addView(adView, layoutParams)
        // The container stays transparent until onAdLoaded, so if loading fails it remains at
        // alpha 0.
        adContainer.alpha = 0f
        adView.setBannerAdEventListener(object : BannerAdEventListener {
            override fun onAdLoaded() {
                // Fades the container from alpha 0 to 1 over 100 ms.
                adContainer.animate().alpha(1f).duration = 100
            }

            override fun onAdFailedToLoad(adRequestError: AdRequestError) {

            }

            override fun onAdClicked() {}

            override fun onLeftApplication() {}

            override fun onReturnedToApplication() {}

            override fun onImpression(impressionData: ImpressionData?) {}
        })
        // The BannerAdView argument selects the other overload, which sends the request, so this
        // is not recursion.
        loadBanner(adView)
    }

    private fun loadBanner(adView: BannerAdView) {
        val adRequest = AdRequest.Builder().build()
        // Only IllegalArgumentException is caught and printed; any other exception from loadAd
        // propagates.
        try {
            adView.loadAd(adRequest)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        initAdBanner()
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }
    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }
    override fun onDestroy(owner: LifecycleOwner) {
        // Releases the SDK's banner, and the field is cleared so the destroyed view is not used
        // again.
        mAdView?.destroy()
        mAdView = null
        super.onDestroy(owner)
    }

    companion object {
        const val AD_BANNER_TEST_ID: String = "demo-banner-yandex"
    }
}
