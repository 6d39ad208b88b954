/*
 * Runs a subclass-supplied list of child OBD commands in order, against real streams or demo data,
 * and then calls performCalculations to combine their results. The child list is built from
 * createCommandList on the first run and reused after that. An optional ProgressLiveData receives
 * progress messages, and its step value is split among the children: each child gets a share and
 * the parent's step is restored afterwards. When a child throws, the exception is caught and the
 * child is recorded, so the remaining children still run.
 */
package com.obmeren.obd.obdcommands.commands;

import android.content.Context;

import com.obmeren.obd.obdcommands.model.livedata.ProgressLiveData;
import com.obmeren.obd.obdcommands.utils.DemoModeMultiCommand;
import com.obmeren.obd.obdcommands.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract class for OBD-II multi commands
 */
public abstract class ObdMultiCommand extends ObdCommand implements DemoModeMultiCommand{
    /**
     * When null, every progress call is a no-op, getStep and getProgress return 0, and
     * isStopCommand returns false.
     */
    protected ProgressLiveData progressLiveData = null;
    /**
     * Starts empty and is filled from createCommandList on the first run. If that returns null,
     * the size call throws inside the try, and the catch block logs it.
     */
    protected List<ObdCommand> commands = new ArrayList<>();
    /**
     * Marks each child whose run threw an exception in runChildCommand or runChildCommandDemo.
     */
    protected final Map<ObdCommand, Boolean> mapChildCommandException = new HashMap<>();
    /**
     * Constructor for ObdMultiCommand
     *
     */
    public ObdMultiCommand(String cmd) {
        super(cmd);
    }

    /**
     * Run Commands
     */
    @Override
    public void run(InputStream in, OutputStream out) throws IOException, InterruptedException {
        // Delegates with sensors enabled.
        run(in, out, true);
    }

    /**
     * Run Commands
     */
    @Override
    public void run(InputStream in, OutputStream out, boolean useSensors) throws IOException, InterruptedException {
        // if already stopped
        if (isStopCommand())
            return;

        // Updated before each child runs, so the catch block's log names the child that was in
        // progress.
        String log = "";
        try {
            startProgress();
            start = System.currentTimeMillis();

            if(commands == null || commands.isEmpty()) {
                commands = createCommandList();
            }

            // Integer division over the first 20 percent: 5 children give a step of 4, and more
            // than 20 children give 0.
            setStep(20 / commands.size());

            for (final ObdCommand command : commands) {
                // if already stopped
                if (isStopCommand())
                    return;

                log = "Child cmd = " + command.getCmd();
                runChildCommand(command, in, out, useSensors);

            }

            // Progress reaches 96 once every child has run, and 100 only after the calculations
            // finish.
            sendProgressMessage(96);

            // if already stopped
            if (isStopCommand())
                return;

            performCalculationsMultiCommand();
            end = System.currentTimeMillis();

            sendProgressMessage(100);
        } catch (Exception e) {
            Logger.log("#run() -> " + getName() + " " + log);
            e.printStackTrace();
        } finally {
            // Runs on early returns from the stop checks as well, so progress is always stopped.
            stopProgress();
        }
    }

    /**
     * Gives priority to the parent's own error text, then to the first child in list order that
     * holds an error, and only then to the formatted result.
     */
    @Override
    public String getCommandResult(Context context) {
        // if there is an exception in command
        if (thrownException != null)
            return context.getString(thrownException.getErrorResult());

        // if there is an exception in child command
        for (ObdCommand command : commands) {
            if (command.thrownException != null)
                return context.getString(command.thrownException.getErrorResult());
        }

        return getFormattedResult(context);
    }

    /**
     * Returns 0 if the parent or any child holds an exception, otherwise 1.
     */
    @Override
    public int getResultStatus() {
        // if there is an exception in command
        if (thrownException != null)
            return 0;

        // if there is an exception in child command
        for (ObdCommand command : commands) {
            if (command.thrownException != null)
                return 0;
        }

        return 1;
    }

    /**
     * Create Commands List
     */
    public abstract List<ObdCommand> createCommandList();

    @Override
    public String getName() {
        return "ObdMultiCommand";
    }

    /**
     * Get child commands
     */
    public List<ObdCommand> getCommands() {
        return commands;
    }

    /**
     * Get child command PIDs
     */
    public List<String> getPIDs() {
        List<String> list = new ArrayList<>();

        // Builds fresh lists from createCommandList, not from the commands field, so this works
        // before any run has happened.
        if(createCommandList() == null)
            return list;

        for (ObdCommand command : createCommandList()) {
            // Nested multi commands are flattened recursively: a leaf A followed by a multi
            // holding C and D yields [A, C, D].
            if (command instanceof ObdMultiCommand) {
                List<String> childCmds = ((ObdMultiCommand) command).getPIDs();
                list.addAll(childCmds);
            } else {
                list.add(command.getCommandPID());
            }
        }
        return list;
    }

