/*
 * Loads a Google native ad into a TemplateView inside adContainer, styles it, and shows or hides
 * the container as the load state changes. loadAdsNativeTemplates starts everything: it keeps the
 * owner's coroutine scope, observes isLoadedLiveData through ObserverFunctionAdapter and
 * UpdateAdViewFunction, and registers this object for lifecycle events. Each onResume sets the
 * flag to false, which hides the container, and starts a new load. GoogleNativeTemplatesAdListener
 * later sets the flag to true after a delay, or leaves it false on failure, and the observer
 * toggles visibility and passes obdMaryAd the opposite flag.
 */
package com.obmeren.obd.util.ads.google

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.obmeren.obd.R
import com.obmeren.obd.util.ads.MobileAdsHelper
import com.obmeren.obd.util.ads.NativeTemplatesAds
import com.obmeren.obd.util.ads.NativeTemplatesAdsStyle
import com.obmeren.obd.util.ads.NativeTemplatesAdsType
import com.obmeren.obd.util.ads.obdmary.ObdMaryNativeTemplatesAdHelper

class GoogleNativeTemplatesAdHelper(
    private val applicationContext: Context,
    internal val adContainer: ViewGroup,
    private val nativeTemplateType: NativeTemplatesAdsType
) : DefaultLifecycleObserver, NativeTemplatesAds {

    /**
     * Found in init, so adContainer's layout must contain R.id.ad_medium_template_view.
     */
    private var adTemplateView: TemplateView
    private var nativeAdLoader: AdLoader? = null
    /**
     * The ad currently shown; it is destroyed when a newer ad arrives and in onDestroy.
     */
    private var nativeAd: NativeAd? = null
    /**
     * Starts false so the container stays hidden until a load succeeds; it is set directly on the
     * main thread and through postValue from the delay coroutine.
     */
    internal val isLoadedLiveData = MutableLiveData(false)
    internal var obdMaryAd: ObdMaryNativeTemplatesAdHelper? = null
    /**
     * Set by loadAdsNativeTemplates; the listener launches its delay coroutine here, so the delay
     * is cancelled when the owner's lifecycle ends.
     */
    internal var scope: LifecycleCoroutineScope? = null

    init {
        adTemplateView = adContainer.findViewById(R.id.ad_medium_template_view)
    }

    /**
     * Google Native Templates Ad Style
     * @return NativeTemplateStyle
     */
    private fun getNativeAdStyle(): NativeTemplateStyle {
        // Colours the ad view background and the rating bar directly on the views; either view may
        // be absent and is then skipped.
        val nativeAdView = adTemplateView.findViewById<NativeAdView?>(R.id.native_ad_view)
        nativeAdView?.background = NativeTemplatesAdsStyle.getBackgroundColorDrawable(
            applicationContext
        )
        val ratingBar = adTemplateView.findViewById<RatingBar?>(R.id.rating_bar)
        ratingBar?.progressDrawable?.setTint(NativeTemplatesAdsStyle.getRatingColor(applicationContext))

        return NativeTemplateStyle.Builder()
            // Specify the background color style for the primary container
            .withMainBackgroundColor(
                NativeTemplatesAdsStyle.getBackgroundColorDrawable(
                    applicationContext
                )
            )
            .withCallToActionBackgroundColor(
                NativeTemplatesAdsStyle.getActionBackgroundColorDrawable(
                    applicationContext
                )
            )
            .withPrimaryTextTypefaceColor(
                NativeTemplatesAdsStyle.getPrimaryTextColor(
                    applicationContext
                )
            )
            .withSecondaryTextTypefaceColor(
                NativeTemplatesAdsStyle.getSecondaryTextColor(
                    applicationContext
                )
            )
            .withTertiaryTextTypefaceColor(
                NativeTemplatesAdsStyle.getTertiaryTextColor(
                    applicationContext
                )
            )
            .build()
    }

    private fun getNativeTemplateId(isTestAds: Boolean): String {
        return if (isTestAds) {
            // Applies the test-device configuration only on the test path, before the test unit id
            // is returned.
            MobileGoogleAdsHelper.setRequestConfiguration()
            AD_NATIVE_TEMPLATES_TEST_ID
        } else {
            "ca-app-pub-0000000000000000/2222222222"
        }
    }

    /**
     * Load Native Ad
     */
    private fun loadNativeAd() {
        // Builds a new AdLoader on every resume, replacing the previous one.
        this.nativeAdLoader = AdLoader.Builder(applicationContext, getNativeTemplateId(MobileAdsHelper.isTestAds))
            .withNativeAdOptions(NativeAdOptions.Builder().build())
            .forNativeAd {
                onNativeAdLoaded(this, adTemplateView, it)
            }
            .withAdListener(GoogleNativeTemplatesAdListener(this))
            .build()

        this.nativeAdLoader.let {
            // Checks isShowAds again, so when ads are off the loader is built but no request is
            // sent.
            if (MobileAdsHelper.isShowAds(applicationContext)) {
                it?.loadAd(AdRequest.Builder().build())
            }
        }
    }

    internal fun updateAdView(isLoaded: Boolean) {
        // The container and the template always share one visibility: VISIBLE when loaded and GONE
        // otherwise.
        adContainer.visibility = if (isLoaded) View.VISIBLE else View.GONE
        adTemplateView.visibility = if (!isLoaded) View.GONE else View.VISIBLE
    }

    companion object {
        const val AD_NATIVE_TEMPLATES_TEST_ID = "ca-app-pub-3940256099942544/2247696110"
    }

    /**
     * Native Ad loaded listener
     *
     * @param helper GoogleNativeTemplatesAdHelper native template ad helper
     */
    private fun onNativeAdLoaded(
        helper: GoogleNativeTemplatesAdHelper,
        view: TemplateView,
        ad: NativeAd
    ) {
        // Destroys the ad being replaced before storing the new one, so at most one NativeAd is
        // held.
        helper.nativeAd?.destroy()
        helper.nativeAd = ad
        view.setNativeAd(ad)
        val style = helper.getNativeAdStyle()
        view.setStyles(style)
    }

    override fun loadAdsNativeTemplates(owner: LifecycleOwner) {
        scope = owner.lifecycleScope
        // The observer is bound to owner, so LiveData delivers updates only while owner is at
        // least STARTED.
        isLoadedLiveData.observe(owner, ObserverFunctionAdapter(UpdateAdViewFunction(this)))
        owner.lifecycle.addObserver(this)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Resetting to false hides the container until the new load completes; for example, on
        // returning to the screen the old ad stays hidden for the load time plus the 5000 ms
        // delay.
        isLoadedLiveData.value = false
        if (!MobileAdsHelper.isShowAds(applicationContext)) {
            return
        }


        loadNativeAd()
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)

    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)

    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Removes this owner's visibility observer and destroys the held ad, so it is not used
        // after the owner is gone.
        isLoadedLiveData.removeObservers(owner)
        nativeAd?.destroy()
        nativeAd = null
        nativeAdLoader = null
        super.onDestroy(owner)
    }

}
