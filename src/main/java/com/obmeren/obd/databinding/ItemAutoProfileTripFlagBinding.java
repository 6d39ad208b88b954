/*
 * Binds the trip-flag card layout: a CardView root holding a LinearLayout, a SwitchCompat and a
 * description TextView. The inflate overloads expand R.layout.item_auto_profile_trip_flag and send
 * the root to bind. bind resolves the three children in order and returns the binding, or throws
 * with the first missing id. The fields only expose the views; reading or changing the switch
 * state is left to callers.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmeren.obd.R;

public final class ItemAutoProfileTripFlagBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout llTempContainer;

  /**
   * The sch_flag id is also used by the enhanced-profile card; each binding searches only its own
   * inflated tree, so the two switches stay separate.
   */
  @NonNull
  public final SwitchCompat schFlag;

  @NonNull
  public final TextView tvFlagDescription;

  private ItemAutoProfileTripFlagBinding(@NonNull CardView rootView,
      @NonNull LinearLayout llTempContainer, @NonNull SwitchCompat schFlag,
      @NonNull TextView tvFlagDescription) {
    this.rootView = rootView;
    this.llTempContainer = llTempContainer;
    this.schFlag = schFlag;
    this.tvFlagDescription = tvFlagDescription;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAutoProfileTripFlagBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attachment leave the card detached, with only the layout params
    // declared in its own file.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAutoProfileTripFlagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching it lets the parent shape the layout params;
    // attaching happens in the next step and requires a non-null parent.
    View root = inflater.inflate(R.layout.item_auto_profile_trip_flag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAutoProfileTripFlagBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      // Lookups go container, switch, description; a layout missing only the description reports
      // tv_flag_description.
      id = R.id.ll_temp_container;
      LinearLayout llTempContainer = ViewBindings.findChildViewById(rootView, id);
      if (llTempContainer == null) {
        break missingId;
      }

      id = R.id.sch_flag;
      SwitchCompat schFlag = ViewBindings.findChildViewById(rootView, id);
      if (schFlag == null) {
        break missingId;
      }

      id = R.id.tv_flag_description;
      TextView tvFlagDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvFlagDescription == null) {
        break missingId;
      }

      // The cast to CardView runs only after all three lookups succeed.
      return new ItemAutoProfileTripFlagBinding((CardView) rootView, llTempContainer, schFlag,
          tvFlagDescription);
    }
    // Turns the failed id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
