/*
 * Turns a mixed list of auto profile setting objects into RecyclerView rows, one row per object.
 * getItemViewType maps each object's runtime class to one of six view type numbers.
 * onCreateViewHolder inflates the layout for that number and builds a holder around the shared
 * context and AutoProfile. onBindViewHolder then hands the list object at that position to the
 * holder's showDetails. Only the enhanced profile holder receives the optional callback listener,
 * and updateItems swaps in a new list and redraws every row.
 */
package com.obmeren.obd.settings.defaultsettings.autoprofile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.model.autoprofile.AutoProfile;
import com.obmeren.obd.settings.defaultsettings.BaseDetailsViewHolder;
import com.obmeren.obd.settings.defaultsettings.autoprofile.holder.AutoEnhancedProfileViewHolder;
import com.obmeren.obd.settings.defaultsettings.autoprofile.holder.AutoProfileConnectionProfileViewHolder;
import com.obmeren.obd.settings.defaultsettings.autoprofile.holder.AutoProfileCurrencyViewHolder;
import com.obmeren.obd.settings.defaultsettings.autoprofile.holder.AutoProfileTitleViewHolder;
import com.obmeren.obd.settings.defaultsettings.autoprofile.holder.AutoProfileTripFlagViewHolder;
import com.obmeren.obd.settings.defaultsettings.autoprofile.holder.AutoProfileWeightViewHolder;
import com.obmeren.obd.settings.defaultsettings.autoprofile.model.AutoEnhancedProfileModel;
import com.obmeren.obd.settings.defaultsettings.autoprofile.model.AutoProfileConnectionProfile;
import com.obmeren.obd.settings.defaultsettings.autoprofile.model.AutoProfileCurrency;
import com.obmeren.obd.settings.defaultsettings.autoprofile.model.AutoProfileTitle;
import com.obmeren.obd.settings.defaultsettings.autoprofile.model.AutoProfileTripFlag;
import com.obmeren.obd.settings.defaultsettings.autoprofile.model.AutoProfileWeight;

import java.util.List;

