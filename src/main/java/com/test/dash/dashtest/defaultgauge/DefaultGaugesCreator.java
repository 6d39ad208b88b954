/*
 * Builds the default analog gauge views for one dashboard page and saves them. The constructor
 * measures the dashboard container and looks for a child that acts as an alignment grid. It then
 * sizes two columns of gauges snapped to that grid and publishes the gauge width to Settings.
 * createDefaultAnalogGauges walks the gauge registry and places each gauge of the requested page
 * through getParamsPosition. initDefaultGaugeView builds each view, and the resulting views and
 * positions are stored in two maps keyed by gauge key. saveDefaultGauge reads those maps, so it
 * should run after createDefaultAnalogGauges.
 */
package com.test.dash.dashtest.defaultgauge;

import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.test.dash.dashtest.R;
import com.test.dash.dashtest.Settings;
import com.test.dash.dashtest.customview.GaugeView;
import com.test.dash.dashtest.customview.customcell.OnAlignByCellListener;
import com.test.dash.dashtest.dashboard.ConverterPosition;
import com.test.dash.dashtest.dashboard.DashboardManager;
import com.test.dash.dashtest.database.DBManager;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

public class DefaultGaugesCreator {
    /**
     * this class must contain only default gauges
     **/

    private final int horizontalCount;
    /**
     * Horizontal gap between the two columns: whatever width remains after two gauges.
     */
    private final int marginWidth;
    private final Context mContext;
    private final OnAlignByCellListener alignByCellListener;
    private final DashboardManager mDashboardManager;
    /**
     * Both maps are replaced on each createDefaultAnalogGauges call and read by saveDefaultGauge.
     */
    private HashMap<String, GaugeView> defaultAnalogGaugeMap = new HashMap<>();
    private HashMap<String, ConverterPosition> defaultGaugePositionMap = new HashMap<>();
    /**
     * The margin_4 dimension, floored and then snapped to the grid.
     */
    private int margin;

    public DefaultGaugesCreator(Context context, DashboardManager dashboardManager) {
        mContext = context;
        mDashboardManager = dashboardManager;

        ViewGroup container = dashboardManager.getContainer();
        // Must be assigned before the alignByCell calls below. When no child is a listener, sizes
        // stay unsnapped.
        alignByCellListener = initAlignByCell(container);
        int containerWidth = container.getWidth();
        // In landscape the container's height is used as the width, so the columns are measured
        // along that axis.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            containerWidth = container.getHeight();
        }
        horizontalCount = 2;
        margin = (int) Math.floor(context.getResources().getDimension(R.dimen.margin_4));
        margin = alignByCell(margin);
        // Example without a listener: containerWidth 1000 and margin 10 give width 500 - 10 = 490
        // and marginWidth 1000 - 980 = 20.
        int width = alignByCell(containerWidth / 2) - margin;
        marginWidth = alignByCell(containerWidth - width * 2);

