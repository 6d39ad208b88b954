/*
 * Binds a small native ad template whose root is a NativeAdView, exposing the containers, labels,
 * images, button, media view and rating view that ad content is shown in. inflate builds the
 * template and delegates to bind. bind looks up thirteen children by id in a fixed order and
 * throws, naming the first that is missing. The root is also exposed as a separate field alongside
 * getRoot.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.monetization.ads.fullscreen.template.view.ColorizedRatingView;
import com.obmeren.obd.R;
import com.yandex.mobile.ads.nativeads.MediaView;
import com.yandex.mobile.ads.nativeads.NativeAdView;

public final class ViewAdCustomYandexSmallTemplateBinding implements ViewBinding {
  @NonNull
  private final NativeAdView rootView;

  @NonNull
  public final ConstraintLayout background;

  @NonNull
  public final AppCompatButton callToAction;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final TextView domain;

  @NonNull
  public final AppCompatImageView feedback;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final MediaView media;

  /**
   * Refers to the same object as the root returned by getRoot.
   */
  @NonNull
  public final NativeAdView nativeAdView;

  @NonNull
  public final TextView price;

  @NonNull
  public final ColorizedRatingView rating;

  @NonNull
  public final LinearLayout rowOne;

  @NonNull
  public final TextView sponsored;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView warning;

  private ViewAdCustomYandexSmallTemplateBinding(@NonNull NativeAdView rootView,
      @NonNull ConstraintLayout background, @NonNull AppCompatButton callToAction,
      @NonNull ConstraintLayout content, @NonNull TextView domain,
      @NonNull AppCompatImageView feedback, @NonNull ImageView icon, @NonNull MediaView media,
      @NonNull NativeAdView nativeAdView, @NonNull TextView price, @NonNull ColorizedRatingView rating,
      @NonNull LinearLayout rowOne, @NonNull TextView sponsored, @NonNull TextView title,
      @NonNull TextView warning) {
    this.rootView = rootView;
    this.background = background;
    this.callToAction = callToAction;
    this.content = content;
    this.domain = domain;
    this.feedback = feedback;
    this.icon = icon;
    this.media = media;
    this.nativeAdView = nativeAdView;
    this.price = price;
    this.rating = rating;
    this.rowOne = rowOne;
    this.sponsored = sponsored;
    this.title = title;
    this.warning = warning;
  }

  @Override
  @NonNull
  public NativeAdView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAdCustomYandexSmallTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAdCustomYandexSmallTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, the template is added to the parent only after inflation, and bind
    // then runs on the attached root. A null parent with true throws at addView.
    View root = inflater.inflate(R.layout.view_ad_custom_yandex_small_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAdCustomYandexSmallTemplateBinding bind(@NonNull View rootView) {
    // id holds the most recent id looked up, so the code after the labeled block reports the view
    // that broke the chain.
    int id;
    missingId: {
      id = R.id.background;
      // Lookups search the root's children, not the root itself, so the NativeAdView root cannot
      // be found this way and is cast below instead.
      ConstraintLayout background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.call_to_action;
      AppCompatButton callToAction = ViewBindings.findChildViewById(rootView, id);
      if (callToAction == null) {
        break missingId;
      }

      id = R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.domain;
      TextView domain = ViewBindings.findChildViewById(rootView, id);
      if (domain == null) {
        break missingId;
      }

      id = R.id.feedback;
      AppCompatImageView feedback = ViewBindings.findChildViewById(rootView, id);
      if (feedback == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.media;
      MediaView media = ViewBindings.findChildViewById(rootView, id);
      if (media == null) {
        break missingId;
      }

      // Taken from the root by cast rather than by id lookup, so it needs no missing check. It
      // throws ClassCastException if the template's root is not a NativeAdView. id still holds the
      // media id here, which matters only if a later lookup fails.
      NativeAdView nativeAdView = (NativeAdView) rootView;

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.rating;
      // ColorizedRatingView comes from the ads library. The layout must declare that class or a
      // subclass under this id, or the assignment throws ClassCastException.
      ColorizedRatingView rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = R.id.row_one;
      LinearLayout rowOne = ViewBindings.findChildViewById(rootView, id);
      if (rowOne == null) {
        break missingId;
      }

      id = R.id.sponsored;
      TextView sponsored = ViewBindings.findChildViewById(rootView, id);
      if (sponsored == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.warning;
      TextView warning = ViewBindings.findChildViewById(rootView, id);
      if (warning == null) {
        break missingId;
      }

      // The thirteen looked-up views and the root are passed in field order. Several arguments
      // share a type, so the order must match the constructor's parameters exactly.
      return new ViewAdCustomYandexSmallTemplateBinding((NativeAdView) rootView, background,
          callToAction, content, domain, feedback, icon, media, nativeAdView, price, rating,
          rowOne, sponsored, title, warning);
    }
    // For example, if price and warning are both missing, the price lookup fails first, so the
    // message names price and warning is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
