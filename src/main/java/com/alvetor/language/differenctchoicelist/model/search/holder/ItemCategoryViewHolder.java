/*
 * Fills a row's title and description text views from an ItemModel, without any style-based
 * colouring; both views are looked up once in the constructor.
 */
package com.alvetor.language.differenctchoicelist.model.search.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvetor.language.differenctchoicelist.R;
import com.alvetor.language.differenctchoicelist.model.items.model.ItemModel;

public class ItemCategoryViewHolder extends RecyclerView.ViewHolder {

    private final TextView tvTitle;

    private final TextView tvDescription;

    public ItemCategoryViewHolder(View itemView) {
        super(itemView);
        tvTitle = itemView.findViewById(R.id.tv_title);
        tvDescription = itemView.findViewById(R.id.tv_description);
    }

    public void setData(ItemModel itemModel) {
        // findViewById returns null when the layout lacks the id, so each missing view is simply
        // skipped.
        if (tvTitle != null) {
            tvTitle.setText(itemModel.getTitle());
        }

        if (tvDescription != null) {
            tvDescription.setText(itemModel.getDescription());
        }
    }
}
