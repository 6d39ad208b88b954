/*
 * Holds one OBD command as a list row. The constructor copies the command's localized name, result
 * text and status, and getId gives the key the list uses to tell rows apart. Only the result text
 * can change afterwards, through setCommandResult.
 */
package com.obmeren.obd.ui.adapter.fulldynamiccommandlist.render.commandsitem;

import android.content.Context;

import com.fentevia.simplelist.ui.adapter.render.BaseIM;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;

public class CommandModel implements BaseIM {
    private final String id;
    private final String title;
    private String result;
    private final int resultStatus;

    public CommandModel(Context context, ObdCommand item) {
        id = createId(item);
        title = item.getCommandName(context);
        // A null result becomes an empty string, and the setter does the same, so getCommandResult
        // never returns null.
        result = item.getCommandResult(context) == null ? "" : item.getCommandResult(context);
        resultStatus = item.getResultStatus();
    }

    public static String createId(ObdCommand item) {
        // Joins id and name with no separator; for example, id 5 and name "Speed" give "5Speed".
        return item.getId() + item.getName();
    }

    @Override
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setCommandResult(Context context, ObdCommand item) {
        result = item.getCommandResult(context) == null ? "" : item.getCommandResult(context);
    }

    public String getCommandResult() {
        return result;
    }

    public int getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return id + ", " + title + ", " + resultStatus + ", " + result + ", ";
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CommandModel)) {
            return false;
        }

        CommandModel model = (CommandModel) obj;
        // Equality uses only the id, so two models of the same command with different results are
        // equal.
        return getId().equals(model.getId());
    }
}