public class AutoProfileRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Declared final with constant initializers, so they are compile-time constants and can serve
     * as case labels in the switch statements below; dropping final would stop those switches
     * compiling. A new row kind needs a constant, an instanceof branch and a case in both
     * switches.
     */
    public final int TYPE_AUTO_PROFILE_TITLE = 1;
    public final int TYPE_AUTO_PROFILE_WEIGHT = 2;
    public final int TYPE_AUTO_PROFILE_CURRENCY = 3;
    public final int TYPE_AUTO_PROFILE_TRIP_FLAG = 4;
    public final int TYPE_AUTO_PROFILE_CONNECTION_PROFILE = 5;
    public final int TYPE_AUTO_ENHANCED_PROFILES = 6;
    private final Context mContext;
    /**
     * Handed to each holder when it is created; setAutoProfile changes only this field, so holders
     * built earlier keep the instance they were given.
     */
    private AutoProfile mAutoProfile;
    private List<Object> mAutoProfileSettingsList;
    private final OnCallBackListener mOnCallBackListener;

    public AutoProfileRecycleViewAdapter(Context pContext, AutoProfile pAutoProfile, List<Object> pAutoProfileSettingsList) {
        mContext = pContext;
        mAutoProfile = pAutoProfile;
        mAutoProfileSettingsList = pAutoProfileSettingsList;
        // With this constructor the listener stays null, and AutoEnhancedProfileViewHolder then
        // ignores taps on its profile text.
        mOnCallBackListener = null;
    }

    public AutoProfileRecycleViewAdapter(Context pContext, AutoProfile pAutoProfile, List<Object> pAutoProfileSettingsList,
                                         OnCallBackListener pOnCallBackListener) {
        mContext = pContext;
        mAutoProfile = pAutoProfile;
        mAutoProfileSettingsList = pAutoProfileSettingsList;
        mOnCallBackListener = pOnCallBackListener;
    }


    @Override
    public int getItemViewType(int position) {
        Object item = (Object) mAutoProfileSettingsList.get(position);
        // Classification is by runtime class, checked in this order, and the first match wins; the
        // returned number is what RecyclerView later passes to onCreateViewHolder and stores on
        // the holder.
        if (item instanceof AutoProfileTitle) {
            return TYPE_AUTO_PROFILE_TITLE;
        } else if (item instanceof AutoProfileWeight) {
            return TYPE_AUTO_PROFILE_WEIGHT;
        } else if (item instanceof AutoProfileCurrency) {
            return TYPE_AUTO_PROFILE_CURRENCY;
        } else if (item instanceof AutoProfileTripFlag) {
            return TYPE_AUTO_PROFILE_TRIP_FLAG;
        } else if (item instanceof AutoProfileConnectionProfile) {
            return TYPE_AUTO_PROFILE_CONNECTION_PROFILE;
        } else if (item instanceof AutoEnhancedProfileModel) {
            return TYPE_AUTO_ENHANCED_PROFILES;
        } else {
            // A null element also ends here, since instanceof is false for null, and the message
            // then reads "Unknown item view type: null".
            throw new IllegalArgumentException("Unknown item view type: " + item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_AUTO_PROFILE_TITLE:
                // attachToRoot is false because RecyclerView adds the row view to the parent
                // itself; the parent is still passed so the layout's own layout parameters are
                // applied.
                View viewTile = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_auto_profile_title, parent, false);
                return new AutoProfileTitleViewHolder(mContext, viewTile, mAutoProfile);
            case TYPE_AUTO_PROFILE_WEIGHT:
                View viewWeight = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_auto_profile_weight, parent, false);
                return new AutoProfileWeightViewHolder(mContext, viewWeight, mAutoProfile);
            case TYPE_AUTO_PROFILE_CURRENCY:
                View viewCurrency = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_auto_profile_currency, parent, false);
                return new AutoProfileCurrencyViewHolder(mContext, viewCurrency, mAutoProfile);
            case TYPE_AUTO_PROFILE_TRIP_FLAG:
                View viewTripFlag = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_auto_profile_trip_flag, parent, false);
                return new AutoProfileTripFlagViewHolder(mContext, viewTripFlag, mAutoProfile);
            case TYPE_AUTO_PROFILE_CONNECTION_PROFILE:
                View viewConnectionProfile = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_auto_profile_connection_profile, parent, false);
                return new AutoProfileConnectionProfileViewHolder(mContext, viewConnectionProfile, mAutoProfile);
            case TYPE_AUTO_ENHANCED_PROFILES:
                View viewEnhancedProfiles = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_auto_enhansed_profile, parent, false);
                return new AutoEnhancedProfileViewHolder(mContext, viewEnhancedProfiles, mAutoProfile, mOnCallBackListener);
        }
        // Reached only for a number outside 1 to 6, which getItemViewType never returns for the
        // list it reads.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type comes from the holder, set when it was created, rather than from the list;
        // every listed type takes the same path, so each holder class must be a
        // BaseDetailsViewHolder for the cast to succeed.
        switch (holder.getItemViewType()) {
            case TYPE_AUTO_PROFILE_TITLE:
            case TYPE_AUTO_PROFILE_WEIGHT:
            case TYPE_AUTO_PROFILE_CURRENCY:
            case TYPE_AUTO_PROFILE_TRIP_FLAG:
            case TYPE_AUTO_PROFILE_CONNECTION_PROFILE:
            case TYPE_AUTO_ENHANCED_PROFILES: {
                ((BaseDetailsViewHolder) holder).showDetails(mAutoProfileSettingsList.get(position));
                break;
            }
        }
    }


    @Override
    public int getItemCount() {
        // Read on every layout pass, so the count follows whatever list reference updateItems last
        // stored.
        return mAutoProfileSettingsList.size();
    }

    public AutoProfile getAutoProfile() {
        return mAutoProfile;
    }

    public void setAutoProfile(AutoProfile pAutoProfile) {
        this.mAutoProfile = pAutoProfile;
    }

    /**
     * A previous list object other than the new one is emptied in place. The new list is then kept
     * by reference, not copied, so later changes the caller makes to it show up in the adapter.
     */
    public void updateItems(List<Object> newAutoProfileSettingsList) {
        if (mAutoProfileSettingsList != newAutoProfileSettingsList) {
            mAutoProfileSettingsList.clear();
        }
        mAutoProfileSettingsList = newAutoProfileSettingsList;
        // Without finer change information RecyclerView re-queries the count and view types and
        // rebinds every visible row.
        notifyDataSetChanged();
    }

    public interface OnCallBackListener {
        /**
         * The only caller shown, AutoEnhancedProfileViewHolder.viewOnClick, passes the holder's
         * view type, TYPE_AUTO_ENHANCED_PROFILES (6), as the argument.
         */
        void onCallBack(int position);
    }
}
