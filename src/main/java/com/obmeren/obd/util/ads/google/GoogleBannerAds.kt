/*
 * Shows an adaptive banner ad inside the activity's R.id.ad_container frame and ties the ad's life
 * to the activity lifecycle. initBanner registers this object as a lifecycle observer, and its
 * onCreate finds the container and posts the load so the banner is sized from the container's
 * laid-out width. The AdView is built only when MobileAdsHelper allows ads, is kept in mAdView,
 * and is then resumed, paused and destroyed by the matching lifecycle callbacks.
 */
package com.obmeren.obd.util.ads.google

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.obmeren.obd.R
import com.obmeren.obd.util.ads.BannerAds
import com.obmeren.obd.util.ads.BaseBannerAds
import com.obmeren.obd.util.ads.MobileAdsHelper

/**
* Use google implemented banner ads in an activity
*
* @property activity Activity to display ads
*/
class GoogleBannerAds(
    val activity: AppCompatActivity
) : BaseBannerAds(), DefaultLifecycleObserver, BannerAds {

    /**
     * Null until a banner has been built, and again after onDestroy; the lifecycle callbacks use
     * safe calls, so they do nothing when no ad exists.
     */
    private var mAdView: AdView? = null

    private fun getBannerId(isTestAds: Boolean): String {
        return if(isTestAds)
            AD_BANNER_TEST_ID
        else
            "ca-app-pub-0000000000000000/1111111111"
   }

    /**
     * addObserver replays lifecycle events up to the current state, so onCreate below still runs
     * when this is called after the activity was created.
     */
    override fun initBanner() {
         activity.lifecycle.addObserver(this)
    }

    private fun initAdBanner() {
        //load ad banner once the container has been laid out
        val adContainer = activity.findViewById<FrameLayout?>(R.id.ad_container)
            ?: return
        // Before layout the container width is 0; posting runs the load on a later main-thread
        // message, when the container normally has its real width (for example 1080 px becomes
        // 1080f).
        adContainer.post {
            loadBanner(adContainer)
        }
    }

    private fun initAdView(activity: Activity, adContainerWidth: Float): AdView? {
        val context = activity.applicationContext
        if (!MobileAdsHelper.isShowAds(context)) {
            return null
        }
        val adView = AdView(activity)
        adView.adUnitId = getBannerId(MobileAdsHelper.isTestAds)
        MobileGoogleAdsHelper.setRequestConfiguration()
        adView.setAdSize(
            AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                activity,
                getAdWidth(activity, adContainerWidth)
            )
        )
        return adView
    }

    private fun loadBanner(adContainer: ViewGroup) {
        // Returns early, leaving the container untouched, when ads are disabled.
        val adView = initAdView(activity, adContainer.width.toFloat())
            ?: return
        mAdView = adView
        // Clears any earlier banner so only one AdView sits in the container.
        adContainer.removeAllViews()
        adContainer.addView(adView)
        loadBanner(adView)
    }

    private fun loadBanner(adView: AdView) {
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
    }

    companion object {
        const val AD_BANNER_TEST_ID = "ca-app-pub-3940256099942544/6300978111"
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
        mAdView?.resume()
    }

    override fun onPause(owner: LifecycleOwner) {
        mAdView?.pause()
        super.onPause(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        mAdView?.destroy()
        mAdView = null
        super.onDestroy(owner)
    }
}
