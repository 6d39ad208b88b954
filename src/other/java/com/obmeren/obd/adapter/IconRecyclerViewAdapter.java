/*
 * Shows main menu entries as buttons, one per MainIconModel, with the icon drawn above the title.
 * Interactive icons are tinted with iconColor and placed inside the main_menu_icon layer drawable,
 * while other icons are drawn as they are. Each click first runs the model's own click listener,
 * if it has one, and then reports the adapter position, the must-be-connected flag and the model's
 * bundle to the CallBackListener.
 */
package com.obmeren.obd.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.obmeren.obd.R;
import com.obmeren.obd.model.menu.MainIconModel;

import java.util.List;

public class IconRecyclerViewAdapter extends RecyclerView.Adapter {
    private final CallBackListener callBackListener;
    private List<MainIconModel> mainIconsList;
    /**
     * A color resource id, not a color value; it is resolved through ContextCompat.getColor when a
     * row is bound. Changing it affects only rows bound afterwards, because setIconColor triggers
     * no refresh.
     */
    private int iconColor;

    public IconRecyclerViewAdapter(List<MainIconModel> mainIconsList, CallBackListener callBackListener)   {
        this.mainIconsList = mainIconsList;
        this.callBackListener = callBackListener;
        this.iconColor = R.color.description_white;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View layout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_main_icon, viewGroup, false);
        return new PlaceViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((PlaceViewHolder) viewHolder).setData(mainIconsList.get(i));
    }

    @Override
    public int getItemCount() {
        return mainIconsList.size();
    }

    public interface CallBackListener {
        void itemClickListener(int position, boolean mustBeConnected, Bundle bundle);
    }

    class PlaceViewHolder extends RecyclerView.ViewHolder {
        Button btn;
        PlaceViewHolder(View itemView) {
            super(itemView);
            btn = itemView.findViewById(R.id.btn_main_icon);
        }

        public void setData(final MainIconModel mainIconModel) {
            if (mainIconModel.isInteractiveIcon()) {
                // Only interactive icons are tinted and wrapped; other icons keep their own
                // colors.
                workingChangeIcon(itemView.getContext(), mainIconModel.getIcon(), iconColor);
            } else {
                btn.setCompoundDrawablesWithIntrinsicBounds(null, itemView.getContext().getResources().getDrawable(mainIconModel.getIcon()), null, null);
            }


            btn.setText(mainIconModel.getTitle());

            // The listener is replaced on every bind, so it always uses the model bound most
            // recently.
            btn.setOnClickListener(view -> {
                if (mainIconModel.getOnClickListener() != null) {
                    mainIconModel.getOnClickListener().onClick(view);
                }
                Bundle bundle = mainIconModel.getBundle();
                // The position is read when the tap happens rather than when the row is bound, so
                // it stays correct after rows move; RecyclerView reports NO_POSITION (-1) for a
                // row that is being removed.
                callBackListener.itemClickListener(getAdapterPosition(), mainIconModel.isMustBeConnected(), bundle);
            });
        }

        /**
         * Loads the icon and the wrapper drawable, tints the icon, and swaps it into the wrapper's
         * ll_icon layer before setting the result as the button's top drawable.
         */
        private void workingChangeIcon(Context context, int drawable, int color) {
            Drawable iconDrawable = null;
            Drawable iconWrapDrawable = null;

            // On API 21 and below, vector icons are loaded through VectorDrawableCompat; newer
            // versions use the platform loader with the current theme.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                iconDrawable = VectorDrawableCompat.create(context.getResources(), drawable, context.getTheme());
                iconWrapDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.main_menu_icon, null);
            } else {
                iconDrawable = context.getResources().getDrawable(drawable, context.getTheme());
                iconWrapDrawable = context.getResources().getDrawable(R.drawable.main_menu_icon, context.getTheme());
            }

            DrawableCompat.setTint(iconDrawable, ContextCompat.getColor(context, color));
            ((LayerDrawable) iconWrapDrawable).setDrawableByLayerId(R.id.ll_icon, iconDrawable);
            btn.setCompoundDrawablesWithIntrinsicBounds(null, iconWrapDrawable, null, null);
        }
    }

    public List<MainIconModel> getMainIconsList() {
        return mainIconsList;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }
}
