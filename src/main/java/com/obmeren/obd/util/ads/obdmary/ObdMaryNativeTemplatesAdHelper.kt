/*
 * Manages a native template ad view for one container, tied to the lifecycle of the owner passed
 * to the constructor. Construction registers the helper as a lifecycle observer and observes a
 * nullable show/hide flag, where null means no decision yet. If ads are turned off globally when a
 * value arrives, the flag is reset to null instead of being acted on. loadAd inflates the template
 * layout for the requested size, styles it and links its call-to-action button to the purchase
 * screen. On resume with ads off, and on destroy, clearAd resets the flag, detaches the view and
 * drops the references.
 */
package com.obmeren.obd.util.ads.obdmary

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar

import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.nativead.NativeAdView
import com.obmeren.obd.R
import com.obmeren.obd.ui.activity.purchase.PurchaseActivity
import com.obmeren.obd.util.ads.MobileAdsHelper
import com.obmeren.obd.util.ads.NativeTemplatesAdsStyle
import com.obmeren.obd.util.ads.NativeTemplatesAdsType

class ObdMaryNativeTemplatesAdHelper(
    private val applicationContext: Context,
    owner: LifecycleOwner,
    private val adContainer: ViewGroup,
    private val nativeTemplateType: NativeTemplatesAdsType,
) : DefaultLifecycleObserver {

    private var adParentContainer: ViewGroup? = null
    /**
     * Template view held for this container, or null; hideAd and clearAd act on it only when it is
     * set.
     */
    private var obdMaryAd: TemplateView? = null
    // true - show ads, false - hide ads
    private var isShowLiveData = MutableLiveData<Boolean?>(null)

    init {
        owner.lifecycle.addObserver(this)
        // LiveData delivers values only while the owner is at least started, and it removes this
        // observer when the owner is destroyed.
        isShowLiveData.observe(owner) { isShowAdByConfig: Boolean? ->
            // isShowAdByConfig == null -> initial state
            if (isShowAdByConfig == null) return@observe

            // ads are disabled: reset the state
            if (!MobileAdsHelper.isShowAds(applicationContext)) {
                // Setting null here causes another delivery to this same observer, which stops at
                // the null check above, so it does not loop.
                isShowLiveData.value = null
                return@observe
            }


            if (isShowAdByConfig) {
                showAd()
            } else {
                hideAd()
            }
        }
    }

    /** Show banner */
    private fun showAd() {
    }

    /** Hide ads */
    private fun hideAd() {
        // GONE hides the view and frees its layout space but keeps it attached, unlike clearAd,
        // which removes it.
        obdMaryAd?.visibility = View.GONE
    }

    /** Removes the banner on destroy or when ads are disabled */
    private fun clearAd() {
        // The flag is reset first, so any later delivery stops at the null check instead of
        // showing or hiding a view that is being removed.
        isShowLiveData.value = null
        obdMaryAd?.let {
            // Removed from the constructor's adContainer, the container this helper was created
            // with.
            adContainer.removeView(it)
        }
        obdMaryAd = null
        adParentContainer = null
    }

    private fun addActionListener(templateView: TemplateView) {
        // The layout must contain a view with id cta, because the lookup result is used without a
        // null check.
        templateView.findViewById<AppCompatButton>(R.id.cta)
            .setOnClickListener {
                // Uses the clicked view's context, which is the context the template was inflated
                // with.
                it.context.startActivity(
                    Intent(it.context, PurchaseActivity::class.java)
                )
            }
    }

    private fun loadAd(
        adContainer: ViewGroup,
    ): TemplateView? {
        // There is no else branch, so every NativeTemplatesAdsType value must be listed here for
        // this code to compile.
        val layoutType = when (nativeTemplateType) {
            NativeTemplatesAdsType.smallTemplate -> ObdMaryNativeTemplateType.smallTemplate
            NativeTemplatesAdsType.mediumTemplate -> ObdMaryNativeTemplateType.mediumTemplate
        }
        // attachToRoot is false: the container only supplies layout params, and the caller has to
        // add the returned view itself.
        val layout = LayoutInflater.from(adContainer.context).inflate(
            layoutType.layoutRes,
            adContainer,
            false,
        )
        // If the layout root is not a TemplateView, the result is null and no styling or listener
        // is applied.
        return if (layout is TemplateView) {
            // getNativeAdStyle also changes backgrounds and the rating bar directly, before the
            // returned style is applied.
            val nativeAdStyle = getNativeAdStyle(layout, applicationContext)
            layout.setStyles(nativeAdStyle)
            addActionListener(layout)
            layout
        } else {
            null
        }
    }

    private fun getNativeAdStyle(view: View, context: Context): NativeTemplateStyle {
        // This sets the background of the constructor's adContainer, not of the container passed
        // to loadAd.
        adContainer.background = NativeTemplatesAdsStyle.getBackgroundColorDrawable(context)
        // The safe call makes native_ad_view optional in the layout, while rating_bar below is
        // required.
        view.findViewById<NativeAdView>(R.id.native_ad_view)?.background =
            NativeTemplatesAdsStyle.getBackgroundColorDrawable(context)
        view.findViewById<RatingBar>(R.id.rating_bar)
            .apply {
                progressDrawable.setTint(NativeTemplatesAdsStyle.getRatingColor(context))
                // The rating is always shown as 5 stars, whatever the ad supplies.
                rating = 5.0f
            }
        return NativeTemplateStyle.Builder().withMainBackgroundColor(
                NativeTemplatesAdsStyle.getBackgroundColorDrawable(context)
            )
            .withCallToActionBackgroundColor(
                NativeTemplatesAdsStyle.getActionBackgroundColorDrawable(context)
            )
            .withPrimaryTextTypefaceColor(
                NativeTemplatesAdsStyle.getPrimaryTextColor(context)
            )
            .withSecondaryTextTypefaceColor(
                NativeTemplatesAdsStyle.getSecondaryTextColor(context)
            )
            .withTertiaryTextTypefaceColor(
                NativeTemplatesAdsStyle.getTertiaryTextColor(context)
            )
            .build()
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Ads may have been switched off while the owner was paused, so the view is cleared on
        // every resume in that case.
        if (!MobileAdsHelper.isShowAds(applicationContext)) {
            clearAd()
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Observers are removed first, so the null that clearAd sets reaches no observer.
        isShowLiveData.removeObservers(owner)
        clearAd()
        super.onDestroy(owner)
    }

    fun isShowAd(isVisible: Boolean, adContainer: ViewGroup) {
    }
}
