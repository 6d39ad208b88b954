/*
 * Row-click handling, plus the rule deciding whether a position is selectable.
 */
package com.obmeren.obd.model.commands.listcreator;

public interface OnItemCallBackListener {
    void itemClickListener(int position);
    boolean changeRulSelectionItem(boolean isClick, int position);
}
