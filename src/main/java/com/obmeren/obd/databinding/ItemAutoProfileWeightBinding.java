/*
 * Binds the weight card layout, whose CardView root must contain a LinearLayout with the
 * ll_temp_container id. inflate expands R.layout.item_auto_profile_weight and calls bind. bind
 * either returns a binding holding that container or throws naming the missing id. No other child
 * is exposed, so any views inside the container have to be found by callers.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmeren.obd.R;

public final class ItemAutoProfileWeightBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * This is the card's only bound child, found by the same id constant that the currency and
   * trip-flag cards use.
   */
  @NonNull
  public final LinearLayout llTempContainer;

  private ItemAutoProfileWeightBinding(@NonNull CardView rootView,
      @NonNull LinearLayout llTempContainer) {
    this.rootView = rootView;
    this.llTempContainer = llTempContainer;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAutoProfileWeightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAutoProfileWeightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params, while attaching is handled by the branch below and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_auto_profile_weight, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAutoProfileWeightBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      id = R.id.ll_temp_container;
      LinearLayout llTempContainer = ViewBindings.findChildViewById(rootView, id);
      if (llTempContainer == null) {
        break missingId;
      }

      return new ItemAutoProfileWeightBinding((CardView) rootView, llTempContainer);
    }
    // With a single lookup, any failure that reaches this line has id equal to
    // R.id.ll_temp_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
