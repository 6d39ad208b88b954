/*
 * Binds the restore rus purchases screen's layout, rooted in a FrameLayout, to ten typed views: an
 * action button, a product card, a plain lockView, a progress bar and six text views. inflate
 * inflates the layout and passes the root to bind, which finds each view by id under that root.
 * The binding is built only if every lookup succeeds, so no field of a returned instance is null.
 * Otherwise bind throws, naming the first missing id.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmeren.obd.R;

public final class ActivityRestoreRusPurchasesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatButton btnAction;

  @NonNull
  public final CardView cardProduct;

  /**
   * Typed as plain View, so bind accepts any view type with this id; callers get no subclass
   * methods without a cast.
   */
  @NonNull
  public final View lockView;

  @NonNull
  public final ContentLoadingProgressBar progressBar;

  @NonNull
  public final AppCompatTextView tvEmail;

  @NonNull
  public final AppCompatTextView tvProductDescription;

  @NonNull
  public final AppCompatTextView tvProductTitle;

  @NonNull
  public final AppCompatTextView tvStepDescription;

  @NonNull
  public final AppCompatTextView tvStepTitle;

  @NonNull
  public final AppCompatTextView tvTopDescription;

  /**
   * Private; instances come only from bind after all ten views are found.
   */
  private ActivityRestoreRusPurchasesBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton btnAction, @NonNull CardView cardProduct,
      @NonNull View lockView, @NonNull ContentLoadingProgressBar progressBar,
      @NonNull AppCompatTextView tvEmail, @NonNull AppCompatTextView tvProductDescription,
      @NonNull AppCompatTextView tvProductTitle, @NonNull AppCompatTextView tvStepDescription,
      @NonNull AppCompatTextView tvStepTitle, @NonNull AppCompatTextView tvTopDescription) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.cardProduct = cardProduct;
    this.lockView = lockView;
    this.progressBar = progressBar;
    this.tvEmail = tvEmail;
    this.tvProductDescription = tvProductDescription;
    this.tvProductTitle = tvProductTitle;
    this.tvStepDescription = tvStepDescription;
    this.tvStepTitle = tvStepTitle;
    this.tvTopDescription = tvTopDescription;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, leaving the root unattached for the caller to place.
   */
  @NonNull
  public static ActivityRestoreRusPurchasesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRestoreRusPurchasesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns this layout's root, which bind needs. Attaching
    // happens afterwards by addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_restore_rus_purchases, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRestoreRusPurchasesBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups run in field order from btn_action to tv_top_description and stop at the first null,
    // so only one missing id is reported even if several are absent.
    missingId: {
      id = R.id.btn_action;
      AppCompatButton btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.card_product;
      CardView cardProduct = ViewBindings.findChildViewById(rootView, id);
      if (cardProduct == null) {
        break missingId;
      }

      id = R.id.lock_view;
      View lockView = ViewBindings.findChildViewById(rootView, id);
      if (lockView == null) {
        break missingId;
      }

      // The purchase screen's layout also uses progress_bar. The lookup is limited to this root,
      // so the other screen's bar is never returned.
      id = R.id.progress_bar;
      ContentLoadingProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_email;
      AppCompatTextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tv_product_description;
      AppCompatTextView tvProductDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvProductDescription == null) {
        break missingId;
      }

      id = R.id.tv_product_title;
      AppCompatTextView tvProductTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvProductTitle == null) {
        break missingId;
      }

      id = R.id.tv_step_description;
      AppCompatTextView tvStepDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvStepDescription == null) {
        break missingId;
      }

      id = R.id.tv_step_title;
      AppCompatTextView tvStepTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStepTitle == null) {
        break missingId;
      }

      id = R.id.tv_top_description;
      AppCompatTextView tvTopDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvTopDescription == null) {
        break missingId;
      }

      // Reached only with all ten views found; the root must be a FrameLayout or this cast throws
      // ClassCastException.
      return new ActivityRestoreRusPurchasesBinding((FrameLayout) rootView, btnAction, cardProduct,
          lockView, progressBar, tvEmail, tvProductDescription, tvProductTitle, tvStepDescription,
          tvStepTitle, tvTopDescription);
    }
    // For example, if card_product and tv_email are both absent, the break happens at
    // card_product. id is then R.id.card_product, and only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
