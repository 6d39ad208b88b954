/*
 * Mutable bean describing one enhanced PID of a profile. It is filled through its setters, may
 * have its header filled in later by ProfilePIDs.setHeader, and is read by ParserPID to build a
 * command model. Every scalar is kept as a string, min and max included, so any number parsing
 * happens later.
 */
package com.obmeren.obd.model.profilecommands;

import java.util.ArrayList;
import java.util.List;

/**
 * One enhanced PID of a profile: the request, the equation that turns the reply into a value,
 * its range and units, and the headers to send before and after it.
 */
public class ProfilePID {

    private String name;
    private String pid;
    /**
     * Kept as text; ParserPID passes it on without evaluating it.
     */
    private String equation;
    /**
     * Min and max are strings, not numbers, and nothing here parses them or checks that min is at
     * most max.
     */
    private String min;
    private String max;
    private String units;
    /**
     * May be null or empty here; ProfilePIDs.setHeader then replaces it with the profile's header.
     */
    private String header;
    /**
     * Both lists start empty, so a PID that never gets them yields empty lists rather than null,
     * unless a setter passes null.
     */
    private List<String> beforeCommandHeaders = new ArrayList<>();
    private List<String> afterCommandHeaders = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getEquation() {
        return equation;
    }

    public void setEquation(String equation) {
        this.equation = equation;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public List<String> getBeforeCommandHeaders() {
        return beforeCommandHeaders;
    }

    public void setBeforeCommandHeaders(List<String> beforeCommandHeaders) {
        this.beforeCommandHeaders = beforeCommandHeaders;
    }

    public List<String> getAfterCommandHeaders() {
        return afterCommandHeaders;
    }

    public void setAfterCommandHeaders(List<String> afterCommandHeaders) {
        this.afterCommandHeaders = afterCommandHeaders;
    }
}
