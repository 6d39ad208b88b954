/*
 * Caches each command subclass's raw response and byte list in two static maps keyed by the
 * class's simple name, so the device is queried once per subclass until reset() clears both maps.
 * readResult stores the values right after the parent reads them; run checks the cache first and,
 * on a hit, restores rawData and buffer and recalculates without touching the streams.
 */
package com.obmeren.obd.obdcommands.commands;

import com.obmeren.obd.obdcommands.commands.custcommands.ObdCommandExtendedMultiEcu;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class PersistentCommand<T> extends ObdCommandExtendedMultiEcu<T> {
    /*Контейнер для хранения результатов выполнения комманд*/
    private static Map<String, String> knownValues = new HashMap<>();

    private static Map<String, ArrayList<Integer>> knownBuffers = new HashMap<>();

    public PersistentCommand(String cmd) {
        super(cmd, null, false);
    }

    public PersistentCommand(ObdCommand command) {
        this(command.cmd);
    }

    public static void reset() {
        knownValues = new HashMap<>();
        knownBuffers = new HashMap<>();
    }


    public static boolean knows(Class clazz) {
        return knownValues.containsKey(clazz.getSimpleName());
    }

    @Override
    public void readResult(InputStream in) throws IOException {
        super.readResult(in);
        knownValues.put(getClass().getSimpleName(), rawData);
        // Stores a copy, so later edits to the inherited buffer leave the cached entry as it was
        // read.
        knownBuffers.put(getClass().getSimpleName(), new ArrayList<>(buffer));
    }

    @Override
    public void run(InputStream in, OutputStream out) throws IOException, InterruptedException {
        if (knownValues.containsKey(getClass().getSimpleName())) {
            rawData = knownValues.get(getClass().getSimpleName());
            // The cached list itself is assigned here, so edits to buffer after a hit also change
            // the cache.
            buffer = (knownBuffers.get(getClass().getSimpleName()));
            performCalculations();
        } else {
            super.run(in, out);
        }
    }
}
