/*
 * Declares the two callbacks for when the category and subcategory data have finished loading.
 */
package com.alvetor.language.differenctchoicelist.asyncviewmodel;

public interface OnLoadDataCallBackListener {
    void onCategoryLoadCallBackListener();

    void onSubcategoryLoadCallBackListener();
}
