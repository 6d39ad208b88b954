/*
 * Places another holder's item view inside a container beside a checkbox and adds a selection mode
 * on top of it. setData switches modes: in normal mode a long press on the container enters
 * selection, and in selection mode clicks toggle the box. Each check state is stored in a map
 * keyed by adapter position, which the subclass supplies along with what entering selection does.
 */
package com.obmeren.obd.model.wrappers;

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

    public CheckingViewHolderWrapper(View itemView, RecyclerView.ViewHolder viewHolder) {
        super(itemView);
        this.view = itemView;
        this.viewHolder = viewHolder;
        this.rvContainer = (FrameLayout) itemView.findViewById(R.id.cv_checking);
        // The inner holder's view becomes a child of the cv_checking frame, so it cannot already
        // have another parent.
        this.rvContainer.addView(viewHolder.itemView);
        this.cbView = (CheckBox) super.itemView.findViewById(R.id.cb_view);
    }

    public RecyclerView.ViewHolder getViewHolder() {
        return viewHolder;
    }

    @Override
    public void onClick(View v) {
        // A click on the container flips the box here; a click on the checkbox has already toggled
        // it, so it is left alone.
        if (v.getId() != R.id.cb_view) {
            boolean current = cbView.isChecked();
            cbView.setChecked(!current);
        }
        int position = getAdapterPosition();
        getItemStateArray().put(position, cbView.isChecked());
    }

    @Override
    public boolean onLongClick(View v) {
        int position = getAdapterPosition();
        // checkMode runs before the box is checked and the position stored as true; returning true
        // consumes the press.
        checkMode();
        cbView.setChecked(true);
        getItemStateArray().put(position, true);
        return true;
    }

    public void setData(int position, boolean isCheckMode) {
        Map<Integer, Boolean> itemStateArray = getItemStateArray();
        cbView.setVisibility(isCheckMode ? View.VISIBLE : View.GONE);
        if (isCheckMode) {
            // Positions not yet in the map show unchecked, e.g. position 3 shown first in
            // selection mode stores 3 → false.
            if (itemStateArray.containsKey(position)) {
                cbView.setChecked(itemStateArray.get(position));
            } else {
                cbView.setChecked(false);
            }
            itemStateArray.put(position, cbView.isChecked());
            cbView.setOnClickListener(this);
            rvContainer.setOnClickListener(this);
            this.view.setOnLongClickListener(null);
            this.rvContainer.setOnLongClickListener(null);
        } else {
            cbView.setOnClickListener(null);
            rvContainer.setOnClickListener(null);
            // In normal mode only the container gets the long-press listener.
            this.rvContainer.setOnLongClickListener(this);
        }
    }

    protected abstract Map<Integer, Boolean> getItemStateArray();

    protected abstract void checkMode();

    public View.OnClickListener getParentClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((View) view.getParent()).performClick();
            }
        };
    }

    public View.OnLongClickListener getParentLongClickListener() {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The parent's result is returned, so the child reports the press as handled only
                // if the parent did.
                return ((View) view.getParent()).performLongClick();
            }
        };
    }
}
