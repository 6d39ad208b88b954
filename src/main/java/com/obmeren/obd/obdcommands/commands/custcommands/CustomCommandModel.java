/*
 * Holds the definition of one user-defined command: its name, PID, equation text, min and max
 * bounds, units, header, and the header lists sent before and after it. Values are stored as
 * given, and the bounds stay strings until they are read.
 */
package com.obmeren.obd.obdcommands.commands.custcommands;

import java.util.List;

/**
 * Class describe item in custom object
 */
public class CustomCommandModel {
    private String name;
    private String equation;
    private String max;
    private String min;
    private String units;
    private String pid;
    private String header;
    /**
     * Both lists are kept by reference, so the getters return the same list objects the
     * constructor received.
     */
    private List<String> beforeCommandHeaders;
    private List<String> afterCommandHeaders;

    /**
     * Arguments come in the order name, pid, equation, min, max, units, header, which differs from
     * the field order. min and max are not checked here.
     */
    public CustomCommandModel(String name, String pid, String equation, String min, String max, String units,
                              String header, List<String> beforeCommandHeaders, List<String> afterCommandHeaders) {
        this.name = name;
        this.pid = pid;
        this.equation = equation;
        this.min = min;
        this.max = max;
        this.units = units;
        this.header = header;
        this.beforeCommandHeaders = beforeCommandHeaders;
        this.afterCommandHeaders = afterCommandHeaders;
    }

    public List<String> getAfterCommandHeaders() {
        return afterCommandHeaders;
    }

    public List<String> getBeforeCommandHeaders() {
        return beforeCommandHeaders;
    }

    public String getEquation() {
        return equation;
    }

    public String getHeader() {
        return header;
    }

    /**
     * The string is parsed on every call, so "12.5" gives 12.5f. A non-numeric string throws
     * NumberFormatException and a null one throws NullPointerException; getMin behaves the same
     * way.
     */
    public float getMax() {
        return Float.parseFloat(max);
    }

    public float getMin() {
        return Float.parseFloat(min);
    }

    public String getName() {
        return name;
    }

    public String getPID() {
        return pid;
    }

    public String getUnits() {
        return units;
    }

    @Override
    public String toString() {
        // The before and after header lists are left out of this text.
        return "name: " + name + "\tpid: " + pid + "\tequation: " + equation + "\tmin: " + min + "\tmax: " + max +
                "\tunits: " + units + "\theader: " + header;
    }
}
