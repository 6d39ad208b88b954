package com.obmeren.obd.obdcommands.commands;

/**
 * Represents an OBD2 command execution result that could be cached
 */
public class CachedCommandResult {

    /**
     * The raw OBD2 command execution result
     */
    private String rawData;
    /**
     * The time when command was executed
     */
    private long timeMs;
    /**
     * The indication of a failed command result
     */
    private boolean isFailed = false;

    /**
     * Create an OBD2 command result to cache
     *
     * @param rawData raw OBD2 command execution result
     * @param timeMs  command execution time
     */
    public CachedCommandResult(String rawData, long timeMs) {
        // timeMs must be in System.currentTimeMillis units, because isExpired compares against
        // that clock.
        this.rawData = rawData;
        this.timeMs = timeMs;
    }

    public String getRawData() {
        return rawData;
    }

    /**
     * Check if cache has expired
     *
     * @param ttlMs cache TTL in ms
     * @return true when the result is older than the TTL
     */
    public boolean isExpired(long ttlMs) {
        // A result exactly ttlMs old is still fresh. Changing the wall clock shifts expiry.
        return (System.currentTimeMillis() - timeMs) > ttlMs;
    }

    public boolean isFailed() {
        return isFailed;
    }

    /**
     * The failure flag is set separately and starts as false.
     */
    public void setFailed(boolean failed) {
        isFailed = failed;
    }
}
