/*
 * Holds one profile name and its description as read from JSON; with no setters, Jackson fills the
 * private fields through their @JsonProperty keys.
 */
package com.obmeren.obd.model.profilecommands;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One selectable name of an enhanced profile (e.g. a model of the brand) with its description.
 */
public class ProfileName {

    @JsonProperty("name")
    private String name;

    @JsonProperty("description")
    private String description;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
