/*
 * Holds the JSON that getDefaultAutoProfileWithObdStandard parses into its enhanced profile.
 */
@file:JvmName("DefaultVehicleProfileKt")

package com.obmeren.obd.model.autoprofile

/**
 * The doubled backslashes form JSON escapes, so the parsed connection commands are separated by
 * real newlines.
 */
const val default_vehicle_json: String = " {\n" +
        "    \"name\": \"OBD-2 Standard\",\n" +
        " \t\"description\": \"Universal connection profile\",\n" +
        " \t\"brands\": [\"Other\"],\n" +
        " \t\"connection_cmnds\": \"ATE0\\nATS0\\nATM0\\nATAT1\"\n" +
        "    }"
