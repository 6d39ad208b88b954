/*
 * Binds the small native-ad container layout, whose FrameLayout root must contain one
 * TemplateView. The inflate overloads expand
 * R.layout.general_container_ads_native_small_size_template and hand the root to bind. bind looks
 * for that single child and either returns a binding or throws naming the missing id. Only two
 * views are exposed: the root, which is also the container field, and the template view.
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

public final class GeneralContainerAdsNativeSmallSizeTemplateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout adContainerNativeTemplate;

  /**
   * The field and its id carry "Medium" even in this small layout; R.id.ad_medium_template_view is
   * one app-wide constant, and each binding resolves it only inside its own inflated tree.
   */
  @NonNull
  public final TemplateView adMediumTemplateView;

  private GeneralContainerAdsNativeSmallSizeTemplateBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout adContainerNativeTemplate, @NonNull TemplateView adMediumTemplateView) {
    this.rootView = rootView;
    this.adContainerNativeTemplate = adContainerNativeTemplate;
    this.adMediumTemplateView = adMediumTemplateView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GeneralContainerAdsNativeSmallSizeTemplateBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GeneralContainerAdsNativeSmallSizeTemplateBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; attaching is left to the addView branch, and that
    // branch needs a non-null parent.
    View root = inflater.inflate(R.layout.general_container_ads_native_small_size_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GeneralContainerAdsNativeSmallSizeTemplateBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      // The root is cast rather than searched for, so it must be a FrameLayout or the cast throws.
      FrameLayout adContainerNativeTemplate = (FrameLayout) rootView;

      id = R.id.ad_medium_template_view;
      TemplateView adMediumTemplateView = ViewBindings.findChildViewById(rootView, id);
      if (adMediumTemplateView == null) {
        break missingId;
      }

      return new GeneralContainerAdsNativeSmallSizeTemplateBinding((FrameLayout) rootView,
          adContainerNativeTemplate, adMediumTemplateView);
    }
    // Only one lookup can fail, so when this line runs, id always equals
    // R.id.ad_medium_template_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
