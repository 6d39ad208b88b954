/*
 * Holds typed references to the views of the activity_russia_purchase layout, so callers can reach
 * them without repeated lookups. Either inflate overload builds the view tree and passes its root
 * to bind. bind looks up each of the eighteen child views by id in a fixed order and builds the
 * holder only when every one is found. The first missing view stops the search and raises a
 * NullPointerException naming that id. The root is a FrameLayout, kept privately and returned by
 * getRoot.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmeren.obd.R;

/**
 * Every field is final and set once in the private constructor, so a binding keeps pointing at the
 * same view objects for its whole life; a freshly inflated layout needs a new binding.
 */
public final class ActivityRussiaPurchaseBinding implements ViewBinding {
    public final AppCompatButton btnAction;
    public final CardView cardProduct;
    public final AppCompatImageView ivBepaidLogos;
    public final AppCompatImageView ivSafetyLock;
    /**
     * Typed as plain View, so bind assigns it without a cast and callers get only View methods on
     * it.
     */
    public final View lockView;
    /**
     * Private; callers reach it through getRoot, which returns it already typed as FrameLayout.
     */
    private final FrameLayout rootView;
    public final ContentLoadingProgressBar progressBar;
    public final AppCompatTextView tvEmail;
    public final AppCompatTextView tvPriceDescription;
    public final AppCompatTextView tvPriceMain;
    public final AppCompatTextView tvPriceSecondary;
    public final AppCompatTextView tvProductDescription;
    public final AppCompatTextView tvProductTitle;
    public final AppCompatTextView tvPublicOfferDescription;
    public final AppCompatTextView tvPublicOfferTitle;
    public final AppCompatTextView tvRusPayFaq;
    public final AppCompatTextView tvSafetyDescription;
    public final AppCompatTextView tvStepDescription;
    public final AppCompatTextView tvStepTitle;

    /**
     * Private, so instances come only from bind, which has already checked every argument for
     * null; the argument order here must match the call at the end of bind, since several
     * parameters share a type and a swap would still compile.
     */
    private ActivityRussiaPurchaseBinding(FrameLayout rootView, AppCompatButton btnAction, CardView cardProduct, AppCompatImageView ivBepaidLogos, AppCompatImageView ivSafetyLock, View lockView, ContentLoadingProgressBar progressBar, AppCompatTextView tvEmail, AppCompatTextView tvPriceDescription, AppCompatTextView tvPriceMain, AppCompatTextView tvPriceSecondary, AppCompatTextView tvProductDescription, AppCompatTextView tvProductTitle, AppCompatTextView tvPublicOfferDescription, AppCompatTextView tvPublicOfferTitle, AppCompatTextView tvRusPayFaq, AppCompatTextView tvSafetyDescription, AppCompatTextView tvStepDescription, AppCompatTextView tvStepTitle) {
        this.rootView = rootView;
        this.btnAction = btnAction;
        this.cardProduct = cardProduct;
        this.ivBepaidLogos = ivBepaidLogos;
        this.ivSafetyLock = ivSafetyLock;
        this.lockView = lockView;
        this.progressBar = progressBar;
        this.tvEmail = tvEmail;
        this.tvPriceDescription = tvPriceDescription;
        this.tvPriceMain = tvPriceMain;
        this.tvPriceSecondary = tvPriceSecondary;
        this.tvProductDescription = tvProductDescription;
        this.tvProductTitle = tvProductTitle;
        this.tvPublicOfferDescription = tvPublicOfferDescription;
        this.tvPublicOfferTitle = tvPublicOfferTitle;
        this.tvRusPayFaq = tvRusPayFaq;
        this.tvSafetyDescription = tvSafetyDescription;
        this.tvStepDescription = tvStepDescription;
        this.tvStepTitle = tvStepTitle;
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout parameters from a container and is
     * attached to nothing.
     */
    public static ActivityRussiaPurchaseBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * inflate is always called with attachToRoot false, so a non-null parent only supplies layout
     * parameters for the root; attaching is done separately by addView. Passing attachToParent
     * true with a null parent fails with a NullPointerException at addView.
     */
    public static ActivityRussiaPurchaseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_russia_purchase, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after the root has been added, so if a view is missing the exception is thrown
        // with the root already inside parent.
        return bind(root);
    }

