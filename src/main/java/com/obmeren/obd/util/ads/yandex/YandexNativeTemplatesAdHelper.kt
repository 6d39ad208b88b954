/*
 * Styles, binds and tracks a Yandex native template ad shown inside a given container, and
 * observes its host's lifecycle. AdLoadListener reports failures back by clearing nativeAd and
 * setting isLoadedLiveData to false. Observers of that LiveData, such as AdLoadedHandler, then
 * toggle view visibility through updateAdView and the helper held in obdMaryAd. Each resume resets
 * the loaded flag before the ads-enabled check. On destroy, the SDK listeners are detached and
 * both SDK references are dropped.
 */
package com.obmeren.obd.util.ads.yandex

import android.content.Context
import android.graphics.PorterDuff
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import com.monetization.ads.fullscreen.template.view.ColorizedRatingView
import com.obmeren.obd.R
import com.obmeren.obd.util.Log
import com.obmeren.obd.util.ads.MobileAdsHelper
import com.obmeren.obd.util.ads.NativeTemplatesAds
import com.obmeren.obd.util.ads.NativeTemplatesAdsStyle
import com.obmeren.obd.util.ads.NativeTemplatesAdsType
import com.obmeren.obd.util.ads.obdmary.ObdMaryNativeTemplatesAdHelper
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdException
import com.yandex.mobile.ads.nativeads.NativeAdLoader
import com.yandex.mobile.ads.nativeads.NativeAdView
import com.yandex.mobile.ads.nativeads.NativeAdViewBinder
import com.yandex.mobile.ads.nativeads.template.appearance.BannerAppearance
import com.yandex.mobile.ads.nativeads.template.appearance.ButtonAppearance
import com.yandex.mobile.ads.nativeads.template.appearance.NativeTemplateAppearance
import com.yandex.mobile.ads.nativeads.template.appearance.RatingAppearance
import com.yandex.mobile.ads.nativeads.template.appearance.TextAppearance

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * adContainer is public because AdLoadedHandler passes it on to obdMaryAd.
 */
