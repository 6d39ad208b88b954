/*
 * Drives a RecyclerView of gauge style cards. Each item in a caller-owned list is mapped by its
 * model class to one of fourteen view types, and each type has a holder that is inflated in
 * onCreateViewHolder and filled in onBindViewHolder. Every editing holder receives the one
 * GaugeAttributes built in the constructor from the displayed GaugeView, so edits from any card go
 * to that shared object. An optional footer sits one position past the last list item. Range cards
 * are appended with addProgressRangeCard, and delete clicks on them are passed to the caller's
 * CardClickListener.
 */
package com.test.dash.dashtest.attributes.gauge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.test.dash.dashtest.R;
import com.test.dash.dashtest.attributes.gauge.holder.ArrowDetailsViewHolder;
import com.test.dash.dashtest.attributes.gauge.holder.BackgroundDetailsViewHolder;
import com.test.dash.dashtest.attributes.gauge.holder.BaseGaugeDetailsViewHolder;
import com.test.dash.dashtest.attributes.gauge.holder.BorderDetailsViewHolder;
import com.test.dash.dashtest.attributes.gauge.holder.DescriptionViewHolder;
import com.test.dash.dashtest.attributes.gauge.holder.DisplayCenterViewHolder;
import com.test.dash.dashtest.attributes.gauge.holder.FontDetailsViewHolder;
import com.test.dash.dashtest.attributes.gauge.holder.FooterViewHolder;
import com.test.dash.dashtest.attributes.gauge.holder.GeneralDetailsViewHolder;
import com.test.dash.dashtest.attributes.gauge.holder.GeneralRangeDetailsViewHolder;
import com.test.dash.dashtest.attributes.gauge.holder.LabelsDetailsViewHolder;
import com.test.dash.dashtest.attributes.gauge.holder.ProgressDetailsViewHolder;
import com.test.dash.dashtest.attributes.gauge.holder.RangeDetailsViewHolder;
import com.test.dash.dashtest.attributes.gauge.holder.TicksDetailsViewHolder;
import com.test.dash.dashtest.attributes.gauge.holder.TitleViewHolder;
import com.test.dash.dashtest.attributes.gauge.holder.TypefaceDetailsViewHolder;
import com.test.dash.dashtest.attributes.gauge.model.DescriptionAttr;
import com.test.dash.dashtest.attributes.gauge.model.GaugeArrowAttr;
import com.test.dash.dashtest.attributes.gauge.model.GaugeBackgroundAttr;
import com.test.dash.dashtest.attributes.gauge.model.GaugeBorderAttr;
import com.test.dash.dashtest.attributes.gauge.model.GaugeDisplayCanterAttr;
import com.test.dash.dashtest.attributes.gauge.model.GaugeFontAttr;
import com.test.dash.dashtest.attributes.gauge.model.GaugeGeneralAttr;
import com.test.dash.dashtest.attributes.gauge.model.GaugeGeneralRangeAttr;
import com.test.dash.dashtest.attributes.gauge.model.GaugeLabelsAttr;
import com.test.dash.dashtest.attributes.gauge.model.GaugeProgressAttr;
import com.test.dash.dashtest.attributes.gauge.model.GaugeRangeAttr;
import com.test.dash.dashtest.attributes.gauge.model.GaugeTicksAttr;
import com.test.dash.dashtest.attributes.gauge.model.GaugeTitleAttr;
import com.test.dash.dashtest.attributes.gauge.model.GaugeTypefaceAttr;
import com.test.dash.dashtest.customview.GaugeView;

import java.util.ArrayList;
import java.util.List;

public class GaugeStyleRecyclerViewAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    /**
     * A single instance, built from the GaugeView in the constructor and shared by every editing
     * holder.
     */
    private final GaugeAttributes mGaugeAttributes;
    // innerStyle for user to modify
    private List<Object> mDeviceStyleList;

    /**
     * When true, one extra footer row follows the list items; it is false by default.
     */
    private boolean hasFooter = false;

    /**
     * View type ids; getItemViewType, onCreateViewHolder and onBindViewHolder all switch on these
     * values, so each id must stay distinct and be handled in all three.
     */
    private final int TYPE_TITLE = 0;
    private final int TYPE_DESCRIPTION = 1;
    private final int TYPE_PROGRESS = 2;
    private final int TYPE_FONT = 3;
    private final int TYPE_BORDER = 4;
    private final int TYPE_DISPLAY_CENTER = 5;
    private final int TYPE_GENERAL = 6;
    private final int TYPE_TICKS = 7;
    private final int TYPE_LABELS = 8;
    private final int TYPE_BACKGROUND = 9;
    private final int TYPE_ARROW = 10;
    private final int TYPE_TYPEFACE = 11;
    private final int TYPE_GENERAL_RANGE = 12;
    private final int TYPE_RANGE = 13;
    private final int TYPE_FOOTER = 14;
    /**
     * Set by the constructor; the footer holder and the range delete buttons both call into it.
     */
    private CardClickListener mCardClickListener;

    /**
     * Keeps dataList by reference, so setDeviceStyleList and addProgressRangeCard change the
     * caller's list as well.
     */
    public GaugeStyleRecyclerViewAdapter(Context context,
                                         GaugeView presentGaugeView,
                                         List<Object> dataList,
                                         CardClickListener cardClickListener) {
        this.mContext = context;
        this.mGaugeAttributes = new GaugeAttributes(presentGaugeView);
        // setPresentModelAtt is called here, before the adapter creates any holder that receives
        // this object.
        this.mGaugeAttributes.setPresentModelAtt();
        this.mDeviceStyleList = dataList;
        this.mCardClickListener = cardClickListener;
    }

    /**
     * Appends the range items to the end of the list and reports only that inserted span. With 10
     * items and 2 added, the size becomes 12 and positions 10 and 11 are notified, so a footer
     * that was at 10 moves to 12. An empty argument notifies a count of 0.
     */
    public void addProgressRangeCard(List<Object> rangeAttList) {
        mDeviceStyleList.addAll(rangeAttList);
        notifyItemRangeInserted(mDeviceStyleList.size() - rangeAttList.size(), rangeAttList.size());
    }

    @Override
    public int getItemCount() {
        // With the footer, positions 0 to size-1 are list items and position size is the footer;
        // for example, 5 items give a count of 6.
        return hasFooter ? mDeviceStyleList.size() + 1 : mDeviceStyleList.size();
    }

    @Override
    public int getItemViewType(final int position) {
        // Checked before the list lookup, because position size has no list entry and get would
        // throw.
        if (hasFooter && position == mDeviceStyleList.size()) {
            return TYPE_FOOTER;
        }
        Object object = mDeviceStyleList.get(position);
        // Classes are tested in this order and the first match wins; an item that matches none of
        // them throws.
        if (object instanceof GaugeTitleAttr) {
            return TYPE_TITLE;
        } else if (object instanceof DescriptionAttr) {
            return TYPE_DESCRIPTION;
        } else if (object instanceof GaugeProgressAttr) {
            return TYPE_PROGRESS;
        } else if (object instanceof GaugeFontAttr) {
            // Tested inside the font branch, so an item that is both a GaugeFontAttr and a
            // GaugeTypefaceAttr gets TYPE_TYPEFACE rather than TYPE_FONT.
            if (object instanceof GaugeTypefaceAttr) {
                return TYPE_TYPEFACE;
            }
            return TYPE_FONT;
        } else if (object instanceof GaugeBorderAttr) {
            return TYPE_BORDER;
        } else if (object instanceof GaugeDisplayCanterAttr) {
            return TYPE_DISPLAY_CENTER;
        } else if (object instanceof GaugeGeneralAttr) {
            return TYPE_GENERAL;
        } else if (object instanceof GaugeTicksAttr) {
            return TYPE_TICKS;
        } else if (object instanceof GaugeLabelsAttr) {
            return TYPE_LABELS;
        } else if (object instanceof GaugeBackgroundAttr) {
            return TYPE_BACKGROUND;
        } else if (object instanceof GaugeArrowAttr) {
            return TYPE_ARROW;
        } else if (object instanceof GaugeGeneralRangeAttr) {
            return TYPE_GENERAL_RANGE;
        } else if (object instanceof GaugeRangeAttr) {
            return TYPE_RANGE;
        } else {
            throw new IllegalArgumentException("Unknown item view type: " + object);
        }
    }

    /**
     * Returns the shared attributes the holders edit, not a copy.
     */
    public GaugeAttributes getPresentDevice() {
        return mGaugeAttributes;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // This is the type recorded when the holder was made, so each cast below matches the
        // holder class onCreateViewHolder returned.
        int viewType = holder.getItemViewType();
        switch (viewType) {
            // Title and description cards take their typed models and need no shared attributes.
            case TYPE_TITLE:
                GaugeTitleAttr titleAttr = (GaugeTitleAttr) mDeviceStyleList.get(position);
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                titleViewHolder.showDetails(titleAttr);
                break;
            case TYPE_DESCRIPTION:
                DescriptionAttr descriptionAttr = (DescriptionAttr) mDeviceStyleList.get(position);
                DescriptionViewHolder descriptionViewHolder = (DescriptionViewHolder) holder;
                descriptionViewHolder.showDetails(descriptionAttr);
                break;
            case TYPE_FOOTER:
                // If this check fails there is no break, so control falls through into default.
                if (position == mDeviceStyleList.size()) {
                    FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                    // The footer only receives the listener; it has no model item.
                    footerViewHolder.setListener(mCardClickListener);
                    break;
                }
            // The default branch covers every editing type; the holder extends
            // BaseGaugeDetailsViewHolder and takes the raw list item.
            default:
                ((BaseGaugeDetailsViewHolder) holder).showDetails(mDeviceStyleList.get(position));
                // Range cards also get a delete button; setOnClickListener replaces any listener
                // left from an earlier bind of this holder.
                if (viewType == TYPE_RANGE) {
                    RangeDetailsViewHolder rangeDetailsViewHolder = (RangeDetailsViewHolder) holder;
                    // click listener for remove range on the gauge
                    rangeDetailsViewHolder.btnDeleteRange.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The index is read from the bound range model at click time,
                                    // not from the adapter position, so it follows whatever range
                                    // the holder shows at that moment.
                                    mCardClickListener.removeItem(
                                            rangeDetailsViewHolder.getRange().getPosition());
                                }
                            });
                }
                break;
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_TITLE:
                View titleView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_style_title, parent, false);
                return new TitleViewHolder(titleView);
            case TYPE_DESCRIPTION:
                View descriptionView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_style_description, parent, false);
                return new DescriptionViewHolder(descriptionView);
            case TYPE_PROGRESS:
                View progressView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_style_content_device_progress, parent, false);
                return new ProgressDetailsViewHolder(mContext, progressView, mGaugeAttributes);
            case TYPE_FONT:
                View fontView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_style_content_text_font, parent, false);
                return new FontDetailsViewHolder(mContext, fontView, mGaugeAttributes);
            case TYPE_BORDER:
                View borderView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_style_content_border, parent, false);
                return new BorderDetailsViewHolder(mContext, borderView, mGaugeAttributes);
            case TYPE_DISPLAY_CENTER:
                View centerView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_style_content_display_center, parent, false);
                return new DisplayCenterViewHolder(mContext, centerView, mGaugeAttributes);
            case TYPE_GENERAL:
                View generalView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_style_content_general, parent, false);
                return new GeneralDetailsViewHolder(mContext, generalView, mGaugeAttributes);
            case TYPE_TICKS:
                View ticksView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_style_content_ticks, parent, false);
                return new TicksDetailsViewHolder(mContext, ticksView, mGaugeAttributes);
            case TYPE_LABELS:
                View labelsView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_style_content_text_labels, parent, false);
                return new LabelsDetailsViewHolder(mContext, labelsView, mGaugeAttributes);
            case TYPE_BACKGROUND:
                View backgroundView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_style_content_background, parent, false);
                return new BackgroundDetailsViewHolder(mContext, backgroundView, mGaugeAttributes);
            case TYPE_ARROW:
                View arrowView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_style_content_arrow, parent, false);
                return new ArrowDetailsViewHolder(mContext, arrowView, mGaugeAttributes);
            case TYPE_TYPEFACE:
                View typefaceView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_style_content_text_typeface, parent, false);
                return new TypefaceDetailsViewHolder(mContext, typefaceView, mGaugeAttributes);
            case TYPE_GENERAL_RANGE:
                View generalRangeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_style_content_general_progress_range, parent, false);
                return new GeneralRangeDetailsViewHolder(mContext, generalRangeView, mGaugeAttributes);
            case TYPE_RANGE:
                View rangeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_style_content_progress_range, parent, false);
                return new RangeDetailsViewHolder(mContext, rangeView, mGaugeAttributes);
            case TYPE_FOOTER:
                View footerView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_style_footer, parent, false);
                return new FooterViewHolder(footerView);
        }
        // Reached only for an id that none of the cases handle.
        return null;
    }

    /**
     * Refills the list object passed to the constructor, so the caller's reference sees the new
     * items too. The items are copied before the clear, so passing this adapter's own list keeps
     * them.
     */
    public void setDeviceStyleList(List<Object> objects) {
        List<Object> newObjects = new ArrayList<>(objects);
        this.mDeviceStyleList.clear();
        this.mDeviceStyleList.addAll(newObjects);
        // A full refresh, since every position may have changed.
        notifyDataSetChanged();
    }


    /**
     * Only sets the flag; this method makes no notify call, so getItemCount changes without
     * RecyclerView being told here.
     */
    public void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
    }

    /**
     * Implemented by the caller: the adapter hands it to the footer holder and calls removeItem
     * from the range delete buttons.
     */
    public interface CardClickListener {
        /**
         * got an item to add to recycleView
         */
        void addItem();

        /**
         * got an index of item to remove from recycleView
         *
         * @param index position of the item to remove
         */
        void removeItem(int index);
    }

}
