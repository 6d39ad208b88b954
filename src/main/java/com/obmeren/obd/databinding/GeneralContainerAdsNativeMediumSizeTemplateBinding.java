/*
 * Binds the medium native-ad container layout, whose FrameLayout root must hold both a
 * nativetemplates TemplateView and a Yandex NativeBannerView. inflate expands
 * R.layout.general_container_ads_native_medium_size_template and delegates to bind. bind fetches
 * the TemplateView first and the banner view second, then either returns a binding with both views
 * or throws naming the first id that was absent. The root doubles as adContainerNativeTemplate, so
 * showing or hiding the container is the same as doing so to getRoot.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.ads.nativetemplates.TemplateView;
import com.obmeren.obd.R;
import com.yandex.mobile.ads.nativeads.template.NativeBannerView;

public final class GeneralContainerAdsNativeMediumSizeTemplateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is the same FrameLayout as rootView, not a separate child.
   */
  @NonNull
  public final FrameLayout adContainerNativeTemplate;

  @NonNull
  public final TemplateView adMediumTemplateView;

  @NonNull
  public final NativeBannerView adNativeBannerView;

  private GeneralContainerAdsNativeMediumSizeTemplateBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout adContainerNativeTemplate, @NonNull TemplateView adMediumTemplateView,
      @NonNull NativeBannerView adNativeBannerView) {
    this.rootView = rootView;
    this.adContainerNativeTemplate = adContainerNativeTemplate;
    this.adMediumTemplateView = adMediumTemplateView;
    this.adNativeBannerView = adNativeBannerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GeneralContainerAdsNativeMediumSizeTemplateBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container and stays detached until
    // the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GeneralContainerAdsNativeMediumSizeTemplateBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is false here so the next step can attach the root; the parent is still
    // passed in so it can supply layout params.
    View root = inflater.inflate(R.layout.general_container_ads_native_medium_size_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GeneralContainerAdsNativeMediumSizeTemplateBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      // The cast throws ClassCastException if the layout's root is not a FrameLayout.
      FrameLayout adContainerNativeTemplate = (FrameLayout) rootView;

      // The TemplateView is looked up before the banner view, so a layout missing both reports
      // ad_medium_template_view.
      id = R.id.ad_medium_template_view;
      TemplateView adMediumTemplateView = ViewBindings.findChildViewById(rootView, id);
      if (adMediumTemplateView == null) {
        break missingId;
      }

      id = R.id.ad_native_banner_view;
      NativeBannerView adNativeBannerView = ViewBindings.findChildViewById(rootView, id);
      if (adNativeBannerView == null) {
        break missingId;
      }

      return new GeneralContainerAdsNativeMediumSizeTemplateBinding((FrameLayout) rootView,
          adContainerNativeTemplate, adMediumTemplateView, adNativeBannerView);
    }
    // The resource name of the failing id goes into the NullPointerException message, which makes
    // a layout mismatch show up when the view is bound rather than on first use.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
