/*
 * Wraps another view holder's item view in a container with a checkbox so that list rows can
 * switch between normal use and multi-select. The adapter calls setData on each bind. In edit
 * mode, setData shows the checkbox and restores its state from the subclass's position-to-boolean
 * map, and clicks go to onClick, which toggles the box. Outside edit mode, a long press on the
 * container goes to onLongClick, which calls checkMode and marks that row. Every state change is
 * written into the map and passed to the optional selection listener.
 */
package com.obmeren.obd.util.selectionitemwrapper;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;

import java.util.Map;

public abstract class CheckingViewHolderWrapper extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    private final View view;
    private final RecyclerView.ViewHolder viewHolder;
    private final FrameLayout rvContainer;
    private final CheckBox cbView;

    public CheckingViewHolderWrapper(View itemView, RecyclerView.ViewHolder holder){
        super(itemView);
        this.view = itemView;
        this.viewHolder = holder;

        rvContainer = itemView.findViewById(R.id.cv_checking);
        cbView = itemView.findViewById(R.id.cb_view);
        // When holder is null the container stays empty and getViewHolder returns null.
        if(holder != null) {
            rvContainer.addView(viewHolder.itemView);
        }
    }

    protected abstract void checkMode();
    protected abstract Map<Integer, Boolean> getItemStateArray();
    protected abstract OnItemChangeSelectionListener getOnItemChangeSelectionListener();

    /**
     * The returned listener hands a tap on a child view to its parent, so an inner view can
     * trigger the container's own click handling.
     */
    public View.OnClickListener getParentClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((View) v.getParent()).performClick();
            }
        };
    }
    public View.OnLongClickListener getParentLongClickListener() {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return ((View) v.getParent()).performLongClick();
            }
        };
    }

    public RecyclerView.ViewHolder getViewHolder() {
        return viewHolder;
    }

    @Override
    public void onClick(View v) {
        // A tap on the checkbox has already toggled it, so only taps elsewhere flip it here;
        // flipping it again would leave it unchanged.
        if(v.getId() != R.id.cb_view) {
            boolean isChecked = cbView.isChecked();
            cbView.setChecked(!isChecked);
        }
        int position = getAdapterPosition();
        getItemStateArray().put(position, cbView.isChecked());
        if(getOnItemChangeSelectionListener() != null) {
            getOnItemChangeSelectionListener().onChange(position, cbView.isChecked());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int position = getAdapterPosition();
        checkMode();
        cbView.setChecked(true);
        getItemStateArray().put(position, true);
        if(getOnItemChangeSelectionListener() != null) {
            getOnItemChangeSelectionListener().onChange(position, true);
        }
        return true;
    }

    public void setData(final int position,
                        boolean isEditMode) {
        Map<Integer, Boolean> itemStateArray =  getItemStateArray();

        cbView.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        if(isEditMode){
            // get previous stated item
            if(itemStateArray.containsKey(position)) {
                cbView.setChecked(itemStateArray.get(position));
            }
            else {
                cbView.setChecked(false);
            }
            // Writing the state back gives every bound row an entry, false by default, and the
            // listener hears about each bound row.
            itemStateArray.put(position, cbView.isChecked());
            if(getOnItemChangeSelectionListener() != null) {
                getOnItemChangeSelectionListener().onChange(position, cbView.isChecked());
            }
            cbView.setOnClickListener(this);
            rvContainer.setOnClickListener(this);
            // Long presses are removed in edit mode so that a long press cannot call onLongClick
            // again while selecting.
            view.setOnLongClickListener(null);
            rvContainer.setOnLongClickListener(null);
        } else {
            // Outside edit mode only the container's long press is wired, and it leads to
            // onLongClick.
            rvContainer.setOnLongClickListener(this);
        }
    }
}
