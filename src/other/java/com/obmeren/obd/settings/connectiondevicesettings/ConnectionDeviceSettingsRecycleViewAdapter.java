/*
 * Shows the connection device settings models in a RecyclerView, choosing the holder type by model
 * class and giving the same callback to every holder. Items are appended with addItem, and
 * removeItems drops everything after the item with a given key.
 */
package com.obmeren.obd.settings.connectiondevicesettings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.settings.connectiondevicesettings.holder.ConnectionDeviceStyleViewHolder;
import com.obmeren.obd.settings.connectiondevicesettings.holder.ConnectionDeviceViewHolder;
import com.obmeren.obd.settings.connectiondevicesettings.model.ConnectionDeviceModel;
import com.obmeren.obd.settings.connectiondevicesettings.model.ConnectionDeviceStyleModel;

import java.util.List;

public class ConnectionDeviceSettingsRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<ConnectionDeviceModel> settingsList;
    private final OnCallBackListener onCallBackListener;

    public final int TYPE_DEFAULT = 0;
    public final int TYPE_STYLE = 1;

    public ConnectionDeviceSettingsRecycleViewAdapter(Context context, List<ConnectionDeviceModel> settingsList, OnCallBackListener onCallBackListener) {
        this.context = context;
        this.settingsList = settingsList;
        this.onCallBackListener = onCallBackListener;
    }

    /**
     * Taking the size before adding gives the new item's position, e.g. a list of 2 reports an
     * insertion at index 2.
     */
    public void addItem(ConnectionDeviceModel connectionDeviceModel) {
        int mSizeList = settingsList.size();
        settingsList.add(connectionDeviceModel);
        notifyItemInserted(mSizeList);

    }

    @Override
    public int getItemViewType(int position) {
        // ConnectionDeviceStyleModel is a subtype of ConnectionDeviceModel; its instances get
        // TYPE_STYLE, all others TYPE_DEFAULT.
        return settingsList.get(position) instanceof ConnectionDeviceStyleModel ? TYPE_STYLE : TYPE_DEFAULT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types inflate the same layout; only the holder class differs.
        View mView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_connection_device_setting, parent, false);

        switch (viewType) {
            case TYPE_STYLE:
                return new ConnectionDeviceStyleViewHolder(context, mView, onCallBackListener);
            default:
                return new ConnectionDeviceViewHolder(context, mView, onCallBackListener);
        }
    }

    /**
     * The cast relies on each holder from onCreateViewHolder extending BaseDetailsViewHolder,
     * which then decides how to render the model.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseDetailsViewHolder) holder).showDetails(settingsList.get(position));
    }

    @Override
    public int getItemCount() {
        return settingsList.size();
    }

    /** Removes every item that follows the item with the given key. */
    public void removeItems(int key) {
        if (settingsList != null) {
            int mSizeList = settingsList.size();

            int mIndex = -1;
            // The loop does not stop at a match, so with duplicate keys the last matching item
            // counts.
            for (int i = 0; i < settingsList.size(); i++) {
                if (settingsList.get(i).getKey() == key) {
                    mIndex = i;
                }
            }
            if (mIndex == -1) return;
            // Nothing is removed if the key is missing or belongs to the last item. Example: keys
            // [1, 2, 3] and key 1 give mIndex 1, then two removals at index 1 leave [1].
            if (++mIndex >= mSizeList) return;

            // Each removal shifts the following items down to mIndex
            for (int i = mIndex; i < mSizeList; i++) {
                settingsList.remove(mIndex);
                notifyItemRemoved(mIndex);
            }
            notifyItemRangeChanged(mIndex, mSizeList);
        }
    }

    /**
     * Scans by key and gives false for a null or empty list.
     */
    public boolean isExistsItem(int key) {
        if (settingsList == null || settingsList.isEmpty()) return false;

        for (ConnectionDeviceModel model : settingsList) {
            if (model.getKey() == key) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shared by every holder the adapter creates, so all of them call back into one owner.
     */
    public interface OnCallBackListener {
        void onCallBack(int answerCode);
    }
}
