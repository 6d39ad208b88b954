package com.obmeren.obd.obdcommands.commands.protocol;

import com.obmeren.obd.obdcommands.commands.base.ObdProtocolCommand;

/**
 * <p>
 * SpacesOffCommand class.
 * </p>
 *
 */
public class SpacesOffCommand extends ObdProtocolCommand {

	/**
	 * <p>
	 * Constructor for SpacesOffCommand.
	 * </p>
	 */
	public SpacesOffCommand() {
		// Asks the adapter to leave spaces out of its responses.
		super("ATS0");
	}

	/**
	 * Copy constructor; all state is copied by the base class.
	 */
	public SpacesOffCommand(SpacesOffCommand other) {
		super(other);
	}

	/** {@inheritDoc} */
	@Override
	public String getName() {
		return "SpacesOffCommand";
	}
}
