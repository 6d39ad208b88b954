/*
 * Turns a response into a flat list of bits. The constructor seeds eight false entries.
 * performCalculations replaces that list with eight bits for each data byte, so the list length
 * follows the response.
 */
package com.obmeren.obd.obdcommands.commands;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBitEncodedCommand extends ObdCommand {

    protected List<Boolean> bitEncodedRepresentation = new ArrayList<>();

    public BaseBitEncodedCommand(String command) {
        super(command);

        for (int i=0; i < 8; i++) {
            this.bitEncodedRepresentation.add(false);
        }
    }

    @Override
    protected void performCalculations() {
        // The argument is only a capacity. With fewer than two buffer bytes it is negative and
        // ArrayList throws IllegalArgumentException.
        bitEncodedRepresentation = new ArrayList<>((buffer.size() - 2) * 8);

        // Skip the two header bytes, then expand each data byte into bits, lowest bit first
        for (int i = 2; i < buffer.size(); i++) {
            int item = buffer.get(i);

            for (int bitIndex = 0; bitIndex < 8; bitIndex++) {
                boolean isEnabled = (item & (1 << bitIndex)) != 0;
                this.bitEncodedRepresentation.add(isEnabled);
            }
        }
    }
}
