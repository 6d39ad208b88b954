/*
 * Binds the currency-and-fuel card layout, the largest of these card bindings. Its CardView root
 * must contain two EditTexts, a LinearLayout, a Spinner and four TextViews. inflate expands
 * R.layout.item_auto_profile_currency and delegates to bind. bind looks up the eight children one
 * by one and, once all are found, passes them to the constructor in the same order. A missing view
 * stops the search at that point and raises a NullPointerException carrying its resource name. No
 * child is cast from the root, so the eight fields are all real children and getRoot is the only
 * way to reach the card itself.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmeren.obd.R;

public final class ItemAutoProfileCurrencyBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final EditText etCurrencyCurrency;

  @NonNull
  public final EditText etCurrencyPriceFuel;

  /**
   * The same id constant appears in the trip-flag and weight cards; the binding only locates this
   * container and puts nothing into it.
   */
  @NonNull
  public final LinearLayout llTempContainer;

  /**
   * Only the Spinner widget is bound here; what it lists and what a selection means are up to
   * whoever fills it.
   */
  @NonNull
  public final Spinner spFuelType;

  @NonNull
  public final TextView tvCurrencyCurrency;

  @NonNull
  public final TextView tvCurrencyPriceFuel;

  @NonNull
  public final TextView tvCurrencyPriceFuelEnding;

  @NonNull
  public final TextView tvFuelType;

  private ItemAutoProfileCurrencyBinding(@NonNull CardView rootView,
      @NonNull EditText etCurrencyCurrency, @NonNull EditText etCurrencyPriceFuel,
      @NonNull LinearLayout llTempContainer, @NonNull Spinner spFuelType,
      @NonNull TextView tvCurrencyCurrency, @NonNull TextView tvCurrencyPriceFuel,
      @NonNull TextView tvCurrencyPriceFuelEnding, @NonNull TextView tvFuelType) {
    this.rootView = rootView;
    this.etCurrencyCurrency = etCurrencyCurrency;
    this.etCurrencyPriceFuel = etCurrencyPriceFuel;
    this.llTempContainer = llTempContainer;
    this.spFuelType = spFuelType;
    this.tvCurrencyCurrency = tvCurrencyCurrency;
    this.tvCurrencyPriceFuel = tvCurrencyPriceFuel;
    this.tvCurrencyPriceFuelEnding = tvCurrencyPriceFuelEnding;
    this.tvFuelType = tvFuelType;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAutoProfileCurrencyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAutoProfileCurrencyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the root its layout params; it is attached in the step below only when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_auto_profile_currency, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAutoProfileCurrencyBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      // Fixed lookup order: et_currency_currency, et_currency_price_fuel, ll_temp_container,
      // sp_fuel_type, tv_currency_currency, tv_currency_price_fuel, tv_currency_price_fuel_ending,
      // tv_fuel_type. Each step overwrites id before searching, so the id left after a break is
      // the one that failed.
      id = R.id.et_currency_currency;
      EditText etCurrencyCurrency = ViewBindings.findChildViewById(rootView, id);
      if (etCurrencyCurrency == null) {
        break missingId;
      }

      id = R.id.et_currency_price_fuel;
      EditText etCurrencyPriceFuel = ViewBindings.findChildViewById(rootView, id);
      if (etCurrencyPriceFuel == null) {
        break missingId;
      }

      id = R.id.ll_temp_container;
      LinearLayout llTempContainer = ViewBindings.findChildViewById(rootView, id);
      if (llTempContainer == null) {
        break missingId;
      }

      id = R.id.sp_fuel_type;
      Spinner spFuelType = ViewBindings.findChildViewById(rootView, id);
      if (spFuelType == null) {
        break missingId;
      }

      id = R.id.tv_currency_currency;
      TextView tvCurrencyCurrency = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrencyCurrency == null) {
        break missingId;
      }

      id = R.id.tv_currency_price_fuel;
      TextView tvCurrencyPriceFuel = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrencyPriceFuel == null) {
        break missingId;
      }

      // Worked case: if the first six views exist and tv_currency_price_fuel_ending does not, the
      // break happens here and the exception names that id, even if tv_fuel_type is missing too.
      id = R.id.tv_currency_price_fuel_ending;
      TextView tvCurrencyPriceFuelEnding = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrencyPriceFuelEnding == null) {
        break missingId;
      }

      id = R.id.tv_fuel_type;
      TextView tvFuelType = ViewBindings.findChildViewById(rootView, id);
      if (tvFuelType == null) {
        break missingId;
      }

      // The constructor's parameters follow the lookup order, so adding a view means adding a
      // lookup, a parameter and a field in matching positions.
      return new ItemAutoProfileCurrencyBinding((CardView) rootView, etCurrencyCurrency,
          etCurrencyPriceFuel, llTempContainer, spFuelType, tvCurrencyCurrency, tvCurrencyPriceFuel,
          tvCurrencyPriceFuelEnding, tvFuelType);
    }
    // Converts the id into its "package:type/name" form for a readable exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
