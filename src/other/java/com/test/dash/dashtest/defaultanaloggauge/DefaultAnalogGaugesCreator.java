/*
 * Lays out the registered default analog gauges for one dashboard page in a two-column grid and
 * adds them to the dashboard. The constructor derives the gauge width and column gap from the
 * container size, snapped through an optional cell-alignment child, and stores the width in
 * Settings. createDefaultAnalogGauges then reads the gauges from BaseDefaultAnalogGauge, positions
 * each through getParamsPosition and adds it via DashboardManager. saveDefaultGauge persists the
 * result afterwards.
 */
package com.test.dash.dashtest.defaultanaloggauge;

import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.test.dash.dashtest.R;
import com.test.dash.dashtest.Settings;
import com.test.dash.dashtest.customview.AnalogGaugeView;
import com.test.dash.dashtest.customview.customcell.OnAlignByCellListener;
import com.test.dash.dashtest.dashboard.DashboardManager;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DefaultAnalogGaugesCreator {

    private final Context mContext;
    private final DashboardManager mDashboardManager;
    private final OnAlignByCellListener alignByCellListener;
    private int margin;
    private final int horizontalCount;
    /**
     * Horizontal space left over after two gauge widths, used as the gap before the second column.
     */
    private final int marginWidth;

    /**
     * The container must already be measured, since a zero width or height gives zero sizes.
     * Example without an alignment child: a 1000-pixel measure size and an 8-pixel margin give
     * width 1000/2 = 500, minus 8 = 492, and marginWidth 1000 - 2*492 = 16.
     */
    public DefaultAnalogGaugesCreator(Context context, DashboardManager dashManager) {
        mContext = context;
        mDashboardManager = dashManager;

        ViewGroup container = mDashboardManager.getContainer();
        alignByCellListener = initAlignByCell(container);

        int measureSize = container.getWidth();
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            measureSize = container.getHeight();
        }

        horizontalCount = 2;
        margin = (int) Math.floor(context.getResources().getDimension(R.dimen.margin_4));
        margin = alignByCell(margin);
        int width = measureSize / horizontalCount;
        width = alignByCell(width);
        width -= margin;
        marginWidth = alignByCell(measureSize - horizontalCount * width);
        Settings.getInstance(context).setDefaultAnalogGaugeWidth(width);
    }

    /**
     * Rewrites the page's device list first, then saves the pattern of every view returned by
     * getDashboardList.
     */
    public void saveDefaultGauge(int pageId) {
        mDashboardManager.rewriteDevicesForDashboard(pageId);

        for (AnalogGaugeView gaugeView : mDashboardManager.getDashboardList().values()) {
            mDashboardManager.saveNewPattern(gaugeView);
        }
    }

    public void createDefaultAnalogGauges(int pageId) {
        Collection<DefaultAnalogGauge> gaugeCollection = BaseDefaultAnalogGauge.defaultAnalogGaugeValues();
        // Counts gauges per page so the fullest page sets the row count used for every page; if no
        // gauges are registered, Collections.max throws NoSuchElementException.
        Map<Integer, Integer> gaugeCountMap = new HashMap<>();
        for (DefaultAnalogGauge gauge : gaugeCollection) {
            if (gaugeCountMap.containsKey(gauge.getPageId())) {
                int count = 0;
                if (gaugeCountMap.get(gauge.getPageId()) != null) {
                    count = gaugeCountMap.get(gauge.getPageId());
                }
                gaugeCountMap.put(gauge.getPageId(), count + 1);
            } else {
                gaugeCountMap.put(gauge.getPageId(), 1);
            }
        }
        int maxRowElementsCount = Collections.max(gaugeCountMap.values());

        // Ids are consecutive from the generated start id. If a gauge throws before the
        // increments, neither gaugeId nor the grid slot advances, so the next gauge reuses them.
        int gaugeId = mDashboardManager.genericViewId();
        int gaugeOrderNumber = 0;
        for(DefaultAnalogGauge gauge : gaugeCollection) {
            try {
                if (gauge.getPageId() != pageId) {
                    continue;
                }
                String name = gauge.getKey();
                String pattern = gauge.getFileName();
                // The row count is half the largest per-page count by integer division, e.g. 5
                // gauges give 2.
                RelativeLayout.LayoutParams params = getParamsPosition(mDashboardManager.getContainer(),
                        gaugeOrderNumber, (int) Math.floor(maxRowElementsCount / 2));

                AnalogGaugeView gaugeView = mDashboardManager.addDevice(name, gaugeId, params, pattern);
                gaugeView.setNameText(gauge.getTopText());
                gaugeView.setProgressMin(gauge.getMin());
                gaugeView.setProgressMax(gauge.getMax());
                gaugeId++;
                gaugeOrderNumber++;
            } catch (Exception e) {
            }
        }
    }

    /**
     * The slot index fills rows left to right across two columns. In landscape, height and width
     * are swapped before the layout is computed.
     */
    private RelativeLayout.LayoutParams getParamsPosition(ViewGroup checkAbilityView, int index, int gridCount) {
        int height = checkAbilityView.getHeight();
        int width = checkAbilityView.getWidth();
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            height = checkAbilityView.getWidth();
            width = checkAbilityView.getHeight();
        }
        RelativeLayout.LayoutParams params = mDashboardManager.getWithParams();
        int gaugeSize = params.width;

        // The vertical slack is divided by three and added between rows, e.g. height 1600,
        // gridCount 2 and gaugeSize 492 give (1600 - 984) / 3 = 205.
        int marginTop = (height - gridCount * gaugeSize) / 3;
        marginTop = (int) Math.floor(alignByCell(marginTop));

            // Odd indices go to the right column at marginWidth + gaugeSize, e.g. 16 + 492 = 508.
            if (index % horizontalCount != 0) {
                params.leftMargin = marginWidth + gaugeSize;
            } else {
                params.leftMargin = 0;
            }
            // The first row stays at top 0; later rows step by margin + gaugeSize + marginTop, so
            // index 3 lands at 1 * (8 + 492 + 205) = 705.
            params.topMargin = (int) Math.floor(index / horizontalCount) * gaugeSize;
            if (params.topMargin != 0) {
                params.topMargin = (int) Math.floor(index / horizontalCount) * (margin + gaugeSize + marginTop);
        }

        params.leftMargin = alignByCell(params.leftMargin);
        params.topMargin = alignByCell(params.topMargin);

        // The right and bottom margins take up the rest of the container, so the gauge is fixed
        // from all four sides.
        params.rightMargin = width - params.width - params.leftMargin;
        params.bottomMargin = height - params.height - params.topMargin;
        return params;
    }

    /**
     * Snaps a value through the alignment child when one exists, truncating its result to int;
     * otherwise returns the value unchanged.
     */
    private int alignByCell(int value) {
        return alignByCellListener != null ? (int) alignByCellListener.alignByCell(value) : value;
    }

    /**
     * Checks direct children only and returns the first one that implements the listener, or null
     * if none does.
     */
    private OnAlignByCellListener initAlignByCell(ViewGroup parentAlignByCell) {
        for (int i = 0; i < parentAlignByCell.getChildCount(); i++) {
            if (parentAlignByCell.getChildAt(i) instanceof OnAlignByCellListener) {
                return (OnAlignByCellListener) parentAlignByCell.getChildAt(i);
            }
        }
        return null;
    }
}
