/*
 * An OBD command that, when run, empties the shared command-result cache in ObdCommand instead of
 * exchanging data with the adapter. The streams are ignored, and it yields null for both the
 * formatted result and the V2 response.
 */
package com.obmeren.obd.obdcommands.commands;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.v2.model.response.CmdResponse;
import com.obmeren.obd.obdcommands.v2.model.response.error.Error;
import com.obmeren.obd.obdcommands.v2.model.response.result.Result;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class resets the command cache.
 */

public class ResetCacheCommand extends ObdCommand<Result, Error> {

    /**
     * Create OBD command
     *
     */
    public ResetCacheCommand() {
        super(CommandPids.ResetCacheCommand_RESET_CACHE.getPid());
    }

    @Override
    protected void performCalculations() {
    }

    @Override
    public String getFormattedResult(Context ctx) {
        return null;
    }

    /**
     * Delegates to {@link #run(InputStream, OutputStream)}, which only clears the cache.
     */
    @Override
    public void run(InputStream in, OutputStream out, boolean useFauxResultToSaveTime) {
        run(in, out);
    }

    @Override
    public void run(InputStream in, OutputStream out) {
        // Holds the ObdCommand class lock, so clearing cannot interleave with any other block
        // synchronized on that same class object.
        synchronized (ObdCommand.class) {
            clearCache();
        }
    }

    /**
     * A null or already empty cache makes this a no-op.
     */
    private static void clearCache() {
        if (cmdCache != null && !cmdCache.isEmpty()) {
            cmdCache.clear();
        }
    }


    @Override
    public CmdResponse<Result, Error> getResponseV2() {
        return null;
    }
}
