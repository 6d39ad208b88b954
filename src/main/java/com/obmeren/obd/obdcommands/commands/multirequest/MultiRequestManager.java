package com.obmeren.obd.obdcommands.commands.multirequest;

import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdMultiCommand;
import com.obmeren.obd.obdcommands.commands.custcommands.CustomCommand;
import com.obmeren.obd.obdcommands.v2.Command;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Collects mode 01 PIDs with their response byte counts and groups them into multi-request
 * commands.
 */
public class MultiRequestManager {
    private final String mode;
    /**
     * A TreeMap keeps PIDs sorted, so chunk contents and request order are stable; adding the same
     * command again keeps the last byte count.
     */
    private final TreeMap<String, Integer> pids;

    public MultiRequestManager() {
        this.pids = new TreeMap<>();
        mode = "01";
    }


    /**
     * Paginates a TreeMap.
     *
     * @param records   the TreeMap to paginate.
     * @param chunkSize the size of each chunk.
     * @return The input TreeMap into a List of TreeMap
     */
    private <K, V> List<SortedMap<K, V>> splitMap(SortedMap<K, V> records, int chunkSize) {
        // chunkSize must be positive, or i never advances. With 5 keys and chunk size 2 the result
        // is {k0,k1}, {k2,k3}, {k4}. Chunks are subMap/tailMap views backed by the source map.
        final List<K> recordKeys = new ArrayList<>(records.keySet());
        final List<SortedMap<K, V>> chunks = new ArrayList<SortedMap<K, V>>();

        final int size = records.size();
        for (int i = 0; i < size; i += chunkSize) {
            final int end = i + chunkSize;
            if (end < size) {
                chunks.add((records.subMap(recordKeys.get(i), recordKeys.get(i + chunkSize))));
            } else {
                chunks.add((records.tailMap(recordKeys.get(i))));
            }
        }

        return chunks;
    }


    /**
     * @param maxPairsCommand -  max number of variables in one raw command
     * @return - a list of multi-request commands, request value almost each variable from pids list
     */
    public List<ObdMultiRequestCommand> getObdMultiRequestCommands(int maxPairsCommand) {
        // The chunks stay live views of pids, so later setCommandPids calls change the maps held
        // by the returned commands.
        List<SortedMap<String, Integer>> pidsEntry = splitMap(pids, maxPairsCommand);
        List<ObdMultiRequestCommand> multiRequestCommands = new ArrayList<>(pidsEntry.size());

        for (SortedMap<String, Integer> pidsObj : pidsEntry) {
            multiRequestCommands.add(new ObdMultiRequestCommand(mode, pidsObj));
        }
        return multiRequestCommands;
    }

    public void setCommandPids(final List<? extends Command> obdCommands) {
        if (obdCommands == null) {
            return;
        }
        /*Supports only the mode 01 commands and commands that can be combined with
        each other without affecting the reliability of the data received*/
        for (Command command : obdCommands) {
            // Custom commands are not combined into multi-requests
            if (command instanceof CustomCommand) {
                continue;
            }
            if (command instanceof ObdMultiCommand) {
                // Multi commands are expanded recursively into their single commands.
                setCommandPids(((ObdMultiCommand) command).createCommandList());
                continue;
            }
            if (command instanceof ObdCommand) {
                ObdCommand obdCommand = (ObdCommand) command;
                String cmd = obdCommand.getCmd().replaceAll("\\s", "");
                // Only commands whose whitespace-free form starts with the mode are kept, e.g. "01
                // 0C" is stored as "010C".
                if (cmd.substring(0, 2).equals(mode)) {
                    pids.put(cmd, obdCommand.getAmountOfResponseBytes());
                }
            }

        }
    }


}
