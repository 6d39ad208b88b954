/*
 * Callbacks that a command-list screen implements: full and car-supported command lists per
 * category, reading and storing selected positions, a check on the selected-item count, and a mode
 * switch.
 */
package com.obmeren.obd.model.commands;

import com.obmeren.obd.obdcommands.commands.ObdCommand;

import java.util.List;

public interface OnCommandCallBackListener {

    boolean checkItemsLimit(int countCurrentSelectedItems);

    void changeMode(boolean isUser);

    List<ObdCommand> getCommandList(CategoryCommandType commandType);

    List<ObdCommand> getSupportedByCarCommandList(CategoryCommandType commandType);

    List<Integer> getSelectedItemsPositions(CategoryCommandType commandType, boolean isServiceCall);

    void setSelectedItemsPositions(CategoryCommandType commandType, List<Integer> selectedItemsPositions,
                                          boolean isSaveForCurrentMode);
}
