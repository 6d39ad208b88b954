package com.obmeren.obd.loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.obmeren.obd.obdcommands.commands.ObdCommand;
import com.obmeren.obd.obdcommands.commands.control.FreezeTroubleCodeCommand;
import com.obmeren.obd.obdcommands.session.Session;
import com.obmeren.obd.service.conectionobd.ObdSocket;
import com.obmeren.obd.settings.SettingsHelper;
import com.obmeren.obd.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Loader class for acquiring the Freeze Frame DTC codes from the OBD Port.
 */
public class FreezeDtcLoader extends AsyncTaskLoader<FreezeTroubleCodeCommand> {

    /**
     * Tag for this class's Log.e messages.
     */
    private static final String TAG = "FreezeDtcLoader";
    private ObdSocket socket;

    /**
     * Constructor
     *
     * @param context = The android application context.
     * @param socket  = OBD Socket
     */
    public FreezeDtcLoader(Context context, ObdSocket socket) {
        super(context);
        this.socket = socket;
    }

    /**
     * Forces the loader to load when the loader is started.
     */
    @Override
    protected void onStartLoading() {
        // Every start runs a fresh load; a delivered result is not cached, so restarting
        // re-queries the port.
        this.forceLoad();
    }

    @Override
    public FreezeTroubleCodeCommand loadInBackground() {
        // Stays null if the failure happens before the command is built, so callers must handle a
        // null result.
        FreezeTroubleCodeCommand command = null;

        try {
            if (Session.getInstance() == null)
                throw new NullPointerException("Warning! Session is null");

            String ecuId             = Session.getInstance().getActiveEcu().getId();
            command                  = new FreezeTroubleCodeCommand(ecuId);

            InputStream inputStream  = getInputStream(command);
            OutputStream outputStream = getOutputStream();

            command.run(inputStream, outputStream);
        } catch (Exception e) {
            Log.e(TAG, e.getClass().getSimpleName() + " exception: " + e.getMessage());
            Log.logCrashlyticsException(e);
        }

        return command;
    }

    private InputStream getInputStream(ObdCommand command) throws IOException {
        if (SettingsHelper.isEmulatorModeEnabled(getContext())) {
            // Emulator mode reads a demo response picked with a random index from 0 to 99.
            return command.getDemoStream((int)(Math.random() * 100));
        } else {
            return socket.getInputStream();
        }
    }

    private OutputStream getOutputStream() throws IOException {
        if (SettingsHelper.isEmulatorModeEnabled(getContext())) {
            // In emulator mode everything written is discarded
            return new OutputStream() {
                @Override
                public void write(int i) throws IOException {
                }
            };
        } else {
            return socket.getOutputStream();
        }
    }

    /**
     * When the loader is stopping, ensure you cancel the load.
     */
    @Override
    protected void onStopLoading() {
        this.cancelLoad();
    }

    /**
     * Stops the loader when resetting the loader.
     */
    @Override
    protected void onReset() {
        super.onReset();
        // Cancels any load still running after the base reset.
        onStopLoading();
    }
}
