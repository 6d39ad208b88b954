/*
 * Shows the currency and fuel row: a fuel type spinner, fuel price with its ending label, currency
 * text and a correction factor field with up and down buttons, read from the AutoProfileCurrency
 * passed to showDetails. The correction factor controls come from a separate view_change_value
 * layout added once in the constructor. Edits, selection, focus and button taps go to listener
 * objects given this holder. getChangingView and getValue supply the correction factor field and
 * its label for any tag they are asked about.
 */
package com.obmeren.obd.settings.defaultsettings.autoprofile.holder;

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
import com.obmeren.obd.model.autoprofile.AutoProfile;
import com.obmeren.obd.settings.defaultsettings.autoprofile.model.AutoFuelType;
import com.obmeren.obd.settings.defaultsettings.autoprofile.model.AutoProfileCurrency;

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

    public AutoProfileCurrencyViewHolder(Context pContext, View pItemView, AutoProfile pAutoProfile) {
        super(pContext, pItemView, pAutoProfile);
        // Done in the constructor so the change-value layout is added once per holder; doing it in
        // showDetails would add another copy on every rebind.
        LinearLayout llTempContainer = pItemView.findViewById(R.id.ll_temp_container);
        View inflate = LayoutInflater.from(pContext).inflate(R.layout.view_change_value, llTempContainer, false);
        llTempContainer.addView(inflate);

        tvCurrencyFuelType = pItemView.findViewById(R.id.tv_fuel_type);
        spFuelType = pItemView.findViewById(R.id.sp_fuel_type);
        tvCurrencyPriceFuel = pItemView.findViewById(R.id.tv_currency_price_fuel);
        etCurrencyPriceFuel = pItemView.findViewById(R.id.et_currency_price_fuel);
        tvFuelPriceValueEnding = pItemView.findViewById(R.id.tv_currency_price_fuel_ending);
        tvCurrencyCurrency = pItemView.findViewById(R.id.tv_currency_currency);
        etCurrencyCurrency = pItemView.findViewById(R.id.et_currency_currency);
        // These four are looked up in the inflated layout rather than the row view, so they belong
        // to the added change-value block.
        tvCorrectionFactor = inflate.findViewById(R.id.tv_title);
        etCorrectionFactor = inflate.findViewById(R.id.et_value);
        tvBtnDown = inflate.findViewById(R.id.btn_down);
        tvBtnUp = inflate.findViewById(R.id.btn_up);
        // A keyed tag set once per holder; it stays on the field across rebinds.
        etCorrectionFactor.setTag(ItemViewTag.valueCorrectionFactor.getTagKey(), ItemViewTag.valueCorrectionFactor.getTag(pContext));
    }

    @Override
    public void showDetails(Object pItem) {
        this.autoProfile = (AutoProfileCurrency) pItem;

        FuelTypeDataAdapter adapterViaFact = new FuelTypeDataAdapter(mContext, autoProfile.getAutoFuelTypeArray());
        spFuelType.setAdapter(adapterViaFact);
        spFuelType.setSelection(autoProfile.getFuelTypePosition());

        tvCurrencyFuelType.setText(autoProfile.getFuelTypeDescription());
        tvCorrectionFactor.setText(autoProfile.getCorrectionFactorDescription());
        // String.valueOf turns each number into its default Java text form before display.
        etCorrectionFactor.setText(String.valueOf(autoProfile.getCorrectionFactorValue()));
        tvCurrencyPriceFuel.setText(autoProfile.getFuelPriceDescription());
        etCurrencyPriceFuel.setText(String.valueOf(autoProfile.getFuelPriceValue()));
        tvFuelPriceValueEnding.setText(String.valueOf(autoProfile.getFuelPriceValueEnding()));
        tvCurrencyCurrency.setText(autoProfile.getCurrencyDescription());
        etCurrencyCurrency.setText(autoProfile.getCurrencyValue());

        // Listeners come after the values are set; the three text watchers add to any attached in
        // earlier binds, while both buttons receive their own ViewOnClickListener built on this
        // same holder.
        spFuelType.setOnItemSelectedListener(new DetailsSpinnerSelectedListener(this));
        etCorrectionFactor.addTextChangedListener(new ValueTextWatcher(etCorrectionFactor, this));
        etCurrencyPriceFuel.addTextChangedListener(new ValueTextWatcher(etCurrencyPriceFuel, this));
        etCurrencyCurrency.addTextChangedListener(new ValueTextWatcher(etCurrencyCurrency, this));
        etCurrencyPriceFuel.setOnFocusChangeListener(new FieldFocusChange(this));
        tvBtnDown.setOnClickListener(new ViewOnClickListener(this));
        tvBtnUp.setOnClickListener(new ViewOnClickListener(this));
    }

    @Override
    public TextView getChangingView(String pTag) {
        // The tag is ignored: every call returns the correction factor field, the only value with
        // step buttons in this holder.
        return etCorrectionFactor;
    }

    @Override
    public String getValue(String pTag) {
        // The tag is ignored and the correction factor label resource is returned; if the lookup
        // throws, the exception is swallowed and null is returned.
        String result = null;
        try {
            return mContext.getResources().getString(R.string.txt_value_correction_factor);
        } catch (Exception pE) {
        }
        return result;
    }

    public AutoProfileCurrency getAutoProfile() {
        return this.autoProfile;
    }

    class FuelTypeDataAdapter extends ArrayAdapter {
        private AutoFuelType[] data;

        FuelTypeDataAdapter(Context context, AutoFuelType[] data) {
            super(context, 0, data);
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.length;
        }

        @Override
        public Object getItem(int position) {
            return data[position];
        }

        /**
         * Item ids come from each fuel type's id field, not from its position.
         */
        @Override
        public long getItemId(int position) {
            return data[position].id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_spinner, parent, false);
            }
            TextView titleTextView = (TextView) convertView.findViewById(R.id.tv_spinner_item);
            // Titles are resource ids resolved to strings each time a row is drawn.
            titleTextView.setText(mContext.getResources().getString(data[position].getTitleRes()));
            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            }
            CheckedTextView titleTextView = (CheckedTextView) convertView.findViewById(android.R.id.text1);
            titleTextView.setText(mContext.getResources().getString(data[position].getTitleRes()));
            return convertView;
        }
    }
}
