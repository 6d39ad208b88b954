/*
 * Builds one CustomCommandModel per PID of a profile table, in table order, copying the name, PID,
 * equation, range, units, header and both header lists straight across.
 */
package com.obmeren.obd.model.profilecommands;

import com.obmeren.obd.obdcommands.commands.custcommands.CustomCommandModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the PID table of a profile into the command library's custom command models.
 */
public class ParserPID {

    /**
     * A missing table gives an empty list.
     */
    public static List<CustomCommandModel> parsProfilePidsToCustomCommandModel(ProfilePID[] profilePids) {
        List<CustomCommandModel> models = new ArrayList<>();
        if (profilePids == null) return models;
        for (ProfilePID pid : profilePids) {
            // The argument order follows the CustomCommandModel constructor. Min and max stay
            // strings, and the header is whatever ProfilePIDs.setHeader left on the PID.
            models.add(new CustomCommandModel(pid.getName(), pid.getPid(), pid.getEquation(), pid.getMin(),
                    pid.getMax(), pid.getUnits(), pid.getHeader(), pid.getBeforeCommandHeaders(), pid.getAfterCommandHeaders()));
        }
        return models;
    }
}
