/*
 * Turns custom PID models into commands, one per model, in the same order.
 */
package com.obmeren.obd.model.profilecommands;

import com.obmeren.obd.obdcommands.commands.custcommands.CustomCommand;
import com.obmeren.obd.obdcommands.commands.custcommands.CustomCommandModel;
import com.obmeren.obd.obdcommands.commands.custcommands.CustomCommandWithHeaderMultiCommand;
import com.obmeren.obd.obdcommands.commands.custcommands.CustomCommandWithSomeHeadersMultiCommand;
import com.obmeren.obd.obdcommands.commands.custcommands.ObdCustomCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the command for each custom PID: with its own list of header commands, with one ECU
 * header, or as a plain request.
 */
public class CustomCommandsCreator {

    public static List<CustomCommand> getCustomCommand(List<CustomCommandModel> models) {
        List<CustomCommand> commands = new ArrayList<>();
        // A null list gives an empty list, never null.
        if (models == null) return commands;
        for (CustomCommandModel model : models) {
            // Header lists take priority: a model with any before or after headers gets the
            // multi-header command even if it also has a single header. For example, a model with
            // a header, an empty before list and one after header still takes this branch.
            if (isNotEmpty(model.getBeforeCommandHeaders()) || isNotEmpty(model.getAfterCommandHeaders())) {
                commands.add(new CustomCommandWithSomeHeadersMultiCommand(model));
            } else if (model.getHeader() != null && !model.getHeader().isEmpty()) {
                commands.add(new CustomCommandWithHeaderMultiCommand(model, model.getHeader()));
            } else {
                commands.add(new ObdCustomCommand(model));
            }
        }
        return commands;
    }

    private static boolean isNotEmpty(List<String> list) {
        return list != null && !list.isEmpty();
    }
}
