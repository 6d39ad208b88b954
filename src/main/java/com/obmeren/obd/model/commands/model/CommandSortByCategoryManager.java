/*
 * Splits a full list of OBD commands into fuel, trip, enhanced-PID and standard category lists,
 * and converts checked positions between the full list and a category or sorted list. Each
 * category list is built once, cached in its field, and keeps only those candidates that equal an
 * element of the full list, stored as the full list's own instance. The standard list is the full
 * list minus the other three, so building it also builds them. Checked positions are always
 * indices into the full list: getSelectedItemsPositions maps them into a sorted list, and the
 * getNewSelectedItemsPositions methods merge a selection made on that sorted list back into
 * full-list positions.
 */
package com.obmeren.obd.model.commands.model;

import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile;
import com.obmeren.obd.model.autoprofile.AutoProfile;
import com.obmeren.obd.model.commands.CategoryCommandType;
import com.obmeren.obd.model.profilecommands.CustomCommandsCreator;
import com.obmeren.obd.model.profilecommands.ParserPID;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.commands.custcommands.CustomCommand;
import com.obmeren.obd.obdcommands.commands.fuel.DistanceFuelConsumptionCommand;
import com.obmeren.obd.obdcommands.commands.fuel.TimeFuelConsumptionCommand;
import com.obmeren.obd.util.tripstatistics.TripStatisticsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommandSortByCategoryManager {

    /**
     * Full command list; every checked position indexes into it, and updateStatisticCommand
     * replaces elements in place.
     */
    private final List<ObdCommand> commands;
    private List<ObdCommand> commandCategoryFuelList;
    private List<ObdCommand> commandCategoryStandardList;
    private List<ObdCommand> commandCategoryTripList;
    private List<ObdCommand> commandEnhancedPIDList;
    /**
     * Positions into commands, not into any category list.
     */
    private List<Integer> checkedItemPositionsForCommands;

    public CommandSortByCategoryManager(List<ObdCommand> commands,
                                        List<Integer> checkedItemPositionsForCommands) {
        this.commands = commands;
        this.checkedItemPositionsForCommands = checkedItemPositionsForCommands;

        // Builds all four caches up front; the standard list must come after the others can be
        // built, since it subtracts them.
        getCommandListByCategoryFuel();
        getCommandListByCategoryTrip();
        getCommandListByCategoryStandard();
        getCommandListByEnhancedPID();
    }

    /**
     * Keeps each candidate that equals an element of commands and returns the full list's instance
     * (the first equal one) in candidate order. Example: candidates [A', X], where A' equals A in
     * commands and X is absent, gives [A].
     */
    private List<ObdCommand> checkContainsCommands(List<ObdCommand> commandCategoryStandardList) {
        List<ObdCommand> commands = new ArrayList<>();
        for (ObdCommand command : commandCategoryStandardList) {
            int index = this.commands.indexOf(command);
            if (index > -1) {
                commands.add(this.commands.get(index));
            }
        }
        return commands;
    }

    /**
     * For each checked position inside fromCommands, finds the same command in toCommands (first
     * equal match) and keeps that index; positions out of range or commands missing from
     * toCommands are dropped. Example: positions [0, 5], from [A, B], to [B, A]: 0 is A, found at
     * 1; 5 is out of range, so the result is [1].
     */
    public static List<Integer> customCheckedItemPositionsForList(List<Integer> checkedItemPositions, List<ObdCommand> fromCommands, List<ObdCommand> toCommands) {

        List<Integer> tempCheckedItemPositionsForCommands = new ArrayList<>(checkedItemPositions.size());

        for (int i = 0; i < checkedItemPositions.size(); i++) {
            if (checkedItemPositions.get(i) < fromCommands.size() && checkedItemPositions.get(i) >= 0) {
                Integer index = toCommands.indexOf(fromCommands.get(checkedItemPositions.get(i)));
                if (index >= 0) {
                    tempCheckedItemPositionsForCommands.add(index);
                }
            }
        }

        return tempCheckedItemPositionsForCommands;
    }

    public List<Integer> getCheckedItemPositionsForCommands() {
        return checkedItemPositionsForCommands;
    }

    /**
     * A null category returns the whole list; CATEGORY_STANDARD and any other value fall to the
     * standard list.
     */
    public List<ObdCommand> getCommandListByCategory(CategoryCommandType categoryCommandType) {
        if (categoryCommandType == null) {
            return getCommands();
        }

        List<ObdCommand> list;
        switch (categoryCommandType) {
            case CATEGORY_FUEL:
                list = getCommandListByCategoryFuel();
                break;
            case CATEGORY_TRIP:
                list = getCommandListByCategoryTrip();
                break;
            case CATEGORY_ENHANCED_PID:
                list = getCommandListByEnhancedPID();
                break;
            case CATEGORY_STANDARD:
            default:
                list = getCommandListByCategoryStandard();
                break;
        }
        return list;
    }

    public List<ObdCommand> getCommandListByCategoryFuel() {
        if (commandCategoryFuelList != null) return commandCategoryFuelList;

        // Uses the profile active at the first call; later profile changes do not reach the cached
        // list.
        AutoProfile mCurrentProfile = ActiveVehicleProfile.getInstance().getActiveVehicleProfile();

        commandCategoryFuelList = new ArrayList<>(2);

        // These new instances serve only as keys for the equals match in checkContainsCommands;
        // the list that is kept holds the full list's instances.
        commandCategoryFuelList.add(new TimeFuelConsumptionCommand(mCurrentProfile.getFuelType(), mCurrentProfile.getCapacity(),
                mCurrentProfile.getAirFuelRatio(), mCurrentProfile.getFuelDensityGramsPerLiter(),
                mCurrentProfile.getCorrectionFactor()));
        commandCategoryFuelList.add(new DistanceFuelConsumptionCommand(mCurrentProfile.getFuelType(), mCurrentProfile.getCapacity(),
                mCurrentProfile.getAirFuelRatio(), mCurrentProfile.getFuelDensityGramsPerLiter(),
                mCurrentProfile.getCorrectionFactor()));

        commandCategoryFuelList = checkContainsCommands(commandCategoryFuelList);
        return commandCategoryFuelList;
    }

    public List<ObdCommand> getCommandListByCategoryStandard() {
        if (commandCategoryStandardList != null) return commandCategoryStandardList;

        // Works on a copy so commands is left untouched; removeAll drops every element equal to
        // any member of the other lists.
        commandCategoryStandardList = new ArrayList<>(commands);

        commandCategoryStandardList.removeAll(getCommandListByCategoryTrip());
        commandCategoryStandardList.removeAll(getCommandListByCategoryFuel());
        commandCategoryStandardList.removeAll(getCommandListByEnhancedPID());

        commandCategoryStandardList = checkContainsCommands(commandCategoryStandardList);
        return commandCategoryStandardList;
    }

    public List<ObdCommand> getCommandListByCategoryTrip() {
        if (commandCategoryTripList != null) return commandCategoryTripList;

        // Candidates come from the trip statistics manager and are filtered like the other
        // categories.
        commandCategoryTripList = TripStatisticsManager.getInstance().getTripStatisticCommands();
        commandCategoryTripList = checkContainsCommands(commandCategoryTripList);
        return commandCategoryTripList;
    }

    public List<ObdCommand> getCommandListByEnhancedPID() {
        if (commandEnhancedPIDList != null) return commandEnhancedPIDList;

        // If parsing the profile PIDs fails, the cache stays null. This call then returns an empty
        // list and the next call tries again.
        try {
            List<CustomCommand> customCommands = CustomCommandsCreator.getCustomCommand(
                    ParserPID.parsProfilePidsToCustomCommandModel(
                            ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getEnhancedProfilePids()));
            List<ObdCommand> obdCommands = new ArrayList<>();
            // Each custom command adds its wrapped ObdCommand, which is then matched against the
            // full list.
            for (CustomCommand customCommand : customCommands) {
                obdCommands.add(customCommand.getObdCommand());
            }
            commandEnhancedPIDList = checkContainsCommands(obdCommands);
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
        return commandEnhancedPIDList;
    }

    public List<ObdCommand> getCommands() {
        return commands;
    }

    /**
     * Removes from the caller's checked list, in place, each command that was checked and visible
     * in sortedCommands but is absent from newCommandsPos, then returns a copy with each newly
     * chosen command's full-list position added once. Example: commands [A, B, C], sorted [C, A],
     * checked [0, 1], new [0]: A maps to sorted 1, which is not chosen, so 0 is removed, leaving
     * [1]; sorted 0 is C, so 2 is added, giving [1, 2].
     */
    public List<Integer> getNewSelectedItemsPositions(List<Integer> newCommandsPos,
                                                      List<Integer> tempCheckedItemPositionsForCommands, List<ObdCommand> sortedCommands) {
        if (sortedCommands == null) {
            return null;
        }
        List<Integer> include;
        List<Integer> tempCheckedItemList;

        include = getSelectedItemsPositions(tempCheckedItemPositionsForCommands, sortedCommands);

        for (int i = 0; i < include.size(); i++) {
            Integer selectItem = include.get(i);
            if (!newCommandsPos.contains(selectItem)) {
                ObdCommand obdCommand = sortedCommands.get(selectItem);
                // Integer.valueOf makes this remove(Object), deleting the first entry with that
                // value rather than the element at that index.
                tempCheckedItemPositionsForCommands.remove(Integer.valueOf(commands.indexOf(obdCommand)));
            }
        }
        tempCheckedItemList = new ArrayList<>(tempCheckedItemPositionsForCommands);
        for (int i = 0; i < newCommandsPos.size(); i++) {
            ObdCommand obdCommand = sortedCommands.get(newCommandsPos.get(i));
            Integer position = commands.indexOf(obdCommand);
            if (position >= 0) {
                if (!tempCheckedItemList.contains(position)) {
                    tempCheckedItemList.add(position);
                }
            }
        }
        return tempCheckedItemList;
    }

    /**
     * Same removal step as above; then a full-list position is added only while the checked list
     * holds fewer copies of it than newCommandsPos holds of the sorted position, and at most once
     * per distinct value per call. Example: checked [2], new [0, 0], sorted 0 is commands[2]: 1 <
     * 2, so 2 is added, giving [2, 2], and new becomes [-1, -1].
     */
    public List<Integer> getNewSelectedItemsPositionsCanDuplicates(List<Integer> newCommandsPos,
                                                                   List<Integer> tempCheckedItemPositionsForCommands, List<ObdCommand> sortedCommands) {
        if (sortedCommands == null) {
            return null;
        }
        List<Integer> include;
        List<Integer> tempCheckedItemList;

        include = getSelectedItemsPositions(tempCheckedItemPositionsForCommands, sortedCommands);

        for (int i = 0; i < include.size(); i++) {
            Integer selectItem = include.get(i);
            if (!newCommandsPos.contains(selectItem)) {
                ObdCommand obdCommand = sortedCommands.get(selectItem);
                tempCheckedItemPositionsForCommands.remove(Integer.valueOf(commands.indexOf(obdCommand)));
            }
        }
        tempCheckedItemList = new ArrayList<>(tempCheckedItemPositionsForCommands);
        for (int i = 0; i < newCommandsPos.size(); i++) {
            int newCommandsPosition = newCommandsPos.get(i);
            if (newCommandsPosition != -1) {
                ObdCommand obdCommand = sortedCommands.get(newCommandsPosition);
                Integer position = commands.indexOf(obdCommand);
                if (position >= 0) {
                    if (Collections.frequency(tempCheckedItemPositionsForCommands, position) < Collections.frequency(newCommandsPos, newCommandsPosition)) {
                        // Marks every occurrence of this value in the caller's list as -1, so the
                        // check above skips it for the rest of the loop.
                        Collections.replaceAll(newCommandsPos, newCommandsPosition, -1);
                        tempCheckedItemList.add(position);
                    }
                }
            }
        }

        return tempCheckedItemList;
    }

    /**
     * Matches by command id, not by equals, and returns the index within the chosen category list,
     * or -1; selectedCommand must not be null.
     */
    public int getObdCommandPosition(CategoryCommandType categoryCommandType, ObdCommand
            selectedCommand) {
        int position = 0;
        List<ObdCommand> obdCommands = getCommandListByCategory(categoryCommandType);
        for (ObdCommand obdCommand : obdCommands) {
            if (selectedCommand.getId().equals(obdCommand.getId())) {
                return position;
            } else {
                position++;
            }
        }

        return -1;
    }

    /**
     * Converts full-list positions to indices in sortedCommands, dropping positions past the end
     * of commands or commands not present; positions must be non-negative. A null sortedCommands
     * returns the given list itself.
     */
    public List<Integer> getSelectedItemsPositions(List<Integer> to, List<ObdCommand> sortedCommands) {
        if (sortedCommands == null) {
            return to;
        }

        List<Integer> newTo = new ArrayList<>();

        for (int i = 0; i < to.size(); i++) {
            if (to.get(i) < commands.size()) {
                Integer index = sortedCommands.indexOf(commands.get(to.get(i)));
                if (index >= 0) {
                    newTo.add(index);
                }
            }
        }

        return newTo;
    }

    public void setCheckedItemPositionsForCommands(List<Integer> checkedItemPositionsForCommands) {
        this.checkedItemPositionsForCommands = checkedItemPositionsForCommands;
    }

    /**
     * Swaps each command in the full list for the trip statistics instance with the same id, so
     * later lookups use the current objects.
     */
    public void updateStatisticCommand() {
        List<ObdCommand> list = TripStatisticsManager.getInstance()
                .getTripStatisticCommands();

        for (int i = 0; i < commands.size(); i++) {
            ObdCommand commandCurrent = commands.get(i);
            for (ObdCommand tripCommandObdCommand : list) {
                if (commandCurrent.getId().equals(tripCommandObdCommand.getId())) {
                    commands.set(i, tripCommandObdCommand);
                }
            }
        }
        // Clearing the cache is required, or the getter would return the list built from the older
        // instances; only the trip cache is rebuilt.
        commandCategoryTripList = null;
        getCommandListByCategoryTrip();
    }
}
