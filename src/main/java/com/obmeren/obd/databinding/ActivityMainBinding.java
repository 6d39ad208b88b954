/*
 * Binds the main screen's layout to typed view fields so callers reach its views without repeated
 * lookups. A binding comes either from inflate, which inflates the layout and then hands its root
 * to bind, or from bind on a root that already exists. bind looks up each view by id under the
 * root and builds the object only when every required view is found. Three container views may be
 * null, and the root must be a RelativeLayout because bind casts it to one.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmeren.obd.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final AppCompatButton btnConnect;

  @NonNull
  public final ImageView ivIcCar;

  @NonNull
  public final ImageView ivIcConnection;

  @NonNull
  public final ImageView ivIcRecording;

  /**
   * Null when the inflated layout variant has no view with this id, so callers must check before
   * use; the same holds for llFooter and llHeader.
   */
  @Nullable
  public final RelativeLayout llDetails;

  @Nullable
  public final LinearLayout llFooter;

  @Nullable
  public final RelativeLayout llHeader;

  @NonNull
  public final ProgressBar pbConnection;

  @NonNull
  public final RecyclerView revIcons;

  @NonNull
  public final TextView tvAppEdition;

  @NonNull
  public final TextView tvConnectionDescription;

  /**
   * Private, so instances come only from bind, which has already checked every non-null argument.
   */
  private ActivityMainBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout adContainer,
      @NonNull AppCompatButton btnConnect, @NonNull ImageView ivIcCar,
      @NonNull ImageView ivIcConnection, @NonNull ImageView ivIcRecording,
      @Nullable RelativeLayout llDetails, @Nullable LinearLayout llFooter,
      @Nullable RelativeLayout llHeader, @NonNull ProgressBar pbConnection,
      @NonNull RecyclerView revIcons, @NonNull TextView tvAppEdition,
      @NonNull TextView tvConnectionDescription) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.btnConnect = btnConnect;
    this.ivIcCar = ivIcCar;
    this.ivIcConnection = ivIcConnection;
    this.ivIcRecording = ivIcRecording;
    this.llDetails = llDetails;
    this.llFooter = llFooter;
    this.llHeader = llHeader;
    this.pbConnection = pbConnection;
    this.revIcons = revIcons;
    this.tvAppEdition = tvAppEdition;
    this.tvConnectionDescription = tvConnectionDescription;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets parent supply layout params, and it makes
    // inflate return this layout's root. Attaching is done by addView instead, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on a root already inflated from this layout. A tree that lacks a required id ends in an
   * exception, never in a partly filled binding.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each required lookup sets id first, so after a break id names the view that was not found.
    // For example, if ad_container exists but btn_connect does not, id is R.id.btn_connect when
    // control leaves the block.
    missingId: {
      id = R.id.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.btn_connect;
      AppCompatButton btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.iv_ic_car;
      ImageView ivIcCar = ViewBindings.findChildViewById(rootView, id);
      if (ivIcCar == null) {
        break missingId;
      }

      id = R.id.iv_ic_connection;
      ImageView ivIcConnection = ViewBindings.findChildViewById(rootView, id);
      if (ivIcConnection == null) {
        break missingId;
      }

      id = R.id.iv_ic_recording;
      ImageView ivIcRecording = ViewBindings.findChildViewById(rootView, id);
      if (ivIcRecording == null) {
        break missingId;
      }

      // These views are optional and may be absent from some layout variants.
      RelativeLayout llDetails = ViewBindings.findChildViewById(rootView, R.id.ll_details);

      LinearLayout llFooter = ViewBindings.findChildViewById(rootView, R.id.ll_footer);

      RelativeLayout llHeader = ViewBindings.findChildViewById(rootView, R.id.ll_header);

      // id is reassigned only for required lookups. The three optional lookups above leave it
      // alone, so their absence never reaches the exception.
      id = R.id.pb_connection;
      ProgressBar pbConnection = ViewBindings.findChildViewById(rootView, id);
      if (pbConnection == null) {
        break missingId;
      }

      id = R.id.rev_icons;
      RecyclerView revIcons = ViewBindings.findChildViewById(rootView, id);
      if (revIcons == null) {
        break missingId;
      }

      id = R.id.tv_app_edition;
      TextView tvAppEdition = ViewBindings.findChildViewById(rootView, id);
      if (tvAppEdition == null) {
        break missingId;
      }

      id = R.id.tv_connection_description;
      TextView tvConnectionDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectionDescription == null) {
        break missingId;
      }

      // Reached only when all nine required views were found; the cast throws ClassCastException
      // if the root is not a RelativeLayout.
      return new ActivityMainBinding((RelativeLayout) rootView, adContainer, btnConnect, ivIcCar,
          ivIcConnection, ivIcRecording, llDetails, llFooter, llHeader, pbConnection, revIcons,
          tvAppEdition, tvConnectionDescription);
    }
    // getResourceName turns the int id into a name of the form package:id/entry, such as one
    // ending in id/btn_connect, so the message names the missing view instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
