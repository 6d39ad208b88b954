package com.obmeren.obd.obdcommands.commands.base;

import com.obmeren.obd.obdcommands.commands.base.obdservice01.BaseService01MultiEcuCommand;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for all commands which return a simple bit-encoded value.
 */
public abstract class BaseBitEncodedCommand extends
    BaseService01MultiEcuCommand<List<Boolean>, GenericCommandResultModel<List<Boolean>>> {

  /**
   * Common Information Not Available result string
   */
  protected final String defaultResult = " - ";

  /**
   * Create the command with given query hex string
   *
   * @param cmd the hex string query command for the ELM
   */
  public BaseBitEncodedCommand(String cmd) {
    super(cmd);
  }

  /**
   * Returns a default bit list with 8 false elements
   *
   * @return list of 8 false values
   */
  protected List<Boolean> getDefaultBitEncodedRepresentation() {
    // One byte's worth of cleared bits.
    List<Boolean> result = new ArrayList<>();
    for (int i = 0; i < 8; i++) {
      result.add(false);
    }
    return result;
  }

  @Override
  public float getDefaultNumericResult() {
    // no sensible default for that
    return 0f;
  }

  /**
   * Gets the valid result of the command.
   */
  @Override
  public List<Boolean> getValidResult() {
    final GenericCommandResultModel<List<Boolean>> cmdResultModel = getValidCommandResultModel();
    // An empty list, not the default bits, when no valid result exists yet.
    return cmdResultModel == null ? new ArrayList<Boolean>() : cmdResultModel.getResult();
  }

  @Override
  protected void performCalculations() {
    checkBufferSize(getAmountOfResponseBytes());

    List<Boolean> resultForEcu = new ArrayList<>(buffer.size() * 8);

    // bits of each byte, least significant first
    for (int i = 0; i < buffer.size(); i++) {
      final int next = buffer.get(i);
      for (int j = 0; j < 8; j++) {
        // Bit j of byte i lands at index i * 8 + j, so 0x05 yields true, false, true, then five
        // false.
        resultForEcu.add((next & (1 << j)) != 0);
      }
    }

    dataList.add(new GenericCommandResultModel<>(ecuId, cmd, rawData, resultForEcu));

    final GenericCommandResultModel<List<Boolean>> cmdResultModel = getValidCommandResultModel();
    // Reselect when no valid model exists, the current one comes from this ECU, or its raw data is
    // invalid.
    if (cmdResultModel == null || cmdResultModel.getEcuId().equals(ecuId) || !cmdResultModel.isValidRawData()) {
      setValidCommandResultModel(findAnyValidCommandResultModel(ecuId));
    }
  }
}
