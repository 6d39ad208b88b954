/*
 * Shows the fuel-cost row: a fuel-type spinner, a fuel price with a trailing text, a currency
 * field, and a correction factor. The correction factor sits in an inflated view_change_value
 * block with down and up buttons. The constructor adds that block to ll_temp_container and finds
 * its widgets. showDetails fills every widget from an AutoProfileCurrency model and attaches the
 * shared BaseDetailsViewHolder listeners. getChangingView and getValue answer the base class's
 * queries about the stepped field, and both ignore their argument.
 */
package com.obmeren.obd.data.settings.defaultsettings.autoprofile.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obmeren.obd.R;
import com.obmeren.obd.data.settings.defaultsettings.BaseDetailsViewHolder;
import com.obmeren.obd.data.settings.defaultsettings.autoprofile.model.AutoFuelType;
import com.obmeren.obd.data.settings.defaultsettings.autoprofile.model.AutoProfileCurrency;
import com.obmeren.obd.model.autoprofile.AutoProfile;

public class AutoProfileCurrencyViewHolder extends BaseAutoProfileDetailsViewHolder {

    private AutoProfileCurrency autoProfile;

    private TextView tvCurrencyFuelType;
    private Spinner spFuelType;

    private TextView tvCurrencyPriceFuel;
    private EditText etCurrencyPriceFuel;
    private TextView tvFuelPriceValueEnding;

    private TextView tvCurrencyCurrency;
    private EditText etCurrencyCurrency;

    private TextView tvCorrectionFactor;
    private EditText etCorrectionFactor;
    private View tvBtnDown;
    private View tvBtnUp;

    public AutoProfileCurrencyViewHolder(Context mContext, View itemView, AutoProfile autoProfile) {
        super(mContext, itemView, autoProfile);
        LinearLayout llContainer = (LinearLayout) itemView.findViewById(R.id.ll_temp_container);
        // Inflated with attachToRoot false and then added explicitly. Its title, value and buttons
        // are therefore looked up through changeValue rather than itemView.
        View changeValue = LayoutInflater.from(mContext).inflate(R.layout.view_change_value, llContainer, false);
        llContainer.addView(changeValue);

        tvCurrencyFuelType = (TextView) itemView.findViewById(R.id.tv_fuel_type);
        spFuelType = (Spinner) itemView.findViewById(R.id.sp_fuel_type);
        tvCurrencyPriceFuel = (TextView) itemView.findViewById(R.id.tv_currency_price_fuel);
        etCurrencyPriceFuel = (EditText) itemView.findViewById(R.id.et_currency_price_fuel);
        tvFuelPriceValueEnding = (TextView) itemView.findViewById(R.id.tv_currency_price_fuel_ending);
        tvCurrencyCurrency = (TextView) itemView.findViewById(R.id.tv_currency_currency);
        etCurrencyCurrency = (EditText) itemView.findViewById(R.id.et_currency_currency);
        tvCorrectionFactor = (TextView) changeValue.findViewById(R.id.tv_title);
        etCorrectionFactor = (EditText) changeValue.findViewById(R.id.et_value);
        tvBtnDown = changeValue.findViewById(R.id.btn_down);
        tvBtnUp = changeValue.findViewById(R.id.btn_up);

        // View.setTag with a key requires the key to be an application resource id, which
        // getTagKey must supply. The tag marks this field as the correction-factor value.
        etCorrectionFactor.setTag(BaseAutoProfileDetailsViewHolder.ItemViewTag.valueCorrectionFactor.getTagKey(), BaseAutoProfileDetailsViewHolder.ItemViewTag.valueCorrectionFactor.getTag(mContext));


    }

    public AutoProfileCurrency getAutoProfile() {
        return autoProfile;
    }

    @Override
    public TextView getChangingView(String tagValue) {
        return etCorrectionFactor;
    }

