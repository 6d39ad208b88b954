package com.obmeren.obd.model.profilecommands;

import com.fasterxml.jackson.core.type.TypeReference;

/**
 * JSON type of a stored PID table.
 */
public class ProfilePIDArrayTypeReference extends TypeReference<ProfilePID[]> {
}
