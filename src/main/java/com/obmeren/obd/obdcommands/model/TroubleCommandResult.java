/*
 * Pairs the troubles found for one ECU with the command that produced them, and forwards status
 * and text queries to that command. A BaseDtcCommand or CustomDtcsMultiCommand is asked per ECU
 * id; any other command answers for itself as a whole.
 */
package com.obmeren.obd.obdcommands.model;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.BaseDtcCommand;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.commands.control.CustomDtcsMultiCommand;

import java.util.Map;

public class TroubleCommandResult<T> {

    final int type;

    final String key;

    final Map<String, T> troublesMap;

    final ObdCommand command;

    final String ecuId;

    public TroubleCommandResult(int type, String key, Map<String, T> troublesMap, ObdCommand command, String ecuId) {
        this.type = type;
        this.key = key;
        this.troublesMap = troublesMap;
        this.command = command;
        this.ecuId = ecuId;
    }

    public int getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public Map<String, T> getTroublesMap() {
        return troublesMap;
    }

    public ObdCommand getCommand() {
        return command;
    }

    public String getEcuId() {
        return ecuId;
    }

    /**
     * BaseDtcCommand is checked first, so a command that is both types is queried through
     * BaseDtcCommand's per-ECU method.
     */
    public int getResultStatus() {
        if (command instanceof BaseDtcCommand) {
            return ((BaseDtcCommand)command).getResultStatus(ecuId);
        } else if (command instanceof CustomDtcsMultiCommand) {
            return ((CustomDtcsMultiCommand)command).getResultStatus(ecuId);
        } else {
            return command.getResultStatus();
        }
    }

    /**
     * This uses the same dispatch as getResultStatus, so the status and the text always come from
     * the same path.
     */
    public String getCommandResult(Context context) {
        if (command instanceof BaseDtcCommand) {
            return ((BaseDtcCommand)command).getCommandResult(context, ecuId);
        }else if (command instanceof CustomDtcsMultiCommand) {
            return ((CustomDtcsMultiCommand)command).getCommandResult(context, ecuId);
        } else {
            return command.getCommandResult(context);
        }
    }

    /**
     * Commands are compared by class name only. Two results from different instances of the same
     * command class are equal when their type, key, map and ECU id also match.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TroubleCommandResult))
            return false;

        TroubleCommandResult m = (TroubleCommandResult) o;
        boolean result = m.getType() == this.type &&
                m.getKey().equals(this.key) &&
                m.getTroublesMap().equals(this.troublesMap) &&
                m.getEcuId().equals(this.ecuId) &&
                m.getCommand().getClass().getName().equals(this.command.getClass().getName());

        return result;
    }

}
