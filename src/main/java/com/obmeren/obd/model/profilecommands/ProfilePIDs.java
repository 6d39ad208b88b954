/*
 * Holds a profile's PID array and its shared header. Setting the header pushes it down into every
 * PID that lacks one, so setProfilePids must be called before setHeader for the PIDs to receive
 * it.
 */
package com.obmeren.obd.model.profilecommands;

/**
 * The PID table of an enhanced profile with the header its PIDs are requested with.
 */
public class ProfilePIDs {

    private String header;
    private ProfilePID[] profilePids;

    public String getHeader() {
        return header;
    }

    /**
     * PIDs without a header of their own take the profile's header.
     */
    public void setHeader(String header) {
        this.header = header;
        // Only PIDs already present are updated; PIDs set later by setProfilePids keep their own
        // headers.
        if (profilePids == null) return;
        for (ProfilePID pid : profilePids) {
            if (pid.getHeader() == null || pid.getHeader().isEmpty()) {
                pid.setHeader(header);
            }
        }
    }

    public ProfilePID[] getProfilePids() {
        return profilePids;
    }

    public void setProfilePids(ProfilePID[] profilePids) {
        this.profilePids = profilePids;
    }
}
