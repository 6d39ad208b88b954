/*
 * Binds the purchase screen's layout, rooted in a RelativeLayout, to ten typed view fields: buy
 * and restore buttons, a progress bar, a scroll container, and header and promo texts. Callers get
 * an instance from inflate, which inflates the layout and then calls bind, or from bind on an
 * existing root. Every field is required. bind checks each lookup for null and throws before
 * construction if any fails, so no field of a returned binding is null.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmeren.obd.R;

public final class ActivityPurchaseBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnBuyDiagnosticsEdition;

  @NonNull
  public final Button btnBuyFullEdition;

  @NonNull
  public final AppCompatButton btnRestoreRusPurchase;

  @NonNull
  public final AppCompatButton btnRestoreRusPurchaseComplain;

  @NonNull
  public final ContentLoadingProgressBar progressBar;

  @NonNull
  public final ScrollView sv;

  @NonNull
  public final AppCompatTextView tvHeader;

  @NonNull
  public final AppCompatTextView tvPromoArny;

  @NonNull
  public final AppCompatTextView tvPromoHarry;

  @NonNull
  public final AppCompatTextView tvRestoreRusPurchase;

  /**
   * Private constructor; within this class bind is its only caller and passes only views it has
   * already found.
   */
  private ActivityPurchaseBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnBuyDiagnosticsEdition, @NonNull Button btnBuyFullEdition,
      @NonNull AppCompatButton btnRestoreRusPurchase,
      @NonNull AppCompatButton btnRestoreRusPurchaseComplain,
      @NonNull ContentLoadingProgressBar progressBar, @NonNull ScrollView sv,
      @NonNull AppCompatTextView tvHeader, @NonNull AppCompatTextView tvPromoArny,
      @NonNull AppCompatTextView tvPromoHarry, @NonNull AppCompatTextView tvRestoreRusPurchase) {
    this.rootView = rootView;
    this.btnBuyDiagnosticsEdition = btnBuyDiagnosticsEdition;
    this.btnBuyFullEdition = btnBuyFullEdition;
    this.btnRestoreRusPurchase = btnRestoreRusPurchase;
    this.btnRestoreRusPurchaseComplain = btnRestoreRusPurchaseComplain;
    this.progressBar = progressBar;
    this.sv = sv;
    this.tvHeader = tvHeader;
    this.tvPromoArny = tvPromoArny;
    this.tvPromoHarry = tvPromoHarry;
    this.tvRestoreRusPurchase = tvRestoreRusPurchase;
  }

  /**
   * Returns the root the binding was built from, typed as RelativeLayout so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment; the caller decides where to add the
   * root.
   */
  @NonNull
  public static ActivityPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so LayoutInflater returns the inflated root rather than the parent.
    // Attaching, when asked for, is done by addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_purchase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPurchaseBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // A failed lookup jumps past the block with id holding the view just sought. The ten checks
    // run in field order, from btn_buy_diagnostics_edition to tv_restore_rus_purchase.
    missingId: {
      id = R.id.btn_buy_diagnostics_edition;
      Button btnBuyDiagnosticsEdition = ViewBindings.findChildViewById(rootView, id);
      if (btnBuyDiagnosticsEdition == null) {
        break missingId;
      }

      id = R.id.btn_buy_full_edition;
      Button btnBuyFullEdition = ViewBindings.findChildViewById(rootView, id);
      if (btnBuyFullEdition == null) {
        break missingId;
      }

      id = R.id.btn_restore_rus_purchase;
      AppCompatButton btnRestoreRusPurchase = ViewBindings.findChildViewById(rootView, id);
      if (btnRestoreRusPurchase == null) {
        break missingId;
      }

      id = R.id.btn_restore_rus_purchase_complain;
      AppCompatButton btnRestoreRusPurchaseComplain = ViewBindings.findChildViewById(rootView, id);
      if (btnRestoreRusPurchaseComplain == null) {
        break missingId;
      }

      // Other layouts use the same progress_bar id, but the lookup is limited to this root, so it
      // finds only the bar inside this screen.
      id = R.id.progress_bar;
      ContentLoadingProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.sv;
      ScrollView sv = ViewBindings.findChildViewById(rootView, id);
      if (sv == null) {
        break missingId;
      }

      id = R.id.tv_header;
      AppCompatTextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.id.tv_promo_arny;
      AppCompatTextView tvPromoArny = ViewBindings.findChildViewById(rootView, id);
      if (tvPromoArny == null) {
        break missingId;
      }

      id = R.id.tv_promo_harry;
      AppCompatTextView tvPromoHarry = ViewBindings.findChildViewById(rootView, id);
      if (tvPromoHarry == null) {
        break missingId;
      }

      id = R.id.tv_restore_rus_purchase;
      AppCompatTextView tvRestoreRusPurchase = ViewBindings.findChildViewById(rootView, id);
      if (tvRestoreRusPurchase == null) {
        break missingId;
      }

      // Reached only with all ten views found; a root that is not a RelativeLayout fails this cast
      // with ClassCastException.
      return new ActivityPurchaseBinding((RelativeLayout) rootView, btnBuyDiagnosticsEdition,
          btnBuyFullEdition, btnRestoreRusPurchase, btnRestoreRusPurchaseComplain, progressBar, sv,
          tvHeader, tvPromoArny, tvPromoHarry, tvRestoreRusPurchase);
    }
    // For example, if only tv_promo_harry is missing, the eight lookups before it pass and id is
    // R.id.tv_promo_harry. The NullPointerException message then ends with that resource's full
    // name, and tv_restore_rus_purchase is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
