/*
 * Gives typed access to a LinearLayout-rooted layout holding a CardView, a status icon and ten
 * TextViews. The inflate overloads build the tree and pass it to bind, which looks up all twelve
 * children once and hands them to the private constructor. Because bind throws on the first
 * missing ID, a returned instance never holds a null view. Callers then fill the row through these
 * fields without further ID lookups.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmeren.obd.R;

public final class ItemOnBoardMonitoringTestBinding implements ViewBinding {
    /**
     * Private root, returned by getRoot to satisfy ViewBinding.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CardView cvDtcItem;

    @NonNull
    public final ImageView ivStatusIcon;

    @NonNull
    public final TextView tvFreeVersionMessage;

    @NonNull
    public final TextView tvMax;

    @NonNull
    public final TextView tvMin;

    @NonNull
    public final TextView tvTestId;

    @NonNull
    public final TextView tvTitleId;

    @NonNull
    public final TextView tvTitleMax;

    @NonNull
    public final TextView tvTitleMin;

    @NonNull
    public final TextView tvTitleValue;

    @NonNull
    public final TextView tvUnitAndScalingId;

    @NonNull
    public final TextView tvValue;

    /**
     * Only bind calls this constructor, after checking every argument for null.
     */
    private ItemOnBoardMonitoringTestBinding(@NonNull LinearLayout rootView,
            @NonNull CardView cvDtcItem, @NonNull ImageView ivStatusIcon,
            @NonNull TextView tvFreeVersionMessage, @NonNull TextView tvMax, @NonNull TextView tvMin,
            @NonNull TextView tvTestId, @NonNull TextView tvTitleId, @NonNull TextView tvTitleMax,
            @NonNull TextView tvTitleMin, @NonNull TextView tvTitleValue,
            @NonNull TextView tvUnitAndScalingId, @NonNull TextView tvValue) {
        this.rootView = rootView;
        this.cvDtcItem = cvDtcItem;
        this.ivStatusIcon = ivStatusIcon;
        this.tvFreeVersionMessage = tvFreeVersionMessage;
        this.tvMax = tvMax;
        this.tvMin = tvMin;
        this.tvTestId = tvTestId;
        this.tvTitleId = tvTitleId;
        this.tvTitleMax = tvTitleMax;
        this.tvTitleMin = tvTitleMin;
        this.tvTitleValue = tvTitleValue;
        this.tvUnitAndScalingId = tvUnitAndScalingId;
        this.tvValue = tvValue;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemOnBoardMonitoringTestBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, LayoutInflater does not apply the root's layout_* attributes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemOnBoardMonitoringTestBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout parameters, but attaching is left false because inflate would
        // then return the parent, and bind must receive the inflated root.
        View root = inflater.inflate(R.layout.item_on_board_monitoring_test, parent, false);
        if (attachToParent) {
            // Needs a non-null parent when attachToParent is true, or addView throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemOnBoardMonitoringTestBinding bind(@NonNull View rootView) {
        int id;
        // All twelve lookups share one failure path: each writes its ID to id first, so a null
        // result breaks out with id naming the missing view. Lookups run in field order, so if
        // both tv_min and tv_value are absent, the message reports tv_min.
        missingId: {
            id = R.id.cv_dtc_item;
            CardView cvDtcItem = ViewBindings.findChildViewById(rootView, id);
            if (cvDtcItem == null) {
                break missingId;
            }

            id = R.id.iv_status_icon;
            ImageView ivStatusIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivStatusIcon == null) {
                break missingId;
            }

            id = R.id.tv_free_version_message;
            TextView tvFreeVersionMessage = ViewBindings.findChildViewById(rootView, id);
            if (tvFreeVersionMessage == null) {
                break missingId;
            }

            id = R.id.tv_max;
            TextView tvMax = ViewBindings.findChildViewById(rootView, id);
            if (tvMax == null) {
                break missingId;
            }

            id = R.id.tv_min;
            TextView tvMin = ViewBindings.findChildViewById(rootView, id);
            if (tvMin == null) {
                break missingId;
            }

            id = R.id.tv_test_id;
            TextView tvTestId = ViewBindings.findChildViewById(rootView, id);
            if (tvTestId == null) {
                break missingId;
            }

            id = R.id.tv_title_id;
            TextView tvTitleId = ViewBindings.findChildViewById(rootView, id);
            if (tvTitleId == null) {
                break missingId;
            }

            id = R.id.tv_title_max;
            TextView tvTitleMax = ViewBindings.findChildViewById(rootView, id);
            if (tvTitleMax == null) {
                break missingId;
            }

            id = R.id.tv_title_min;
            TextView tvTitleMin = ViewBindings.findChildViewById(rootView, id);
            if (tvTitleMin == null) {
                break missingId;
            }

            id = R.id.tv_title_value;
            TextView tvTitleValue = ViewBindings.findChildViewById(rootView, id);
            if (tvTitleValue == null) {
                break missingId;
            }

            id = R.id.tv_unit_and_scaling_id;
            TextView tvUnitAndScalingId = ViewBindings.findChildViewById(rootView, id);
            if (tvUnitAndScalingId == null) {
                break missingId;
            }

            // This is the last lookup; if it succeeds, control falls through to the return below.
            id = R.id.tv_value;
            TextView tvValue = ViewBindings.findChildViewById(rootView, id);
            if (tvValue == null) {
                break missingId;
            }

            // The cast assumes the layout root is a LinearLayout; reaching here means all twelve
            // views were found.
            return new ItemOnBoardMonitoringTestBinding((LinearLayout) rootView, cvDtcItem,
                    ivStatusIcon, tvFreeVersionMessage, tvMax, tvMin, tvTestId, tvTitleId,
                    tvTitleMax, tvTitleMin, tvTitleValue, tvUnitAndScalingId, tvValue);
        }
        // getResourceName turns the numeric ID into its full package:type/entry name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