    @Override
    public void runDemo(int percent, OutputStream os) {
        String log = null;
        try {
            startProgress();
            start = System.currentTimeMillis();

            if(commands == null || commands.isEmpty()) {
                commands = createCommandList();
            }

            // Demo mode spreads 95 percent across the children, for example 4 children give a step
            // of 23.
            setStep(95 / commands.size());

            for (final ObdCommand command : commands) {
                // if already stopped
                if (isStopCommand())
                    return;

                log = "Child cmd = " + command.getCmd();
                runChildCommandDemo(command, percent, os);


            }

            sendProgressMessage(96);
            performCalculationsMultiCommand();

            end = System.currentTimeMillis();
            sendProgressMessage(100);
            // On normal completion stopProgress is called here and again in finally.
            stopProgress();

        } catch (Exception e) {
            Logger.log("#run() -> " + getName() + " " + log);
            e.printStackTrace();
        } finally {
            stopProgress();
        }
    }

    public void performCalculationsMultiCommand() {
        performCalculations();
    }

    /**
     * Run child command in demo mode
     */
    @Override
    public void runChildCommandDemo(final ObdCommand command, int percent, OutputStream os) {
        // Saved so the finally block can restore the parent's step after a nested command changes
        // it.
        int step = getStep();
        try {
            // A negative percent is replaced with a random value from 0 to 99.
            if (percent < 0)
                percent = (int) (Math.random() * 100);

            // Nested demo multi commands run their own demo with a reduced step, followed by one
            // auto progress message. Leaf commands go through runChildCommand using their demo
            // stream, with sensors off.
            if (command instanceof DemoModeMultiCommand) {
                // run multi child commands
                DemoModeMultiCommand multiCommand = (DemoModeMultiCommand) command;
                setStep(getChildStep(command, step));
                multiCommand.runDemo(percent, os);

                sendAutoProgressMessage();
            } else {
                // run leaf child commands
                runChildCommand(command, command.getDemoStream(percent), os, false);
            }

        } catch (Exception e) {
            saveChildCommandErrors(command);
        } finally {
            setStep(step);
        }
    }

    /**
     * Run child command
     */
    public void runChildCommand(ObdCommand command, InputStream in, OutputStream out, boolean useSensors) {
        // The child's share is set before it runs and the parent's step is restored in finally,
        // even when the child throws.
        int step = getStep();
        setStep(getChildStep(command, step));

        try {
            command.run(in, out, useSensors);
            // Auto progress is only sent when the child finishes without throwing.
            sendAutoProgressMessage();
        } catch (Exception e) {
            saveChildCommandErrors(command);
        } finally {
            setStep(step);
        }
    }

    /**
     * Saves errors of child commands
     */
    protected void saveChildCommandErrors(ObdCommand command) {
        mapChildCommandException.put(command, true);
    }

    /**
     * @return a step for child command
     */
    protected int getChildStep(ObdCommand command, int step) {
        // A leaf keeps the full step. A nested multi command divides it by its child count, for
        // example step 20 with 3 children gives 6. A nested command with no children keeps the
        // full step.
        int result = step;
        if (command instanceof ObdMultiCommand) {
            ObdMultiCommand c = (ObdMultiCommand) command;
            if (c.getCommands().size() == 0)
                return result;
            else {
                result = step / c.getCommands().size();
                if(result < 0)
                    result = 0;
            }
        }

        return result;
    }


    public void setProgressLiveData(ProgressLiveData progressLiveData) {
        this.progressLiveData = progressLiveData;
    }


    public ProgressLiveData getProgressLiveData() {
        return progressLiveData;
    }


    public void startProgress() {
        if (progressLiveData != null)
            progressLiveData.startProgress();
    }


    public void stopProgress() {
        if (progressLiveData != null)
            progressLiveData.stopProgress();
    }


    public void sendAutoProgressMessage() {
        if (progressLiveData != null)
            progressLiveData.sendAutoProgressMessage();
    }


    public void sendProgressMessage(int progress) {
        if (progressLiveData != null)
            progressLiveData.sendProgressMessage(progress);
    }


    public void setStep(int step) {
        if (progressLiveData != null)
            progressLiveData.setStep(step);
    }


    /**
     * Returns 0 when no ProgressLiveData is set.
     */
    public int getStep() {
        if (progressLiveData != null)
            return progressLiveData.getStep();

        return 0;
    }


    public int getProgress() {
        if (progressLiveData != null)
            return progressLiveData.getProgress();

        return 0;
    }


    public boolean isStopCommand() {
        if (progressLiveData != null)
            return progressLiveData.isStopCommand();

        return false;
    }
}
