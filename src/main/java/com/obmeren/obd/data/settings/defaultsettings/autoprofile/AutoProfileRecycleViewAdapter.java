/*
 * Displays the settings of one auto profile as a list of mixed rows, one model object per row.
 * getItemViewType maps each object's class to a type code. onCreateViewHolder inflates that type's
 * layout and builds the matching holder with the context and the current AutoProfile.
 * onBindViewHolder passes the object at the position to the holder's showDetails. Holders get
 * mAutoProfile only when they are created, so setAutoProfile reaches only holders made after the
 * call. The optional callback listener goes only to the enhanced-profile holder.
 */
package com.obmeren.obd.data.settings.defaultsettings.autoprofile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.data.settings.defaultsettings.BaseDetailsViewHolder;
import com.obmeren.obd.data.settings.defaultsettings.autoprofile.holder.AutoEnhancedProfileViewHolder;
import com.obmeren.obd.data.settings.defaultsettings.autoprofile.holder.AutoProfileConnectionProfileViewHolder;
import com.obmeren.obd.data.settings.defaultsettings.autoprofile.holder.AutoProfileCurrencyViewHolder;
import com.obmeren.obd.data.settings.defaultsettings.autoprofile.holder.AutoProfileTitleViewHolder;
import com.obmeren.obd.data.settings.defaultsettings.autoprofile.holder.AutoProfileTripFlagViewHolder;
import com.obmeren.obd.data.settings.defaultsettings.autoprofile.holder.AutoProfileWeightViewHolder;
import com.obmeren.obd.data.settings.defaultsettings.autoprofile.model.AutoEnhancedProfileModel;
import com.obmeren.obd.data.settings.defaultsettings.autoprofile.model.AutoProfileConnectionProfile;
import com.obmeren.obd.data.settings.defaultsettings.autoprofile.model.AutoProfileCurrency;
import com.obmeren.obd.data.settings.defaultsettings.autoprofile.model.AutoProfileTitle;
import com.obmeren.obd.data.settings.defaultsettings.autoprofile.model.AutoProfileTripFlag;
import com.obmeren.obd.data.settings.defaultsettings.autoprofile.model.AutoProfileWeight;
import com.obmeren.obd.model.autoprofile.AutoProfile;

import java.util.List;

