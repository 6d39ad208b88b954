/*
 * Runs a list of child OBD commands over the same streams and then derives its own result through
 * performCalculations. The child list is built by createCommandList on the first run and reused
 * after that. A child can itself be a multi-command, so the PID listing, step splitting and error
 * lookup all recurse into nested children. Progress goes to an optional ProgressLiveData, and each
 * progress helper does nothing when none is set. Each child's failure is caught and recorded, so
 * the remaining children still run; afterwards, result text and status come from scanning the
 * children for response errors.
 */
package com.obmeren.obd.obdcommands.commands.base.obdcommand;

import android.content.Context;

import com.obmeren.obd.obdcommands.exceptions.ResponseException;
import com.obmeren.obd.obdcommands.model.BaseModel;
import com.obmeren.obd.obdcommands.model.livedata.ProgressLiveData;
import com.obmeren.obd.obdcommands.utils.DemoModeMultiCommand;
import com.obmeren.obd.obdcommands.utils.Logger;
import com.obmeren.obd.obdcommands.v2.model.response.CmdResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ObdMultiCommand extends ObdCommand implements DemoModeMultiCommand {

    protected ProgressLiveData progressLiveData = null;
    protected List<ObdCommand> commands = new ArrayList<>();
    /**
     * Holds the children whose run threw an exception; entries are only ever written, with the
     * value true.
     */
    protected final Map<ObdCommand, Boolean> mapChildCommandException = new HashMap<>();
    public abstract List<ObdCommand> createCommandList();

    public ObdMultiCommand(String obdCommand) {
        super(obdCommand);
    }

    /**
     * Splits the parent's step evenly among a nested multi-command's children using integer
     * division, e.g. step 20 with 4 children gives 5, and 20 with 30 children gives 0. A plain
     * child, or a multi-command whose list is null or still empty (not yet run), keeps the whole
     * step, which also avoids dividing by zero.
     */
    protected int getChildStep(ObdCommand obdCommand, int allStepsCount) {
        if (obdCommand instanceof ObdMultiCommand) {
            ObdMultiCommand multiCommand = (ObdMultiCommand) obdCommand;
            if (multiCommand.getCommands() == null) {
                return allStepsCount;
            }
            if (multiCommand.getCommands().size() == 0) {
                return allStepsCount;
            }
            return Math.max(allStepsCount / multiCommand.getCommands().size(), 0);
        } else {
            return allStepsCount;
        }
    }

    @Override
    public String getCommandResult(Context ctx) {
        // An exception thrown by this command itself takes precedence over any child error.
        if (thrownException != null) {
            return ctx.getString(thrownException.getErrorResult());
        }

        // The first child with a response error, searched depth-first through nested children,
        // supplies the message; the formatted result is used only when no child has one.
        for (ObdCommand cmd : commands) {
            ResponseException responseException = getCommandResponseException(cmd, null);
            if (responseException != null) {
                return ctx.getString(responseException.getErrorResult());
            }
        }

        return getFormattedResult(ctx);
    }

    @Override
    public int getResultStatus() {
        // Returns 0 in exactly the cases where getCommandResult returns an error message, and 1
        // otherwise.
        if (thrownException != null) {
            return 0;
        }

        for (ObdCommand cmd : commands) {
            ResponseException responseException = getCommandResponseException(cmd, null);
            if (responseException != null) {
                return 0;
            }
        }

        return 1;
    }

    public List<ObdCommand> getCommands() {
        return commands;
    }

    @Override
    public String getName() {
        return "ObdMultiCommand";
    }

    /**
     * Uses createCommandList instead of the commands field, so it works before run; nested
     * multi-commands are flattened into one list, and the child list is built twice per call.
     */
    public List<String> getPIDs() {
        List<String> pidList = new ArrayList<>();
        if (createCommandList() == null) {
            return pidList;
        }
        for (ObdCommand cmd : createCommandList()) {
            if (cmd instanceof ObdMultiCommand) {
                List<String> list = ((ObdMultiCommand) cmd).getPIDs();
                pidList.addAll(list);
            } else {
                pidList.add(cmd.getCommandPID());
            }
        }
        return pidList;
    }

    /**
     * To get progress value for current long time running task.
     *
     * @return progress value from the ProgressLiveData, or 0 if none is set
     */
    public int getProgress() {
        return progressLiveData != null ? progressLiveData.getProgress() : 0;
    }

    /**
     * To get progress live data, and write your progress percents and stop values.
     *
     * @return ProgressLiveData for current command
     */
    public ProgressLiveData getProgressLiveData() {
        return progressLiveData;
    }

    @Override
    public CmdResponse getResponseV2() {
        return null;
    }

    public int getStep() {
        return progressLiveData != null ? progressLiveData.getStep() : 0;
    }

    /**
     * Without a ProgressLiveData the command cannot be stopped.
     */
    public boolean isStopCommand() {
        return progressLiveData != null && progressLiveData.isStopCommand();
    }

    /**
     * Both run and runDemo call this, so overriding it changes the calculation in live and demo
     * mode alike.
     */
    public void performCalculationsMultiCommand() {
        performCalculations();
    }

    @Override
    public void run(InputStream in, OutputStream out) throws IOException, InterruptedException {
        // The two-argument form always allows the cache.
        run(in, out, true);
    }

    /**
     * Runs all child commands, then performs the calculations of this command.
     *
     * @param useCache - passed on to every child command
     */
    @Override
    public void run(InputStream in, OutputStream out, boolean useCache) throws IOException, InterruptedException {
        // This first check sits outside the try, so an early return here skips stopProgress, while
        // the returns inside the try still reach the finally.
        if (isStopCommand()) {
            return;
        }
        String debugStr = "";
        try {
            startProgress();
            start = System.currentTimeMillis();
            // Children are created once and the same instances are reused on later runs, including
            // any state they kept.
            if (commands == null || commands.isEmpty()) {
                commands = createCommandList();
            }
            // Gives each child 20 divided by the child count, e.g. 4 children get step 5; an empty
            // list from createCommandList throws ArithmeticException here, which the catch below
            // logs.
            setStep(20 / commands.size());
            for (ObdCommand command : commands) {
                if (isStopCommand()) {
                    return;
                }
                debugStr = "Child cmd = " + command.getCmd();
                // runChildCommand swallows a child's exception, so one failing child does not end
                // the loop.
                runChildCommand(command, in, out, useCache);
            }
            sendProgressMessage(96);
            if (isStopCommand()) {
                return;
            }
            performCalculationsMultiCommand();
            end = System.currentTimeMillis();
            sendProgressMessage(100);
        } catch (Exception ex) {
            Logger.log("#run() -> " + getName() + " " + debugStr);
            ex.printStackTrace();
        } finally {
            stopProgress();
        }
    }

    public void runChildCommand(ObdCommand obdCommand, InputStream in, OutputStream out, boolean useCache) {
        // The step is narrowed for the child and restored in finally, so a nested multi-command's
        // own setStep calls do not carry over to the next sibling.
        int oldStep = getStep();
        setStep(getChildStep(obdCommand, oldStep));
        try {
            obdCommand.run(in, out, useCache);
            // A child that completes without throwing produces one automatic progress increment.
            sendAutoProgressMessage();
        } catch (Exception ex) {
            // The error is only recorded; callers learn of it through mapChildCommandException,
            // not an exception.
            saveChildCommandErrors(obdCommand);
        } finally {
            setStep(oldStep);
        }
    }

    @Override
    public void runChildCommandDemo(ObdCommand obdCommand, int progressPercents, OutputStream out) {
        int oldStep = getStep();
        try {
            // A negative value is replaced by a random whole number from 0 to 99.
            if (progressPercents < 0) {
                progressPercents = (int) (Math.random() * 100);
            }
            // Nested demo multi-commands recurse through runDemo with the narrowed step; plain
            // commands read their canned demo stream through the normal child path with the cache
            // off, and that path narrows the step itself.
            if (obdCommand instanceof DemoModeMultiCommand) {
                DemoModeMultiCommand multiCommand = (DemoModeMultiCommand) obdCommand;
                setStep(getChildStep(obdCommand, oldStep));
                multiCommand.runDemo(progressPercents, out);
                sendAutoProgressMessage();
            } else {
                runChildCommand(obdCommand, obdCommand.getDemoStream(progressPercents), out, false);
            }
        } catch (Exception ex) {
            saveChildCommandErrors(obdCommand);
        } finally {
            setStep(oldStep);
        }
    }

    @Override
    public void runDemo(int progressPercents, OutputStream out) {
        String debugStr = null;
        try {
            startProgress();
            start = System.currentTimeMillis();
            if (commands == null || commands.isEmpty()) {
                commands = createCommandList();
            }
            // Demo mode splits 95 among the children rather than 20, and does not check for a stop
            // before the calculations; on success stopProgress runs twice, once here and once in
            // finally.
            setStep(95 / commands.size());
            for (ObdCommand command : commands) {
                if (isStopCommand()) {
                    return;
                }
                debugStr = "Child cmd = " + command.getCmd();
                runChildCommandDemo(command, progressPercents, out);
            }
            sendProgressMessage(96);
            performCalculationsMultiCommand();
            end = System.currentTimeMillis();
            sendProgressMessage(100);
            stopProgress();
        } catch (Exception ex) {
            Logger.log("#run() -> " + getName() + " " + debugStr);
            ex.printStackTrace();
        } finally {
            stopProgress();
        }
    }

    /**
     * Looks for a response error in the given child command and, recursively, in its own child commands.
     *
     * @param childCommand   - child command to check
     * @param savedException - error found earlier, returned as is when not null
     * @return the first response error found, or null
     */
    private ResponseException getCommandResponseException(ObdCommand childCommand, ResponseException savedException) {
        // Once an error is found it is passed down every later recursive call and returned
        // unchanged, so the first error in depth-first order wins.
        ResponseException exceptionCommand = null;
        if (savedException != null) {
            exceptionCommand = savedException;
        } else if (childCommand instanceof ObdCommandExtendedMultiEcu) {
            ObdCommandExtendedMultiEcu ecuCommand = (ObdCommandExtendedMultiEcu) childCommand;
            BaseModel ecuModelResult = ecuCommand.getValidCommandResultModel();
            // A multi-ECU child is checked only when its valid result model carries a non-empty
            // ECU id.
            if (ecuModelResult != null && ecuModelResult.getEcuId() != null && !ecuModelResult.getEcuId().isEmpty()) {
                exceptionCommand = ecuCommand.checkForErrors(ecuModelResult.getEcuId());
            }
        }
        if (childCommand instanceof ObdMultiCommand) {
            ObdMultiCommand multiCommand = (ObdMultiCommand) childCommand;
            // Reads the field directly rather than calling createCommandList, so a nested command
            // that has not run yet contributes no children.
            List<ObdCommand> commandList = multiCommand.commands;
            if (commandList != null) {
                for (ObdCommand command : commandList) {
                    exceptionCommand = getCommandResponseException(command, exceptionCommand);
                }
            }
        }
        return exceptionCommand;
    }

    protected void saveChildCommandErrors(ObdCommand obdCommand) {
        // Recording the same child again just overwrites its entry.
        mapChildCommandException.put(obdCommand, true);
    }

    /**
     * Sends an auto increment progress message if a ProgressLiveData is set.
     */
    public void sendAutoProgressMessage() {
        if (progressLiveData != null) {
            progressLiveData.sendAutoProgressMessage();
        }
    }

    /**
     * Sends a custom progress value if a ProgressLiveData is set.
     *
     * @param progressValue - progress value
     */
    public void sendProgressMessage(int progressValue) {
        if (progressLiveData != null) {
            progressLiveData.sendProgressMessage(progressValue);
        }
    }

    /**
     * Sets the live data that receives the progress of this command.
     *
     * @param progressLiveData - custom live data
     */
    public void setProgressLiveData(ProgressLiveData progressLiveData) {
        this.progressLiveData = progressLiveData;
    }

    /**
     * Sets the current progress step if a ProgressLiveData is set.
     *
     * @param step - progress step
     */
    public void setStep(int step) {
        if (progressLiveData != null) {
            progressLiveData.setStep(step);
        }
    }

    /**
     * Informs the ProgressLiveData, if set, that the calculation starts.
     */
    public void startProgress() {
        if (progressLiveData != null) {
            progressLiveData.startProgress();
        }
    }

    /**
     * Informs the ProgressLiveData, if set, that the job is done.
     */
    public void stopProgress() {
        if (progressLiveData != null) {
            progressLiveData.stopProgress();
        }
    }
}
