/*
 * Clears stored trouble codes once with no header set, then again under each given header, and
 * finally resets the header. run and runDemo follow the same order: both reset commands, then for
 * each header an ObdSetHeaderCommand followed by both resets only if that header was accepted,
 * then the header reset. The two reset command objects are reused for every pass, so their result
 * status reflects only their last run. The header command list is built on the first run and kept,
 * and getResultStatus reads it, so a run must come before the status is asked for.
 */
package com.obmeren.obd.obdcommands.commands.protocol;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdMultiCommand;
import com.obmeren.obd.obdcommands.commands.control.ObdSetHeaderCommand;
import com.obmeren.obd.obdcommands.commands.control.ResetHeaderCommand;
import com.obmeren.obd.obdcommands.enums.ObdProtocol;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Creates command list for each hex adr code.
 * <br>example :<br>
 * <ul>
 * <li>execute reset trouble code command({@link ResetTroubleCodesCommand})</li>
 * <li>execute reset trouble code command({@link ResetCustomTroubleCodesMultiCommand})</li>
 * <li>execute {@link ObdSetHeaderCommand} </li>
 * <li>execute reset trouble code command({@link ResetTroubleCodesCommand})</li>
 * <li>execute reset trouble code command({@link ResetCustomTroubleCodesMultiCommand})</li>
 * <li>execute reset header command({@link ResetHeaderCommand})</li>
 * </ul>
 */
public class ResetTroubleCodeByHeadersMultiCommand extends ObdMultiCommand {

    /**
     * Header strings as passed in; each becomes one ObdSetHeaderCommand.
     */
    private final String[] headerCommands;
    /**
     * One instance serves the pass with no header and the pass after every accepted header.
     */
    private final ObdCommand resetTroubleCodesCommand;
    private final ObdCommand resetCustomTroubleCodesMultiCommand;
    /**
     * Runs once, after all header passes, even if no header was accepted.
     */
    private final ResetHeaderCommand resetHeaderCommand;
    /**
     * Null until the first run; after that it is reused, and a non-empty list is never rebuilt.
     */
    private List<ObdCommand> commands;

    public ResetTroubleCodeByHeadersMultiCommand(String[] headerCommands, ObdProtocol obdProtocol) {
        super("04");
        this.headerCommands = headerCommands;
        resetTroubleCodesCommand = new ResetTroubleCodesCommand();
        resetCustomTroubleCodesMultiCommand = new ResetCustomTroubleCodesMultiCommand();
        resetHeaderCommand = new ResetHeaderCommand(obdProtocol);
    }

    @Override
    protected void performCalculations() {

    }

    @Override
    public List<ObdCommand> createCommandList() {
        // A new list is built on each call. An empty header array gives an empty list, so a run
        // only does the pass with no header and the header reset.
        List<ObdCommand> headerCommandList = new ArrayList<>();
        for (String headerCommand : this.headerCommands) {
            ObdCommand obdCommand = new ObdSetHeaderCommand(headerCommand);
            headerCommandList.add(obdCommand);
        }

        return (headerCommandList);
    }

    @Override
    public void fillBuffer() {

    }

    @Override
    public String getFormattedResult(Context parentContext) {
        return (getResponse());
    }

    @Override
    public String getName() {
        return "ObdHeaderCommand_" + super.getName();
    }

    @Override
    public int getResultStatus() {
        // A recorded exception on this command gives 0, whatever the children report.
        if (this.thrownException != null) {
            return 0;
        }

        boolean statusStandard = (this.resetTroubleCodesCommand.getResultStatus() == 1);
        boolean statusCustom = (this.resetCustomTroubleCodesMultiCommand.getResultStatus() == 1);
        int statusCommand = 1;

        // Keeps the status of the last child that did not report 1. For example, header statuses
        // 1, 3, 1 leave statusCommand at 3, and the method returns 0.
        for (ObdCommand commandItem : this.commands) {
            if ((commandItem.getResultStatus() != 1)) {
                statusCommand = commandItem.getResultStatus();
            }
        }

        if (statusStandard && statusCustom && statusCommand == 1) {
            return 1;
        }

        return (0);
    }

    @Override
    public void run(InputStream inputStream, OutputStream outputStream) {
        run(inputStream, outputStream, false);
    }

    @Override
    public void run(InputStream inputStream, OutputStream outputStream, boolean isFast) {
        start = System.currentTimeMillis();
        // First pass clears codes under whatever header is currently active.
        runChildCommand(resetTroubleCodesCommand, inputStream, outputStream, false);
        runChildCommand(resetCustomTroubleCodesMultiCommand, inputStream, outputStream, false);
        // An empty list also triggers a rebuild, which again yields an empty list for an empty
        // header array.
        if (commands == null || commands.isEmpty()) {
            this.commands = createCommandList();
        }

        for (ObdCommand commandItem : this.commands) {
            runChildCommand(commandItem, inputStream, outputStream, false);
            // The resets are sent only while the header just set is active; a header that was not
            // accepted is skipped.
            if (commandItem.getResultStatus() == 1) {
                runChildCommand(resetTroubleCodesCommand, inputStream, outputStream, false);
                runChildCommand(resetCustomTroubleCodesMultiCommand, inputStream, outputStream, false);
            }
        }
        // Restores the header after all passes so later commands do not go to the last header set.
        runChildCommand(resetHeaderCommand, inputStream, outputStream, false);
        end = System.currentTimeMillis();
    }

    /**
     * Demonstration operation
     */
    @Override
    public void runDemo(int countBytes, OutputStream outputStream) {
        // Mirrors run, with runChildCommandDemo and countBytes in place of the streams.
        start = System.currentTimeMillis();
        runChildCommandDemo(resetTroubleCodesCommand, countBytes, outputStream);
        runChildCommandDemo(resetCustomTroubleCodesMultiCommand, countBytes, outputStream);
        if (commands == null || commands.isEmpty()) {
            this.commands = createCommandList();
        }

        for (ObdCommand commandItem : this.commands) {
            runChildCommandDemo(commandItem, countBytes, outputStream);
            if (commandItem.getResultStatus() == 1) {
                runChildCommandDemo(resetTroubleCodesCommand, countBytes, outputStream);
                runChildCommandDemo(resetCustomTroubleCodesMultiCommand, countBytes, outputStream);
            }
        }
        runChildCommandDemo(resetHeaderCommand, countBytes, outputStream);
        end = System.currentTimeMillis();
    }
}