public class AutoProfileRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Type codes that getItemViewType returns and the two switches below test; each must stay
     * distinct. They can serve as case labels because they are final ints set from constant
     * expressions, which makes them constant variables even though they are instance fields.
     */
    public final int TYPE_AUTO_PROFILE_TITLE = 1;
    public final int TYPE_AUTO_PROFILE_WEIGHT = 2;
    public final int TYPE_AUTO_PROFILE_CURRENCY = 3;
    public final int TYPE_AUTO_PROFILE_TRIP_FLAG = 4;
    public final int TYPE_AUTO_PROFILE_CONNECTION_PROFILE = 5;
    public final int TYPE_AUTO_ENHANCED_PROFILES = 6;
    /**
     * Receives an int payload; the enhanced-profile holder sends its item view type, which is 6,
     * when its profile label is clicked.
     */
    public interface OnCallBackListener {
        void onCallBack(int payload);
    }

    private final Context mContext;
    private AutoProfile mAutoProfile;
    /**
     * Row models in display order; each element must be one of the six classes tested in
     * getItemViewType.
     */
    private List<Object> mAutoProfileSettingsList;
    private final OnCallBackListener mOnCallBackListener;

    /**
     * Builds the adapter without a listener, so the enhanced-profile holder gets null and its
     * label clicks are ignored by its null check.
     */
    public AutoProfileRecycleViewAdapter(Context mContext, AutoProfile autoProfile, List<Object> autoProfileSettingsList) {
        this.mContext = mContext;
        this.mAutoProfile = autoProfile;
        this.mAutoProfileSettingsList = autoProfileSettingsList;
        mOnCallBackListener = null;
    }

    /**
     * Same as the constructor above, but the listener reaches the enhanced-profile holder created
     * in onCreateViewHolder.
     */
    public AutoProfileRecycleViewAdapter(Context mContext, AutoProfile autoProfile, List<Object> autoProfileSettingsList, OnCallBackListener onCallBackListener) {
        this.mContext = mContext;
        this.mAutoProfile = autoProfile;
        this.mAutoProfileSettingsList = autoProfileSettingsList;
        mOnCallBackListener = onCallBackListener;
    }

    public AutoProfile getAutoProfile() {
        return mAutoProfile;
    }

    @Override
    public int getItemCount() {
        return mAutoProfileSettingsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The class of the element decides the type; for example, a list of an AutoProfileTitle
        // and then an AutoProfileCurrency yields types 1 and 3.
        Object viewModel = mAutoProfileSettingsList.get(position);
        if (viewModel instanceof AutoProfileTitle) {
            return TYPE_AUTO_PROFILE_TITLE;
        }

        if (viewModel instanceof AutoProfileWeight) {
            return TYPE_AUTO_PROFILE_WEIGHT;
        }

        if (viewModel instanceof AutoProfileCurrency) {
            return TYPE_AUTO_PROFILE_CURRENCY;
        }

        if (viewModel instanceof AutoProfileTripFlag) {
            return TYPE_AUTO_PROFILE_TRIP_FLAG;
        }

        if (viewModel instanceof AutoProfileConnectionProfile) {
            return TYPE_AUTO_PROFILE_CONNECTION_PROFILE;
        }

        if (viewModel instanceof AutoEnhancedProfileModel) {
            return TYPE_AUTO_ENHANCED_PROFILES;
        }

        // Any other class, including a null element, falls through to this exception, and its
        // message contains the element.
        throw new IllegalArgumentException("Unknown item view type: "+viewModel);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // All six codes share one path. The element is passed as a plain Object, and each holder's
        // showDetails casts it to its own model class.
        switch (holder.getItemViewType()) {
            case TYPE_AUTO_PROFILE_TITLE:
            case TYPE_AUTO_PROFILE_WEIGHT:
            case TYPE_AUTO_PROFILE_CURRENCY:
            case TYPE_AUTO_PROFILE_TRIP_FLAG:
            case TYPE_AUTO_PROFILE_CONNECTION_PROFILE:
            case TYPE_AUTO_ENHANCED_PROFILES:
                BaseDetailsViewHolder detailsViewHolder = ((BaseDetailsViewHolder)holder);
                detailsViewHolder.showDetails(mAutoProfileSettingsList.get(position));
                break;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView;
        // Each case inflates with attachToRoot false, because RecyclerView attaches the item view
        // itself, and hands the holder mContext and the AutoProfile current at this moment.
        switch (viewType) {
            case TYPE_AUTO_PROFILE_TITLE:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_auto_profile_title, parent, false);
                return new AutoProfileTitleViewHolder(mContext, itemView, mAutoProfile);

            case TYPE_AUTO_PROFILE_WEIGHT:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_auto_profile_weight, parent, false);
                return new AutoProfileWeightViewHolder(mContext, itemView, mAutoProfile);

            case TYPE_AUTO_PROFILE_CURRENCY:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_auto_profile_currency, parent, false);
                return new AutoProfileCurrencyViewHolder(mContext, itemView, mAutoProfile);

            case TYPE_AUTO_PROFILE_TRIP_FLAG:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_auto_profile_trip_flag, parent, false);
                return new AutoProfileTripFlagViewHolder(mContext, itemView, mAutoProfile);

            case TYPE_AUTO_PROFILE_CONNECTION_PROFILE:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_auto_profile_connection_profile, parent, false);
                return new AutoProfileConnectionProfileViewHolder(mContext, itemView, mAutoProfile);

            case TYPE_AUTO_ENHANCED_PROFILES:
                // Only this holder also gets mOnCallBackListener.
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_auto_enhansed_profile, parent, false);
                return new AutoEnhancedProfileViewHolder(mContext, itemView, mAutoProfile, mOnCallBackListener);
            default:
                return null;
        }
    }

    /**
     * Holders that already exist keep the profile they were built with.
     */
    public void setAutoProfile(AutoProfile mVehicleProfile) {
        this.mAutoProfile = mVehicleProfile;
    }

    /**
     * Empties the current list before replacing the reference, so other holders of the old list
     * see it empty. notifyDataSetChanged then rebinds every row.
     */
    public void updateItems(List<Object> list) {
        this.mAutoProfileSettingsList.clear();
        this.mAutoProfileSettingsList = list;
        notifyDataSetChanged();
    }

}
