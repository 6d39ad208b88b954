/*
 * Binds one row's title and description from an ItemCommandModel, with both text views looked up
 * once in the constructor and reused on every bind.
 */
package com.obmeren.obd.model.commands.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.model.commands.model.ItemCommandModel;

public class ItemCategoryViewHolder extends RecyclerView.ViewHolder {
    private final TextView tvTitle;
    private final TextView tvDescription;

    public ItemCategoryViewHolder(View itemView) {
        super(itemView);
        tvTitle = itemView.findViewById(R.id.tv_title);
        tvDescription = itemView.findViewById(R.id.tv_description);
    }

    public void setData(ItemCommandModel itemCommandModel) {
        // findViewById yields null when the inflated row lacks that id, so each view is set only
        // if it is present.
        if (tvTitle != null) {
            tvTitle.setText(itemCommandModel.getTitle());
        }
        if(tvDescription != null) {
            tvDescription.setText(itemCommandModel.getDescription());
        }
    }
}