class YandexNativeTemplatesAdHelper(
    private val applicationContext: Context,
    val adContainer: ViewGroup,
    private val nativeTemplateType: NativeTemplatesAdsType,
) : DefaultLifecycleObserver, NativeTemplatesAds {

    /**
     * Public and mutable so the listener and handler classes can read it; onDestroy detaches its
     * load listener and nulls it.
     */
    var nativeAdLoader: NativeAdLoader? = null
    /**
     * Set to null by AdLoadListener on a failed load, and by onDestroy after its event listener is
     * removed.
     */
    var nativeAd: NativeAd? = null
    private var adNativeViewGroup: ViewGroup? = null
    /**
     * Starts false, and every resume or failed load pushes it back to false.
     */
    val isLoadedLiveData = MutableLiveData<Boolean>(false)
    /**
     * While this is null, setLoadedLiveDataValue(true) launches nothing and the flag keeps its old
     * value.
     */
    private var scope: LifecycleCoroutineScope? = null
    var obdMaryAd: ObdMaryNativeTemplatesAdHelper? = null

    companion object {
        private val demoIdList = arrayListOf(
            "demo-native-content-yandex",
            "demo-native-app-yandex",
            "demo-native-video-yandex"
        )

        /**
         * Picked once, when the companion object initializes, so every helper in the process
         * shares the same demo id.
         */
        val AD_NATIVE_TEMPLATES_TEST_ID = demoIdList.random()
    }

    /**
     * Returns the production ad unit id unless test ads are requested, in which case the shared
     * demo id is used.
     */
    private fun getNativeTemplateId(isTestAds: Boolean): String {
        return if (isTestAds.not())
            "YOUR_YANDEX_NATIVE_AD_UNIT_ID"
        else
            AD_NATIVE_TEMPLATES_TEST_ID
    }

    /**
     * Builds the template appearance from the app's style colors, resolved against the application
     * context on each call. The banner border uses the background color, so no separate border
     * shows. The call-to-action border uses its normal color at a 2f width.
     */
    private fun getNativeAdStyle(): NativeTemplateAppearance {
        return NativeTemplateAppearance.Builder()
            .withBannerAppearance(
                BannerAppearance.Builder()
                    .setBackgroundColor(NativeTemplatesAdsStyle.getBackgroundColor(applicationContext))
                    .setBorderColor(NativeTemplatesAdsStyle.getBackgroundColor(applicationContext))
                    .build()
            )
            .withCallToActionAppearance(
                ButtonAppearance.Builder()
                    .setTextAppearance(
                        TextAppearance.Builder()
                            .setTextColor(NativeTemplatesAdsStyle.getPrimaryTextColor(applicationContext))
                            .build()
                    )
                    .setNormalColor(NativeTemplatesAdsStyle.getActionBackgroundColor(applicationContext))
                    .setPressedColor(
                        NativeTemplatesAdsStyle.getActionBackgroundPressedColor(applicationContext)
                    )
                    .setBorderColor(NativeTemplatesAdsStyle.getActionBackgroundColor(applicationContext))
                    .setBorderWidth(2f)
                    .build()
            )
            .withRatingAppearance(
                RatingAppearance.Builder()
                    .setProgressStarColor(NativeTemplatesAdsStyle.getRatingColor(applicationContext))
                    .build()
            )
            .withSponsoredAppearance(
                TextAppearance.Builder()
                    .setTextColor(NativeTemplatesAdsStyle.getSecondaryTextColor(applicationContext))
                    .build()
            )
            .withTitleAppearance(
                TextAppearance.Builder()
                    .setTextColor(NativeTemplatesAdsStyle.getPrimaryTextColor(applicationContext))
                    .build()
            )
            .withBodyAppearance(
                TextAppearance.Builder()
                    .setTextColor(NativeTemplatesAdsStyle.getSecondaryTextColor(applicationContext))
                    .build()
            )
            .withAgeAppearance(
                TextAppearance.Builder()
                    .setTextColor(NativeTemplatesAdsStyle.getTertiaryTextColor(applicationContext))
                    .build()
            )
            .withDomainAppearance(
                TextAppearance.Builder()
                    .setTextColor(NativeTemplatesAdsStyle.getTertiaryTextColor(applicationContext))
                    .build()
            )
            .withReviewCountAppearance(
                TextAppearance.Builder()
                    .setTextColor(NativeTemplatesAdsStyle.getTertiaryTextColor(applicationContext))
                    .build()
            )
            .withWarningAppearance(
                TextAppearance.Builder()
                    .setTextColor(NativeTemplatesAdsStyle.getTertiaryTextColor(applicationContext))
                    .build()
            )
            .build()
    }

    /**
     * Binds the ad to the custom small layout inside adContainer and returns its NativeAdView.
     * Returns null only when the SDK throws NativeAdException; other exceptions reach the caller.
     */
    private fun bindCustomSmallNativeTemplate(nativeAd: NativeAd, adContainer: ViewGroup): NativeAdView? {
        return try {
            val nativeAdContainer = adContainer.findViewById<NativeAdView>(R.id.native_ad_view)

            val viewBinder = NativeAdViewBinder.Builder(nativeAdContainer)
                .setTitleView(adContainer.findViewById(R.id.title))
                .setDomainView(adContainer.findViewById(R.id.domain))
                .setIconView(adContainer.findViewById(R.id.icon))
                .setCallToActionView(adContainer.findViewById(R.id.call_to_action))
                .setFeedbackView(adContainer.findViewById(R.id.feedback))
                .setSponsoredView(adContainer.findViewById(R.id.sponsored))
                .setRatingView(adContainer.findViewById(R.id.rating))
                .setPriceView(adContainer.findViewById(R.id.price))
                .setWarningView(adContainer.findViewById(R.id.warning))
                .setMediaView(adContainer.findViewById(R.id.media))
                .build()

            // The tint and icon changes below run after binding, so they are applied on top of
            // whatever the bind set.
            nativeAd.bindNativeAd(viewBinder)

            val ratingView = nativeAdContainer.findViewById<ColorizedRatingView>(R.id.rating)
            // SRC_ATOP paints the rating color over only the drawable's opaque pixels, recoloring
            // the stars and leaving transparent areas clear.
            ratingView?.let { rating ->
                rating.progressDrawable.setColorFilter(
                    NativeTemplatesAdsStyle.getRatingColor(applicationContext),
                    PorterDuff.Mode.SRC_ATOP
                )
            }

            val feedback = nativeAdContainer.findViewById<AppCompatImageView>(R.id.feedback)
            // Both calls are skipped when the layout has no feedback view.
            feedback?.setImageResource(R.drawable.feedback_28)
            feedback?.invalidate()

            nativeAdContainer
        } catch (ex: NativeAdException) {
            Log.e("Add", "YandexNativeTemplatesAdHelper. NativeAdException = ${ex.message.orEmpty()}")
            Log.devMaryLog("YAdHalper", "#bindCustomSmallNativeTemplate NativeAdException : ${ex.message.orEmpty()}", -1)
            null
        }
    }

    private fun loadNativeAd() {}

    /**
     * Shows or hides the outer container and the inner view group together; the inner one is
     * skipped while it is null.
     */
    fun updateAdView(isLoaded: Boolean) {
        adContainer.isVisible = isLoaded
        adNativeViewGroup?.isVisible = isLoaded
    }

    /**
     * Finds the template's feedback icon by its tag anywhere under the container and swaps its
     * image; a null container or a missing tag does nothing.
     */
    private fun setTemplateFeedbackIconNativeAdStyle(adContainer: ViewGroup?) {
        adContainer?.apply {
            findViewWithTag<ImageView>("yma_feedback")?.apply {
                setImageResource(R.drawable.feedback_28)
                invalidate()
            }
        }
    }

    private fun setLoadedLiveDataValue(isLoaded: Boolean) {
        // For true, it posts false, waits 5000 ms, then posts true, so observers see false before
        // true. If the scope is cancelled during the wait, the flag stays false.
        if (isLoaded) {
            // Reset first, then report the ad as loaded after a short delay
            scope?.launch {
                isLoadedLiveData.postValue(false)
                delay(5000)
                isLoadedLiveData.postValue(true)
            }
        } else {
            // setValue applies at once, unlike postValue, and must run on the main thread.
            isLoadedLiveData.value = false
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Reset before the ads check, so a screen with ads turned off also reports not loaded.
        isLoadedLiveData.value = false
        if (MobileAdsHelper.isShowAds(applicationContext).not()) return

        loadNativeAd()
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Removes only observers registered with this owner; observers added through
        // observeForever stay attached.
        isLoadedLiveData.removeObservers(owner)
        // Listeners are detached before the references are dropped, so these SDK objects stop
        // calling back into this helper.
        nativeAd?.setNativeAdEventListener(null)
        nativeAd = null
        nativeAdLoader?.setNativeAdLoadListener(null)
        nativeAdLoader = null

        super.onDestroy(owner)
    }

    override fun loadAdsNativeTemplates(owner: LifecycleOwner) {}
}
