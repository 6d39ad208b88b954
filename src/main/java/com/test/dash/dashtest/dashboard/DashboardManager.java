/*
 * Keeps the gauge views of one dashboard in a map from key to GaugeView that mirrors the views
 * added to the container, with each gauge's StateGaugeView tag holding its stacking level, style
 * name, scale and stored pattern id. Gauges enter either fresh through addDevice, styled from an
 * asset and given a newly saved pattern, or rebuilt from database rows through createDevice. Both
 * paths push the view, record a ConverterPosition in the DashboardViewModel, and addDevice also
 * selects the new gauge. Styles move between asset templates, the view and DBManager pattern and
 * progress-range rows, with multi-row writes inside transactions. editContent and representContent
 * switch the container between an editable mode, driven by one shared GaugeTouchViewListener, and
 * a display mode where started feeds live values.
 */
package com.test.dash.dashtest.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;

import com.test.dash.dashtest.GaugeSettingsActivity;
import com.test.dash.dashtest.R;
import com.test.dash.dashtest.Settings;
import com.test.dash.dashtest.attributes.gauge.GaugeAttributes;
import com.test.dash.dashtest.customview.GaugeTouchViewListener;
import com.test.dash.dashtest.customview.GaugeView;
import com.test.dash.dashtest.customview.SelectedViewHelper;
import com.test.dash.dashtest.customview.StateGaugeView;
import com.test.dash.dashtest.customview.customcell.OnAlignByCellListener;
import com.test.dash.dashtest.database.DBManager;
import com.test.dash.dashtest.defaultgauge.DefaultGauge;
import com.test.dash.dashtest.util.FileHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class DashboardManager {

	/**
	 * Intent extra key under which the settings screen receives the view id of the gauge being
	 * edited.
	 */
	public static final String KEY_GAUGE_ID = "gaugeId";
    /**
     * Extra put on the host activity's intent by addDevice so the caller can find the id of the
     * gauge it just created.
     */
    public static final String EXTRA_CREATED_DEVICE_VIEW_ID = "EXTRA_CREATED_DEVICE_VIEW_ID";
	private final SelectedViewHelper mSelectedViewHelper;
	private GaugeTouchViewListener mGaugeOnTouchListener;

	/**
	 * Process-wide record of the dashboard container's size, kept static so any code can convert
	 * positions without a manager instance; width and height are stored for the orientation in
	 * which they were measured.
	 */
	public static class DashboardContainerConfiguration {
		private static int mContainerHeight;
		private static int mContainerWidth;
		/**
		 * -1 means no size has been recorded yet; until then both getters return the stored fields
		 * unchanged, which are 0.
		 */
		private static int mOrientation = -1;

		/**
		 * When asked for a different orientation than the recorded one, the axes are swapped:
		 * recorded portrait 1080x1920 asked for landscape gives height 1080.
		 */
		public static int getContainerHeight(int orientation) {
			if (mOrientation != -1 && orientation != mOrientation) {
				return mContainerWidth;
			}
			return mContainerHeight;
		}

		public static int getContainerWidth(int orientation) {
			if (mOrientation != -1 && orientation != mOrientation) {
				return mContainerHeight;
			}
			return mContainerWidth;
		}

		/**
		 * All three values are overwritten together, so the orientation always describes the width
		 * and height stored with it.
		 */
		public static void setContainerConfiguration(int orientation, int containerWidth, int containerHeight) {
			mOrientation = orientation;
			mContainerWidth = containerWidth;
			mContainerHeight = containerHeight;
		}
	}

	/**
	 * Snaps a pixel offset to the grid of the cell view found by initAlignByCell, truncating the
	 * listener's result to int; with no grid view the offset is returned as is.
	 */
	private int alignByCell(int absoluteValue) {
		if (mGaugeOnTouchListener.getOnAlignByCellListener() != null) {
			return (int)mGaugeOnTouchListener.getOnAlignByCellListener().alignByCell(absoluteValue);
		} else {
			return absoluteValue;
		}
	}

	/**
	 * Uses the first child of the container that implements OnAlignByCellListener; only children
	 * present when this runs are seen, and mGaugeOnTouchListener must already exist.
	 */
	private void initAlignByCell() {
		for (int i = 0; i < mContainer.getChildCount(); i++) {
			if (mContainer.getChildAt(i) instanceof OnAlignByCellListener) {
				mGaugeOnTouchListener.setAlignByCellListener((OnAlignByCellListener) mContainer.getChildAt(i));
				break;
			}
		}
	}

    /**
     * Keyed by device key; pushCurrentGauges keeps at most one view per key and keeps the
     * container's children in step with the values.
     */
    private HashMap<String, GaugeView> dashboardList;
    private final Context mContext;
    private final ViewGroup mContainer;
    private final DashboardEvent mDashboardEvent;
    /**
     * Taken once from the DashboardEvent in the constructor; when null, the settings screen is
     * never launched.
     */
    private ActivityResultLauncher<Intent> mDeviceStyleActivityResultLauncher = null;

	/**
	 * Seeded from the clock, so getRandDevice picks a different sequence of gauges on each run.
	 */
	private Random mRnd = new Random(System.currentTimeMillis());

	public DashboardManager(
			Context context,
			ViewGroup container,
			DashboardEvent dashboardEvent,
			GaugeTouchViewListener.OnClickSettingDevice onClickSettingDevice,
			GaugeTouchViewListener.OnRemoveDevice onRemoveDevice) {
		mContext = context;
		mContainer = container;
		dashboardList = new HashMap<>();
		// Brings the selected gauge to the top of the stacking order: every gauge above its level
		// moves down one and it takes the old highest level, e.g. levels 0,1,2 with level 0
		// selected become 1→0, 2→1 and the selected one 2.
		SelectedViewHelper.OnSelectViewListener onViewSelectedChanged = ((view) -> {
			StateGaugeView tag = (StateGaugeView) view.getTag();
			int maxLevel = -1;
			for (Map.Entry<String, GaugeView> entry : dashboardList.entrySet()) {
				StateGaugeView stateGaugeView;
				stateGaugeView = (StateGaugeView) entry.getValue().getTag();
				// The maximum is read before any decrement in the same pass, so maxLevel ends as
				// the original highest level.
				if (maxLevel < stateGaugeView.getLevel()) {
					maxLevel = stateGaugeView.getLevel();
				}
				if (stateGaugeView.getLevel() > tag.getLevel()) {
					stateGaugeView.setLevel(stateGaugeView.getLevel() - 1);
				}
			}
			tag.setLevel(maxLevel);
		});
		mSelectedViewHelper = new SelectedViewHelper(onViewSelectedChanged);
		mDashboardEvent = dashboardEvent;
		// dashboardEvent must be non-null here, because its launcher is read during construction.
		mDeviceStyleActivityResultLauncher = mDashboardEvent.getDeviceStyleActivityResultLauncher();
		GaugeTouchViewListener.OnRemoveDevice onRemoveDevice1 = new GaugeTouchViewListener.OnRemoveDevice() {
			@Override
			public View getRandDevice() {
				View result = null;
				if (dashboardList != null && !dashboardList.isEmpty()) {
					int randomIndex = mRnd.nextInt(dashboardList.size());
					result = new ArrayList<>(dashboardList.values()).get(randomIndex);
				}
				return result;
			}

			@Override
			public void removeDevice(View view) {
				// The caller's callback runs first, while the view is still in this manager's map,
				// then the map entry and its pattern rows are removed.
				onRemoveDevice.removeDevice(view);
				DashboardManager.this.removeDevice(view);
			}
		};
		mGaugeOnTouchListener = new GaugeTouchViewListener(
				onRemoveDevice1,
				new GaugeTouchViewListener.OnClickSettingDevice() {
					@Override
					public void clickSettingDevice(View view) {
						// Only gauges open settings; the intent carries the view id under
						// KEY_GAUGE_ID plus the gauge's current attributes, so the screen starts
						// from what is on screen.
						if (view instanceof GaugeView) {
							Intent intent = GaugeSettingsActivity.getStartIntent(mContext, false);
							intent.putExtra(KEY_GAUGE_ID, view.getId());
							GaugeAttributes attributes = new GaugeAttributes((GaugeView) view);
							intent = attributes.setArcProgressAttToIntent(intent);
							if (mDeviceStyleActivityResultLauncher != null) {
								mDeviceStyleActivityResultLauncher.launch(intent);
							}
						}
					}

					@Override
					public Activity getActivity() {
						return onClickSettingDevice.getActivity();
					}
				},
				mSelectedViewHelper);
		// Must come after mGaugeOnTouchListener is built, since the grid listener is installed on
		// it.
		initAlignByCell();
	}

	/**
	 * Replacing a key removes the old view from the container before the new one is added, so a
	 * repeated key never leaves two views on screen.
	 */
	private void pushCurrentGauges(String key, GaugeView itemView) {
		if (dashboardList.containsKey(key)) {
			mContainer.removeView(dashboardList.get(key));
		}
		mContainer.addView(itemView);
		dashboardList.put(key, itemView);
	}

	/**
	 * Inserts one pattern row built from every style attribute of the view plus the style name
	 * from its tag and returns the new row id; the tag must already be a StateGaugeView.
	 */
	private long saveDefaultPattern(GaugeView itemView){
		String styleName = ((StateGaugeView) itemView.getTag()).getStyleName();
		return DBManager.getInstance(mContext).addDevicePattern(itemView.getBorderShape(),
	        itemView.getBorderWidth(),
	        itemView.getInnerBorderRelativeSizePercent(),
	        itemView.getTopBorderColor(),
	        itemView.getBottomBorderColor(),
	        itemView.getBorderPadding(),
	        itemView.getDisplayCenterCircleSize(),
	        itemView.getDisplayCenterCircleColor(),
	        itemView.getDisplayInnerCenterCircleSize(),
	        itemView.getDisplayInnerCenterCircleColor(),
	        itemView.getStartAngle(),
	        itemView.getEndAngle(),
	        itemView.getProgressValueFontStyle(),
	        itemView.isVisibleProgress(),
	        itemView.isVisibleDisplayProgress(),
	        itemView.isVisibleLabels(),
	        itemView.getLabelsScale(),
	        itemView.getLabelsMargin(),
	        itemView.getLabelsColor(),
	        itemView.getLabelsCount(),
	        itemView.getMajorTicksWidth(),
	        itemView.getMajorTicksLength(),
	        itemView.getMajorTicksColor(),
	        itemView.getMinorTicksWidth(),
	        itemView.getMinorTicksLength(),
	        itemView.getMinorTicksColor(),
	        itemView.getProgressWidth(),
	        itemView.getProgressColor(),
	        itemView.getProgressBackgroundColor(),
	        itemView.getProgressMargin(),
	        itemView.getRangeMargin(),
	        itemView.getRangeWidth(),
	        itemView.getProgressValueTextSize(),
	        itemView.getProgressValueTextVerticalPosition(),
	        itemView.getProgressValueTextColor(),
	        itemView.getNameTextSize(),
	        itemView.getNameTextVerticalPosition(),
	        itemView.getNameTextColor(),
	        itemView.getUnitsTextSize(),
	        itemView.getUnitsTextVerticalPosition(),
	        itemView.getUnitsTextColor(),
	        itemView.isVisibleDisplayBackground(),
	        itemView.getDisplayBackgroundColor(),
	        itemView.isVisibleRadialGradientBackground(),
	        itemView.getRadialGradientBackgroundFirstColor(),
	        itemView.getRadialGradientBackgroundSecondColor(),
	        itemView.getRadialGradientBackgroundThirdColor(),
	        itemView.isVisibleLinearGradientBackground(),
	        itemView.getLinearGradientBackgroundFirstColor(),
	        itemView.getLinearGradientBackgroundSecondColor(),
	        itemView.getLinearGradientBackgroundAngle(),
	        itemView.isVisibleSweepGradientBackground(),
	        itemView.getSweepGradientBackgroundFirstColor(),
	        itemView.getSweepGradientBackgroundSecondColor(),
	        itemView.getSweepGradientBackgroundAngle(),
	        itemView.isArrowVisibility(),
	        itemView.getArrowFrontSize(),
	        itemView.getArrowBehindSize(),
	        itemView.getArrowPointerLength(),
	        itemView.getArrowWidth(),
	        itemView.getArrowLeftColor(),
	        itemView.getArrowRightColor(),
	        styleName,
	        itemView.isNameTextInUpperLayer(),
	        itemView.isProgressTextInUpperLayer(),
	        itemView.isUnitsTextInUpperLayer()
	    );
	}

	/**
	 * Deletes the pattern's existing range rows before inserting one row per range of the view, so
	 * saving twice does not duplicate ranges; a view with no ranges leaves the pattern with none.
	 */
	private void saveProgressRange(GaugeView itemView, int patternId){
		DBManager.getInstance(mContext).removeProgressRangeByPatterId(patternId);
	    for(int i = 0; i < itemView.getProgressRangeList().size(); i++){
	        float startAngel = itemView.getProgressRangeStartAngel(i);
	        float endAngel = itemView.getProgressRangeEndAngel(i);
	        int color = itemView.getProgressRangeColor(i);
	        DBManager.getInstance(mContext).addProgressRange(startAngel, endAngel, color, patternId);
	    }
	}

	/**
	 * With show false nothing happens, so the gauge is added without being selected.
	 */
	private void setListener(GaugeView itemView, boolean show){
		if(show) {
			mSelectedViewHelper.setSelectedView(mContext, itemView);
		}
}
	/**
	 * Copies every style column of the cursor's first row onto the view, then loads the pattern's
	 * range rows by its _id and passes each to setProgressRangeAngels. The passed cursor is moved
	 * but not closed; only the range cursor opened here is closed.
	 */
	private void setStyleToAnalogGaugeView(Cursor cursor, GaugeView itemView){
		// Callers read further columns of this cursor afterwards and rely on it being positioned
		// on the first row here.
		cursor.moveToFirst();
	    itemView.setBorderShape(cursor.getString(cursor.getColumnIndex("BorderShape")));
	    itemView.setBorderWidth(cursor.getFloat(cursor.getColumnIndex("BorderWidth")));
	    itemView.setInnerBorderRelativeSizePercent(
	        cursor.getFloat(cursor.getColumnIndex("InnerBorderRelativeSizePercent")));
	    itemView.setTopBorderColor(cursor.getInt(cursor.getColumnIndex("TopBorderColor")));
	    itemView.setBottomBorderColor(cursor.getInt(cursor.getColumnIndex("BottomBorderColor")));
	    itemView.setBorderPadding(cursor.getFloat(cursor.getColumnIndex("BorderPadding")));
	    itemView.setDisplayCenterCircleSize(
	        cursor.getFloat(cursor.getColumnIndex("DisplayCenterCircleSize")));
	    itemView.setDisplayCenterCircleColor(
	        cursor.getInt(cursor.getColumnIndex("DisplayCenterCircleColor")));
	    itemView.setDisplayInnerCenterCircleSize(
	        cursor.getFloat(cursor.getColumnIndex("DisplayInnerCenterCircleSize")));
	    itemView.setDisplayInnerCenterCircleColor(
	        cursor.getInt(cursor.getColumnIndex("DisplayInnerCenterCircleColor")));
	    itemView.setStartAngle(cursor.getFloat(cursor.getColumnIndex("StartAngle")));
	    itemView.setEndAngle(cursor.getFloat(cursor.getColumnIndex("EndAngle")));
	    // Booleans are stored as integers, and only the value 1 counts as true.
	    itemView.isVisibleProgress(
	        cursor.getInt(cursor.getColumnIndex("ProgressVisibility")) == 1);
	    itemView.setProgressWidth(cursor.getFloat(cursor.getColumnIndex("ProgressWidth")));
	    itemView.setProgressBackgroundColor(
	        cursor.getInt(cursor.getColumnIndex("ProgressBackgroundColor")));
	    itemView.setProgressColor(cursor.getInt(cursor.getColumnIndex("ProgressColor")));
	    itemView.setProgressMargin(cursor.getFloat(cursor.getColumnIndex("ProgressMargin")));
	    itemView.setRangeMargin(cursor.getFloat(cursor.getColumnIndex("RangeMargin")));
	    itemView.setRangeWidth(cursor.getFloat(cursor.getColumnIndex("RangeWidth")));
	    itemView.isVisibleDisplayProgress(
	        cursor.getInt(cursor.getColumnIndex("DisplayProgressVisibility")) == 1);
	    itemView.isVisibleLabels(
	        cursor.getInt(cursor.getColumnIndex("LabelsVisibility")) == 1);
	    itemView.setLabelsScale(cursor.getFloat(cursor.getColumnIndex("LabelsScale")));
	    itemView.setLabelsMargin(cursor.getFloat(cursor.getColumnIndex("LabelsMargin")));
	    itemView.setLabelsColor(cursor.getInt(cursor.getColumnIndex("LabelsColor")));
	    itemView.setLabelsCount(cursor.getInt(cursor.getColumnIndex("LabelsCount")));
	    itemView.setMajorTicksWidth(
	        cursor.getFloat(cursor.getColumnIndex("MajorTicksWidth")));
	    itemView.setMajorTicksLength(
	        cursor.getFloat(cursor.getColumnIndex("MajorTicksLength")));
	    itemView.setMajorTicksColor(cursor.getInt(cursor.getColumnIndex("MajorTicksColor")));
	    itemView.setMinorTicksWidth(
	        cursor.getFloat(cursor.getColumnIndex("MinorTicksWidth")));
	    itemView.setMinorTicksLength(
	        cursor.getFloat(cursor.getColumnIndex("MinorTicksLength")));
	    itemView.setMinorTicksColor(cursor.getInt(cursor.getColumnIndex("MinorTicksColor")));
	    itemView.setProgressValueFontStyle(
	        cursor.getString(cursor.getColumnIndex("ProgressValueTextFontStyle")));
	    itemView.setProgressValueTextSize(
	        cursor.getFloat(cursor.getColumnIndex("ProgressValueTextSize")));
	    itemView.setProgressValueTextVerticalPosition(
	        cursor.getFloat(cursor.getColumnIndex("ProgressValueTextVerticalPosition")));
	    itemView.setProgressValueTextColor(
	        cursor.getInt(cursor.getColumnIndex("ProgressValueTextColor")));
	    itemView.isProgressTextInUpperLayer(
	        cursor.getInt(cursor.getColumnIndex("isProgressTextInUpperLayer")) == 1);
	    itemView.setNameTextSize(cursor.getFloat(cursor.getColumnIndex("NameTextSize")));
	    itemView.setNameTextVerticalPosition(
	        cursor.getFloat(cursor.getColumnIndex("NameTextVerticalPosition")));
	    itemView.setNameTextColor(cursor.getInt(cursor.getColumnIndex("NameTextColor")));
	    itemView.isNameTextInUpperLayer(
	        cursor.getInt(cursor.getColumnIndex("isNameTextInUpperLayer")) == 1);
	    itemView.setUnitsTextSize(cursor.getFloat(cursor.getColumnIndex("UnitsTextSize")));
	    itemView.setUnitsTextVerticalPosition(
	        cursor.getFloat(cursor.getColumnIndex("UnitsTextVerticalPosition")));
	    itemView.setUnitsTextColor(cursor.getInt(cursor.getColumnIndex("UnitsTextColor")));
	    itemView.isUnitsTextInUpperLayer(
	        cursor.getInt(cursor.getColumnIndex("isUnitsTextInUpperLayer")) == 1);
	    itemView.isVisibleDisplayBackground(
	        cursor.getInt(cursor.getColumnIndex("BackgroundVisibility")) == 1);
	    itemView.setDisplayBackgroundColor(
	        cursor.getInt(cursor.getColumnIndex("BackgroundColor")));
	    itemView.isVisibleRadialGradientBackground(
	        cursor.getInt(cursor.getColumnIndex("RGBackgroundVisibility")) == 1);
	    itemView.setRadialGradientBackgroundFirstColor(
	        cursor.getInt(cursor.getColumnIndex("RGBackgroundFirstColor")));
	    itemView.setRadialGradientBackgroundSecondColor(
	        cursor.getInt(cursor.getColumnIndex("RGBackgroundSecondColor")));
	    itemView.setRadialGradientBackgroundThirdColor(
	        cursor.getInt(cursor.getColumnIndex("RGBackgroundThirdColor")));
	    itemView.isVisibleLinearGradientBackground(
	        cursor.getInt(cursor.getColumnIndex("LGBackgroundVisible")) == 1);
	    itemView.setLinearGradientBackgroundFirstColor(
	        cursor.getInt(cursor.getColumnIndex("LGBackgroundFirstColor")));
	    itemView.setLinearGradientBackgroundSecondColor(
	        cursor.getInt(cursor.getColumnIndex("LGBackgroundSecondColor")));
	    itemView.setLinearGradientBackgroundAngle(
	        cursor.getFloat(cursor.getColumnIndex("LGBackgroundAngle")));
	    itemView.isVisibleSweepGradientBackground(
	        cursor.getInt(cursor.getColumnIndex("SGBackgroundVisibility")) == 1);
	    itemView.setSweepGradientBackgroundFirstColor(
	        cursor.getInt(cursor.getColumnIndex("SGBackgroundFirstColor")));
	    itemView.setSweepGradientBackgroundSecondColor(
	        cursor.getInt(cursor.getColumnIndex("SGBackgroundSecondColor")));
	    itemView.setSweepGradientBackgroundAngle(
	        cursor.getFloat(cursor.getColumnIndex("SGBackgroundAngle")));
	    // This flag is read as a float and compared with 1, unlike the other flags, which are read
	    // as ints.
	    itemView.isVisibleArrow(
	        cursor.getFloat(cursor.getColumnIndex("ArrowVisibility")) == 1);
	    itemView.setArrowFrontSize(cursor.getFloat(cursor.getColumnIndex("ArrowFrontSize")));
	    itemView.setArrowBehindSize(cursor.getFloat(cursor.getColumnIndex("ArrowBehindSize")));
	    itemView.setArrowPointerLength(
	        cursor.getFloat(cursor.getColumnIndex("ArrowPointerLength")));
	    itemView.setArrowWidth(cursor.getFloat(cursor.getColumnIndex("ArrowWidth")));
	    itemView.setArrowLeftColor(cursor.getInt(cursor.getColumnIndex("ArrowLeftColor")));
	    itemView.setArrowRightColor(cursor.getInt(cursor.getColumnIndex("ArrowRightColor")));
	    // The pattern's own row id links it to its progress-range rows.
	    int patternId = cursor.getInt(cursor.getColumnIndex("_id"));
	    Cursor rangeList = DBManager.getInstance(mContext).getPatternProgressRanges(patternId);
	    if(rangeList != null && rangeList.getCount() > 0){
	        if(rangeList.moveToFirst()){
	            do{
	                int startAngelColumn = rangeList.getColumnIndex("StartAngle");
	                int endAngelColumn = rangeList
	                    .getColumnIndex("EndAngle");
	                int colorColumn = rangeList.getColumnIndex("Color");
	                float startAngel = rangeList.getFloat(startAngelColumn);
	                float endAngel = rangeList.getFloat(endAngelColumn);
	                int color = rangeList.getInt(colorColumn);
	                itemView.setProgressRangeAngels(startAngel, endAngel, color);
	            } while(rangeList.moveToNext());
	        }
	    }
	    // Closed whether or not it had rows, since a non-null cursor may still be empty.
	    if (rangeList != null) rangeList.close();
}


	/**
	 * Like the selection listener, shifts every gauge above this one down by one, but then places
	 * this gauge one above the old maximum, e.g. levels 0,1,2 with this tag at 1 give 2→1 and this
	 * tag 3.
	 */
	private void sortLevel(GaugeView itemView) {
		StateGaugeView tag = (StateGaugeView) itemView.getTag();
		int maxLevel = -1;
		for (Map.Entry<String, GaugeView> entry : dashboardList.entrySet()) {
			StateGaugeView stateGaugeView;
			stateGaugeView = (StateGaugeView) entry.getValue().getTag();
			if (maxLevel < stateGaugeView.getLevel()) {
				maxLevel = stateGaugeView.getLevel();
			}
			if (stateGaugeView.getLevel() > tag.getLevel()) {
				stateGaugeView.setLevel(stateGaugeView.getLevel() - 1);
			}
		}
		// The increment puts the gauge above every existing level instead of sharing the old
		// maximum.
		maxLevel++;
		tag.setLevel(maxLevel);
	}

    /**
     * Creates a gauge in the default style, saves its pattern, gives it a fresh id and a
     * cell-aligned square position, then adds and selects it.
     */
    public void addDevice(Activity activity, String key, DashboardViewModel dashboardViewModel) {
        GaugeView itemView = new GaugeView(mContext);
        // Saves a pattern row and attaches the tag with the level supplied by the view model, so
        // the id and tag exist before positioning.
        setDefaultPattern(itemView, activity.getResources().getString(R.string.default_gauge_style), dashboardViewModel.genericLevel());
        StateGaugeView tag = (StateGaugeView) itemView.getTag();
		// The id is one more than the largest stored Gauge_id, and this is also the key used for
		// the view model's position entry.
		itemView.setId(genericViewId());
		// The host activity's intent carries the new id so later code can find the created gauge.
		activity.getIntent().putExtra(EXTRA_CREATED_DEVICE_VIEW_ID, itemView.getId());
		int orientation = mContext.getResources().getConfiguration().orientation;
        RelativeLayout.LayoutParams margin = getWithParams();
		// getWithParams starts all margins at 0, so these snap 0 to the grid, which normally stays
		// at the origin cell.
		margin.topMargin = alignByCell(margin.topMargin);
		margin.leftMargin = alignByCell(margin.leftMargin);
		// Right and bottom margins fill the rest of the container, so left+width+right equals the
		// container width, e.g. container 1080 wide, gauge 300 at left 0 gives right margin 780.
		margin.rightMargin = DashboardContainerConfiguration.getContainerWidth(orientation) - (margin.width + margin.leftMargin);
		margin.bottomMargin = DashboardContainerConfiguration.getContainerHeight(orientation) - (margin.height + margin.topMargin);
		// The position is recorded for the current orientation, with the view's current scaleX, so
		// it can be converted when the orientation changes.
		ConverterPosition positionConfiguration = new ConverterPosition(
				key,
				margin,
				itemView.getScaleX(),
				mContext.getResources().getConfiguration().orientation);
        // Applies the layout params the position object gives for the current orientation.
        itemView.setLayoutParams(positionConfiguration.useParams(mContext.getResources().getConfiguration().orientation));
        pushCurrentGauges(key, itemView);
        dashboardViewModel.addGaugeConfiguration(itemView.getId(), positionConfiguration);
        setListener(itemView, true);

	}

    /**
     * Rebuilds a saved gauge from a device row (cursor) and its pattern row (cursorPattern),
     * optionally refreshes its style from the matching default gauge, then adds it without
     * selecting it and notifies the event.
     */
    public void createDevice(Activity activity, Cursor cursor, Cursor cursorPattern, DashboardViewModel dashboardViewModel) {
        GaugeView customGagueView = new GaugeView(mContext);
        customGagueView.setId(cursor.getInt(cursor.getColumnIndex("Gauge_id")));
        RelativeLayout.LayoutParams param = getWithParams();
        customGagueView.setLayoutParams(param);
        String key = cursor.getString(cursor.getColumnIndex("Key"));
        float min = cursor.getFloat(cursor.getColumnIndex("Min"));
        float max = cursor.getFloat(cursor.getColumnIndex("Max"));
        String name = cursor.getString(cursor.getColumnIndex("TopText"));
        param.topMargin = cursor.getInt(cursor.getColumnIndex("MarginTop"));
        param.bottomMargin = cursor.getInt(cursor.getColumnIndex("MarginButton"));
        param.leftMargin = cursor.getInt(cursor.getColumnIndex("MarginLeft"));
        param.rightMargin = cursor.getInt(cursor.getColumnIndex("MarginRight"));
        float scaleFactor = cursor.getFloat(cursor.getColumnIndex("ScaleFactor"));
		// A pivot of -1 means the touch listener has none, and the view keeps its default pivot
		// for scaling.
		float pivotPoint = mGaugeOnTouchListener.getPivotPoint();
        if(pivotPoint != -1) {
			customGagueView.setPivotX(pivotPoint);
			customGagueView.setPivotY(pivotPoint);
        }
        customGagueView.setScaleX(scaleFactor);
        customGagueView.setScaleY(scaleFactor);
        customGagueView.setProgressMin(min);
        customGagueView.setProgressMax(max);
        customGagueView.setNameText(name);
		// Stored margins are treated as portrait values, matching the portrait margins
		// saveDevicesToDB writes, and are converted to the current orientation on the next line.
		ConverterPosition positionConfiguration = new ConverterPosition(
				key,
				param,
				scaleFactor,
				Configuration.ORIENTATION_PORTRAIT);
        customGagueView.setLayoutParams(positionConfiguration.useParams(mContext.getResources().getConfiguration().orientation));
        // Styles the view from the pattern row; this also moves cursorPattern to its first row,
        // which the reads of styleName and _id below depend on.
        setStyleToAnalogGaugeView(cursorPattern, customGagueView);
        int level = cursor.getInt(cursor.getColumnIndex("level"));
        // The tag records the pattern's style name and row id, the stored scale and the stored
        // stacking level.
        String styleName = cursorPattern.getString(cursorPattern.getColumnIndex("styleName"));
        int templateId = cursorPattern.getInt(cursorPattern.getColumnIndex("_id"));
        customGagueView.setTag(new StateGaugeView(styleName, templateId, scaleFactor, level));
		// Gauges styled from a named asset other than the default style, and not named "Nun", are
		// refreshed from their default gauge definition.
		if(styleName != null && !styleName.isEmpty() && !styleName.equals("Nun") &&
				!styleName.equals(activity.getResources().getString(R.string.default_gauge_style))){
	        int idPattern = cursor.getInt(cursor.getColumnIndex("Template_id"));
	        int newPatternId = setDynamicPattern(key, customGagueView, idPattern, styleName);
	        // A positive id means the pattern row was rewritten, so it is read back and applied;
	        // setDynamicPattern already cleared the view's ranges, so the reload does not double
	        // them.
	        if(newPatternId > 0){
	            Cursor patternList = DBManager.getInstance(mContext).getDevicePattern(newPatternId);
	            if(patternList != null && patternList.getCount() > 0){
	                setStyleToAnalogGaugeView(patternList, customGagueView);
	            }
	            if (patternList != null) patternList.close();
			}
		}
		pushCurrentGauges(key, customGagueView);
		dashboardViewModel.addGaugeConfiguration(customGagueView.getId(), positionConfiguration);
		// Loaded gauges are not selected; selection only follows addDevice or
		// setListenerForMaxLevel.
		setListener(customGagueView, false);
		if (mDashboardEvent != null) {
			mDashboardEvent.deviceLoaded();
		}
	}


    /**
     * Enters edit mode: the container gets the dashboard background, each current gauge gets the
     * shared touch listener, and a tap on empty space clears the selection. Gauges added later get
     * no listener until this runs again.
     */
    public void editContent() {
        mContainer.setBackgroundColor(
            ContextCompat.getColor(mContext, R.color.colorDashboardBackground));
        for (GaugeView gaugeView : dashboardList.values()) {
            gaugeView.setOnTouchListener(mGaugeOnTouchListener);
        }
        mContainer.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                removeSelected();
            }
        });
    }

    /**
     * Returns the largest stored Gauge_id plus one, e.g. 7 gives 8; when the query returns no
     * cursor or no rows the id is 1.
     */
    public int genericViewId(){
        int id = -1;
        Cursor cursor = DBManager.getInstance(mContext).getMaxDeviceId();
        if(cursor != null && cursor.getCount() > 0){
            cursor.moveToFirst();
            id = cursor.getInt(cursor.getColumnIndex("Gauge_id"));
            id++;
        } else {
            id = 1;
        }
        return id;
    }

	public ViewGroup getContainer() {
		return mContainer;
	}

    /**
     * Returns the live map, so changes by callers also change what this manager sees.
     */
    public HashMap<String, GaugeView> getDashboardList() {
        return dashboardList;
    }

	/**
	 * Each call returns a new square LayoutParams sized by the default analog gauge width from
	 * Settings, with all margins 0.
	 */
	public RelativeLayout.LayoutParams getWithParams() {
		final int analogWidth = Settings.getInstance(mContext).getDefaultAnalogGaugeWidth();
		return new RelativeLayout.LayoutParams(analogWidth, analogWidth);
	}

	/**
	 * Unlike isHasCommand, this also handles a null map by returning false.
	 */
	public boolean isExistsDevice(String key) {
		if (dashboardList == null || dashboardList.size() == 0) {
			return false;
		}
		return dashboardList.containsKey(key);
	}

	public  boolean isHasCommand(String key) { return dashboardList.containsKey(key); }

    /**
     * Deletes every stored device of the dashboard: for each row the event is told to remove the
     * key, its pattern row is deleted and its Gauge_id collected, then all device rows of the
     * dashboard are deleted at once; returns the collected ids, empty if there were none.
     */
    public List<Integer> removeDashboardDevices(int idDashboard){
        List<Integer> oldDeviceIds = new ArrayList<>();
        Cursor deviceList = DBManager.getInstance(mContext).getDashboardDevices(idDashboard);
        if(deviceList != null && deviceList.getCount() > 0){
            if(deviceList.moveToFirst()){
                do{
                    int idColumn = deviceList.getColumnIndex("Gauge_id");
                    int keyColumn = deviceList.getColumnIndex("Key");
                    int idPatternColumn = deviceList.getColumnIndex("Template_id");
                    mDashboardEvent.removeDevice(deviceList.getString(keyColumn));
                    DBManager.getInstance(mContext).removeDevicePatternById(deviceList.getInt(idPatternColumn));
                    oldDeviceIds.add(deviceList.getInt(idColumn));
                } while(deviceList.moveToNext());
            }
        }
        // Runs even when no rows were found, so the dashboard's device table ends empty in every
        // case.
        DBManager.getInstance(mContext).removeDevicesByDashboardId(idDashboard);
        return oldDeviceIds;
    }

	/**
	 * Finds the map entry holding this exact view, tells the event, drops the entry and deletes
	 * its pattern and range rows; non-gauge views are ignored.
	 */
	public void removeDevice(View itemView) {
		try {
			if(itemView instanceof GaugeView){
			for (Map.Entry<String, GaugeView> entry : dashboardList.entrySet()) {
			if(entry.getValue().equals(itemView)){
			mDashboardEvent.removeDevice(entry.getKey());
			dashboardList.remove(entry.getKey());
			StateGaugeView tag = (StateGaugeView)itemView.getTag();
			DBManager.getInstance(mContext).removeDevicePatternById(tag.getIdPattern());
			DBManager.getInstance(mContext).removeProgressRangeByPatterId(tag.getIdPattern());
			// Leaving the loop right after removing from the map avoids continuing an iteration
			// over a map that was just changed, which HashMap reports with
			// ConcurrentModificationException.
			break;
        }
    }
        }
        } catch (Exception e) {
			Log.e(this.getClass().getName(), "Message: " + e.getMessage());
		}
    }

    /**
     * Delegates to the selection helper to clear the current selection.
     */
    public void removeSelected() {
        mSelectedViewHelper.cancelViewSelection();
    }


    /**
     * Leaves edit mode: background cleared and all touch and click listeners removed, so gauges no
     * longer move or open settings.
     */
    public void representContent() {
        mContainer.setBackgroundColor(Color.TRANSPARENT);
        for (GaugeView gaugeView : dashboardList.values()) {
            gaugeView.setOnTouchListener(null);
        }
        mContainer.setOnClickListener(null);
    }

	/**
	 * Replaces the dashboard's device rows with the gauges now in the map, using the given
	 * positions; see saveDevicesToDB for the position precondition.
	 */
	public void rewriteDevicesForDashboard(int idDashboard, List<ConverterPosition> positionConfigurations){
	    DBManager.getInstance(mContext).removeDevicesByDashboardId(idDashboard);
	    saveDevicesToDB(idDashboard, positionConfigurations);
    }

    /**
     * Rebuilds each gauge's position from its current layout params, scaleX, the tag's scale value
     * cast to int and the current orientation, and stores it in the view model under the view id.
     */
    public void rewritePosition(DashboardViewModel dashboardViewModel) {
        for(Map.Entry<String, GaugeView> entry : dashboardList.entrySet()){
            GaugeView gaugeView = entry.getValue();
            StateGaugeView gaugeTag = (StateGaugeView) gaugeView.getTag();
            ConverterPosition positionConfiguration = new ConverterPosition(
                            entry.getKey(),
                            (RelativeLayout.LayoutParams) gaugeView.getLayoutParams(),
                            gaugeView.getScaleX(),
                            (int) gaugeTag.getScaleValue(),
                            mContext.getResources().getConfiguration().orientation);
                   dashboardViewModel.addGaugeConfiguration(gaugeView.getId(), positionConfiguration);
        }

    }

    /**
     * Writes one device row per entry of the given map, not this manager's map, taking portrait
     * margins from the position stored under the same key. Every key must be present in
     * positionsConfigurations and each margin entry must exist, or unboxing throws.
     */
    public void saveDefaultDevicesToDB(int idDashboard, HashMap<String, GaugeView> dashboardList, HashMap<String, ConverterPosition> positionsConfigurations) {
    for (Map.Entry<String, GaugeView> entry : dashboardList.entrySet()) {
        GaugeView gaugeView = entry.getValue();
        StateGaugeView gaugeTag = (StateGaugeView) gaugeView.getTag();
        HashMap<String, Integer> params = positionsConfigurations.get(entry.getKey()).getMarginParamsPortraitValues();
        int topMargin = params.get("topMargin");
        int leftMargin = params.get("leftMargin");
        int bottomMargin = params.get("bottomMargin");
        int rightMargin = params.get("rightMargin");
        DBManager.getInstance(mContext).addDevice(
            gaugeView.getId(),
            gaugeTag.getIdPattern(),
            topMargin,
            bottomMargin,
            leftMargin,
            rightMargin,
            gaugeTag.getLevel(),
            gaugeTag.getScaleFactor(),
            entry.getKey(),
            gaugeView.getProgressMin(),
            gaugeView.getProgressMax(),
            gaugeView.getNameText(),
            idDashboard);
        }
    }

	/**
	 * For each gauge, scans the list for the position whose id equals the gauge key and writes a
	 * device row with its portrait margins, level, scale, key, range and name. Each key must have
	 * a position, since params stays null otherwise and the next reads throw.
	 */
	public void saveDevicesToDB(int idDashboard, List<ConverterPosition> positionsConfigurations) {
		HashMap<String, Integer> params;
		for (Map.Entry<String, GaugeView> entry : dashboardList.entrySet()) {
			GaugeView gaugeView = entry.getValue();
			StateGaugeView gaugeTag = (StateGaugeView) gaugeView.getTag();
			params = null;
			for (ConverterPosition positionConfiguration : positionsConfigurations) {
				if (positionConfiguration.getId().equals(entry.getKey().toString())) {
					params = positionConfiguration.getMarginParamsPortraitValues();
					break;
				}
			}
			int topMargin = params.get("topMargin");
			int leftMargin = params.get("leftMargin");
			int bottomMargin = params.get("bottomMargin");
			int rightMargin = params.get("rightMargin");
			DBManager.getInstance(mContext).addDevice(
					gaugeView.getId(),
					gaugeTag.getIdPattern(),
					topMargin,
					bottomMargin,
					leftMargin,
					rightMargin,
					gaugeTag.getLevel(),
					gaugeTag.getScaleFactor(),
					entry.getKey(),
					gaugeView.getProgressMin(),
					gaugeView.getProgressMax(),
					gaugeView.getNameText(),
					idDashboard);
		}
	}

    /**
     * Saves the gauge's current style as a new pattern with its ranges and points the device row
     * at it, inside one transaction; endTransaction runs in finally whether or not
     * setTransactionSuccessful was reached.
     */
    public void saveNewPattern(GaugeView gaugeView) {
        DBManager db = DBManager.getInstance(mContext);
        try{
            db.beginTransaction();
            int patternId = (int)saveDefaultPattern(gaugeView);
            saveProgressRange(gaugeView, patternId);
            db.updateDevice(gaugeView.getId(), patternId);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

	/**
	 * Applies the settings-screen result to the view, then inside one transaction saves its style
	 * as a new pattern with ranges, points the device at it and deletes the previous pattern and
	 * its ranges; returns the new pattern id.
	 */
	public int saveNewPatternForDevice(GaugeView gaugeView, Intent data) {
		int patternId = 0;
		DBManager db = DBManager.getInstance(mContext);
		try{
			GaugeAttributes gaugeAttributes = new GaugeAttributes(gaugeView);
			// The result intent is applied to the view before anything is saved, so the new
			// pattern holds the edited values.
			gaugeAttributes.setAttrToGauge(data, gaugeAttributes.getRealIndex(mContext));
			// The old id is read before the device row is repointed, otherwise it could no longer
			// be found for deletion.
			int oldPatternId = db.getDevicePatternId(gaugeView.getId());
			db.beginTransaction();
			patternId = (int) db.addDevicePattern(
					gaugeView.getBorderShape(),
					gaugeView.getBorderWidth(),
					gaugeView.getInnerBorderRelativeSizePercent(),
					gaugeView.getTopBorderColor(),
					gaugeView.getBottomBorderColor(),
					gaugeView.getBorderPadding(),
					gaugeView.getDisplayCenterCircleSize(),
					gaugeView.getDisplayCenterCircleColor(),
					gaugeView.getDisplayInnerCenterCircleSize(),
					gaugeView.getDisplayInnerCenterCircleColor(),
					gaugeView.getStartAngle(),
					gaugeView.getEndAngle(),
					gaugeView.getProgressValueFontStyle(),
					gaugeView.isVisibleProgress(),
					gaugeView.isVisibleDisplayProgress(),
					gaugeView.isVisibleLabels(),
					gaugeView.getLabelsScale(),
					gaugeView.getLabelsMargin(),
					gaugeView.getLabelsColor(),
					gaugeView.getLabelsCount(),
					gaugeView.getMajorTicksWidth(),
					gaugeView.getMajorTicksLength(),
					gaugeView.getMajorTicksColor(),
					gaugeView.getMinorTicksWidth(),
					gaugeView.getMinorTicksLength(),
					gaugeView.getMinorTicksColor(),
					gaugeView.getProgressWidth(),
					gaugeView.getProgressColor(),
					gaugeView.getProgressBackgroundColor(),
					gaugeView.getProgressMargin(),
					gaugeView.getRangeMargin(),
					gaugeView.getRangeWidth(),
					gaugeView.getProgressValueTextSize(),
					gaugeView.getProgressValueTextVerticalPosition(),
					gaugeView.getProgressValueTextColor(),
					gaugeView.getNameTextSize(),
					gaugeView.getNameTextVerticalPosition(),
					gaugeView.getNameTextColor(),
					gaugeView.getUnitsTextSize(),
					gaugeView.getUnitsTextVerticalPosition(),
					gaugeView.getUnitsTextColor(),
					gaugeView.isVisibleDisplayBackground(),
					gaugeView.getDisplayBackgroundColor(),
					gaugeView.isVisibleRadialGradientBackground(),
					gaugeView.getRadialGradientBackgroundFirstColor(),
					gaugeView.getRadialGradientBackgroundSecondColor(),
					gaugeView.getRadialGradientBackgroundThirdColor(),
					gaugeView.isVisibleLinearGradientBackground(),
					gaugeView.getLinearGradientBackgroundFirstColor(),
					gaugeView.getLinearGradientBackgroundSecondColor(),
					gaugeView.getLinearGradientBackgroundAngle(),
					gaugeView.isVisibleSweepGradientBackground(),
					gaugeView.getSweepGradientBackgroundFirstColor(),
					gaugeView.getSweepGradientBackgroundSecondColor(),
					gaugeView.getSweepGradientBackgroundAngle(),
					gaugeView.isArrowVisibility(),
					gaugeView.getArrowFrontSize(),
					gaugeView.getArrowBehindSize(),
					gaugeView.getArrowPointerLength(),
					gaugeView.getArrowWidth(),
					gaugeView.getArrowLeftColor(),
					gaugeView.getArrowRightColor(),
					gaugeView.isNameTextInUpperLayer(),
					gaugeView.isProgressTextInUpperLayer(),
					gaugeView.isUnitsTextInUpperLayer()
			);
			saveProgressRange(gaugeView, patternId);
			db.updateDevice(gaugeView.getId(), patternId);
			// Zero or less means the device had no earlier pattern, so nothing is deleted.
			if (oldPatternId > 0) {
				db.removeDevicePatternById(oldPatternId);
				db.removeProgressRangeByPatterId(oldPatternId);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return patternId;
	}

    /**
     * Styles the view from the named asset template, attaches a new tag with the given level, the
     * style name and scale 1.0, and saves a pattern row whose id goes into the tag.
     */
    public void setDefaultPattern(GaugeView itemView, String stylePack, int levelIndex) {
		setStyleAttr(itemView, stylePack);
		StateGaugeView tag = new StateGaugeView(levelIndex);
		tag.setStyleName(stylePack);
		tag.setScaleFactor(1.0f);
		// The tag must be set before saveDefaultPattern, which reads the style name from it.
		itemView.setTag(tag);
		int id = (int)saveDefaultPattern(itemView);
		tag.setIdPattern(id);
	}

	/**
	 * Fills the name and units texts only where they are still null, so texts set earlier are
	 * kept; an unknown key throws inside the try and is only logged.
	 */
	public void setDeviceTextData(String key, String topText, String unitsText) {
		try {
	    GaugeView itemView = dashboardList.get(key);
	    if (itemView.getNameText() == null) {
	        itemView.setNameText(topText);
	    }
	    if (itemView.getUnitsText() == null) {
	        itemView.setUnitsText(unitsText);
	    }
		} catch (Exception e) {
	Log.e(this.getClass().getName(), "Message: " + e.getMessage());
		}
	}

	/**
	 * Sets the progress range of the gauge under the key; an unknown key is logged and nothing
	 * changes.
	 */
	public void setDeviceValues(String key, float minValue, float maxValue){
		try {
    GaugeView itemView = dashboardList.get(key);
    itemView.setProgressMin(minValue);
    itemView.setProgressMax(maxValue);
		} catch (Exception e) {
   Log.e(this.getClass().getName(), "Message: " + e.getMessage());
		}
	}

	// Rewrites the stored pattern from the asset style of the matching default gauge; returns the pattern id or -1.
	public int setDynamicPattern(String key, GaugeView itemView, int idPattern, String styleName){
		// This tag object is shared with itemView, so renaming its style below changes the live
		// gauge's tag too.
		StateGaugeView tag = (StateGaugeView) itemView.getTag();
		int newPatternId = -1;
		DefaultGauge defaultGauge = null;
		if (mDashboardEvent != null) {
			defaultGauge = mDashboardEvent.setDynamicPattern(key);
		} else {
			return newPatternId;
		}
		String filename = null;
		if (defaultGauge != null) {
			filename = defaultGauge.getFileName();
		}
		// The pattern is left alone and -1 returned when there is no event, no default gauge for
		// the key, or no asset file name.
		if (defaultGauge == null) {
			return newPatternId;
		} else if (filename == null || filename.isEmpty()) {
			return newPatternId;
		} else {
			// A temporary view with the gauge's id is styled from the asset, so the asset values
			// can be read through the same getters used to store a pattern.
			GaugeView defaultItemView = new GaugeView(mContext);
			defaultItemView.setId(itemView.getId());
			setStyleAttr(defaultItemView, filename);
			defaultItemView.setNameText(defaultGauge.getTopText());
			defaultItemView.setProgressMin(defaultGauge.getMin());
			defaultItemView.setProgressMax(defaultGauge.getMax());
			// Rewriting happens only when the stored style name differs from the asset file name;
			// when they match, -1 is returned and the caller does not reload the pattern.
			if (!styleName.equals(filename)) {
				defaultItemView.setTag(tag);
				tag.setStyleName(filename);
				defaultItemView.setNameText(defaultGauge.getTopText());
				defaultItemView.setProgressMin(defaultGauge.getMin());
				defaultItemView.setProgressMax(defaultGauge.getMax());
				DBManager db = DBManager.getInstance(mContext);
				try {
					db.beginTransaction();
					// Overwrites the existing pattern row in place, keeping idPattern, with the
					// asset style and the file name as the new style name.
					db.updateDevicePattern(
						idPattern,
						defaultItemView.getBorderShape(),
						defaultItemView.getBorderWidth(),
						defaultItemView.getInnerBorderRelativeSizePercent(),
						defaultItemView.getTopBorderColor(),
						defaultItemView.getBottomBorderColor(),
						defaultItemView.getBorderPadding(),
						defaultItemView.getDisplayCenterCircleSize(),
						defaultItemView.getDisplayCenterCircleColor(),
						defaultItemView.getDisplayInnerCenterCircleSize(),
						defaultItemView.getDisplayInnerCenterCircleColor(),
						defaultItemView.getStartAngle(),
						defaultItemView.getEndAngle(),
						defaultItemView.getProgressValueFontStyle(),
						defaultItemView.isVisibleProgress(),
						defaultItemView.isVisibleDisplayProgress(),
						defaultItemView.isVisibleLabels(),
						defaultItemView.getLabelsScale(),
						defaultItemView.getLabelsMargin(),
						defaultItemView.getLabelsColor(),
						defaultItemView.getLabelsCount(),
						defaultItemView.getMajorTicksWidth(),
						defaultItemView.getMajorTicksLength(),
						defaultItemView.getMajorTicksColor(),
						defaultItemView.getMinorTicksWidth(),
						defaultItemView.getMinorTicksLength(),
						defaultItemView.getMinorTicksColor(),
						defaultItemView.getProgressWidth(),
						defaultItemView.getProgressColor(),
						defaultItemView.getProgressBackgroundColor(),
						defaultItemView.getProgressMargin(),
						defaultItemView.getRangeMargin(),
						defaultItemView.getRangeWidth(),
						defaultItemView.getProgressValueTextSize(),
						defaultItemView.getProgressValueTextVerticalPosition(),
						defaultItemView.getProgressValueTextColor(),
						defaultItemView.getNameTextSize(),
						defaultItemView.getNameTextVerticalPosition(),
						defaultItemView.getNameTextColor(),
						defaultItemView.getUnitsTextSize(),
						defaultItemView.getUnitsTextVerticalPosition(),
						defaultItemView.getUnitsTextColor(),
						defaultItemView.isVisibleDisplayBackground(),
						defaultItemView.getDisplayBackgroundColor(),
						defaultItemView.isVisibleRadialGradientBackground(),
						defaultItemView.getRadialGradientBackgroundFirstColor(),
						defaultItemView.getRadialGradientBackgroundSecondColor(),
						defaultItemView.getRadialGradientBackgroundThirdColor(),
						defaultItemView.isVisibleLinearGradientBackground(),
						defaultItemView.getLinearGradientBackgroundFirstColor(),
						defaultItemView.getLinearGradientBackgroundSecondColor(),
						defaultItemView.getLinearGradientBackgroundAngle(),
						defaultItemView.isVisibleSweepGradientBackground(),
						defaultItemView.getSweepGradientBackgroundFirstColor(),
						defaultItemView.getSweepGradientBackgroundSecondColor(),
						defaultItemView.getSweepGradientBackgroundAngle(),
						defaultItemView.isArrowVisibility(),
						defaultItemView.getArrowFrontSize(),
						defaultItemView.getArrowBehindSize(),
						defaultItemView.getArrowPointerLength(),
						defaultItemView.getArrowWidth(),
						defaultItemView.getArrowLeftColor(),
						defaultItemView.getArrowRightColor(),
						filename,
						defaultItemView.isNameTextInUpperLayer(),
						defaultItemView.isProgressTextInUpperLayer(),
						defaultItemView.isUnitsTextInUpperLayer()
					);
					// Replaces the pattern's range rows with the ranges from the asset, then
					// repoints the device and stores the default name and range as the device
					// settings.
					saveProgressRange(defaultItemView, idPattern);
					db.updateDevice(defaultItemView.getId(), idPattern);
					updateDeviceSetting(defaultItemView);
					db.setTransactionSuccessful();
					// The live view's ranges are cleared and its texts and range updated only
					// after the writes were marked successful; any exception is printed and the
					// method returns -1.
					itemView.removeAllProgressRange();
					itemView.setNameText(defaultGauge.getTopText());
					itemView.setProgressMin(defaultGauge.getMin());
					itemView.setProgressMax(defaultGauge.getMax());
					newPatternId = idPattern;
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					db.endTransaction();
				}
			}
		}
		return newPatternId;
    }

	/**
	 * Selects the gauge with the highest level; because maxLevel starts at 0 and uses a strict
	 * comparison, gauges at level 0 are never chosen, and with ties the first in map iteration
	 * order wins.
	 */
	public void setListenerForMaxLevel() {
		GaugeView choiceView = null;
		int maxLevel = 0;
		for (Map.Entry<String, GaugeView> entry : dashboardList.entrySet()) {
			GaugeView gaugeView = entry.getValue();
			StateGaugeView stateGaugeView = null;
			stateGaugeView = (StateGaugeView) gaugeView.getTag();
			if (maxLevel < stateGaugeView.getLevel()) {
				maxLevel = stateGaugeView.getLevel();
				choiceView = gaugeView;
			}
		}
		if (choiceView != null) {
			mSelectedViewHelper.setSelectedView(mContext, choiceView);
		}
	}

    /**
     * Clears the view's ranges first, so loading the pattern does not add its ranges on top of the
     * old ones, then records the new pattern id in the tag and applies the stored style.
     */
    public void setPattern(GaugeView itemView, int patternId) {
		itemView.removeAllProgressRange();
	    StateGaugeView tag = (StateGaugeView)itemView.getTag();
	    tag.setIdPattern(patternId);
	    setStyleToAnalogGaugeView(DBManager.getInstance(mContext).getDevicePattern(patternId),
	        itemView);
    }

	/**
	 * Applies the asset template named by styleName from the "filestyle" folder to the view, then
	 * writes the view's attributes into an intent and applies them back through getRealIndex.
	 */
	public void setStyleAttr(GaugeView itemView, String styleName){
		FileHelper fileHelper = new FileHelper();
		GaugeAttributes gaugeAttributes = new GaugeAttributes(itemView);
		gaugeAttributes.setAttrToGauge(mContext, fileHelper.getTemplateFromAssets(mContext, "filestyle", styleName));
		Intent intent = new Intent();
		intent = gaugeAttributes.setArcProgressAttToIntent(intent);
		gaugeAttributes.setAttrToGauge(intent, gaugeAttributes.getRealIndex(mContext));
	}


	/**
	 * Animates the gauge under the key to the value; an unknown key is logged and ignored.
	 */
	public void started(String key, float value) {
    try {
	    GaugeView model = dashboardList.get(key);
	    model.setProgressAnim(value);
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "Message: " + e.getMessage());
		}
	}

    /**
     * Writes the gauge's name text and progress range to the device row with the view's id.
     */
    public void updateDeviceSetting(GaugeView itemView) {
        DBManager.getInstance(mContext)
            .updateDeviceSetting(
                itemView.getId(),
                itemView.getNameText(),
                itemView.getProgressMin(),
                itemView.getProgressMax());
    }
}
