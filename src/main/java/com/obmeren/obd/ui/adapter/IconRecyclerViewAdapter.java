/*
 * Builds the main menu as a list of buttons, one per MainIconModel, each with a title and a top
 * icon. Interactive icons are tinted with iconColor and placed into a layer-list drawable; other
 * icons are loaded as they are. A click first runs the model's own listener, then passes the row
 * position, the must-be-connected flag and the model's bundle to callBackListener.
 */
package com.obmeren.obd.ui.adapter;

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
    private List<MainIconModel> mainIconsList;
    private final CallBackListener callBackListener;
    /**
     * A color resource id, not a color value; it is resolved with ContextCompat.getColor at bind
     * time.
     */
    private int iconColor;

    public IconRecyclerViewAdapter(List<MainIconModel> mainIconsList, CallBackListener callBackListener) {
        this.mainIconsList = mainIconsList;
        this.callBackListener = callBackListener;
        iconColor =R.color.description_white;
    }


    @Override
    public int getItemCount() {
        return mainIconsList.size();
    }

    public List<MainIconModel> getMainIconsList() {
        return mainIconsList;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        PlaceViewHolder placeViewHolder = (PlaceViewHolder) holder;
        placeViewHolder.setData(mainIconsList.get(position));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_icon, parent, false);
        return new PlaceViewHolder(view);
    }

    /**
     * Receives the clicked row's position, whether that item needs a connection, and its bundle,
     * which may be null.
     */
    public interface CallBackListener {
        void itemClickListener(int position, boolean isNeedConnection, Bundle bundle);
    }

    class PlaceViewHolder extends RecyclerView.ViewHolder {

        Button btn;

        PlaceViewHolder(View itemView) {
            super(itemView);
            btn = itemView.findViewById(R.id.btn_main_icon);
        }

        /**
         * Loads the icon vector and the main_menu_icon layer list. It tints the vector with
         * colorRes, swaps it into the layer with id ll_icon, and sets the result as the button's
         * top drawable. main_menu_icon must be a LayerDrawable, otherwise the cast throws
         * ClassCastException.
         */
        private void workingChangeIcon(Context context, int iconRes, int colorRes) {
            Drawable vectorDrawable;
            Drawable layerDrawable;

            // On API 21 and below, the compat loaders are used; on later versions, the framework
            // getDrawable with the theme is used.
            if (Build.VERSION.SDK_INT <= 21) {
                vectorDrawable = VectorDrawableCompat.create(context.getResources(), iconRes, context.getTheme());
                layerDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.main_menu_icon, null);//get with compat
            } else {
                vectorDrawable = context.getResources().getDrawable(iconRes, context.getTheme());
                layerDrawable = context.getResources().getDrawable(R.drawable.main_menu_icon, context.getTheme());
            }

            DrawableCompat.setTint(vectorDrawable, ContextCompat.getColor(context, colorRes));
            LayerDrawable layerList = (LayerDrawable) layerDrawable;
            layerList.setDrawableByLayerId(R.id.ll_icon, vectorDrawable);

            btn.setCompoundDrawablesWithIntrinsicBounds(null, layerList, null, null);
        }

        public void setData(MainIconModel mainIconModel) {
            if (mainIconModel.isInteractiveIcon()) {
                workingChangeIcon(itemView.getContext(), mainIconModel.getIcon(),iconColor);
            } else {
                btn.setCompoundDrawablesWithIntrinsicBounds(null,
                        itemView.getContext().getResources().getDrawable(mainIconModel.getIcon()),
                        null, null);
            }
            btn.setText(mainIconModel.getTitle());

            // Each bind replaces the earlier listener. The position is read at click time, so it
            // follows later moves, and it is NO_POSITION (-1) once the row has been removed.
            btn.setOnClickListener((view) -> {
                if (mainIconModel.getOnClickListener() != null) {
                    mainIconModel.getOnClickListener().onClick(view);
                }
                Bundle bundle = mainIconModel.getBundle();
                callBackListener.itemClickListener(getAbsoluteAdapterPosition(), mainIconModel.isMustBeConnected(), bundle);
            });
        }
    }

    /**
     * Only rows bound after this call use the new color; there is no notify here.
     */
    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }
}
