/*
 * Holds one shared map from id string to trip command, so trip commands built separately find and
 * reuse the same child instances. The single instance is created on the first getInstance call.
 */
package com.obmeren.obd.obdcommands.commands.tripcommands;

import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.v2.Command;

import java.util.HashMap;
import java.util.Map;

public class TripInfo {

  private static TripInfo instance = null;

  private Map<String, ObdCommand> commands;

  private TripInfo() {
    commands = new HashMap<String, ObdCommand>();
  }

  public static TripInfo getInstance() {
    if (instance == null)
      instance = new TripInfo();
    
    return instance;
  }

  /**
   * For an ObdCommand, returns the instance cached under its id, or the argument itself when
   * nothing is cached. Any other Command gives null. The cast to R is unchecked.
   */
  public <T extends Command, R extends ObdCommand> R getCommand(T command) {
    if (command instanceof ObdCommand) {
      ObdCommand oC = (ObdCommand) command;
      ObdCommand cacheCommand = getCommand(oC.getId());
      return (R) (cacheCommand != null ? cacheCommand : command);
    }
    
    return null;
  }
  
  public ObdCommand getCommand(String command) {
    // An absent key gives null.
    if (commands.containsKey(command)) 
      return commands.get(command);
    
    return null;
  }

  public void putCommand(String key, ObdCommand command) {
    // Replaces any entry already under the same key.
    commands.put(key, command);
  }

  public void resetCommands() {
    // Afterwards every lookup returns null until commands register again.
    commands.clear();
  }

}
