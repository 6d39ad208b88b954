/*
 * Builds the command that selects an OBD protocol from the select-protocol PID, a space and the
 * protocol's value. The name carries the enum constant, so each protocol gets its own name.
 */
package com.obmeren.obd.obdcommands.commands.protocol;

import com.obmeren.obd.obdcommands.commands.base.ObdProtocolCommand;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.enums.ObdProtocol;

public class SelectProtocolCommand extends ObdProtocolCommand {

	private final ObdProtocol protocol;


	/**
	 * <p>
	 * Constructor for SelectProtocolCommand.
	 * </p>
	 *
	 * @param protocol a {@link com.obmeren.obd.obdcommands.enums.ObdProtocol} object.
	 */
	public SelectProtocolCommand(ObdProtocol protocol) {
		// protocol is dereferenced here, before the field is set.
		super(CommandPids.SelectProtocolCommand_ATSP.getPid() + " " + protocol.getValue());
		this.protocol = protocol;
	}

	/** {@inheritDoc} */
	@Override
	public String getName() {
		return "SelectProtocolCommand_" + protocol.name();
	}
}
