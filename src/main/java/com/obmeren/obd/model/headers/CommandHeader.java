/*
 * Read by Jackson from the headers asset: the fields are set by their JSON names and exposed only
 * through getters. useDefaultHeaders starts false, so an entry without use_default_headers reports
 * false.
 */
package com.obmeren.obd.model.headers;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A named set of ECU request headers from the headers asset: the DEFAULT set, or the set of one
 * vehicle brand, which may ask for the default headers as well.
 */
public class CommandHeader {

    public static final String DEFAULT_HEADERS_NAME = "DEFAULT";

    @JsonProperty("name")
    private String name;

    @JsonProperty("headers")
    private String[] headers;

    @JsonProperty("use_default_headers")
    private Boolean useDefaultHeaders = false;

    public String getName() {
        return name;
    }

    public String[] getHeaders() {
        return headers;
    }

    public Boolean isUseDefaultHeaders() {
        return useDefaultHeaders;
    }
}
