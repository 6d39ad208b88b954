package com.obmeren.obd.obdcommands.commands;

/**
 * This class is a simple way to store calculation result of {@link ObdCommand}.
 *
 */
public class BaseCommandResult {
}
