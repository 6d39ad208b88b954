/*
 * Binds one ItemModel's title and description into a RecyclerView row, looking up both text views
 * once at construction and colouring the title by the model's custom-style flag on every bind.
 */
package com.alvetor.language.differenctchoicelist.model.items.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvetor.language.differenctchoicelist.R;
import com.alvetor.language.differenctchoicelist.model.items.model.ItemModel;

public class ItemModelViewHolder extends RecyclerView.ViewHolder {

    private final TextView tvTitle;

    private final TextView tvDescription;

    private final Context context;

    public ItemModelViewHolder(View itemView) {
        super(itemView);
        tvTitle = itemView.findViewById(R.id.tv_title);
        tvDescription = itemView.findViewById(R.id.tv_description);

        // The context is kept so that setData can resolve colour resources each time a row is
        // bound.
        context = itemView.getContext();
    }

    public void setData(ItemModel itemModel) {
        // Either view may be absent from the inflated layout, so each one is set only if it was
        // found.
        if (tvTitle != null) {
            tvTitle.setText(itemModel.getTitle());
            if (itemModel.isCustomStyle()) {
                tvTitle.setTextColor(context.getResources().getColor(R.color.description_text_color));
            } else {
                tvTitle.setTextColor(context.getResources().getColor(R.color.title_text_color));
            }
        }

        if (tvDescription != null) {
            tvDescription.setText(itemModel.getDescription());
        }
    }
}
