/*
 * Keeps one view's RelativeLayout margins and converts them between portrait and landscape by
 * rotating the four margins a quarter turn. Each instance holds the current params together with
 * the orientation they belong to. useParams converts and replaces them only when asked for the
 * other orientation, so repeated calls in one orientation return the same object. The shift of
 * width times (1 − scaleFactor) is added on one conversion and subtracted on the other, so the two
 * undo each other while width and scaleFactor stay unchanged.
 */
package com.test.dash.dashtest.dashboard;

import static android.content.res.Configuration.ORIENTATION_LANDSCAPE;
import static android.content.res.Configuration.ORIENTATION_PORTRAIT;

import android.widget.RelativeLayout;

import java.util.HashMap;

public class ConverterPosition {
    private RelativeLayout.LayoutParams mParams;
    private final float mScaleFactor;
    private int mOrientation;
    private String id;

    public ConverterPosition(String id, RelativeLayout.LayoutParams params, float scaleFactor, int orientation) {
        this.id = id;
        this.mScaleFactor = scaleFactor;
        mParams = params;
        mOrientation = orientation;
    }

    /**
     * mParams is the caller's own object, so in landscape the caller's bottomMargin grows by
     * offset as well.
     */
    ConverterPosition(String id, RelativeLayout.LayoutParams params, float scaleFactor, int offset, int orientation) {
        this.id = id;
        this.mScaleFactor = scaleFactor;
        mParams = params;
        mOrientation = orientation;

        if (orientation == ORIENTATION_LANDSCAPE) {
            this.mParams.bottomMargin += offset;
        }

    }

    /**
     * Example: width 200 and scaleFactor 0.5 give a shift of 100, so portrait margins top 10,
     * right 20, bottom 30, left 5 become landscape top 120, right 30, bottom 5, left 10.
     */
    private RelativeLayout.LayoutParams convertToLandscape(RelativeLayout.LayoutParams params, float scaleFactor) {
        int leftMarginWithoutGaugeRotate = (int) (params.width * (1f - scaleFactor));

        // Only width and height are carried over; any rules set on the source params are not
        // copied into the new object.
        RelativeLayout.LayoutParams result = new RelativeLayout.LayoutParams(params.width, params.height);
        result.topMargin = params.rightMargin + leftMarginWithoutGaugeRotate;
        result.rightMargin = params.bottomMargin;
        result.bottomMargin = params.leftMargin;
        result.leftMargin = params.topMargin;

        return result;
    }

    /**
     * Inverse of convertToLandscape: the landscape margins 120/30/5/10 from that example come back
     * to portrait top 10, right 20, bottom 30, left 5.
     */
    private RelativeLayout.LayoutParams convertToPortrait(RelativeLayout.LayoutParams params, float scaleFactor) {
        int leftMarginWithoutGaugeRotate = (int) (params.width * (1f - scaleFactor));

        RelativeLayout.LayoutParams result = new RelativeLayout.LayoutParams(params.width, params.height);
        result.topMargin = params.leftMargin;
        result.rightMargin = params.topMargin - leftMarginWithoutGaugeRotate;
        result.bottomMargin = params.rightMargin;
        result.leftMargin = params.bottomMargin;

        return result;
    }

    public String getId() {
        return id;
    }

    /**
     * Read-only: in landscape it converts a separate copy and leaves mParams and mOrientation
     * unchanged.
     */
    public HashMap<String, Integer> getMarginParamsPortraitValues() {
        HashMap<String, Integer> marginsMap = new HashMap<>();
        if (mOrientation == ORIENTATION_PORTRAIT) {
            marginsMap.put("topMargin", mParams.topMargin);
            marginsMap.put("leftMargin", mParams.leftMargin);
            marginsMap.put("rightMargin", mParams.rightMargin);
            marginsMap.put("bottomMargin", mParams.bottomMargin);
        } else {
            RelativeLayout.LayoutParams portraitParams = convertToPortrait(mParams, mScaleFactor);
            marginsMap.put("topMargin", portraitParams.topMargin);
            marginsMap.put("leftMargin", portraitParams.leftMargin);
            marginsMap.put("rightMargin", portraitParams.rightMargin);
            marginsMap.put("bottomMargin", portraitParams.bottomMargin);
        }
        return marginsMap;
    }

    /**
     * Any requested orientation that differs from the stored one and is not portrait is treated as
     * landscape.
     */
    public RelativeLayout.LayoutParams useParams(int orientation) {
        if (orientation == mOrientation) {
            return mParams;
        } else if (orientation == ORIENTATION_PORTRAIT) {
            mParams = convertToPortrait(mParams, mScaleFactor);
            mOrientation = ORIENTATION_PORTRAIT;
            return mParams;
        } else {
            mParams = convertToLandscape(mParams, mScaleFactor);
            mOrientation = ORIENTATION_LANDSCAPE;
            return mParams;
        }
    }
}
