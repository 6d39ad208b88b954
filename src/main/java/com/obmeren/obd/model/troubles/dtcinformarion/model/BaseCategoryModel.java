/*
 * Base for list item models: it holds an immutable category string, an optional callback listener,
 * and shared string tags used to build and recognise categories and map keys. Subclasses override
 * getTitle, which returns the empty tag here. isTitle decides by looking for the title tag inside
 * the category text.
 */
package com.obmeren.obd.model.troubles.dtcinformarion.model;

import com.obmeren.obd.model.troubles.dtcinformarion.listener.OnCallBackListener;

public abstract class BaseCategoryModel {

    private final String category;
    /**
     * Stays null until setOnCallBackListener is called, so the getter can return null.
     */
    private OnCallBackListener onCallBackListener;
    public static final String TAG_EMPTY = "";
    public static final String INVISIBLE_CATEGORY = "invisible";

    public static final String TAG_AD = "TAG_AD_";
    public static final String TAG_TITLE = "TAG_TITLE_";
    public static final String POINT = "*";
    public static final String INDEX = "INDEX";
    /**
     * Evaluates to "*INDEX*", the INDEX marker wrapped in points.
     */
    public static final String POINT_INDEX = POINT + INDEX + POINT;

    public static final String DTC_HEADLINE = "headline";
    public static final String DTC_PENDING = "pending";
    public static final String DTC_PERMANENT = "permanent";
    public static final String DTC_GENERAL = "general";
    public static final String DTC_OTHER = "other";

    public static final String NONCONTINUOUS_TESTS_HEADLINE = "noncontinuous_tests_headline";
    public static final String CONTINUOUS_TESTS_HEADLINE = "continuous_tests_headline";

    public BaseCategoryModel(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public OnCallBackListener getOnCallBackListener() {
        return onCallBackListener;
    }

    public void setOnCallBackListener(OnCallBackListener onCallBackListener) {
        this.onCallBackListener = onCallBackListener;
    }

    public String getTitle() {
        return TAG_EMPTY;
    }

    /**
     * Uses a substring match, so a category containing "TAG_TITLE_" anywhere counts. A null
     * category yields false instead of throwing.
     */
    public boolean isTitle() {
        if (category == null) return false;
        return category.contains(TAG_TITLE);
    }
}
