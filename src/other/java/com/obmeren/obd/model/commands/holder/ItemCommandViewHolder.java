/*
 * Binds a command row: sets the title and description text from an ItemCommandModel and picks the
 * title color from the model's custom-style flag, with both views looked up once in the
 * constructor.
 */
package com.obmeren.obd.model.commands.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.App;
import com.obmeren.obd.R;
import com.obmeren.obd.model.commands.model.ItemCommandModel;

public class ItemCommandViewHolder extends RecyclerView.ViewHolder {
    private final TextView tvTitle;
    private final TextView tvDescription;

    public ItemCommandViewHolder(View itemView) {
        super(itemView);
        tvTitle = itemView.findViewById(R.id.tv_title);
        tvDescription = itemView.findViewById(R.id.tv_description);
    }

    public void setData(ItemCommandModel itemCommandModel) {
        if (tvTitle != null) {
            tvTitle.setText(itemCommandModel.getTitle());
            // The color is set in both branches because RecyclerView reuses holders, and a reused
            // holder would otherwise keep the color from its previous item.
            if(itemCommandModel.isCustomStyle()) {
                tvTitle.setTextColor(App.getInstance().getResources().getColor(R.color.semitransparent_light));
            } else {
                tvTitle.setTextColor(App.getInstance().getResources().getColor(R.color.white));
            }
        }
        if(tvDescription != null) {
            tvDescription.setText(itemCommandModel.getDescription());
        }
    }
}
