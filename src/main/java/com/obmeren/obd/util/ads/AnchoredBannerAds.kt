/*
 * Shows an adaptive anchored banner ad in the activity's ad_container frame and ties it to the
 * activity lifecycle. initBanner registers the observer, onCreate posts the banner build, and one
 * AdView in mAdView is then resumed, paused and destroyed along with the activity. If the settings
 * or AdGate rule ads out, no view is made and the container stays empty.
 */
package com.obmeren.obd.util.ads

import android.app.Activity
import android.util.DisplayMetrics
import android.view.Display
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.obmeren.obd.R
import com.obmeren.obd.data.Settings
import com.obmeren.obd.util.ads.google.MobileGoogleAdsHelper

class AnchoredBannerAds(val activity: AppCompatActivity) : DefaultLifecycleObserver {

    private var mAdView: AdView? = null

    companion object {
        const val AD_BANNER_TEST_ID = "ca-app-pub-3940256099942544/6300978111"
    }

    fun initBanner() {
        // Because lifecycle observers are sent the events up to the current state, onCreate still
        // runs if this is called after the activity was created.
        activity.lifecycle.addObserver(this)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        initAdBanner()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        mAdView?.resume()
    }

    override fun onPause(owner: LifecycleOwner) {
        mAdView?.pause()
        super.onPause(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        mAdView?.destroy()
        mAdView = null
        super.onDestroy(owner)
    }

    private fun initAdBanner() {
        activity.findViewById<FrameLayout>(R.id.ad_container)?.apply {
            // Posting waits until the container has been laid out, so its width is the measured
            // size rather than zero.
            post { loadBanner(this) }
        }
    }

    private fun loadBanner(adContainer: ViewGroup?) {
        adContainer ?: return
        adContainer.removeAllViews()

        mAdView = initAdView(
            activity = activity,
            adContainerWidth = adContainer.width.toFloat()
        )?.also { adView ->
            adContainer.addView(adView)
            // The argument is an AdView, so this calls the overload that sends the ad request, not
            // this method.
            loadBanner(adView)
        }
    }

    private fun initAdView(activity: Activity, adContainerWidth: Float): AdView? {
        val settings = Settings.getInstance(activity.applicationContext)
        // Returning null leaves mAdView null, so the resume, pause and destroy calls do nothing.
        if (!settings.isFree || AdGate.isBlocked() || settings.isDiagnosticsEditionOwned) return null

        if (AdGate.isBlocked() && settings.isQuestionnaireFilled) return null

        return AdView(activity).apply {
            adUnitId = getBannerId(MobileAdsHelper.isTestAds)
            MobileGoogleAdsHelper.setRequestConfiguration()
            adSize = getAdSize(activity, adContainerWidth)
        }
    }

    private fun loadBanner(adView: AdView?) {
        val adRequest: AdRequest = AdRequest.Builder().build()

        adView?.loadAd(adRequest)
    }

    private fun getAdSize(activity: Activity, adContainerWidth: Float): AdSize {
        val display: Display = activity.windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        var adWidthPixels = adContainerWidth
        if (adWidthPixels == 0f) adWidthPixels = outMetrics.widthPixels.toFloat()
        // Converts pixels to dp for the adaptive size, for example 1080 px at density 2.75 gives
        // 392.
        val adWidth = (adWidthPixels / density).toInt()

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)
    }

    private fun getBannerId(isTestAds: Boolean) = if (isTestAds)
        AD_BANNER_TEST_ID else "ca-app-pub-0000000000000000/0000000000"
}