    /**
     * Requires rootView to be the FrameLayout root of this layout; another root type fails with a
     * ClassCastException at the constructor call, and only after all eighteen lookups have
     * succeeded.
     */
    public static ActivityRussiaPurchaseBinding bind(View rootView) {
        // Declared here and not at its first use because it is assigned inside the condition
        // further down and read again in the constructor call.
        View lockView;
        // id always holds the view currently being looked up; each step sets it before its lookup,
        // so the exception at the end names exactly the first missing view.
        int id = R.id.btn_action;
        // findChildViewById returns null when no view under rootView has the id; if a view with
        // that id has another type, the cast throws a ClassCastException instead of reaching the
        // null check.
        AppCompatButton btnAction = (AppCompatButton) ViewBindings.findChildViewById(rootView, R.id.btn_action);
        if (btnAction != null) {
            id = R.id.card_product;
            CardView cardProduct = (CardView) ViewBindings.findChildViewById(rootView, R.id.card_product);
            if (cardProduct != null) {
                id = R.id.iv_bepaid_logos;
                AppCompatImageView ivBepaidLogos = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.iv_bepaid_logos);
                if (ivBepaidLogos != null) {
                    id = R.id.iv_safety_lock;
                    AppCompatImageView ivSafetyLock = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.iv_safety_lock);
                    // Two lookups share one condition. If ivSafetyLock is null, the &&
                    // short-circuits and id stays at iv_safety_lock; otherwise id is set to
                    // lock_view inside the call before that lookup runs, so a missing lock view is
                    // reported under lock_view.
                    if (ivSafetyLock != null && (lockView = ViewBindings.findChildViewById(rootView, (id = R.id.lock_view))) != null) {
                        id = R.id.progress_bar;
                        ContentLoadingProgressBar progressBar = (ContentLoadingProgressBar) ViewBindings.findChildViewById(rootView, R.id.progress_bar);
                        if (progressBar != null) {
                            id = R.id.tv_email;
                            AppCompatTextView tvEmail = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.tv_email);
                            if (tvEmail != null) {
                                id = R.id.tv_price_description;
                                AppCompatTextView tvPriceDescription = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.tv_price_description);
                                if (tvPriceDescription != null) {
                                    id = R.id.tv_price_main;
                                    AppCompatTextView tvPriceMain = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.tv_price_main);
                                    if (tvPriceMain != null) {
                                        id = R.id.tv_price_secondary;
                                        AppCompatTextView tvPriceSecondary = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.tv_price_secondary);
                                        if (tvPriceSecondary != null) {
                                            id = R.id.tv_product_description;
                                            AppCompatTextView tvProductDescription = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.tv_product_description);
                                            if (tvProductDescription != null) {
                                                id = R.id.tv_product_title;
                                                AppCompatTextView tvProductTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.tv_product_title);
                                                if (tvProductTitle != null) {
                                                    id = R.id.tv_public_offer_description;
                                                    AppCompatTextView tvPublicOfferDescription = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.tv_public_offer_description);
                                                    if (tvPublicOfferDescription != null) {
                                                        id = R.id.tv_public_offer_title;
                                                        AppCompatTextView tvPublicOfferTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.tv_public_offer_title);
                                                        if (tvPublicOfferTitle != null) {
                                                            id = R.id.tv_rus_pay_faq;
                                                            AppCompatTextView tvRusPayFaq = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.tv_rus_pay_faq);
                                                            if (tvRusPayFaq != null) {
                                                                id = R.id.tv_safety_description;
                                                                AppCompatTextView tvSafetyDescription = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.tv_safety_description);
                                                                if (tvSafetyDescription != null) {
                                                                    id = R.id.tv_step_description;
                                                                    AppCompatTextView tvStepDescription = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.tv_step_description);
                                                                    if (tvStepDescription != null) {
                                                                        id = R.id.tv_step_title;
                                                                        AppCompatTextView tvStepTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.tv_step_title);
                                                                        if (tvStepTitle != null) {
                                                                            // Reached only when all eighteen lookups returned
                                                                            // non-null views; the root is cast to FrameLayout
                                                                            // here.
                                                                            return new ActivityRussiaPurchaseBinding((FrameLayout) rootView, btnAction, cardProduct, ivBepaidLogos, ivSafetyLock, lockView, progressBar, tvEmail, tvPriceDescription, tvPriceMain, tvPriceSecondary, tvProductDescription, tvProductTitle, tvPublicOfferDescription, tvPublicOfferTitle, tvRusPayFaq, tvSafetyDescription, tvStepDescription, tvStepTitle);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached from any failed check, with id left at the view that was missing. Example: if
        // the layout lacks tv_email, the chain stops at that check with id equal to R.id.tv_email,
        // and the message is "Missing required view with ID: " followed by the full resource name
        // in package:id/tv_email form. Views after it are never looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
