/*
 * Jackson fills this from the profiles asset, except the PID table, which is ignored as a property
 * and filled through the private pids setter instead. Parsing and later setProfilePIDs calls
 * therefore both end in the same holder. Brand matching and the connection check are answered from
 * the parsed fields.
 */
package com.obmeren.obd.model.profilecommands;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;

/**
 * A connection (enhanced) profile of the profiles asset: its name and description, the brands it
 * fits, the adapter commands sent on connection, the command that checks the connection, the
 * names it can be chosen under, and its PID table.
 */
public class EnhancedProfile {

    @JsonProperty("name")
    private String name;

    @JsonProperty("description")
    private String description;

    @JsonProperty("brands")
    private String[] brands;

    @JsonProperty("connection_cmnds")
    private String connectionCommands;

    /**
     * Standard OBD-II "supported PIDs" request unless the profile names another one.
     */
    @JsonProperty("check_connection_cmnd")
    private String checkConnectionCommand = "0100";

    @JsonProperty("header")
    private String header;

    @JsonProperty("enhanced_names")
    private ProfileName[] enhancedProfileNames;

    /**
     * Never null: it starts non-null, and setProfilePIDs swaps null for an empty table, so the PID
     * getters need no null check.
     */
    @JsonIgnore
    private ProfilePIDs profilePIDs = new ProfilePIDs();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public String getConnectionCommands() {
        return connectionCommands;
    }

    public void setConnectionCommands(String connectionCommands) {
        this.connectionCommands = connectionCommands;
    }

    public String getCheckConnectionCommand() {
        return checkConnectionCommand;
    }

    public void setCheckConnectionCommand(String checkConnectionCommand) {
        this.checkConnectionCommand = checkConnectionCommand;
    }

    public String getHeader() {
        return header;
    }

    public ProfileName[] getEnhancedProfileNames() {
        return enhancedProfileNames;
    }

    /**
     * Exact, case-sensitive match on the listed brands; a profile with no brands fits none.
     */
    public boolean isBrandContain(String brand) {
        return brands != null && Arrays.asList(brands).contains(brand);
    }

    public ProfilePIDs getProfilePIDs() {
        return profilePIDs;
    }

    public void setProfilePIDs(ProfilePIDs profilePIDs) {
        this.profilePIDs = profilePIDs == null ? new ProfilePIDs() : profilePIDs;
    }

    @JsonProperty("pids")
    private void setPids(ProfilePID[] pids) {
        profilePIDs.setProfilePids(pids);
    }

    public ProfilePID[] getEnhancedProfilePids() {
        return profilePIDs.getProfilePids();
    }
}
