/*
 * Holds one lazily created registry that maps command ids to the trip command last registered
 * under each id. A put with an existing id replaces the earlier command.
 */
package com.obmeren.obd.obdcommands.commands;

import java.util.HashMap;
import java.util.Map;

public class TripInfo {

    private static TripInfo instance;
    private Map<String, ObdCommand> commands = new HashMap<>();

    public static TripInfo getInstance() {
        if (instance == null) {
            instance = new TripInfo();
        }

        return instance;
    }

    private TripInfo() {

    }

    public void putCommand(String id, ObdCommand command) {
        commands.put(id, command);
    }


    /**
     * Returns null when nothing is registered under the id.
     */
    public ObdCommand getCommand(String id) {
        if (commands.containsKey(id)) {
            return commands.get(id);
        }

        return null;
    }


}