    @Override
    public String getValue(String tag) {
        // Returns the correction-factor label from resources; if the lookup throws, the exception
        // is swallowed and null is returned.
        String value = null;
        try {
            value = mContext.getResources().getString(R.string.txt_value_correction_factor);
        } catch (Exception e) {

        }
        return value;
    }

    @Override
    public void showDetails(Object autoProfile) {
        this.autoProfile = (AutoProfileCurrency) autoProfile;

        // The spinner lists AutoFuelType objects, and getFuelTypePosition must be an index within
        // that array.
        FuelTypeDataAdapter adapter = new FuelTypeDataAdapter(mContext, this.autoProfile.getAutoFuelTypeArray());
        spFuelType.setAdapter(adapter);
        spFuelType.setSelection(this.autoProfile.getFuelTypePosition());
        tvCurrencyFuelType.setText(this.autoProfile.getFuelTypeDescription());

        tvCorrectionFactor.setText(this.autoProfile.getCorrectionFactorDescription());
        // The numeric values go through String.valueOf, while the currency value is set as it is.
        etCorrectionFactor.setText(String.valueOf(this.autoProfile.getCorrectionFactorValue()));

        tvCurrencyPriceFuel.setText(this.autoProfile.getFuelPriceDescription());
        etCurrencyPriceFuel.setText(String.valueOf(this.autoProfile.getFuelPriceValue()));
        tvFuelPriceValueEnding.setText(String.valueOf(this.autoProfile.getFuelPriceValueEnding()));

        tvCurrencyCurrency.setText(this.autoProfile.getCurrencyDescription());
        etCurrencyCurrency.setText(this.autoProfile.getCurrencyValue());

        // Listeners are attached only after every field is filled, so the initial values are not
        // reported to the watchers created here.
        spFuelType.setOnItemSelectedListener(new BaseDetailsViewHolder.DetailsSpinnerSelectedListener(this));
        etCorrectionFactor.addTextChangedListener(new BaseDetailsViewHolder.ValueTextWatcher(etCorrectionFactor, this));
        etCurrencyPriceFuel.addTextChangedListener(new BaseDetailsViewHolder.ValueTextWatcher(etCurrencyPriceFuel, this));

        etCurrencyCurrency.addTextChangedListener(new BaseDetailsViewHolder.ValueTextWatcher(etCurrencyCurrency, this));
        // Only the price field gets a focus listener.
        etCurrencyPriceFuel.setOnFocusChangeListener(new BaseDetailsViewHolder.FieldFocusChange(this));

        // Both buttons share one ViewOnClickListener bound to this holder.
        tvBtnDown.setOnClickListener(new BaseDetailsViewHolder.ViewOnClickListener(this));
        tvBtnUp.setOnClickListener(new BaseDetailsViewHolder.ViewOnClickListener(this));
    }


    /**
     * Spinner adapter over AutoFuelType. getItemId returns each type's id rather than its index,
     * and each label is resolved from getTitleRes when a view is produced.
     */
    class FuelTypeDataAdapter extends ArrayAdapter {

        private AutoFuelType[] data;

        FuelTypeDataAdapter(Context context, AutoFuelType[] autoFuelTypes) {
            super(context, 0, autoFuelTypes);
            this.data = autoFuelTypes;
        }

        @Override
        public int getCount() {
            return data.length;
        }

        @Override
        public long getItemId(int position) {
            return data[position].id;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when given; otherwise inflates the platform drop-down row, whose
            // text1 is a CheckedTextView.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            }

            CheckedTextView text1 = (CheckedTextView) convertView.findViewById(android.R.id.text1);
            text1.setText(mContext.getResources().getString(data[position].getTitleRes()));
            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return data[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_spinner, parent, false);
            }

            TextView textView = (TextView) convertView.findViewById(R.id.tv_spinner_item);
            textView.setText(mContext.getResources().getString(data[position].getTitleRes()));
            return convertView;
        }
    }


}
