package com.obmeren.obd.obdcommands.utils;

import java.io.InputStream;

/**
 * Obd command for work with demo obd-adapter.
 * This interface include abstract params and methods to ObdCommand.
 */

public interface DemoModeCommand {

    /**
     * Each implementation defines what an index selects and which values are valid.
     */
    InputStream getDemoStream(int index);

    String[] getDemoCoreCommands();
}
