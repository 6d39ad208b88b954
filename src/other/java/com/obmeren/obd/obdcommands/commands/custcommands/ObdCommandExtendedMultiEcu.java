/*
 * Runs one OBD command against several ECUs and parses each ECU's reply out of a single multi-line
 * adapter response. readResult reads the raw text once and then runs the clean,
 * findProperEcuResponseLine, removeHeaders, checkForErrors, fillBuffer and performCalculations
 * steps once per ECU, restoring the shared rawData field between ECUs. Errors are kept per ECU id
 * in thrownExceptionMap rather than thrown, so one bad ECU does not stop the others. Lines whose
 * header matches no known ECU are collected, and their ids are derived from header offsets so
 * those ECUs can be parsed and added to the ECU list too.
 */
package com.obmeren.obd.obdcommands.commands.custcommands;

import android.content.Context;

import androidx.core.util.Pair;

import com.obmeren.obd.obdcommands.commands.CachedCommandResult;
import com.obmeren.obd.obdcommands.commands.ObdCommand;
import com.obmeren.obd.obdcommands.enums.ObdProtocol;
import com.obmeren.obd.obdcommands.enums.ResponseConfiguration;
import com.obmeren.obd.obdcommands.exceptions.ReadProtocolException;
import com.obmeren.obd.obdcommands.exceptions.ResponseException;
import com.obmeren.obd.obdcommands.model.customcommandconfiguration.CanConfigurationManager;
import com.obmeren.obd.obdcommands.model.customcommandconfiguration.CanResponseConfiguration;
import com.obmeren.obd.obdcommands.model.customcommandconfiguration.NoCanConfigurationManager;
import com.obmeren.obd.obdcommands.model.customcommandconfiguration.NoCanResponseConfiguration;
import com.obmeren.obd.obdcommands.session.Ecu;
import com.obmeren.obd.obdcommands.session.Session;
import com.obmeren.obd.obdcommands.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public abstract class ObdCommandExtendedMultiEcu<T> extends ObdCommand {
  /**
   * ECUs whose replies are parsed. It is filled from the Session at construction, and setEcuIdList
   * can replace it.
   */
  protected Ecu[] ecuIdList;
  private final ResponseException thrownException = null;
  private T validCustomResultModel = null;
  /**
   * Id of the ECU currently being parsed. Null means all ECUs in ecuIdList are parsed in turn.
   */
  protected String ecuId = null;
  /**
   * Lines that contain the response command but no known ECU id. They are deduplicated in
   * first-seen order and parsed by parsUnknownEcuResponse at the end of readResult.
   */
  protected List<String> byUnknownEcuRawLines = new ArrayList<>();
  /**
   * Per-ECU errors keyed by ECU id. Only the first exception for an id is kept (see addException).
   */
  public final Map<String, ResponseException> thrownExceptionMap = new HashMap<>();
  public final List<T> dataList;
  /**
   * When false, findCanUnknownEcuRowLines returns at once, so no unknown-ECU lines are collected
   * and no extra ECUs are discovered.
   */
  private final boolean isFindUnknownEcuRawData;

  /**
   * Constructor for receiving result in {@link ObdCommandExtendedMultiEcu#dataList}
   * <br>
   * Used for get custom result model as T
   *
   * @param ecuID, String, if null or empty then responses of all ECUs are parsed
   */
  public ObdCommandExtendedMultiEcu(final String command, final String ecuID, final boolean isFindUnknownEcuRawData) {
    super(command);
    this.isFindUnknownEcuRawData = isFindUnknownEcuRawData;
    // An empty id is folded into null so both mean "all ECUs" in readResult.
    if (ecuID == null || ecuID.isEmpty()) {
      this.ecuId = null;
    } else {
      this.ecuId = ecuID;
    }
    initEcuIdList();
    dataList = new ArrayList<>();
  }

  /**
   * Unknown-ECU discovery is on by default.
   */
  public ObdCommandExtendedMultiEcu(final String command, final String ecuID) {
    this(command, ecuID, true);
  }

  private void initEcuIdList() {
    // Without a session the list is empty and a base-class exception is set. readResult's all-ECU
    // loop then has nothing to iterate.
    if (Session.getInstance() == null || Session.getInstance().getEcuArray() == null) {
      Logger.log("#setEcuId() -> Warning! Session is null or ecu array is null from Session.");
      ecuIdList = new Ecu[0];
      super.thrownException = new ReadProtocolException();
      return;
    }

    ecuIdList = Session.getInstance().getEcuArray();

  }


  /**
   * @return ObdCommndExtended T bean type
   */
  public T getValidCommandResultModel() {
    return validCustomResultModel;
  }

  public void setValidCommandResultModel(T validCommandResultModel) {
    this.validCustomResultModel = validCommandResultModel;
  }


  /**
   * Per-run results from the previous call are cleared here, before delegating to the base run.
   * Otherwise data and errors from an earlier response would mix with this one.
   */
  @Override
  public void run(final InputStream in, final OutputStream out)
      throws IOException, InterruptedException {
    if (!dataList.isEmpty()) {
      dataList.clear();
    }

    if (!thrownExceptionMap.isEmpty()) {
      thrownExceptionMap.clear();
    }
    super.thrownException = null;

    super.run(in, out);
  }

  @Override
  public void readResult(final InputStream in)
      throws IOException {

    // The raw response is read and logged once. Every ECU below is parsed from this same text.
    readRawData(in);
    writeCmdLogs();

    // add to buffer
    if (this.cmd.startsWith("01")) {
      this.cmdCache.put(this.cmd.replaceAll("\\s", ""), new CachedCommandResult(rawData, System.currentTimeMillis()));
    }

    // A fixed ECU runs the pipeline once, and errors surface through checkForErrors() as usual.
    if (ecuId != null) {
      cleanResponse(rawData);
      findProperEcuResponseLine();
      removeHeaders();
      checkForErrors();
      fillBuffer();
      performCalculations();
      Logger.log("#readResult -> " + getName() + ": rawData = " + rawData);

    } else {
      // Each pipeline step overwrites this.rawData with a narrower string. The original is saved
      // here and restored after every ECU, including failed ones, so the next ECU is parsed from
      // the full response rather than the previous ECU's stripped line.
      final String rawData = this.rawData;
      for (Ecu ecu : ecuIdList) {

        try {
          setEcuId(ecu.getId());
          cleanResponse(this.rawData);
          findProperEcuResponseLine();
          removeHeaders();
          // The per-ECU check records an error instead of throwing, so a missing reply from one
          // ECU only skips that ECU.
          ResponseException exception = checkForErrors(ecu.getId());
          if (exception != null) {
            // not throw exception for all case, not last
            this.rawData = rawData;
            continue;
          }
          fillBuffer();
          performCalculations();
          this.rawData = rawData;
          Logger.log("#readResult -> " + getName() + ": rawData = " + this.rawData);
        } catch (Exception e) {
          this.rawData = rawData;
          continue;
        }

      }
      this.rawData = rawData;
      // Resetting to null keeps the command in all-ECU mode for the next run, since setEcuId
      // changed it inside the loop.
      ecuId = null;
    }

    // Unknown-ECU lines were gathered as a side effect of findProperEcuResponseLine above, so this
    // must run after the parsing.
    if (!byUnknownEcuRawLines.isEmpty()) {
      parsUnknownEcuResponse();
    }

  }


  /**
   * This method will find needful line by ecuId and stores it in rawData.
   */
  @Override
  protected void findProperEcuResponseLine() {
    // Splits on any line ending. String.split drops trailing empty strings, so the length is 0
    // only when rawData holds nothing but line breaks.
    String[] rows = rawData.split("\r\n|\r|\n");
    if (rows.length == 0) {
      final var e = new ReadProtocolException();
      addException(ecuId, e);
      throw e;
    }

    // A missing session records the error but returns without throwing, leaving rawData unchanged.
    if (Session.getInstance() == null) {
      Logger.log("#findProperEcuResponseLine() -> Warning! Session is null");
      final var e = new ReadProtocolException();
      addException(ecuId, e);
      return;
    }

    final var protocol = Session.getInstance().getProtocol();
    StringBuilder response;
    // find proper ecu response row with response command and first identical byte
    if (!protocol.isCanProtocol()) {
      response = new StringBuilder(getNonCanData(rows, ecuIdList));
    } else {
      if (protocol == ObdProtocol.ISO_15765_4_CAN
          || protocol == ObdProtocol.ISO_15765_4_CAN_C
          || protocol == ObdProtocol.USER1_CAN
          || protocol == ObdProtocol.USER2_CAN) {
        response = new StringBuilder(getCanData(rows, ecuIdList));
      } else {
        response = new StringBuilder(getCanData(rows, ecuIdList));
      }
    }

    // An empty match records an error for this ECU but still continues. checkResponseLength
    // receives the empty builder and its result becomes rawData.
    if (response.toString().isEmpty()) {
      // if response null or empty
      Logger.log("#findProperEcuResponseLine() -> Failed to find after parsing data for ecuId =  "
          + ecuId + " from response is " + rawData);
      final var e = new ReadProtocolException();
      addException(ecuId, e);
    }

    rawData = checkResponseLength(response);
  }

  /**
   * Fails only when the parsed data is empty and an error was already recorded for the current
   * ECU. That error is then handed to the base checkForErrors. A non-empty rawData never fails
   * here.
   */
  @Override
  public void checkForErrors() {
    ResponseException exception = null;

    if (thrownExceptionMap.containsKey(ecuId)) {
      exception = thrownExceptionMap.get(ecuId);
    }

    if (rawData == null || rawData.isEmpty()) {
      if (exception != null) {
        super.thrownException = exception;
        super.checkForErrors();
      }
    }
  }

  @Override
  public void writeCmdLogs() {
    super.writeCmdLogs();
  }

  @Override
  public String getCommandResult(Context context) {
    // Without a custom result model, the base formatting is used.
    if (validCustomResultModel == null) {
      return super.getCommandResult(context);
    }
    return getFormattedResult(context);
  }

  /**
   * Get single Can proper response row according to option first byte same as ecuId
   *
   * @param data, String[], in rows[] rawData splited in into rows with executed command and header
   *              data.
   * @return String array contain proper row with response (echo), header like: ecuId, response
   * code, etc, etc..
   */
  protected String[] getCanEcuRowLines(String[] data, Ecu[] ecuArray) {
    // A LinkedHashSet drops duplicate rows while keeping their order.
    List<String> dataList = new ArrayList<>(new LinkedHashSet<>(Arrays.asList(data)));
    //List proper rows, each proper rows coniains proper EcuId first byte
    List<String> responses = new ArrayList<>();

    boolean isExistsEcu = false;
    // The current ecuId must be in the given array. Otherwise null is returned and the error is
    // recorded for that id.
    for (Ecu ecu : ecuArray) {
      if (ecu.getId().equals(ecuId)) {
        isExistsEcu = true;
        break;
      }
    }

    if (!isExistsEcu) {
      Logger.log("#getEcuRowLines() -> Warning! Can not found ecuId = " + ecuId);
      final var e = new ReadProtocolException();
      addException(ecuId, e);
      return null;
    }

    // The response-command position is taken from the first raw row and used only for the
    // first-line checks below.
    int respIndex = getIndexOfResponseCommand(data[0]);
    if (respIndex < 0) {
      return null;
    }

    int index = -1;
    for (String temp : dataList) {
      index++;
      temp = temp.replaceAll("\\s", "");
      // The row is upper-cased before the search, so only an upper-case ecuId can match. Rows
      // without the id are passed to the unknown-ECU collector instead of being dropped silently.
      int start = temp.toUpperCase().indexOf(ecuId);
      int end = ecuId.length() + start;

      if (start == -1
          || temp.length() < end) {
        findCanUnknownEcuRowLines(temp);
        continue;
      }

      String substring = temp.substring(start, end);
      if (!substring.equalsIgnoreCase(ecuId)) {
        findCanUnknownEcuRowLines(temp);
        continue;
      }

      int respCmdEnd = respIndex + getResponseCmd().length();
      // first line must have the ecu id right before the response header blocks
      if (index == 0) {
        if (checkValidCanFirstLine(respIndex, temp, dataList.size() == 1)) {
          responses.add(temp);
          continue;
        }

        // Multi-frame first line: the id must be followed by the line-position and length blocks
        // before the response command. With lengths 2 and 2 and end 3, the command must sit at
        // index 7, as in "7E8101449...".
        boolean valid = ((end
            + getCanConfiguration(respIndex, respCmdEnd, ResponseConfiguration.responseLinePosition)
            .getLength()
            + getCanConfiguration(respIndex, respCmdEnd, ResponseConfiguration.responseLength)
            .getLength()
        ) == respIndex);

        if (valid) {
          responses.add(temp);
        }
      } else {
        // add any confirmed case
        responses.add(temp);
      }

    }

    // The result is deduplicated again in order, so repeated matching rows appear once.
    dataList = new ArrayList<>(new LinkedHashSet<>(responses));
    return dataList.toArray(new String[responses.size()]);
  }

  /**
   * True only when the ECU id is followed directly by a service-id block whose configured length
   * brings it exactly to respIndex. The isEcuBlock argument is not used in this check.
   */
  protected boolean checkValidCanFirstLine(int respIndex, String temp, boolean isEcuBlock) {
    boolean valid = false;
    temp = temp.replaceAll("\\s", "");
    int start = temp.toUpperCase().indexOf(ecuId);
    int end = ecuId.length() + start;

    if (start == -1
        || temp.length() < end) {
      return false;
    }

    String substring = temp.substring(start, end);

    if (!substring.equalsIgnoreCase(ecuId)) {
      return false;
    }

    valid = ((end
        + getCanConfiguration(respIndex, respIndex + getResponseCmd().length(),
        ResponseConfiguration.responseServiceId)
        .getLength()) == respIndex);

    return valid;
  }

  /**
   * Get single  proper response row according to option second byte same as ecuId
   *
   * @param data, String[], in rows[] rawData splited in into rows with executed command and header
   *              data.
   * @return String array contain proper row with response (echo), header like: ecuId, response
   * code, etc, etc..
   */
  protected String[] getNoCanEcuRowLines(String[] data, Ecu[] ecuArray) {
    // Non-CAN variant: the ECU id must end right where the response command starts in each row,
    // instead of being searched anywhere in the row.
    List<String> dataList = new ArrayList<>(new LinkedHashSet<>(Arrays.asList(data)));
    //List proper rows, each proper rows coniains proper EcuId second byte
    List<String> responses = new ArrayList<>();

    boolean isExistsEcu = false;
    for (Ecu ecu : ecuArray) {
      if (ecu.getId().equals(ecuId)) {
        isExistsEcu = true;
        break;
      }
    }

    if (!isExistsEcu) {
      Logger.log("#getEcuRowLines() -> Warning! Can not found ecuId = " + ecuId);
      final var e = new ReadProtocolException();
      addException(ecuId, e);
      return null;
    }

    for (String temp : dataList) {
      temp = temp.replaceAll("\\s", "");
      int index;
      // Rows with no response command are skipped without reaching the unknown-ECU collector.
      if ((index = getIndexOfResponseCommand(temp)) < 0) {
        continue;
      }

      String ecuBlock = temp.substring(0, index);
      // The search starts at index minus the id length, so only an id immediately before the
      // response command matches. For "486B10410C1AF8C2" with id "10" and command at 6, the search
      // starts at 4 and finds "10".
      int start = ecuBlock.indexOf(ecuId, index - ecuId.length());
      int end = ecuId.length() + start;

      if (start == -1
          || temp.length() < end) {
        findCanUnknownEcuRowLines(temp);
        continue;
      }

      String substring = temp.substring(start, end);
      if (!substring.equalsIgnoreCase(ecuId)) {
        findCanUnknownEcuRowLines(temp);
        continue;
      }

      // The data is taken from after the two-character response code up to the last two characters
      // of the row.
      int respCmdEnd = index + 2;
      String data0 = temp.substring(respCmdEnd, temp.length() - 2);
      // Rows whose data is all zeros, or empty, are skipped.
      if (data0.matches("[0]*")) {
        continue;
      }

      // Data shorter than 12 characters is zero-padded before the last two characters. For
      // example, 8 data characters get 4 zeros inserted, so every accepted row carries 6 data
      // bytes.
      if (data0.length() < 12) {
        // add zero bytes for packet length in 6 bytes
        int zeroCount = 12 - data0.length();
        StringBuilder newStr = new StringBuilder();

        while (zeroCount > 0) {
          newStr.append("0");
          zeroCount--;
        }
        temp = temp.substring(0, temp.length() - 2)
            .concat(newStr.toString())
            .concat(temp.substring(temp.length() - 2));
      } else if (data0.length() > 12) {
        // Longer data is cut by the excess count from the end of the whole row. For example, 16
        // data characters remove the row's last 4 characters.
        int zeroCount = data0.length() - 12;
        int end0 = temp.length() - zeroCount;
        temp = temp.substring(0, end0);
      }

      responses.add(temp);
    }

    dataList = new ArrayList<>(new LinkedHashSet<>(responses));
    return dataList.toArray(new String[0]);
  }

  /**
   * Subclasses trim the matched response to the length their command expects. The result becomes
   * rawData.
   */
  public abstract String checkResponseLength(StringBuilder response);

  /**
   * Subclasses return where the response command begins in a row, or a negative value when it is
   * absent. Callers skip or reject the row on negative values.
   */
  public abstract int getIndexOfResponseCommand(String data);

  /**
   * Derives the positive-response code by adding 4 to the first hex digit of the command. Example:
   * "01 0C" becomes "010C", the digit 0 becomes 4, giving "410C". "09 02" gives "4902".
   */
  protected String getResponseCmd() {
    String cmd0 = cmd.replaceAll("\\s", "");
    int cmd1 = Integer.parseInt(cmd0.substring(0, 1), 16);
    cmd1 += Integer.parseInt("4", 16);

    return Integer.toHexString(cmd1).toUpperCase() + cmd0.substring(1);
  }

  /**
   * Returns start and end of the response code in the upper-cased string. When absent, start is -1
   * and end is the code length minus 1, so callers must check start.
   */
  protected Pair<Integer, Integer> getResponseCmdPositions(String str) {
    String cmd = getResponseCmd();
    int start = str.toUpperCase().indexOf(cmd);
    int end = cmd.length() + start;

    return new Pair<>(start, end);
  }

  /**
   * Default for subclasses that do not compute per-ECU numbers. It logs and returns 0.
   */
  public float getPerformCalculationsNumericResult(String ecuId) {
    Logger.log("Exception! Override method ObdCommand.getPerformCalculationsNumericResult() in a child class for ecuId = " + ecuId);
    return 0;
  }

  public float getNumericResult(String ecuId) {
    Logger.log("Exception! Override method ObdCommand.getNumericResult() in a child class for ecuId = "
        + ecuId);
    return 0;
  }

  public abstract String getFormattedResult(Context context, String ecuId);

  public abstract String getNonCanData(String[] rows, Ecu[] ecuIdList);

  public abstract String getCanData(String[] rows, Ecu[] ecuIdList);


  public List<T> getDataList() {
    return dataList;
  }

  /**
   * Per-ECU formatting is always delegated to the subclass, whether or not a custom model is set.
   */
  public String getCommandResult(Context context, String ecuId) {
    return getFormattedResult(context, ecuId);
  }

  /**
   * Returns 1 when the given ECU has no recorded error and 0 otherwise. A null id falls back to
   * the base status. An id not in ecuIdList first gets an error recorded, so it yields 0.
   */
  public int getResultStatus(String ecuId) {
    if (ecuId != null && !isExistsEcu(ecuId)) {
      final var e = new ReadProtocolException();
      addException(ecuId, e);
      super.thrownException = e;
    }

    if (ecuId == null) {
      return super.getResultStatus();
    }

    if (getResponseExceptionByEcuId(ecuId) == null) {
      return 1;
    } else {
      return 0;
    }
  }

  /**
   * Get response exception type by ecuID
   */
  public ResponseException getResponseExceptionByEcuId(String ecuId) {
    if (thrownExceptionMap.containsKey(ecuId)) {
      return thrownExceptionMap.get(ecuId);
    }

    return null;
  }

  /**
   * Unlike checkForErrors(), this creates and records a ReadProtocolException when rawData is
   * empty and none exists yet. It returns the error instead of throwing, so the loops in
   * readResult and parsUnknownEcuResponse can skip the ECU.
   */
  public ResponseException checkForErrors(String ecuId) {
    ResponseException exception = null;
    if (thrownExceptionMap.containsKey(ecuId)) {
      exception = thrownExceptionMap.get(ecuId);
    }

    if (rawData == null || rawData.isEmpty()) {
      if (exception == null) {
        Logger.log("#checkForErrors() -> Failed for ecuId =  "
            + ecuId + " from response is " + rawData);

        exception = new ReadProtocolException();
        addException(ecuId, exception);
      }
    }

    if (exception != null) {
      super.thrownException = exception;
    }
    return exception;
  }

  public void setEcuId(String ecuId) {
    // setEcuId throws when no session exists. readResult's loop catches this per ECU.
    if (Session.getInstance() == null) {
      Logger.log("#setEcuId() -> Warning! Session is null. EcuID is " + ecuId);
      super.thrownException = new ReadProtocolException();
      throw super.thrownException;
    }

    if (ecuId == null || ecuId.isEmpty()) {
      this.ecuId = null;
    } else {
      this.ecuId = ecuId;
    }
  }

  /**
   * A null or empty array falls back to the session's ECUs. It throws only if the session cannot
   * supply them.
   */
  public void setEcuIdList(Ecu[] ecuArray) {
    if (ecuArray == null || ecuArray.length == 0) {
      if (Session.getInstance() == null || Session.getInstance().getEcuArray() == null) {
        Logger.log("#setEcuId() -> Warning! Session is null or ecu array is null from Session.");
        super.thrownException = new ReadProtocolException();
        throw super.thrownException;
      }

      this.ecuIdList = Session.getInstance().getEcuArray();
    } else {
      this.ecuIdList = ecuArray;
    }
  }

  public boolean isExistsEcu(String id) {
    for (Ecu ecu : ecuIdList) {
      if (ecu.getId().equals(id)) {
        return true;
      }
    }

    return false;
  }

  public String getSessionActiveEcuId() {
    return Session.getInstance().getActiveEcu().getId();
  }

  /**
   * Null ids or exceptions are ignored. An existing entry is never overwritten, so the first error
   * for an ECU is the one reported.
   */
  public void addException(String ecuId, ResponseException exception) {
    if (ecuId == null || exception == null) {
      return;
    }

    if (!thrownExceptionMap.containsKey(ecuId)) {
      thrownExceptionMap.put(ecuId, exception);
    }
  }

  // collects response lines that belong to none of the known ECUs
  private void findCanUnknownEcuRowLines(String temp) {
    if (!isFindUnknownEcuRawData) {
      return;
    }

    // A row counts only if it contains the response code with at least one character after it.
    Pair<Integer, Integer> pair = getResponseCmdPositions(temp);
    int start = pair.first;
    int end = pair.second;

    if (start != -1 && temp.length() > end) {
      boolean isUnknownEcuRawLine = true;
      for (Ecu ecu : ecuIdList) {
        // Non-CAN: the two characters right before the response code are compared with each known
        // id. A match means the row is not from an unknown ECU.
        if (isNoCanProtocol()) {
          if (start - 2 >= 0) {
            String ecuPart = temp.substring(start - 2, start);
            if (ecuPart.equals(ecu.getId())) {
              isUnknownEcuRawLine = false;
              break;
            }
          }
        } else {
          int ecuStart = temp.toUpperCase().indexOf(ecu.getId());
          int ecuEnd = ecu.getId().length() + ecuStart;

          if (ecuStart == -1 || temp.length() < ecuEnd) {
            continue;
          }

          // For CAN lines, a line belongs to a known ECU only when the id start and the response
          // command start are 3 or 5 characters apart (an 11-bit id, with or without the length byte).
          int distance = start - ecuStart;
          if (distance == 3 || distance == 5) {
            isUnknownEcuRawLine = false;
            break;
          }
        }
      }

      if (isUnknownEcuRawLine) {
        byUnknownEcuRawLines.add(temp);
      }
    }
    // Deduplicated on every call, keeping first-seen order, since the same row can be reported
    // once per ECU pass.
    byUnknownEcuRawLines = new ArrayList<>(new LinkedHashSet<>(byUnknownEcuRawLines));
  }

  /**
   * The ECU list, current id and rawData are snapshotted and restored in finally, so discovery
   * cannot leave the command pointing at a temporary ECU or a stripped response.
   */
  private void parsUnknownEcuResponse() {
    Ecu[] arr = ecuIdList;
    String ecuId = this.ecuId;
    final String rawData = this.rawData;

    try {
      LinkedHashSet<Ecu> temp = new LinkedHashSet<>(Arrays.asList(ecuIdList));

      Ecu[] unknownEcuIdArr = findUnknownEcu();
      // Discovered ECUs temporarily replace the list so the existence checks in the row-matching
      // methods accept them.
      setEcuIdList(unknownEcuIdArr);

      for (Ecu ecu : unknownEcuIdArr) {

        try {
          setEcuId(ecu.getId());
          cleanResponse(this.rawData);
          findProperEcuResponseLine();
          removeHeaders();
          ResponseException exception = checkForErrors(ecu.getId());
          if (exception != null) {
            // not throw exception for all case, not last
            this.rawData = rawData;
            continue;
          }
          fillBuffer();
          performCalculations();
          // Only unknown ECUs that parsed without error are merged, after the known ones, into the
          // set that becomes the new list.
          temp.add(ecu);
          this.rawData = rawData;
          Logger.log("#parsUnknownEcuResponse -> " + getName() + ": rawData = " + this.rawData);
        } catch (Exception e) {
          this.rawData = rawData;
          continue;
        }

      }

      Ecu[] resultEcuIdArr = new Ecu[temp.size()];
      temp.toArray(resultEcuIdArr);
      arr = resultEcuIdArr;

    } finally {
      // If an exception escaped before the merged array was built, arr still holds the original
      // list, so it is restored unchanged.
      setEcuIdList(arr);
      this.rawData = rawData;
      this.ecuId = ecuId;
    }
  }

  private Ecu[] findUnknownEcu() {
    String cmd = getResponseCmd();

    if (Session.getInstance() == null) {
      Logger.log("#findProperEcuResponseLine() -> Warning! Session is null");
    }

    final var protocol = Session.getInstance().getProtocol();

    // The header length comes from the configuration manager for the current protocol family and
    // decides how many characters form an id.
    List<String> arr =
        checkSingleLine(cmd,
            isNoCanProtocol()
                ? NoCanConfigurationManager.getHeadersLength(protocol)
                : CanConfigurationManager.getHeadersLength(protocol));

    Ecu[] unknownEcuIdArr = new Ecu[arr.size()];
    for (int i = 0; i < arr.size(); i++) {
      String id = arr.get(i);
      unknownEcuIdArr[i] = new Ecu(id);
    }

    return unknownEcuIdArr;
  }

  /**
   * Returns candidate ECU ids from the unknown lines that contain the response code. Rows whose
   * header layout leaves too little room before the code are overwritten with the marker "Nun" in
   * byResponseCode.
   */
  private List<String> checkSingleLine(String cmd, int headersCount) {
    List<String> temp = new ArrayList<>();

    List<String> byResponseCode = new ArrayList<>();
    for (String data : byUnknownEcuRawLines) {
      if (data.contains(cmd)) {
        byResponseCode.add(data);
      }
    }

    int index = 0;
    for (String data : byResponseCode) {
      Pair<Integer, Integer> pair = getResponseCmdPositions(data);
      int start = pair.first;
      int end = pair.second;

      // Rows are treated as non-CAN whenever neither CAN check holds, including when no session
      // exists.
      if (!isCan11Protocol() && !isCan29Protocol()) {
        int startLength = headersCount - 1;
        int length = getNoCanConfiguration(start, end, ResponseConfiguration.responseServiceId)
            .getBytePosition(false);
        // Non-CAN: when the header length exceeds the configured service-id byte position, no id
        // is taken. Otherwise the two characters before the response code are the id.
        if (startLength > length) {
          byResponseCode.set(index, "Nun");
        } else {
          temp.add(data.substring(start - 2, start));
        }
      } else {
        // can 11 bit or can 29 bit
        int responseLength = getCanConfiguration(start, end, ResponseConfiguration.responseLength)
            .getLength();

        if (headersCount + responseLength - 1 > start) {
          // drop line, we are already not able calculate valid id
          byResponseCode.set(index, "Nun");

        } else {

          int canStart = 0;
          int canEnd = 0;
          if (isCan11Protocol()) {
            canStart = Integer.parseInt("7E8", 16);
          } else {
            // can29
            canStart = Integer.parseInt("18DAF100", 16);
          }

          if (isCan11Protocol()) {
            canEnd = Integer.parseInt("7EF", 16);
          } else {
            // can29
            canEnd = Integer.parseInt("18DAF1FF", 16);
          }

          //with can11 can acceptance = 0x7E8 - 0x7EF
          int startIndex = start - responseLength - headersCount;
          if (startIndex > -1) {
            String id = data.substring(startIndex, startIndex + headersCount);
            if (Integer.parseInt(id, 16) >= canStart && Integer.parseInt(id, 16) < canEnd) {
              temp.add(id);
            }
          }

          int singleLinePosition = getCanConfiguration(start, end,
              ResponseConfiguration.responseLinePosition)
              .getLength();

          // Marking the row here does not stop the second candidate below. That candidate is still
          // tried if its start index is not negative.
          if (headersCount + singleLinePosition + responseLength - 1 > start) {
            // drop line, we are already not able calculate valid id
            byResponseCode.set(index, "Nun");
          }

          // Second candidate for multi-frame first lines, which carry a line-position block
          // between id and length. This check uses a strict lower bound, so an id equal to
          // canStart is not added from this offset.
          startIndex = start - singleLinePosition - responseLength - headersCount;

          if (startIndex > -1) {
            String id = data.substring(startIndex, startIndex + headersCount);
            if (Integer.parseInt(id, 16) > canStart && Integer.parseInt(id, 16) < canEnd) {
              temp.add(id);
            }
          }
        }
      }
      index++;
    }

    return temp;
  }

  /**
   * A new manager is built for each call from the response-code positions. A missing configuration
   * is logged and recorded against the current ECU, and null is returned.
   */
  private CanResponseConfiguration getCanConfiguration(int start, int end,
      ResponseConfiguration type) {
    CanConfigurationManager manager = new CanConfigurationManager(start, end);
    CanResponseConfiguration configuration = manager.getConfiguration(type);

    if (configuration == null) {
      Logger.log("#getCanConfiguration() -> Not found configuration " + type.name());
      final var e = new ReadProtocolException();
      addException(ecuId, e);
    }

    return configuration;
  }

  private NoCanResponseConfiguration getNoCanConfiguration(int start, int end,
      ResponseConfiguration type) {
    NoCanConfigurationManager manager = new NoCanConfigurationManager(start, end);
    NoCanResponseConfiguration configuration = manager.getConfiguration(type);

    if (configuration == null) {
      Logger.log("#getNoCanConfiguration() -> Not found configuration " + type.name());
      final var e = new ReadProtocolException();
      addException(ecuId, e);
    }

    return configuration;
  }

  /**
   * True only for the four protocols listed, all of which are CAN. A missing session records an
   * error and returns false.
   */
  private boolean isCan11Protocol() {
    if (Session.getInstance() == null) {
      Logger.log("#findProperEcuResponseLine() -> Warning! Session is null");
      final var e = new ReadProtocolException();
      addException(ecuId, e);
      return false;
    }

    final var protocol = Session.getInstance().getProtocol();
    if (!protocol.isCanProtocol()) {
      return false;
    }

    if (protocol == ObdProtocol.ISO_15765_4_CAN
        || protocol == ObdProtocol.ISO_15765_4_CAN_C
        || protocol == ObdProtocol.USER1_CAN
        || protocol == ObdProtocol.USER2_CAN) {
      return true;
    }

    return false;
  }

  /**
   * True for any other CAN protocol.
   */
  private boolean isCan29Protocol() {
    if (Session.getInstance() == null) {
      Logger.log("#findProperEcuResponseLine() -> Warning! Session is null");
      final var e = new ReadProtocolException();
      addException(ecuId, e);
      return false;
    }

    final var protocol = Session.getInstance().getProtocol();
    if (!protocol.isCanProtocol()) {
      return false;
    }

    if (protocol == ObdProtocol.ISO_15765_4_CAN
        || protocol == ObdProtocol.ISO_15765_4_CAN_C
        || protocol == ObdProtocol.USER1_CAN
        || protocol == ObdProtocol.USER2_CAN) {
      return false;
    }

    return true;
  }

  /**
   * True only for non-CAN protocols. Both CAN groups, and a missing session, return false.
   */
  private boolean isNoCanProtocol() {
    if (Session.getInstance() == null) {
      Logger.log("#findProperEcuResponseLine() -> Warning! Session is null");
      final var e = new ReadProtocolException();
      addException(ecuId, e);
      return false;
    }

    final var protocol = Session.getInstance().getProtocol();
    if (!protocol.isCanProtocol()) {
      return true;
    }

    if (protocol == ObdProtocol.ISO_15765_4_CAN
        || protocol == ObdProtocol.ISO_15765_4_CAN_C
        || protocol == ObdProtocol.USER1_CAN
        || protocol == ObdProtocol.USER2_CAN) {
      return false;
    }

    return false;
  }

}
