/*
 * Finds an OBD protocol the vehicle answers on by selecting each protocol in turn and sending a
 * check command. The first protocol that returns no ResponseException wins. The winning protocol
 * is stored in a static field, and its two commands are recorded in the connection history. I/O
 * errors stop the search instead of moving to the next protocol.
 */
package com.obmeren.obd.util.bluetooth;

import com.obmeren.obd.obdcommands.commands.protocol.ObdRawCommand;
import com.obmeren.obd.obdcommands.commands.protocol.SelectProtocolCommand;
import com.obmeren.obd.obdcommands.enums.ObdProtocol;
import com.obmeren.obd.obdcommands.exceptions.ResponseException;
import com.obmeren.obd.service.connectiontovehicle.ConnectionCmdsHistory;
import com.obmeren.obd.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ProtocolChooser {

  private static final String TAG = "ProtocolChooser";
  /**
   * Shared across all callers and reset to AUTO by the three-argument-free overload before every
   * search; a failed search leaves it at AUTO.
   */
  private static ObdProtocol selectedObdProtocol = ObdProtocol.AUTO;

  public static boolean find(String checkConnectionCommandRaw, InputStream in, OutputStream out, ProgressListener progressListener, ConnectionCmdsHistory connectionCmdsHistory)
      throws IOException, InterruptedException {
    ObdProtocol firstProtocol = selectedObdProtocol = ObdProtocol.AUTO;
    return find(firstProtocol, checkConnectionCommandRaw, in, out, progressListener, connectionCmdsHistory);
  }

  public static boolean find(ObdProtocol firstProtocol, final String checkConnectionCommandRaw, final InputStream in, final OutputStream out, ProgressListener progressListener, ConnectionCmdsHistory connectionCmdsHistory)
      throws IOException, InterruptedException {
    // Insertion order puts firstProtocol first; the set drops its repeat among values(), so each
    // protocol is tried once, for example X followed by every other enum value in declaration
    // order.
    Set<ObdProtocol> protocols = new LinkedHashSet<>();
    protocols.add(firstProtocol);
    Collections.addAll(protocols, ObdProtocol.values());

    List<ObdProtocol> protocolSeq = new ArrayList<>(protocols);
    // Starts a new command list, so only the winning pair of commands goes into the history.
    connectionCmdsHistory.addNewCmdList();
    for(int i=0; i< protocolSeq.size(); i++) {
      // Reports the zero-based index of the protocol about to be tried, not a percentage.
      progressListener.onProgress(i);
      ObdProtocol obdProtocol = protocolSeq.get(i);
      Log.d(TAG, "Try OBD protocol: " + obdProtocol.toString());
      try {
        SelectProtocolCommand command = new SelectProtocolCommand(obdProtocol);
        command.run(in, out);
        new ObdRawCommand(checkConnectionCommandRaw).run(in, out);
        selectedObdProtocol = obdProtocol;
        // Records the select command as "ATSP" plus the protocol value, followed by the check
        // command that proved the link works.
        connectionCmdsHistory.addCmd("ATSP" + obdProtocol.getValue());
        connectionCmdsHistory.addCmd(checkConnectionCommandRaw);
        return true;
      } catch (ResponseException e) {
        Log.d(TAG, "Unsupported protocol: " + obdProtocol.toString(), e);
      }
    }
    return false;
  }

  public static ObdProtocol getSelectedObdProtocol() {
    return selectedObdProtocol;
  }

  public interface ProgressListener {
    void onProgress(int status) throws InterruptedException;
  }
}
