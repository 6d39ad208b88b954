/*
 * Holds a named event and its string attributes for a listener to log.
 */
package com.obmeren.obd.obdcommands.utils;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class AnswersEvent {

    private Map<String, String> attributes = new HashMap<>();
    private String eventName;

    public AnswersEvent(@NonNull String eventName){
        this.eventName = eventName;
    }

    /**
     * Returns this so calls can chain, and a repeated key overwrites the earlier value.
     */
    public AnswersEvent  putAttribute(@NonNull String key, String value){
        this.attributes.put(key, value);
        return this;
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, String> getAttributes() {
        return attributes;
    }

    public String getEventName() {
        return eventName;
    }
}