        Settings.getInstance(context).setDefaultAnalogGaugeWidth(width);
    }

    /**
     * With a listener, its result is truncated to int. Without one, the size is returned
     * unchanged.
     */
    private int alignByCell(int size) {
        if (alignByCellListener != null) {
            return (int) alignByCellListener.alignByCell(size);
        }
        return size;
    }

    /**
     * Gauges are square: the height is taken from the width of the params that getWithParams
     * returns. Positions fill rows left to right, two per row.
     */
    private RelativeLayout.LayoutParams getParamsPosition(ViewGroup container, int position, int rows) {
        int containerHeight = container.getHeight();
        int containerWidth = container.getWidth();
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            containerHeight = container.getWidth();
            containerWidth = container.getHeight();
        }

        RelativeLayout.LayoutParams params = mDashboardManager.getWithParams();
        int height = params.width;
        // The height left after all rows is split by three. For example, containerHeight 1200, 2
        // rows and height 490 give (1200 - 980) / 3 = 73.
        int space = (containerHeight - rows * height) / 3;
        space = (int) Math.floor(alignByCell(space));

        // Odd positions go in the right column, offset by one gauge plus the column gap.
        if (position % horizontalCount != 0) {
            params.leftMargin = marginWidth + height;
        } else {
            params.leftMargin = 0;
        }
        // Integer division already gives the row index, and the first row stays at 0. Later rows
        // step by margin + height + space, so with the numbers above, row 1 starts at 10 + 490 +
        // 73 = 573.
        params.topMargin = ((int) Math.floor(position / horizontalCount)) * height;
        if (params.topMargin != 0) {
            params.topMargin = ((int) Math.floor(position / horizontalCount)) * (margin + height + space);
        }

        params.leftMargin = alignByCell(params.leftMargin);
        params.topMargin = alignByCell(params.topMargin);

        // The right and bottom margins take up whatever space the gauge and its left or top offset
        // leave.
        params.rightMargin = containerWidth - params.width - params.leftMargin;
        params.bottomMargin = containerHeight - params.height - params.topMargin;

        return params;
    }

    private OnAlignByCellListener initAlignByCell(ViewGroup container) {
        // Returns the first child implementing OnAlignByCellListener, or null when none does.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof OnAlignByCellListener) {
                return (OnAlignByCellListener) container.getChildAt(i);
            }
        }
        return null;
    }

    public void createDefaultAnalogGauges(int pageId) {
        // Fresh maps drop the views of any earlier call.
        defaultAnalogGaugeMap = new HashMap<>();
        defaultGaugePositionMap = new HashMap<>();
        Collection<DefaultGauge> values = BaseDefaultGauge.defaultAnalogGaugeValues();


        // Counts gauges per page id across every registered gauge, not just the requested page.
        HashMap<Integer, Integer> repeat = new HashMap<>();
        for (DefaultGauge gauge : values) {
            if (repeat.containsKey(gauge.getPageId())) {
                Integer value = repeat.get(gauge.getPageId());
                if (value == null) {
                    value = 0;
                }
                value++;
                repeat.put(gauge.getPageId(), value);
            } else {
                repeat.put(gauge.getPageId(), 1);
            }
        }
        // Throws NoSuchElementException when no gauge is registered. The largest per-page count
        // sets the rows on every page: counts 4 and 3 give 2 rows, and a maximum of 3 gives 2.
        int max = Collections.max(repeat.values());
        // Only gauges on the requested page advance pos, so their positions run from 0 in registry
        // order.
        int pos = 0;
        // Each created view takes the next consecutive id from this start.
        int idView = mDashboardManager.genericViewId();
        for (DefaultGauge gauge : values) {
            if (gauge.getPageId() != pageId) {
                continue;
            }

            String key = gauge.getKey();
            String fileName = gauge.getFileName();

            // Rows are the per-page maximum divided by two and rounded up: a maximum of 5 gives 3
            // rows.
            RelativeLayout.LayoutParams params = getParamsPosition(mDashboardManager.getContainer(), pos, (int) Math.ceil(max / 2.0));
            GaugeView view = initDefaultGaugeView(key, idView++, params, fileName, pos);
            view.setNameText(gauge.getTopText());
            view.setProgressMin(gauge.getMin());
            view.setProgressMax(gauge.getMax());
            pos++;
            // A repeated key replaces the earlier view in the map.
            defaultAnalogGaugeMap.put(key, view);
        }
    }

    /**
     * The position is recorded under the device key even though the view itself is returned to the
     * caller.
     */
    public GaugeView initDefaultGaugeView(String device, int id, RelativeLayout.LayoutParams params, String fileName, int pos) {
        GaugeView gaugeView = new GaugeView(mContext);
        mDashboardManager.setDefaultPattern(gaugeView, fileName, pos);
        gaugeView.setId(id);
        ConverterPosition position = new ConverterPosition(device, params, gaugeView.getScaleX(), 1);
        // The stored position yields the params for the current orientation.
        gaugeView.setLayoutParams(position.useParams(mContext.getResources().getConfiguration().orientation));
        defaultGaugePositionMap.put(device, position);
        return gaugeView;
    }

    /**
     * Stored devices for this dashboard id are removed first, then the current maps are saved. If
     * nothing has been created yet, both maps are empty.
     */
    public void saveDefaultGauge(int id) {
        DBManager.getInstance(mContext).removeDevicesByDashboardId(id);
        mDashboardManager.saveDefaultDevicesToDB(id, defaultAnalogGaugeMap, defaultGaugePositionMap);
        for (GaugeView gaugeView : defaultAnalogGaugeMap.values()) {
            mDashboardManager.saveNewPattern(gaugeView);
        }
    }
}
