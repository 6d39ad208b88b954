/*
 * Shows the questionnaire's ConnectionDeviceModel items in a RecyclerView. Both view types inflate
 * the same layout, and style models get the style holder. The adapter works directly on the
 * caller's list: addItem appends one item, and removeItems cuts off everything after the item with
 * a given key. Together these let the flow grow and roll back. Click results reach the caller
 * through OnCallBackListener, which each holder receives.
 */
package com.obmeren.obd.data.settings.connectiondevicesettings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.data.settings.connectiondevicesettings.holder.ConnectionDeviceStyleViewHolder;
import com.obmeren.obd.data.settings.connectiondevicesettings.holder.ConnectionDeviceViewHolder;
import com.obmeren.obd.data.settings.connectiondevicesettings.model.ConnectionDeviceModel;
import com.obmeren.obd.data.settings.connectiondevicesettings.model.ConnectionDeviceStyleModel;

import java.util.List;

public class ConnectionDeviceSettingsRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This is the caller's own list, changed in place by addItem and removeItems.
     */
    private final List<ConnectionDeviceModel> settingsList;
    private final OnCallBackListener onCallBackListener;
    private final Context context;

    public final int TYPE_DEFAULT = 0;
    public final int TYPE_STYLE = 1;

    public ConnectionDeviceSettingsRecycleViewAdapter(Context context, List<ConnectionDeviceModel> settingsList, OnCallBackListener onCallBackListener) {
        this.context = context;
        this.settingsList = settingsList;
        this.onCallBackListener = onCallBackListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only ConnectionDeviceStyleModel instances get TYPE_STYLE; every other item is default.
        if (settingsList.get(position) instanceof ConnectionDeviceStyleModel) {
            return TYPE_STYLE;
        }

        return TYPE_DEFAULT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // Both types use this layout; only the holder class differs.
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_connection_device_setting, parent, false);

        if (viewType == TYPE_STYLE) {
            return new ConnectionDeviceStyleViewHolder(context, rootView, onCallBackListener);
        }

        return new ConnectionDeviceViewHolder(context, rootView, onCallBackListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        Object mItems = settingsList.get(position);
        ((BaseDetailsViewHolder) viewHolder).showDetails(mItems);
    }

    @Override
    public int getItemCount() {
        return settingsList.size();
    }

    public boolean isExistsItem(int key) {
        // On duplicate keys this returns at the first match; a null or empty list gives false.
        if (settingsList == null || settingsList.isEmpty()) { return false; }

        for (ConnectionDeviceModel item : settingsList) {
            if (item.getKey() == key) {
                return true;
            }
        }

        return false;
    }

    public void addItem(ConnectionDeviceModel item) {
        // The size before adding equals the new item's index, for example 2 when the list held 2
        // items.
        int itemPosition = settingsList.size();
        settingsList.add(item);

        notifyItemInserted(itemPosition);
    }

    // Removes all items that follow the item with the given key
    public void removeItems(int removeAfterKey) {
        if (settingsList == null) {
            return;
        }

        int removeFromPosition = -1;
        int itemSize = settingsList.size();

        // The loop does not break, so with duplicate keys the last match wins. For example, keys
        // [1010, 24, 35] and removeAfterKey 1010 give position 0, then 1 after the increment, so
        // indices 2 and 1 are removed.
        for (int i = 0; i < settingsList.size(); i++) {
            ConnectionDeviceModel item = settingsList.get(i);
            if (item.getKey() == removeAfterKey) {
                removeFromPosition = i;
            }
        }

        if (removeFromPosition == -1) {
            return;
        }

        removeFromPosition++;
        // If the key belongs to the last item, there is nothing after it to remove.
        if (removeFromPosition >= itemSize) {
            return;
        }

        // Removing from the end keeps the earlier indices valid, so each notifyItemRemoved index
        // matches the list at that moment.
        for (int i = itemSize - 1; i >= removeFromPosition; i--) {
            settingsList.remove(i);
            notifyItemRemoved(i);
        }

        // Notified with the start of the removed range and the list's size before removal.
        notifyItemRangeChanged(removeFromPosition, itemSize);
    }

    //region Click

    public interface OnCallBackListener {
        /**
         * Receives an id from the holders when an item is clicked.
         */
        void onCallBack(int itemId);
    }

    //endregion Click
}
