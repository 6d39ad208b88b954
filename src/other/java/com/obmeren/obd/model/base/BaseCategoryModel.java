/*
 * Base for list items identified by a category string, with an optional click callback and an
 * empty default title; the constants are shared category values and tag prefixes.
 */
package com.obmeren.obd.model.base;

public abstract class BaseCategoryModel {
    public static final String POINT = "*";
    public static final String INDEX = "INDEX";
    /**
     * Evaluates to "*INDEX*".
     */
    public static final String POINT_INDEX = POINT + INDEX + POINT;
    public static final String INVISIBLE_CATEGORY = "invisible";
    public static final String TAG_TITLE = "TAG_TITLE_";
    public static final String TAG_AD = "TAG_AD_";
    public static final String TAG_EMPTY = "";
    public static final String DTC_GENERAL = "general";
    public static final String DTC_HEADLINE = "headline";
    public static final String DTC_PENDING = "pending";
    public static final String DTC_PERMANENT = "permanent";
    public static final String DTC_OTHER = "other";
    public static final String CONTINUOUS_TESTS_HEADLINE = "continuous_tests_headline";
    public static final String NONCONTINUOUS_TESTS_HEADLINE = "noncontinuous_tests_headline";
    private final String category;
    /**
     * Null until set; callers that invoke it must allow for that.
     */
    private OnCallBackListener onCallBackListener;

    public BaseCategoryModel(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public OnCallBackListener getOnCallBackListener() {
        return onCallBackListener;
    }

    /**
     * Subclasses with real text override this; the base value is the empty TAG_EMPTY.
     */
    public String getTitle() {
        return TAG_EMPTY;
    }

    /**
     * A substring test: "TAG_TITLE_general" and "x_TAG_TITLE_" both count as titles, while a null
     * category does not.
     */
    public boolean isTitle() {
        if (category == null) return false;
        return category.contains(TAG_TITLE);
    }

    public void setOnCallBackListener(OnCallBackListener onCallBackListener) {
        this.onCallBackListener = onCallBackListener;
    }
}
