/*
 * Wraps a UI command wrapper as a queued job with an id, a lifecycle state and an optional error
 * message. run hands the stream I/O to the wrapper. onResult then reports back to the same
 * wrapper, as success or as an error depending on the state set beforehand.
 */
package com.obmeren.obd.service.conectionobd;

import com.obmeren.obd.obdcommands.v2.Command;
import com.obmeren.obd.service.UiObdCommandWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ObdCommandJob {
    public enum ObdCommandJobState {
        NEW,
        RUNNING,
        FINISHED,
        EXECUTION_ERROR,
        BROKEN_PIPE,
        QUEUE_ERROR,
        NOT_SUPPORTED
    }

    private Long id;
    private ObdCommandJobState state;
    private UiObdCommandWrapper commandWrapper;
    private String errorMessage;

    public ObdCommandJob(UiObdCommandWrapper commandWrapper) {
        this.commandWrapper = commandWrapper;
        this.state = ObdCommandJobState.NEW;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Command getCommand() {
        return commandWrapper.getCommand();
    }

    public void run(InputStream inputStream, OutputStream outputStream) throws IOException, InterruptedException {
        commandWrapper.run(inputStream, outputStream);
    }

    /**
     * Success is reported only when the state is still RUNNING. Any other state, including NEW or
     * FINISHED, goes to onError, with a null message unless the two-argument setter stored one.
     */
    public void onResult() {
        if (state == ObdCommandJobState.RUNNING) commandWrapper.onResult();
        else commandWrapper.onError(errorMessage);
    }

    public ObdCommandJobState getState() {
        return state;
    }

    public void setState(ObdCommandJobState state) {
        this.state = state;
    }

    /**
     * Stores state and message together so that a later onResult can pass this message to onError.
     */
    public void setState(ObdCommandJobState state, String errorMessage) {
        this.state = state;
        this.errorMessage = errorMessage;
    }
}
