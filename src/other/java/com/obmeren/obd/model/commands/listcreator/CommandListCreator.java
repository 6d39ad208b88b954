/*
 * Creates a flat list of OBD command rows titled by each command's name. Every click is first
 * checked against the item limit, and in single choice a position that is already checked is
 * rejected with a toast.
 */
package com.obmeren.obd.model.commands.listcreator;

import android.widget.Toast;

import com.obmeren.obd.App;
import com.obmeren.obd.model.commands.model.ItemCommandModel;
import com.obmeren.obd.obdcommands.commands.ObdCommand;

import java.util.ArrayList;
import java.util.List;

public class CommandListCreator extends BaseListCreator {
    public CommandListCreator(int layoutRes) {
        super(layoutRes);
    }

    @Override
    public void itemClickListener(int position) {
        if (!checkItemsLimit(position)) return;

        if (!adapter.isChoiceMultiple()) {
            // isChoiceMultiple is false here, so this asks whether the position is not yet
            // checked. A repeated position, or a missing checked list, shows the toast and resets
            // the selection.
            if (!changeRulSelectionItem(adapter.isChoiceMultiple(), position)) {
                Toast.makeText(App.getInstance().getBaseContext(),
                        "Device is already exists!", Toast.LENGTH_SHORT).show();
                adapter.resetSelection(position);
            }
        } else {
            // In multiple choice, the checked list simply follows the adapter's current selection.
            checkedItemsPositions = adapter.getSelectedItemsPositions();
        }
    }

    public List<ItemCommandModel> initItemModelList(List<ObdCommand> commands) {
        ArrayList<ItemCommandModel> items = new ArrayList<>(commands.size());
        for (ObdCommand commandsCategoty : commands) {
            items.add(new ItemCommandModel(commandsCategoty.getCommandName(App.getInstance().getBaseContext()), ""));
        }
        return items;
    }

    /**
     * The third constructor argument is false for commands found in activatedCommands through
     * contains and true for all others.
     */
    public List<ItemCommandModel> initItemModelList(List<ObdCommand> commands, List<ObdCommand> activatedCommands) {
        ArrayList<ItemCommandModel> items = new ArrayList<>(commands.size());
        for (ObdCommand commandsCategoty : commands) {
            boolean isContain = false;
            if (activatedCommands.size() > 0) {
                isContain = activatedCommands.contains(commandsCategoty);
            }

            items.add(new ItemCommandModel(commandsCategoty.getCommandName(App.getInstance().getBaseContext()), "", !isContain));
        }
        return items;
    }

    @Override
    public void updateDescription(String description) {

    }
}
