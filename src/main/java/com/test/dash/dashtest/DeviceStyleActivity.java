/*
 * Runs a screen for restyling a gauge view, grouped into five categories that a spinner selects:
 * text, border and background, scale and ticks, arrow and center, and progress ranges. The gauge
 * starts from attributes carried in the launching intent. For the chosen category,
 * setGaugeStyleList reads the gauge's current properties into a list of header and attribute
 * models, and a recycler adapter shows them as cards. Range cards are added and removed through
 * the adapter's listener callbacks, which change the gauge and then rebuild the list. The menu
 * exports or imports the whole style as JSON under one fixed file name, and Back returns the
 * edited attributes to the caller.
 */
package com.test.dash.dashtest;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.test.dash.dashtest.attributes.gauge.AnalogGaugeAttributes;
import com.test.dash.dashtest.attributes.gauge.GaugeStyleRecyclerViewAdapter;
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
import com.test.dash.dashtest.attributes.gauge.model.GaugeTypefaceAttr;
import com.test.dash.dashtest.attributes.gauge.model.TextInUpperLayer;
import com.test.dash.dashtest.attributes.gauge.model.TextInUpperLayerType;
import com.test.dash.dashtest.customview.GaugeView;
import com.test.dash.dashtest.util.FileHelper;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class DeviceStyleActivity extends AppCompatActivity implements GaugeStyleRecyclerViewAdapter.CardClickListener {

    /**
     * Spinner positions for each category; setGaugeStyleList's switch and the footer check compare
     * against them, so they must match the order of the style_divisions array.
     */
    private final int ITEM_FONT = 0;
    private final int ITEM_BORDER = 1;
    private final int ITEM_PROGRESS = 2;
    private final int ITEM_ARROW = 3;
    private final int ITEM_RANGE = 4;

    /**
     * Export and import both use this one name, so import reads whatever pattern was last saved
     * under it.
     */
    private final String fileName = "pattern1";

    private GaugeView mAnalogGaugeView;
    private RecyclerView rvDeviceStyle;
    private Spinner spStyleDivisions;
    /**
     * Category whose card list was built last; onItemSelected uses it to skip rebuilding when the
     * same position is reported again.
     */
    private int currentAttrSetPosition;
    /**
     * Rows handed to the adapter, mixing DescriptionAttr headers with attribute models, so the
     * element type is Object.
     */
    private List<Object> mGaugeStyleList;
    /**
     * Header and attribute entries placed above the per-range cards; filled only in the range
     * case, so every other category leaves it empty.
     */
    private List<Object> mGaugeStyleListGeneralRange;
    /**
     * One GaugeRangeAttr per progress range, indexed like the gauge's range list; only
     * setGaugeStyleProgressRangesAttr creates it, so addItem needs the range category to have been
     * built first.
     */
    private List<Object> mGaugeStyleProgressRangeAttrList;
    private GaugeStyleRecyclerViewAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private FileHelper workingFileHelper;

    /**
     * Performs the inclusion of a new item in the CardView progress range.
     */
    @Override
    public void addItem() {
        // The size before the append is the zero-based index of the new range. For example, with 2
        // ranges i is 2, and the card title below uses the new size, 3.
        int i = mGaugeStyleProgressRangeAttrList.size();
        // The range has to exist in the gauge before its start angle, end angle and color can be
        // read at index i.
        mAnalogGaugeView.createProgressRange();
        mGaugeStyleProgressRangeAttrList.add(new GaugeRangeAttr(
                i,
                mAnalogGaugeView.getProgressRangeStartAngel(i),
                mAnalogGaugeView.getProgressRangeEndAngel(i),
                mAnalogGaugeView.getProgressRangeColor(i)
        ));

        List<Object> mList = new ArrayList<>();
        mList.add(new DescriptionAttr(getResources()
                .getString(R.string.text_range_title, mGaugeStyleProgressRangeAttrList.size())));
        // Only the new title and range pair is passed, so existing cards stay and the new range is
        // added at the end instead of rebuilding the whole list.
        mList.add(mGaugeStyleProgressRangeAttrList.get(mGaugeStyleProgressRangeAttrList.size() - 1));
        mAdapter.addProgressRangeCard(mList);
        // Redraws the gauge so the new range appears at once.
        mAnalogGaugeView.invalidate();
    }

    /**
     * Performs the removal of an item in the CardView progress range.
     * @param position index of the item to be deleted
     */
    @Override
    public void removeItem(int position) {
        // Rebuilding after removal renumbers the titles and reindexes the remaining GaugeRangeAttr
        // entries so they line up with the gauge's list again.
        removeRangeCard(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_style);

        initView();

        // Posting defers the work until the gauge has been laid out; before that getHeight returns
        // 0, and setGaugeStyleList passes that height into the text cards. mAdapter stays null
        // until this runs.
        mAnalogGaugeView.post(new Runnable() {
            @Override
            public void run() {
                // Builds the first category (position 0), which sets currentAttrSetPosition to 0,
                // so the spinner's first selection callback for position 0 returns early. Position
                // 0 never reaches addProgressRange, which needs mAdapter, so calling this before
                // the adapter exists is fine here.
                setGaugeStyleList(0);
                mAdapter = new GaugeStyleRecyclerViewAdapter(
                        DeviceStyleActivity.this,
                        mAnalogGaugeView,
                        mGaugeStyleList,
                        DeviceStyleActivity.this);
                // The footer is enabled only for the range category, and position 0 is not that
                // category.
                mAdapter.setHasFooter(false);

                String[] values = getResources().getStringArray(R.array.style_divisions);

                // Initializing an ArrayAdapter
                ArrayAdapter spinnerArrayAdapter = new ArrayAdapter<>(
                        DeviceStyleActivity.this, R.layout.item_spinner, values);

                spinnerArrayAdapter.setDropDownViewResource(
                        android.R.layout.simple_spinner_dropdown_item);

                rvDeviceStyle.setAdapter(mAdapter);
                // The spinner adapter is attached after mAdapter exists, because the selection
                // listener calls methods on mAdapter.
                spStyleDivisions.setAdapter(spinnerArrayAdapter);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.device_style_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Cancel is checked first so it needs no storage permission; thanks to short-circuit
        // evaluation, no permission request is made for it. If permission is missing, the request
        // is started and the tapped export or import is dropped, so the user has to choose it
        // again once access is granted.
        if (item.getItemId() == R.id.menu_cancel || getStoragePermission()) {
            if (item.getItemId() == R.id.menu_export_pattern)
                exportPatternToFile();

            if (item.getItemId() == R.id.menu_import_pattern)
                importPatternFromFile();

            if (item.getItemId() == R.id.menu_cancel)
                finish();
        }
        return true;
    }

    /**
     * Checks the availability of permission to write to external storage.
     * @return true if the permission is granted
     */
    private boolean getStoragePermission() {
        // When permission is missing, this asks for it with request code 1 and returns false right
        // away. The answer arrives later in onRequestPermissionsResult, not here.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Performs the export of the pattern to external storage.
     */
    private void exportPatternToFile() {
        // The helper is created on first use and then reused by both export and import.
        if (workingFileHelper == null)
            workingFileHelper = new FileHelper();


        // Write pattern to file
        AnalogGaugeAttributes mAttr = new AnalogGaugeAttributes(mAnalogGaugeView);

        // Reads the gauge's current attributes into JSON and saves the result under the fixed file
        // name.
        workingFileHelper.savePatternToFile(this, fileName, mAttr.setAttToJSON(this));
    }

    /**
     * Loads the saved pattern into the gauge and, if that succeeds, rebuilds the cards for the
     * category now selected. A missing file shows a dialog instead.
     */
    private void importPatternFromFile() {
        if (workingFileHelper == null)
            workingFileHelper = new FileHelper();

        AnalogGaugeAttributes mAttr = new AnalogGaugeAttributes(mAnalogGaugeView);

        try {
            // The cards are rebuilt only when the attributes were applied; a false result leaves
            // both the gauge cards and the adapter as they were.
            if (mAttr.setAttrToAnalogGauge(DeviceStyleActivity.this, workingFileHelper.getPatternFromFile(this, fileName))) {
                int selectedPos = spStyleDivisions.getSelectedItemPosition();
                // For the range category, this call already pushes the new list into the old
                // adapter through addProgressRange, and the new adapter below then takes the same
                // list.
                setGaugeStyleList(selectedPos);
                // A new adapter is built so every card starts from the freshly loaded gauge values
                // rather than from the old card state.
                mAdapter = new GaugeStyleRecyclerViewAdapter(
                        DeviceStyleActivity.this,
                        mAnalogGaugeView,
                        mGaugeStyleList,
                        DeviceStyleActivity.this);
                // The footer follows the spinner's current position, the same way it does in
                // onItemSelected.
                mAdapter.setHasFooter(selectedPos == ITEM_RANGE);
                mAdapter.notifyDataSetChanged();
                rvDeviceStyle.setAdapter(mAdapter);
            }
        } catch (FileNotFoundException e) {
            new AlertDialog.Builder(this)
                    .setMessage(getResources().getString(R.string.text_not_saved_file))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            case 1:
                // Code 1 matches the request in getStoragePermission. An empty result array, which
                // happens when the request is cancelled, counts as denied as well.
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED))
                {
                    Toast.makeText(DeviceStyleActivity.this, "Not permission!", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK with the launching intent, which the adapter's present device fills
        // with the edited attributes, so the caller receives the style on every Back press.
        setResult(RESULT_OK, mAdapter.getPresentDevice().setArcProgressAttToIntent(getIntent()));
        super.onBackPressed();
    }

    private void initView() {
        mAnalogGaugeView = initAnalogGaugeView();

        rvDeviceStyle = findViewById(R.id.rv_device_style);
        spStyleDivisions = findViewById(R.id.sp_style_divisions);

        // Cards are stacked vertically.
        mLayoutManager = new LinearLayoutManager(this);
        rvDeviceStyle.setLayoutManager(mLayoutManager);

        rvDeviceStyle.setHasFixedSize(true);

        spStyleDivisions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                // Returns early when the same position is reported again, for example the initial
                // position 0 that onCreate has already built, to avoid a needless rebuild.
                if (currentAttrSetPosition == position)
                    return;

                // The footer is turned on only for the range category and off when leaving it.
                mAdapter.setHasFooter(position == ITEM_RANGE);
                // Clears the old category's card views before the new list is supplied. For the
                // range category, setGaugeStyleList has already passed the list to the adapter
                // once, and the next line passes it again.
                rvDeviceStyle.removeAllViews();
                setGaugeStyleList(position);
                mAdapter.setDeviceStyleList(mGaugeStyleList);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * The local view shadows the field; the field is set from this method's return value in
     * initView.
     */
    private GaugeView initAnalogGaugeView(){
        GaugeView mAnalogGaugeView = findViewById(R.id.ap_present);
        AnalogGaugeAttributes mAttr = new AnalogGaugeAttributes(mAnalogGaugeView);
        // The present index is worked out first, because applying the intent's attributes depends
        // on it.
        float present = mAttr.getPresentIndex(DeviceStyleActivity.this);
        mAttr.setAttrToAnalogGauge(getIntent(), present);
        return mAnalogGaugeView;
    }

    /**
     * Saves the position, takes a snapshot of every gauge property whatever the category, and then
     * fills fresh lists for the selected one. A position outside 0 to 4 leaves mGaugeStyleList
     * empty.
     */
    private void setGaugeStyleList(int position) {
        currentAttrSetPosition = position;
        boolean visibleProgress = mAnalogGaugeView.isVisibleProgress();
        boolean visibleDisplayProgress = mAnalogGaugeView.isVisibleDisplayProgress();
        boolean visibleLabels = mAnalogGaugeView.isVisibleLabels();
        float progressWidth = mAnalogGaugeView.getProgressWidth();
        float startAngle = mAnalogGaugeView.getStartAngle();
        float endAngle = mAnalogGaugeView.getEndAngle();
        float progressMargin = mAnalogGaugeView.getProgressMargin();
        int progressColor = mAnalogGaugeView.getProgressColor();
        int progressBackgroundColor = mAnalogGaugeView.getProgressBackgroundColor();
        float progressValueTextSize = mAnalogGaugeView.getProgressValueTextSize();
        float progressValueTextVerticalPosition =
                mAnalogGaugeView.getProgressValueTextVerticalPosition();
        float nameTextSize = mAnalogGaugeView.getNameTextSize();
        float nameTextVerticalPosition = mAnalogGaugeView.getNameTextVerticalPosition();
        float unitsTextSize = mAnalogGaugeView.getUnitsTextSize();
        float unitsTextVerticalPosition = mAnalogGaugeView.getUnitsTextVerticalPosition();
        String fontStyle = mAnalogGaugeView.getProgressValueFontStyle();
        List<String> fontStyleList = mAnalogGaugeView.getFontStyleList();
        int progressValueTextColor = mAnalogGaugeView.getProgressValueTextColor();
        int nameTextColor = mAnalogGaugeView.getNameTextColor();
        int unitsTextColor = mAnalogGaugeView.getUnitsTextColor();
        // The measured height, which is 0 until layout; this is why onCreate posts its first call.
        int gaugeHeight = mAnalogGaugeView.getHeight();
        String borderShape = mAnalogGaugeView.getBorderShape();
        List<String> borderShapeList = mAnalogGaugeView.getBorderShapeList();

        float borderWidth = mAnalogGaugeView.getBorderWidth();
        float borderRimPadding = mAnalogGaugeView.getBorderPadding();
        float innerBorderRelativeSize = mAnalogGaugeView.getInnerBorderRelativeSizePercent();
        int topBorderColor = mAnalogGaugeView.getTopBorderColor();
        int bottomBorderColor = mAnalogGaugeView.getBottomBorderColor();
        float majorWidth = mAnalogGaugeView.getMajorTicksWidth();
        float majorLength = mAnalogGaugeView.getMajorTicksLength();
        float minorWidth = mAnalogGaugeView.getMinorTicksWidth();
        float minorLength = mAnalogGaugeView.getMinorTicksLength();
        int majorTicksColor = mAnalogGaugeView.getMajorTicksColor();
        int minorTicksColor = mAnalogGaugeView.getMinorTicksColor();
        float labelsScale = mAnalogGaugeView.getLabelsScale();
        float labelsMarginScale = mAnalogGaugeView.getLabelsMargin();
        int labelsTextColor = mAnalogGaugeView.getLabelsColor();
        int labelsCount = mAnalogGaugeView.getLabelsCount();
        int minLabelsCount = mAnalogGaugeView.getMinLabelCount();


        int displayBackgroundColor = mAnalogGaugeView.getDisplayBackgroundColor();

        int radialGradientBackgroundFirstColor = mAnalogGaugeView.getRadialGradientBackgroundFirstColor();
        int radialGradientBackgroundSecondColor = mAnalogGaugeView.getRadialGradientBackgroundSecondColor();
        int radialGradientBackgroundThirdColor = mAnalogGaugeView.getRadialGradientBackgroundThirdColor();

        int linearGradientBackgroundFirstColor = mAnalogGaugeView.getLinearGradientBackgroundFirstColor();
        int linearGradientBackgroundSecondColor = mAnalogGaugeView.getLinearGradientBackgroundSecondColor();

        int sweepGradientBackgroundFirstColor = mAnalogGaugeView.getSweepGradientBackgroundFirstColor();
        int sweepGradientBackgroundSecondColor = mAnalogGaugeView.getSweepGradientBackgroundSecondColor();

        boolean visibleDisplayBackground = mAnalogGaugeView.isVisibleDisplayBackground();
        boolean visibleRadialGradientBackground = mAnalogGaugeView.isVisibleRadialGradientBackground();
        boolean visibleLinearGradientBackground = mAnalogGaugeView.isVisibleLinearGradientBackground();
        boolean visibleSweepGradientBackground = mAnalogGaugeView.isVisibleSweepGradientBackground();

        float linearGradientBackgroundAngle = mAnalogGaugeView.getLinearGradientBackgroundAngle();
        float sweepGradientBackgroundAngle = mAnalogGaugeView.getSweepGradientBackgroundAngle();

        boolean arrowForm = mAnalogGaugeView.isArrowVisibility();
        float arrowFrontSize = mAnalogGaugeView.getArrowFrontSize() ;
        float arrowBehindSize = mAnalogGaugeView.getArrowBehindSize();
        float arrowLength = mAnalogGaugeView.getArrowPointerLength();
        float arrowWidth = mAnalogGaugeView.getArrowWidth();
        // The maximum arrow sizes are floats in the gauge and are truncated to int for the arrow
        // model.
        int maxArrowFrontSize = (int) mAnalogGaugeView.getMaxArrowFrontSize();
        int maxArrowBehindSize = (int) mAnalogGaugeView.getMaxArrowBehindSize();
        int arrowLeftColor = mAnalogGaugeView.getArrowLeftColor();

        int arrowRightColor = mAnalogGaugeView.getArrowRightColor();
        float displayCenterCircleSize = mAnalogGaugeView.getDisplayCenterCircleSize();
        float displayInnerCenterCircleSize = mAnalogGaugeView.getDisplayInnerCenterCircleSize();
        int displayCenterCircleColor = mAnalogGaugeView.getDisplayCenterCircleColor();
        int displayInnerCenterCircleColor = mAnalogGaugeView.getDisplayInnerCenterCircleColor();

        float rangeMargin = mAnalogGaugeView.getRangeMargin();
        float rangeWidth = mAnalogGaugeView.getRangeWidth();

        // New list objects are created on every call, so the adapter has to be given the new list
        // through setDeviceStyleList or a new adapter; the old list object is not changed.
        mGaugeStyleList = new ArrayList<>();
        mGaugeStyleListGeneralRange = new ArrayList<>();

        switch (position){
            // Three text blocks (name, progress value and units), each shown as a header followed
            // by its settings card.
            case ITEM_FONT:
                mGaugeStyleList.add(new DescriptionAttr(getResources().getString(
                        R.string.text_description_device_name)));

                mGaugeStyleList.add(new GaugeFontAttr(
                        ITEM_FONT,
                        nameTextSize,
                        100,
                        nameTextVerticalPosition,
                        gaugeHeight,
                        nameTextColor,
                        new TextInUpperLayer(TextInUpperLayerType.Name, mAnalogGaugeView.isNameTextInUpperLayer())
                ));

                mGaugeStyleList.add(new DescriptionAttr(getResources().getString(
                        R.string.text_description_progress)));

                mGaugeStyleList.add(new GaugeTypefaceAttr(
                        2,
                        progressValueTextSize,
                        100,
                        progressValueTextVerticalPosition,
                        gaugeHeight,
                        progressValueTextColor,
                        fontStyle,
                        fontStyleList,
                        new TextInUpperLayer(TextInUpperLayerType.Progress, mAnalogGaugeView.isProgressTextInUpperLayer())
                ));

                mGaugeStyleList.add(new DescriptionAttr(getResources().getString(
                        R.string.text_description_unit)));

                mGaugeStyleList.add(new GaugeFontAttr(
                        1,
                        unitsTextSize,
                        100,
                        unitsTextVerticalPosition,
                        gaugeHeight,
                        unitsTextColor,
                        new TextInUpperLayer(TextInUpperLayerType.Unit, mAnalogGaugeView.isUnitsTextInUpperLayer())
                ));

                break;
            // The border settings followed by the background fill options: a solid color or a
            // radial, linear or sweep gradient.
            case ITEM_BORDER:

                mGaugeStyleList.add(new DescriptionAttr(getResources().getString(
                        R.string.text_description_border)));

                mGaugeStyleList.add(new GaugeBorderAttr(
                        borderShape,
                        borderShapeList,
                        borderWidth,
                        innerBorderRelativeSize,
                        100,
                        topBorderColor,
                        bottomBorderColor));

                mGaugeStyleList.add(new DescriptionAttr(getResources().getString(
                        R.string.text_description_background)));

                mGaugeStyleList.add(new GaugeBackgroundAttr(
                        visibleDisplayBackground,
                        displayBackgroundColor,
                        visibleRadialGradientBackground,
                        radialGradientBackgroundFirstColor,
                        radialGradientBackgroundSecondColor,
                        radialGradientBackgroundThirdColor,
                        visibleLinearGradientBackground,
                        linearGradientBackgroundFirstColor,
                        linearGradientBackgroundSecondColor,
                        linearGradientBackgroundAngle,
                        visibleSweepGradientBackground,
                        sweepGradientBackgroundFirstColor,
                        sweepGradientBackgroundSecondColor,
                        sweepGradientBackgroundAngle
                ));
                break;
            // Scale settings: the general start and end angles, then major ticks, minor ticks and
            // labels.
            case ITEM_PROGRESS:

                mGaugeStyleList.add(new DescriptionAttr(getResources().getString(
                        R.string.text_description_general)));

                mGaugeStyleList.add(new GaugeGeneralAttr(
                        borderRimPadding,
                        100,
                        startAngle,
                        endAngle));

                mGaugeStyleList.add(new DescriptionAttr(getResources().getString(
                        R.string.text_description_major_ticks)));

                mGaugeStyleList.add(new GaugeTicksAttr(
                        0,
                        majorWidth,
                        6,
                        majorLength,
                        16,
                        majorTicksColor));

                mGaugeStyleList.add(new DescriptionAttr(getResources().getString(
                        R.string.text_description_minor_ticks)));

                mGaugeStyleList.add(new GaugeTicksAttr(
                        1,
                        minorWidth,
                        4,
                        minorLength,
                        12,
                        minorTicksColor));

                mGaugeStyleList.add(new DescriptionAttr(getResources().getString(
                        R.string.text_description_labels)));

                mGaugeStyleList.add(new GaugeLabelsAttr(
                        visibleLabels,
                        labelsScale,
                        1,
                        labelsMarginScale,
                        2,
                        labelsTextColor,
                        labelsCount,
                        minLabelsCount));
                break;
            // The arrow card followed by the center circle card.
            case ITEM_ARROW:

                mGaugeStyleList.add(new DescriptionAttr(getResources().getString(
                        R.string.text_description_arrow)));

                mGaugeStyleList.add(new GaugeArrowAttr(
                        arrowForm,
                        arrowFrontSize,
                        maxArrowFrontSize,
                        arrowBehindSize,
                        maxArrowBehindSize,
                        arrowLength,
                        1,
                        arrowWidth,
                        60,
                        arrowLeftColor,
                        arrowRightColor));

                mGaugeStyleList.add(new DescriptionAttr(getResources().getString(
                        R.string.text_description_center)));

                mGaugeStyleList.add(new GaugeDisplayCanterAttr(
                        displayCenterCircleSize,
                        100,
                        displayCenterCircleColor,
                        displayInnerCenterCircleSize,
                        100,
                        displayInnerCenterCircleColor));
                break;

            // The two general entries go into the separate list so that addProgressRange can put
            // them in front of the per-range cards.
            case ITEM_RANGE:

                mGaugeStyleListGeneralRange.add(new DescriptionAttr(getResources().getString(
                        R.string.text_description_range_progress)));

                mGaugeStyleListGeneralRange.add(new GaugeProgressAttr(
                        visibleProgress,
                        visibleDisplayProgress,
                        progressWidth,
                        60,
                        progressColor,
                        progressBackgroundColor,
                        progressMargin,
                        100));

                mGaugeStyleListGeneralRange.add(new DescriptionAttr(getResources().getString(
                        R.string.text_description_general_range_style)));

                mGaugeStyleListGeneralRange.add(new GaugeGeneralRangeAttr(
                        rangeMargin,
                        100,
                        rangeWidth,
                        60));

                // This path calls mAdapter, so it needs an adapter; onCreate's first call uses
                // position 0 and never gets here.
                addProgressRange();

                break;
        }
    }

    /**
     * Rebuilds the range models from the gauge's range list, so their indices always match the
     * gauge's order after any add or remove.
     */
    private void setGaugeStyleProgressRangesAttr(){
        mGaugeStyleProgressRangeAttrList =  new ArrayList<>();
        for (int i = 0; i < mAnalogGaugeView.getProgressRangeList().size(); i++){
            float StartAngle = mAnalogGaugeView.getProgressRangeStartAngel(i);
            float endAngle = mAnalogGaugeView.getProgressRangeEndAngel(i);
            int color = mAnalogGaugeView.getProgressRangeColor(i);
            mGaugeStyleProgressRangeAttrList.add(new GaugeRangeAttr(i, StartAngle, endAngle, color));
        }
    }

    /**
     * Builds the range category's list: a title and GaugeRangeAttr pair for each range, then the
     * general range entries inserted at the front. For example, with 2 ranges and 4 general
     * entries the list becomes the 4 general entries, then title 1 with range 0, then title 2 with
     * range 1, which is 8 rows.
     */
    private void addProgressRange(){
        setGaugeStyleProgressRangesAttr();
        int i = 0;
        // Clears the current list in place before refilling it.
        mGaugeStyleList.clear();
        while (i < mGaugeStyleProgressRangeAttrList.size()){
            // Titles are numbered from 1, while range indices start at 0.
            mGaugeStyleList.add(new DescriptionAttr(getResources()
                    .getString(R.string.text_range_title, i + 1)));

            mGaugeStyleList.add(mGaugeStyleProgressRangeAttrList.get(i));
            i++;
        }
        // The general entries are reused from the last range-category build rather than read from
        // the gauge again.
        mGaugeStyleList.addAll(0, mGaugeStyleListGeneralRange);
        mAdapter.setDeviceStyleList(mGaugeStyleList);
    }

    /**
     * The range is removed from the gauge first, so the rebuild reads the shortened list.
     */
    private void removeRangeCard(int position){
        mAnalogGaugeView.removeProgressRange(position);
        addProgressRange();
    }
}
