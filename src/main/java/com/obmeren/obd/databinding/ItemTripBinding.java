/*
 * Binds a trip summary card, exposing two grouping layouts and the text labels for the trip's
 * date, time, speeds, fuel use and cost. Both inflate overloads create the card from its layout
 * and delegate to bind, and bind can also be called on a card inflated elsewhere. bind resolves
 * all ten children before constructing anything, so a binding is either complete or never created.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmeren.obd.R;

public final class ItemTripBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout llFuelInfo;

  @NonNull
  public final LinearLayout llTripInfo;

  @NonNull
  public final TextView tvAvgFuelConsumption;

  @NonNull
  public final TextView tvAvgSpeed;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvFuelConsumption;

  @NonNull
  public final TextView tvMaxSpeed;

  @NonNull
  public final TextView tvTrip;

  @NonNull
  public final TextView tvTripCost;

  @NonNull
  public final TextView tvTripTime;

  /**
   * Private, so instances come only from bind, which ensures every argument was found in the
   * card's hierarchy.
   */
  private ItemTripBinding(@NonNull CardView rootView, @NonNull LinearLayout llFuelInfo,
      @NonNull LinearLayout llTripInfo, @NonNull TextView tvAvgFuelConsumption,
      @NonNull TextView tvAvgSpeed, @NonNull TextView tvDate,
      @NonNull TextView tvFuelConsumption, @NonNull TextView tvMaxSpeed, @NonNull TextView tvTrip,
      @NonNull TextView tvTripCost, @NonNull TextView tvTripTime) {
    this.rootView = rootView;
    this.llFuelInfo = llFuelInfo;
    this.llTripInfo = llTripInfo;
    this.tvAvgFuelConsumption = tvAvgFuelConsumption;
    this.tvAvgSpeed = tvAvgSpeed;
    this.tvDate = tvDate;
    this.tvFuelConsumption = tvFuelConsumption;
    this.tvMaxSpeed = tvMaxSpeed;
    this.tvTrip = tvTrip;
    this.tvTripCost = tvTripCost;
    this.tvTripTime = tvTripTime;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTripBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to compute layout params. Attachment happens separately, so the same
    // root is returned whether or not it was attached.
    View root = inflater.inflate(R.layout.item_trip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTripBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so its last value survives the break and can be turned
    // into a readable resource name for the exception.
    int id;
    missingId: {
      id = R.id.ll_fuel_info;
      // The search covers the card's children and their descendants, not the card itself. A null
      // result means the layout has no view with that id inside this card.
      LinearLayout llFuelInfo = ViewBindings.findChildViewById(rootView, id);
      if (llFuelInfo == null) {
        break missingId;
      }

      id = R.id.ll_trip_info;
      LinearLayout llTripInfo = ViewBindings.findChildViewById(rootView, id);
      if (llTripInfo == null) {
        break missingId;
      }

      id = R.id.tv_avg_fuel_consumption;
      TextView tvAvgFuelConsumption = ViewBindings.findChildViewById(rootView, id);
      if (tvAvgFuelConsumption == null) {
        break missingId;
      }

      id = R.id.tv_avg_speed;
      TextView tvAvgSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvAvgSpeed == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_fuel_consumption;
      TextView tvFuelConsumption = ViewBindings.findChildViewById(rootView, id);
      if (tvFuelConsumption == null) {
        break missingId;
      }

      id = R.id.tv_max_speed;
      TextView tvMaxSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxSpeed == null) {
        break missingId;
      }

      id = R.id.tv_trip;
      TextView tvTrip = ViewBindings.findChildViewById(rootView, id);
      if (tvTrip == null) {
        break missingId;
      }

      id = R.id.tv_trip_cost;
      TextView tvTripCost = ViewBindings.findChildViewById(rootView, id);
      if (tvTripCost == null) {
        break missingId;
      }

      id = R.id.tv_trip_time;
      TextView tvTripTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTripTime == null) {
        break missingId;
      }

      // The root is cast to CardView here, so a root of another type throws ClassCastException
      // instead of the missing-view error.
      return new ItemTripBinding((CardView) rootView, llFuelInfo, llTripInfo, tvAvgFuelConsumption,
          tvAvgSpeed, tvDate, tvFuelConsumption, tvMaxSpeed, tvTrip, tvTripCost, tvTripTime);
    }
    // getResourceName yields the package-qualified entry name for the failing id, so the message
    // says which layout id is absent. If ll_fuel_info is missing, it is reported even when later
    // ids are also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
