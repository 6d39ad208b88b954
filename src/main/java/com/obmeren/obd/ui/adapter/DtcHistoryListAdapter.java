/*
 * Shows DTC history cards in a RecyclerView and lets the list switch between a normal mode and an
 * edit mode where rows can be selected. Each row is wrapped in a checking holder. Selection state
 * lives in one position-to-boolean map that the adapter owns and hands to every wrapper through
 * the inner wrapper subclass, which also sends mode toggles back to the adapter. Switching mode or
 * replacing the items clears that map and rebinds every row, so the stored positions always refer
 * to the current list. Callers read the selection as checked ids or as selected positions.
 */
package com.obmeren.obd.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.model.troubles.dtchistory.holder.DtcHistoryViewHolder;
import com.obmeren.obd.model.troubles.dtchistory.model.CardDtcHistoryDateModel;
import com.obmeren.obd.util.selectionitemwrapper.CheckingViewHolderWrapper;
import com.obmeren.obd.util.selectionitemwrapper.OnChangeModeListener;
import com.obmeren.obd.util.selectionitemwrapper.OnItemChangeSelectionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DtcHistoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * The list passed in is kept as the same reference, not copied, so updateItems also changes
     * the caller's list.
     */
    private final List<CardDtcHistoryDateModel> items;
    /**
     * Keys are adapter positions and values mark whether that row is checked; readers keep only
     * the true entries, so a key holding false counts as unselected.
     */
    private Map<Integer, Boolean> itemStateArray;
    private boolean isEditMode = false;
    private OnChangeModeListener changeModeListener;
    private OnItemChangeSelectionListener onItemChangeSelectionListener;

    public DtcHistoryListAdapter(Context context, List<CardDtcHistoryDateModel> items) {
        this.context = context;
        this.items = items;

        itemStateArray = new HashMap<>(items.size());
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemChangeSelectionListener( OnItemChangeSelectionListener selectionListener) {
        this.onItemChangeSelectionListener = selectionListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    	int layoutId = R.layout.item_dtc_history;
        View view = LayoutInflater.from(context).inflate(layoutId, viewGroup, false);
        DtcHistoryViewHolder dtcHistoryViewHolder = new DtcHistoryViewHolder(context, view);

        View viewWrapper = LayoutInflater.from(context).inflate(R.layout.item_card_checking, viewGroup, false);
        return new DtcHistoryCheckingViewHolderWrapper(viewWrapper, dtcHistoryViewHolder);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    	// Every holder comes from onCreateViewHolder as the wrapper, so this cast holds; the inner
    	// DtcHistoryViewHolder is then given the card data.
    	CheckingViewHolderWrapper holder = (CheckingViewHolderWrapper)viewHolder; 
    	holder.setData(position, isEditMode);

        RecyclerView.ViewHolder vh = holder.getViewHolder();
        if(vh instanceof DtcHistoryViewHolder){
            CardDtcHistoryDateModel cardModel = items.get(position);
            ((DtcHistoryViewHolder)vh).bindData(cardModel);
            // In edit mode a tap goes to the wrapper's click handler; in normal mode a long press
            // goes to the wrapper's long-click handler.
            if (isEditMode) {
                vh.itemView.setOnClickListener(holder.getParentClickListener());
            } else {
                vh.itemView.setOnLongClickListener(holder.getParentLongClickListener());
            }   
            
        }

    }

    public boolean isEditMode() {
    	return isEditMode;
    }
    
    public void checkMode() {
	 	// The listener receives the mode about to be entered, before the flag flips and before the
	 	// rows rebind.
	 	if (changeModeListener != null) {
			changeModeListener.onChangeMode(!isEditMode);
		}
    	isEditMode = !isEditMode;
    	// Positions selected in the old mode are dropped, so the new mode starts with nothing
    	// checked.
    	itemStateArray.clear();    
    	notifyDataSetChanged();

    }
    
    public List<String> getIdCheckedItems() {
        List<String> parentIds = new ArrayList<>();
        // HashMap iteration follows no position order, so the ids come back in no set order; for
        // example, with positions 3 and 0 checked, either may come first.
        for(Map.Entry<Integer, Boolean> entry : itemStateArray.entrySet()) {
        	
        	if (entry.getValue()){
              	// Stored positions index the current items list; updateItems and checkMode both
              	// clear the map, which keeps those positions in range.
              	String parentId = items.get(entry.getKey()).getId(); // parent id
              	parentIds.add(parentId );
        	}
        }
        return parentIds;
    }
    
    public List<Integer> getSelectedPositions() {
        List<Integer> parentIds = new ArrayList<>();
        for(Map.Entry<Integer, Boolean> entry : itemStateArray.entrySet()) {

            if (entry.getValue()) {
                parentIds.add( entry.getKey());
            }
        }
        return parentIds;
    }
    public void updateItems( List<CardDtcHistoryDateModel> newItems) {
    	// The final list is cleared and refilled in place rather than replaced.
    	items.clear();
    	items.addAll(newItems);
    	itemStateArray.clear();
    	notifyDataSetChanged();

    }
    
	public void setChangeModeListener(OnChangeModeListener changeModeListener) {
		this.changeModeListener = changeModeListener;
	}
    
	/**
	 * Gives the shared wrapper access to this adapter's selection map, its selection listener and
	 * its mode toggle, so a click handled inside the wrapper updates adapter state.
	 */
	class DtcHistoryCheckingViewHolderWrapper extends CheckingViewHolderWrapper {
	
		public DtcHistoryCheckingViewHolderWrapper(View view, RecyclerView.ViewHolder holder) {
			super(view, holder);
		}
	
		@Override
		protected void checkMode() {
	    	DtcHistoryListAdapter.this.checkMode();
		}
	
		@Override
		protected Map<Integer, Boolean> getItemStateArray() {
			return DtcHistoryListAdapter.this.itemStateArray;
		}
	
		@Override
		protected OnItemChangeSelectionListener getOnItemChangeSelectionListener() {
			return DtcHistoryListAdapter.this.onItemChangeSelectionListener;
		}
	}
  
}
