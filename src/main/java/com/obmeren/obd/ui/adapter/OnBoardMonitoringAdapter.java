/*
 * Shows one row per ECU monitoring result, inflating item_on_board_monitoring_test for each and
 * binding it through EcuMonitoringResultViewHolder. The adapter keeps no copy of the data:
 * updateData refills its one list in place and resetData empties it, and each is followed by a
 * full redraw.
 */
package com.obmeren.obd.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.model.onboardmonitoring.EcuMonitoringResultWrapper;
import com.obmeren.obd.model.onboardmonitoring.holder.EcuMonitoringResultViewHolder;

import java.util.ArrayList;
import java.util.List;

public class OnBoardMonitoringAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty, so an adapter made with no argument shows no rows until updateData is called.
     */
    private List<EcuMonitoringResultWrapper> items = new ArrayList<>();

    public OnBoardMonitoringAdapter() {

    }

    /**
     * The list is kept by reference, so updateData and resetData modify the caller's list; it must
     * be mutable.
     */
    public OnBoardMonitoringAdapter(List<EcuMonitoringResultWrapper> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_on_board_monitoring_test, parent, false);
        return new EcuMonitoringResultViewHolder(itemView);
    }

    /**
     * onCreateViewHolder only ever makes an EcuMonitoringResultViewHolder, so this cast holds for
     * every row.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((EcuMonitoringResultViewHolder) holder).bindData(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void updateData(List<EcuMonitoringResultWrapper> data){
       // Skips the refresh when the contents are equal element by element. Passing the same list
       // as items is always equal, which also keeps clear() from emptying the source.
       if (!data.equals(items)) {
           items.clear();
           items.addAll(data);
           // Redraws every row, because the change is not traced to particular rows.
           notifyDataSetChanged();
       }
    }

    public void resetData(){
        items.clear();
        notifyDataSetChanged();
    }

}
