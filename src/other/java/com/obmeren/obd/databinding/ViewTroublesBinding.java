/*
 * Binds the trouble-codes layout to typed public fields: a RelativeLayout root holding three
 * LinearLayout groups and six text views. inflate builds the view tree and passes its root to
 * bind. bind resolves all nine children by id in a fixed order and either returns the binding or
 * throws a NullPointerException naming the first id it could not find. The binding only holds
 * references; it sets no text or visibility itself.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmeren.obd.R;

public final class ViewTroublesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Like the other view fields, this is final and set once in the private constructor, so the
   * binding always refers to the views found at bind time.
   */
  @NonNull
  public final LinearLayout llDtc;

  @NonNull
  public final LinearLayout llDtcPending;

  @NonNull
  public final LinearLayout llDtcPermanent;

  @NonNull
  public final TextView tvDtc;

  @NonNull
  public final TextView tvDtcForSearch;

  @NonNull
  public final TextView tvDtcLink;

  @NonNull
  public final TextView tvDtcPending;

  @NonNull
  public final TextView tvDtcPermanent;

  @NonNull
  public final TextView tvEcuTitle;

  private ViewTroublesBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout llDtc,
      @NonNull LinearLayout llDtcPending, @NonNull LinearLayout llDtcPermanent,
      @NonNull TextView tvDtc, @NonNull TextView tvDtcForSearch, @NonNull TextView tvDtcLink,
      @NonNull TextView tvDtcPending, @NonNull TextView tvDtcPermanent,
      @NonNull TextView tvEcuTitle) {
    this.rootView = rootView;
    this.llDtc = llDtc;
    this.llDtcPending = llDtcPending;
    this.llDtcPermanent = llDtcPermanent;
    this.tvDtc = tvDtc;
    this.tvDtcForSearch = tvDtcForSearch;
    this.tvDtcLink = tvDtcLink;
    this.tvDtcPending = tvDtcPending;
    this.tvDtcPermanent = tvDtcPermanent;
    this.tvEcuTitle = tvEcuTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTroublesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflated root has no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTroublesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflating, so passing true with a null parent fails
    // when addView is called.
    View root = inflater.inflate(R.layout.view_troubles, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTroublesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The checks run in field order, from ll_dtc through tv_ecu_title, and id is updated before
    // each lookup so that after a break it holds the id that failed. For example, if only
    // tv_dtc_link is absent, the message names tv_dtc_link, and if ll_dtc and tv_dtc are both
    // absent, only ll_dtc is named.
    missingId: {
      id = R.id.ll_dtc;
      LinearLayout llDtc = ViewBindings.findChildViewById(rootView, id);
      if (llDtc == null) {
        break missingId;
      }

      id = R.id.ll_dtc_pending;
      LinearLayout llDtcPending = ViewBindings.findChildViewById(rootView, id);
      if (llDtcPending == null) {
        break missingId;
      }

      id = R.id.ll_dtc_permanent;
      LinearLayout llDtcPermanent = ViewBindings.findChildViewById(rootView, id);
      if (llDtcPermanent == null) {
        break missingId;
      }

      id = R.id.tv_dtc;
      TextView tvDtc = ViewBindings.findChildViewById(rootView, id);
      if (tvDtc == null) {
        break missingId;
      }

      id = R.id.tv_dtc_for_search;
      TextView tvDtcForSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvDtcForSearch == null) {
        break missingId;
      }

      id = R.id.tv_dtc_link;
      TextView tvDtcLink = ViewBindings.findChildViewById(rootView, id);
      if (tvDtcLink == null) {
        break missingId;
      }

      id = R.id.tv_dtc_pending;
      TextView tvDtcPending = ViewBindings.findChildViewById(rootView, id);
      if (tvDtcPending == null) {
        break missingId;
      }

      id = R.id.tv_dtc_permanent;
      TextView tvDtcPermanent = ViewBindings.findChildViewById(rootView, id);
      if (tvDtcPermanent == null) {
        break missingId;
      }

      id = R.id.tv_ecu_title;
      TextView tvEcuTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEcuTitle == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws a ClassCastException.
      return new ViewTroublesBinding((RelativeLayout) rootView, llDtc, llDtcPending, llDtcPermanent,
          tvDtc, tvDtcForSearch, tvDtcLink, tvDtcPending, tvDtcPermanent, tvEcuTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
