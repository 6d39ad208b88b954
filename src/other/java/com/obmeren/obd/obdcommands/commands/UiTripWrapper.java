/*
 * Wraps a trip command for display. On each run it re-fetches whatever command is currently
 * registered in TripInfo under the wrapped command's id, instead of exchanging data with the
 * vehicle. All display getters delegate to that looked-up command and fall back to empty strings
 * or zero when none is registered. This lets the view follow a trip command that a newer instance
 * with the same id has replaced.
 */
package com.obmeren.obd.obdcommands.commands;

import android.content.Context;

import java.io.InputStream;
import java.io.OutputStream;

public class UiTripWrapper extends ObdCommand {

    private ObdCommand command;

    /**
     * Captured once at construction, so lookups keep working even after command has become null.
     */
    private final String commandId;

    public UiTripWrapper(ObdCommand command) {
        super(command);
        this.command = command;
        this.commandId = command.getId();
    }

    @Override
    public void run(InputStream in, OutputStream out) {
        // Ignores both streams; the lookup yields null if nothing is registered under the id.
        command = TripInfo.getInstance().getCommand(commandId);
    }

    @Override
    protected void performCalculations() {
    }

    @Override
    public String getFormattedResult(Context context) {
        if (command == null) {
            return "";
        } else {
            return command.getFormattedResult(context);
        }
    }

    @Override
    public String getId() {
        // An empty id when no command is found also feeds into equals.
        if (command == null) {
            return "";
        } else {
            return command.getId();
        }
    }

    @Override
    public String getResultUnit(Context context) {
        if (command == null) {
            return "";
        } else {
            return command.getResultUnit(context);
        }
    }

    @Override
    public String getName() {
        if (command == null) {
            return "";
        } else {
            return command.getName();
        }
    }

    @Override
    public String getCommandName(Context context) {

        if (command == null) {
            return "";
        } else {
            return command.getCommandName(context);
        }
    }

    @Override
    public float getNumericResult() {

        if (command == null) {
            return 0.0f;
        } else {
            return command.getNumericResult();
        }
    }

    /**
     * Equality is by id only, so a wrapper equals any command with the same id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null) return false;

        ObdCommand other = (ObdCommand) o;

        return getId().equals(other.getId());
    }

    public ObdCommand getCommand() {
        return command;
    }
}
