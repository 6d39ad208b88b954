/*
 * Binds the fragment_read_and_clear_dtcs_in_ecu layout, a ConstraintLayout holding a DTC list, a
 * clear button, an ad container, three progress indicators with loading texts, and a no-DTC
 * message. inflate creates the tree, and bind resolves twelve children in a fixed order, stopping
 * at the first one not found. The binding only holds references; showing, hiding or filling these
 * views is left to the code that owns it.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.obmeren.obd.R;

public final class FragmentReadAndClearDtcsInEcuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * ConstraintLayout Barrier, a helper whose position follows the edge of the views it references
   * rather than a drawn widget.
   */
  @NonNull
  public final Barrier barrierMessageAd;

  @NonNull
  public final AppCompatButton btnDtcClear;

  @NonNull
  public final FrameLayout flReadAndClearAdContainer;

  /**
   * ConstraintLayout Group; changing its visibility changes the visibility of every view it
   * references at once.
   */
  @NonNull
  public final Group groupNoDtc;

  /**
   * A Guideline is a positioning aid for constraints and draws nothing.
   */
  @NonNull
  public final Guideline guidelineCenter;

  /**
   * One of three distinct progress indicators held side by side; callers must pick the matching
   * field, since lpiEcuList, lpiEcuTemplateList and lpiLoading are different views.
   */
  @NonNull
  public final LinearProgressIndicator lpiEcuList;

  @NonNull
  public final LinearProgressIndicator lpiEcuTemplateList;

  @NonNull
  public final LinearProgressIndicator lpiLoading;

  @NonNull
  public final RecyclerView rvDtcList;

  @NonNull
  public final TextView tvLoadingEcuList;

  @NonNull
  public final TextView tvLoadingEcuTemplateList;

  @NonNull
  public final TextView tvNoDtc;

  private FragmentReadAndClearDtcsInEcuBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrierMessageAd, @NonNull AppCompatButton btnDtcClear,
      @NonNull FrameLayout flReadAndClearAdContainer, @NonNull Group groupNoDtc,
      @NonNull Guideline guidelineCenter, @NonNull LinearProgressIndicator lpiEcuList,
      @NonNull LinearProgressIndicator lpiEcuTemplateList,
      @NonNull LinearProgressIndicator lpiLoading, @NonNull RecyclerView rvDtcList,
      @NonNull TextView tvLoadingEcuList, @NonNull TextView tvLoadingEcuTemplateList,
      @NonNull TextView tvNoDtc) {
    // Fields are final and public, so the references stay fixed for the binding's life while the
    // views themselves stay mutable.
    this.rootView = rootView;
    this.barrierMessageAd = barrierMessageAd;
    this.btnDtcClear = btnDtcClear;
    this.flReadAndClearAdContainer = flReadAndClearAdContainer;
    this.groupNoDtc = groupNoDtc;
    this.guidelineCenter = guidelineCenter;
    this.lpiEcuList = lpiEcuList;
    this.lpiEcuTemplateList = lpiEcuTemplateList;
    this.lpiLoading = lpiLoading;
    this.rvDtcList = rvDtcList;
    this.tvLoadingEcuList = tvLoadingEcuList;
    this.tvLoadingEcuTemplateList = tvLoadingEcuTemplateList;
    this.tvNoDtc = tvNoDtc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReadAndClearDtcsInEcuBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout root's layout attributes have no container to produce
    // LayoutParams from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReadAndClearDtcsInEcuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_read_and_clear_dtcs_in_ecu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReadAndClearDtcsInEcuBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID before the lookup, so a break leaves id on the missing view. When
    // several views are missing, only the first in this order is reported; for example, lacking
    // both btn_dtc_clear and tv_no_dtc gives a message naming btn_dtc_clear.
    missingId: {
      id = R.id.barrier_message_ad;
      // findChildViewById searches the root's descendants, not the root itself, and returns null
      // instead of throwing when nothing matches.
      Barrier barrierMessageAd = ViewBindings.findChildViewById(rootView, id);
      if (barrierMessageAd == null) {
        break missingId;
      }

      id = R.id.btn_dtc_clear;
      AppCompatButton btnDtcClear = ViewBindings.findChildViewById(rootView, id);
      if (btnDtcClear == null) {
        break missingId;
      }

      id = R.id.fl_read_and_clear_ad_container;
      FrameLayout flReadAndClearAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (flReadAndClearAdContainer == null) {
        break missingId;
      }

      id = R.id.group_no_dtc;
      Group groupNoDtc = ViewBindings.findChildViewById(rootView, id);
      if (groupNoDtc == null) {
        break missingId;
      }

      id = R.id.guideline_center;
      Guideline guidelineCenter = ViewBindings.findChildViewById(rootView, id);
      if (guidelineCenter == null) {
        break missingId;
      }

      id = R.id.lpi_ecu_list;
      LinearProgressIndicator lpiEcuList = ViewBindings.findChildViewById(rootView, id);
      if (lpiEcuList == null) {
        break missingId;
      }

      id = R.id.lpi_ecu_template_list;
      LinearProgressIndicator lpiEcuTemplateList = ViewBindings.findChildViewById(rootView, id);
      if (lpiEcuTemplateList == null) {
        break missingId;
      }

      id = R.id.lpi_loading;
      LinearProgressIndicator lpiLoading = ViewBindings.findChildViewById(rootView, id);
      if (lpiLoading == null) {
        break missingId;
      }

      id = R.id.rv_dtc_list;
      RecyclerView rvDtcList = ViewBindings.findChildViewById(rootView, id);
      if (rvDtcList == null) {
        break missingId;
      }

      id = R.id.tv_loading_ecu_list;
      TextView tvLoadingEcuList = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingEcuList == null) {
        break missingId;
      }

      id = R.id.tv_loading_ecu_template_list;
      TextView tvLoadingEcuTemplateList = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingEcuTemplateList == null) {
        break missingId;
      }

      id = R.id.tv_no_dtc;
      TextView tvNoDtc = ViewBindings.findChildViewById(rootView, id);
      if (tvNoDtc == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the cast then requires a ConstraintLayout
      // root.
      return new FragmentReadAndClearDtcsInEcuBinding((ConstraintLayout) rootView,
          barrierMessageAd, btnDtcClear, flReadAndClearAdContainer, groupNoDtc, guidelineCenter,
          lpiEcuList, lpiEcuTemplateList, lpiLoading, rvDtcList, tvLoadingEcuList,
          tvLoadingEcuTemplateList, tvNoDtc);
    }
    // getResourceName gives the full package:type/entry name, so the message points at a layout ID
    // rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
