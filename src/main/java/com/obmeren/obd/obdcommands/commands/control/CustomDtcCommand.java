/*
 * Reads diagnostic trouble codes out of a raw multi-line ECU response for a custom command,
 * applying UDS or KWP2000 layout rules chosen from the service prefix of cmd.
 * findProperEcuResponseLine keeps the lines for the known ECU addresses and finds the positive
 * response id through getIndexOfResponseCommand. It then strips header bytes using lengths and
 * positions from the protocol's configuration manager, pads the hex to whole DTCs and stores it
 * back in rawData. performCalculations later parses that text with the inherited rawDtcParser into
 * DTCModel objects, adds descriptions and appends them to troublesList. Most failures are recorded
 * by putting an exception into thrownExceptionMap under the current ecuId and returning -1 or an
 * empty string instead of throwing.
 */
package com.obmeren.obd.obdcommands.commands.control;

import com.obmeren.obd.obdcommands.commands.base.BaseDtcCommand;
import com.obmeren.obd.obdcommands.enums.ObdProtocol;
import com.obmeren.obd.obdcommands.enums.ResponseConfiguration;
import com.obmeren.obd.obdcommands.enums.ResponseExample;
import com.obmeren.obd.obdcommands.exceptions.NegativeResponseException;
import com.obmeren.obd.obdcommands.exceptions.NonNumericResponseException;
import com.obmeren.obd.obdcommands.exceptions.ReadProtocolException;
import com.obmeren.obd.obdcommands.model.DtcCommands;
import com.obmeren.obd.obdcommands.model.dtcconfiguration.KWP2000ConfigurationManager;
import com.obmeren.obd.obdcommands.model.dtcconfiguration.KWP2000ResponseConfiguration;
import com.obmeren.obd.obdcommands.model.dtcconfiguration.UDSConfigurationManager;
import com.obmeren.obd.obdcommands.model.dtcconfiguration.UDSResponseConfiguration;
import com.obmeren.obd.obdcommands.provider.DtcDescriptionProvider;
import com.obmeren.obd.obdcommands.session.Ecu;
import com.obmeren.obd.obdcommands.session.Session;
import com.obmeren.obd.obdcommands.utils.Logger;
import com.obmeren.obd.obdcommands.v2.model.dtc.DTCModel;
import com.obmeren.obd.obdcommands.v2.model.dtc.DtcPriority;

import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.util.ArrayList;
import java.util.List;

import static com.obmeren.obd.obdcommands.enums.ResponseConfiguration.countOfBytesForEachDtc;
import static com.obmeren.obd.obdcommands.enums.ResponseConfiguration.dtcCount;
import static com.obmeren.obd.obdcommands.enums.ResponseConfiguration.dtcStatusAvailabilityMask;
import static com.obmeren.obd.obdcommands.enums.ResponseConfiguration.reportType;
import static com.obmeren.obd.obdcommands.enums.ResponseConfiguration.requestServiceId;
import static com.obmeren.obd.obdcommands.enums.ResponseConfiguration.responseLength;
import static com.obmeren.obd.obdcommands.enums.ResponseConfiguration.responseLinePosition;
import static com.obmeren.obd.obdcommands.enums.ResponseConfiguration.responseServiceId;

/**
 * Uses cmd, ecuId, ecuIdList, rawData, rawDtcParser, troublesList and thrownExceptionMap from the
 * base class. The layout of every parsing step depends on the configuration looked up for the
 * protocol that getProtocol derives from cmd.
 */
public class CustomDtcCommand extends BaseDtcCommand {

    /**
     * Stays null until getUDSConfiguration first needs it, then is reused for every later lookup
     * on this command.
     */
    private UDSConfigurationManager udsConfigurationManager;
    /**
     * Created lazily by getKWP2000Configuration in the same way as the UDS manager.
     */
    private KWP2000ConfigurationManager kwp2000ConfigurationManager;

    /**
     * cmd is the request hex; its leading service id decides both the protocol and the positive
     * response id searched for later.
     */
    public CustomDtcCommand(String cmd) {
        super(cmd);
    }

    public CustomDtcCommand(String cmd, String header) {
        super(cmd, header);
    }

    /**
     * Service 0x13 commands are parsed as 2-byte DTCs tagged CONFIRMED, and all other KWP2000
     * commands as 3-byte DTCs. Both branches then fill each description from the formatted 2-byte
     * code. Unlike the UDS path, parser exceptions are not caught here and reach the caller.
     */
    private List<DTCModel> KWP2000PerformCalculations(String rawData) {

        List<DTCModel> acquiredTroubles = new ArrayList<DTCModel>();
        if (isKwpService0x13()) {
            acquiredTroubles.addAll(this.rawDtcParser.parse2ByteRawDtc(this.ecuId, rawData, DtcPriority.CONFIRMED));
            for (DTCModel trouble : acquiredTroubles) {
                trouble.setDescription(DtcDescriptionProvider.INSTANCE.getCodeDescription(trouble.getFormatted2ByteDtcCode()));
            }
        } else {
            acquiredTroubles.addAll(this.rawDtcParser.parse3ByteRawDtc(this.ecuId, rawData, ObdProtocol.KWP2000));
            for (DTCModel trouble : acquiredTroubles) {
                trouble.setDescription(DtcDescriptionProvider.INSTANCE.getCodeDescription(trouble.getFormatted2ByteDtcCode()));
            }
        }
        return acquiredTroubles;
    }

    /**
     * Parses 4-byte UDS DTCs and attaches descriptions. Any exception is only logged, and whatever
     * was added to the list before the failure is still returned, which may be nothing.
     */
    private List<DTCModel> UDSPerformCalculations(String rawData) {
        List<DTCModel> acquiredTroubles = new ArrayList<DTCModel>();
        try {
            acquiredTroubles.addAll(this.rawDtcParser.parse4ByteRawDtc(this.ecuId, rawData, ObdProtocol.UDS));
            for (DTCModel trouble : acquiredTroubles) {
                trouble.setDescription(DtcDescriptionProvider.INSTANCE.getCodeDescription(trouble.getFormatted2ByteDtcCode()));
            }
        } catch (Exception e) {
            Logger.log("#UDSPerformCalculations -> " + getName() + "Can not parse response: " + rawData + " from " + this.rawData);
        }
        return acquiredTroubles;
    }

    /**
     * Builds the manager on first use. When no configuration exists for the key, it logs, records
     * a ReadProtocolException for this ecuId and still returns null.
     */
    private KWP2000ResponseConfiguration getKWP2000Configuration(ResponseConfiguration key) {
        if (kwp2000ConfigurationManager == null) {
            kwp2000ConfigurationManager = new KWP2000ConfigurationManager();
        }
        KWP2000ResponseConfiguration responseConfiguration = kwp2000ConfigurationManager.getConfiguration(key);
        if (responseConfiguration == null) {
            Logger.log("#getKWP2000Configuration() -> Not found configuration " + key.name());
            ReadProtocolException thrownException = new ReadProtocolException();
            thrownExceptionMap.put(this.ecuId, thrownException);
        }
        return responseConfiguration;
    }

    /**
     * Returns the position just past the ecuId plus the offset of the positive response id, or -1
     * after recording an exception. Example, assuming spaces are removed and a request id length
     * of 2: cmd "18 00 FF 00" gives serviceId "18" and neededId "58". In "7E80558015211E0" with
     * ecuId "7E8", noTransportData is "0558015211E0", idIndex is 2, and the result is 5, which is
     * where "58" sits in the full line.
     */
    private int getKWPIndexOfResponseCommand(String rawData) {
        String rawDataWithoutWhiteSpaces = this.cmd.replaceAll("\\s", "").toUpperCase();
        String serviceId = rawDataWithoutWhiteSpaces.substring(0, getKWP2000Configuration(requestServiceId).getLength());
        // Keeps only the text after the first occurrence of ecuId. If ecuId is absent, indexOf
        // returns -1 and the cut starts at ecuId.length() - 1 instead.
        String noTransportData = rawData.substring(rawData.indexOf(this.ecuId) + this.ecuId.length());
        // A positive response id is the request service id with its high nibble set to 5
        String neededId = "5" + serviceId.substring(1);
        int idIndex = noTransportData.toUpperCase().indexOf(neededId);
        if (noTransportData.contains(neededId)) {
            int lengthId;
            // For service 0x13 the response only has to hold the response id plus 4 characters.
            // The returned offset itself always uses the ecuId length.
            if (isKwpService0x13()) {
                lengthId = 4;
                if (noTransportData.length() < getKWP2000Configuration(responseServiceId).getLength() + lengthId) {
                    Logger.log("#getKWPIndexOfResponseCommand -> " + getName() + "Can not parsing response: " + noTransportData + " from " + this.rawData);
                    NegativeResponseException thrownException = new NegativeResponseException();
                    thrownExceptionMap.put(ecuId, thrownException);
                    return -1;
                }
                lengthId = ecuId.length();
            } else {
                // Other KWP services need the response id, the count field and at least one DTC.
                // With lengths 2 and 2 and 3 bytes per DTC, that is 2 + 2 + 6 = 10 characters.
                lengthId = getKWP2000Configuration(responseServiceId).getLength()
                        + getKWP2000Configuration(dtcCount).getLength()
                        + getKWP2000Configuration(countOfBytesForEachDtc).getCountByteData() * 2;
                if (noTransportData.length() < lengthId) {
                    Logger.log("#getKWPIndexOfResponseCommand -> " + getName() + "Can not parsing response: " + noTransportData + " from " + this.rawData);
                    NegativeResponseException thrownException = new NegativeResponseException();
                    thrownExceptionMap.put(ecuId, thrownException);
                    return -1;
                }
                lengthId = ecuId.length();
            }
            return idIndex + lengthId;
        }
        // A NODATA reply is treated as a negative response, which differs from the
        // ReadProtocolException recorded for a missing or refused id.
        if (noTransportData.contains("NODATA")) {
            Logger.log("#getKWPIndexOfResponseCommand -> " + getName() + "Can not parsing response: " + noTransportData + " from " + this.rawData);
            NegativeResponseException thrownException = new NegativeResponseException();
            thrownExceptionMap.put(ecuId, thrownException);
            return -1;
        }
        if (idIndex < 0) {
            Logger.log("#getKWPIndexOfResponseCommand() -> " + getName() + "; Not found Service ID in response.");
            ReadProtocolException thrownException = new ReadProtocolException();
            thrownExceptionMap.put(ecuId, thrownException);
            return -1;
        } else {
            // Looks for "7F" followed by the request id, for example "7F18", at the configured
            // negative-response byte position. Both the match and the mismatch record
            // ReadProtocolException and return -1; only the log text differs.
            String negativeResponse = noTransportData.substring(getKWP2000Configuration(ResponseConfiguration.negativeResponse).getBytePosition(true) * 2);
            String neededNegativeId = "7F".concat(serviceId);
            if (neededNegativeId.equals(negativeResponse.substring(0, getKWP2000Configuration(ResponseConfiguration.negativeResponse).getLength() + getKWP2000Configuration(requestServiceId).getLength()))) {
                Logger.log("#getKWPIndexOfResponseCommand() -> " + getName() + "; Is negative request.");
                ReadProtocolException thrownException = new ReadProtocolException();
                thrownExceptionMap.put(ecuId, thrownException);
                return -1;
            }
            Logger.log("#getKWPIndexOfResponseCommand -> " + getName() + "Can not parsing response: " + negativeResponse + " from " + this.rawData);
            ReadProtocolException thrownException = new ReadProtocolException();
            thrownExceptionMap.put(ecuId, thrownException);
            return -1;
        }
    }

    /**
     * Extracts DTC hex from a single-line service 0x13 reply. It returns "" when the hex value at
     * the response-length position equals the byte position configured for dtcCount. The count
     * field is skipped only when troubleCount is above zero.
     */
    private String getKWPService0x13SingleLineData(int from, String rawData) {
        int troubleCount = getTroubleCount(rawData, from);
        String noTransportData = rawData.substring(rawData.indexOf(this.ecuId) + this.ecuId.length());
        int startPosition = getKWP2000Configuration(responseLength).getBytePosition(true);

        if (getKWP2000Configuration(dtcCount).getBytePosition(true) == Integer.decode("0x" + noTransportData.substring(startPosition, getUDSConfiguration(responseLength).getLength()))) {
            return "";
        }

        // Offsets add up the length, response id and optional count fields from startPosition, in
        // characters of noTransportData.
        int startTroublesData = startPosition
                + getKWP2000Configuration(responseLength).getLength()
                + getKWP2000Configuration(responseServiceId).getLength()
                + (troubleCount > 0 ? getKWP2000Configuration(dtcCount).getLength() : 0);
        String cuttingPharse = noTransportData.substring(startTroublesData);
        // Padding bytes "AA"/"FF" are replaced by "00"
        if (cuttingPharse.contains("AA") || cuttingPharse.contains("FF"))
            cuttingPharse = skipLongLineHex(cuttingPharse);

        // With 2 bytes per DTC and 3 troubles this keeps 2 * 2 * 3 = 12 characters. A count of 0
        // keeps all remaining data.
        int lengthTroublesData =
                troubleCount > 0 ?
                        getKWP2000Configuration(countOfBytesForEachDtc).getCountByteData() * 2 * troubleCount
                        : cuttingPharse.length();

        // Clips to what is actually present, so a count larger than the data never throws here.
        return cuttingPharse.substring(0, lengthTroublesData >= cuttingPharse.length() ? cuttingPharse.length() : lengthTroublesData);
    }

    /**
     * Same extraction as the service 0x13 variant, except the dtcCount field is always skipped,
     * even when troubleCount is 0.
     */
    private String getKWPSingleLineData(int from, String rawData) {
        int troubleCount = getTroubleCount(rawData, from);
        String noTransportData = rawData.substring(rawData.indexOf(this.ecuId) + this.ecuId.length());
        int startPosition = getKWP2000Configuration(responseLength).getBytePosition(true);

        if (getKWP2000Configuration(dtcCount).getBytePosition(true) == Integer.decode("0x" + noTransportData.substring(startPosition, getUDSConfiguration(responseLength).getLength()))) {
            return "";
        }

        int startTroublesData = startPosition
                + getKWP2000Configuration(responseLength).getLength()
                + getKWP2000Configuration(responseServiceId).getLength()
                + getKWP2000Configuration(dtcCount).getLength();
        String cuttingPharse = noTransportData.substring(startTroublesData);
        if (cuttingPharse.contains("AA") || cuttingPharse.contains("FF"))
            cuttingPharse = skipLongLineHex(cuttingPharse);

        int lengthTroublesData =
                troubleCount > 0 ?
                        getKWP2000Configuration(countOfBytesForEachDtc).getCountByteData() * 2 * troubleCount
                        : cuttingPharse.length();

        return cuttingPharse.substring(0, lengthTroublesData >= cuttingPharse.length() ? cuttingPharse.length() : lengthTroublesData);
    }

    // Service 19 is UDS; services 18, 17 and 13 are KWP2000
    private ObdProtocol getProtocol() {
        // startsWith checks the raw cmd, so a leading space or a lower-case prefix gives null.
        // Every caller handles null separately.
        if (this.cmd.startsWith("19"))
            return ObdProtocol.UDS;
        else if (this.cmd.startsWith("18") || this.cmd.startsWith("17") || this.cmd.startsWith("13"))
            return ObdProtocol.KWP2000;
        else
            return null;
    }

    /**
     * Reads the DTC count field that follows the response id at from, after passing the data from
     * that point through skipLongLineHex. Example: from pointing at "5802..." with lengths 2 and 2
     * reads "02", which gives 2. Non-hex or lower-case text throws NonNumericResponseException
     * without recording it in thrownExceptionMap.
     */
    private int getTroubleCount(String rawData, int from) {
        rawData = rawData.substring(0, from) + skipLongLineHex(rawData.substring(from));
        String troublesCountString = rawData.substring(from + getKWP2000Configuration(responseServiceId).getLength(),
                from + getKWP2000Configuration(responseServiceId).getLength() + getKWP2000Configuration(dtcCount).getLength());
        if (!troublesCountString.matches("([0-9A-F])+")) {
            Logger.log("#troubleCount -> " + getName() + " command throw: NonNumericResponseException");
            throw new NonNumericResponseException(this.rawData);
        }
        int troublesCount = Integer.decode("0x" + troublesCountString);
        // When the data from the response id on is shorter than the id plus one DTC's hex, the
        // count is forced to 0 even if the field said otherwise.
        if (rawData.substring(from).length() < getKWP2000Configuration(responseServiceId).getLength()
                + getKWP2000Configuration(countOfBytesForEachDtc).getCountByteData() * 2) {
            troublesCount = 0;
        }
        return troublesCount;
    }

    /**
     * Mirrors getKWP2000Configuration: lazy manager, and for an unknown key it logs, records a
     * ReadProtocolException and returns null.
     */
    private UDSResponseConfiguration getUDSConfiguration(ResponseConfiguration key) {
        if (udsConfigurationManager == null) {
            udsConfigurationManager = new UDSConfigurationManager();
        }
        UDSResponseConfiguration responseConfiguration = udsConfigurationManager.getConfiguration(key);
        if (responseConfiguration == null) {
            Logger.log("#getUDSConfiguration() -> Not found configuration " + key.name());
            ReadProtocolException thrownException = new ReadProtocolException();
            thrownExceptionMap.put(this.ecuId, thrownException);
        }
        return responseConfiguration;
    }

    /**
     * UDS counterpart of the KWP lookup. Request "19..." gives the positive id "59", and the
     * response must be long enough to hold the id, report type and status availability mask after
     * idIndex. The result on success is idIndex plus the ecuId length.
     */
    private int getUDSIndexOfResponseCommand(String rawData) {
        String rawDataWithoutWhiteSpaces = this.cmd.replaceAll("\\s", "").toUpperCase();
        String serviceId = rawDataWithoutWhiteSpaces.substring(0, getUDSConfiguration(requestServiceId).getLength());
        String noTransportData = rawData.substring(rawData.indexOf(this.ecuId) + this.ecuId.length());
        String neededId = "5" + serviceId.substring(1);
        int idIndex = noTransportData.toUpperCase().indexOf(neededId);
        if (noTransportData.contains(neededId)) {
            int lengthId;
            lengthId = getUDSConfiguration(responseServiceId).getLength()
                    + idIndex
                    + getUDSConfiguration(reportType).getLength()
                    + getUDSConfiguration(dtcStatusAvailabilityMask).getLength();
            if (noTransportData.length() < lengthId) {
                Logger.log("#getUDSIndexOfResponseCommand -> " + getName() + "Can not parsing response: " + noTransportData + " from " + this.rawData);
                NegativeResponseException thrownException = new NegativeResponseException();
                thrownExceptionMap.put(ecuId, thrownException);
                return -1;
            }
            lengthId = ecuId.length();
            return idIndex + lengthId;
        } else if (noTransportData.contains("NODATA")) {
            Logger.log("#getUDSIndexOfResponseCommand -> " + getName() + "Can not parsing response: " + noTransportData + " from " + this.rawData);
            NegativeResponseException thrownException = new NegativeResponseException();
            thrownExceptionMap.put(ecuId, thrownException);
            return -1;
        } else if (idIndex < 0) {
            Logger.log("#getUDSIndexOfResponseCommand() -> " + getName() + "; Not found Service ID in response.");
            ReadProtocolException thrownException = new ReadProtocolException();
            thrownExceptionMap.put(ecuId, thrownException);
            return -1;
        } else {
            String negativeResponse = noTransportData.substring(getUDSConfiguration(ResponseConfiguration.negativeResponse).getBytePosition(true) * 2);
            String neededNegativeId = "7F".concat(serviceId);
            if (neededNegativeId.equals(negativeResponse.substring(0, getUDSConfiguration(ResponseConfiguration.negativeResponse).getLength() + getUDSConfiguration(requestServiceId).getLength()))) {
                Logger.log("#getUDSIndexOfResponseCommand() -> " + getName() + "; Is negative request.");
                ReadProtocolException thrownException = new ReadProtocolException();
                thrownExceptionMap.put(ecuId, thrownException);
                return -1;
            }
            Logger.log("#getUDSIndexOfResponseCommand -> " + getName() + "Can not parsing response: " + negativeResponse + " from " + this.rawData);
            ReadProtocolException thrownException = new ReadProtocolException();
            thrownExceptionMap.put(ecuId, thrownException);
            return -1;
        }
    }

    /**
     * Returns "" when the hex value at the response-length position equals the mask's byte
     * position. Otherwise it skips the length, service id, report type and mask and returns every
     * remaining character, with no cut by DTC count.
     */
    private String getUDSSingleLineData(String rawData) {
        String noTransportData = rawData.substring(rawData.indexOf(this.ecuId) + this.ecuId.length());
        int startPosition = getUDSConfiguration(responseLength).getBytePosition(true);

        if (getUDSConfiguration(dtcStatusAvailabilityMask).getBytePosition(true) == Integer.decode("0x" + noTransportData.substring(startPosition, getUDSConfiguration(responseLength).getLength()))) {
            return "";
        }

        int startTroublesData = startPosition
                + getUDSConfiguration(responseLength).getLength()
                + getUDSConfiguration(requestServiceId).getLength()
                + getUDSConfiguration(reportType).getLength()
                + getUDSConfiguration(dtcStatusAvailabilityMask).getLength();
        String cuttingPharse = noTransportData.substring(startTroublesData);
        if (cuttingPharse.contains("AA") || cuttingPharse.contains("FF"))
            cuttingPharse = skipLongLineHex(cuttingPharse);
        return cuttingPharse;
    }

    /**
     * Needs an exact, case-sensitive match of cmd against the listed service 0x13 commands, so any
     * extra whitespace makes it false.
     */
    private boolean isKwpService0x13() {
        boolean result = false;
        for (String service : DtcCommands.getService0x13Commands()) {
            if (service.equals(this.cmd)) {
                result = true;
                break;
            }
        }
        return result;
    }

    // Pads the data with zeros up to a multiple of 8 characters when it is not aligned to whole DTCs
    public String checkResponseLength(int byteLength, StringBuilder dataBuilder) {
        if (dataBuilder.length() % (byteLength * 2) != 0) {
            int width = 8;
            int numTrailingZeros = (int) Math.ceil((float) dataBuilder.length() / (float) width) * width - dataBuilder.length();
            for (int i = numTrailingZeros; i > 0; i--) {
                dataBuilder.append("0");
            }
        }
        return dataBuilder.toString();
    }

    /**
     * Turns rawData into the DTC hex for this ECU. Text made only of line breaks splits into an
     * empty array, which records and throws ReadProtocolException. A missing session, an unknown
     * protocol or a negative DTC size records the error and returns with rawData unchanged.
     */
    @Override
    protected void findProperEcuResponseLine() {
        String[] data = this.rawData.split("\r\n|\r|\n");
        if (data.length == 0) {
            ReadProtocolException thrownException = new ReadProtocolException();
            thrownExceptionMap.put(this.ecuId, thrownException);
            throw thrownException;
        }
        if (Session.getInstance() == null) {
            Logger.log("#findProperEcuResponseLine() -> Warning! Session is null");
            ReadProtocolException thrownException = new ReadProtocolException();
            thrownExceptionMap.put(this.ecuId, thrownException);
            return;
        }
        StringBuilder parsedData;
        int responseLength;
        ObdProtocol protocol = getProtocol();
        if (protocol == null) {
            Logger.log("#findProperEcuResponseLine() -> Not equals UDS/KWP2000 protocol");
            ReadProtocolException thrownException = new ReadProtocolException();
            thrownExceptionMap.put(this.ecuId, thrownException);
            return;
        }
        switch (protocol) {
            case UDS:
                // getUDSData and getKWPData both filter lines by ecuIdList and locate the response
                // through getIndexOfResponseCommand, so they may record errors themselves.
                parsedData = new StringBuilder(getUDSData(data, this.ecuIdList));
                responseLength = getUDSConfiguration(countOfBytesForEachDtc).getCountByteData();
                break;
            case KWP2000:
                parsedData = new StringBuilder(getKWPData(data, this.ecuIdList));
                responseLength = getKWP2000Configuration(countOfBytesForEachDtc).getCountByteData();
                break;
            default:
                Logger.log("#findProperEcuResponseLine() -> Not equals UDS/KWP2000 protocol");
                ReadProtocolException thrownException = new ReadProtocolException();
                thrownExceptionMap.put(this.ecuId, thrownException);
                return;
        }
        if (responseLength < 0) {
            Logger.log("#findProperEcuResponseLine() -> Protocol " + protocol.name() + " has responseLength = " + responseLength);
            ReadProtocolException thrownException = new ReadProtocolException();
            thrownExceptionMap.put(this.ecuId, thrownException);
            return;
        }
        // An empty result is recorded as an error but does not stop the method, so rawData becomes
        // the empty padded string.
        if (parsedData.toString().isEmpty()) {
            Logger.log("#findProperEcuResponseLine() -> Failed to find after parsing data for ecuId =  " + this.ecuId + " from response is " + this.rawData);
            ReadProtocolException thrownException = new ReadProtocolException();
            thrownExceptionMap.put(this.ecuId, thrownException);
        }
        // Overwrites rawData with the padded DTC hex that the later parsing step works on.
        this.rawData = checkResponseLength(responseLength, parsedData);
    }

    @Override
    public String getCmd() {
        return this.cmd;
    }

    /**
     * Canned responses for demo mode: one two-line UDS reply, or two separate KWP2000 replies. The
     * switch has no branch for other protocols.
     */
    @Override
    public String[] getDemoCoreCommands() {
        ObdProtocol protocol = getProtocol();
        switch (protocol) {
            case UDS:
                return new String[]{"7E8 07 59 02 FF 12 60 00 20 13 61 00 20 16 00 00 20\n" +
                        "7E9 07 59 02 FF 41 21 00 20 13 61 00 20"};
            case KWP2000:
                return new String[]{"7E8 05 58 01 52 11 E0",
                        "7E8 10 58 03 52 11 E0 52 05 20"};
        }
        return super.getDemoCoreCommands();
    }

    /**
     * cmdIndex wraps around the demo list with a modulo. Status replies such as OK or NO DATA are
     * streamed as they are, while UDS and KWP2000 data replies are prefixed with cmd and a space
     * to look like an echoed request.
     */
    @Override
    public InputStream getDemoStream(int cmdIndex) {
        String[] cmdCodes = getDemoCoreCommands();
        String modeAndResponseCode = cmdCodes[cmdIndex % cmdCodes.length];
        if (!(modeAndResponseCode.equals(ResponseExample.OK.getValue()) ||
                modeAndResponseCode.equals(ResponseExample.NO_DATA.getValue()) ||
                modeAndResponseCode.equals(ResponseExample.UNABLE_TO_CONNECT.getValue()) ||
                modeAndResponseCode.equals(ResponseExample.ERROR.getValue()))) {
            ObdProtocol protocol = getProtocol();
            switch (protocol) {
                case UDS:
                case KWP2000:
                    return new StringBufferInputStream(cmd + " " + modeAndResponseCode);
            }
            return super.getDemoStream(cmdIndex);
        } else {
            return new StringBufferInputStream(modeAndResponseCode);
        }
    }

    /**
     * Chooses the UDS or KWP2000 lookup from cmd's prefix. Without a session or with an unknown
     * prefix it records ReadProtocolException and returns -1.
     */
    @Override
    protected int getIndexOfResponseCommand(String rawData) {
        if (Session.getInstance() == null) {
            Logger.log("#getIndexOfResponseCommand() -> Warning! Session is null");
            ReadProtocolException thrownException = new ReadProtocolException();
            thrownExceptionMap.put(this.ecuId, thrownException);
            return -1;
        }
        int result;
        ObdProtocol protocol = getProtocol();
        if (protocol == null) {
            Logger.log("#getIndexOfResponseCommand() -> Protocol " + protocol + " is not equals UDS or KWP2000");
            ReadProtocolException thrownException = new ReadProtocolException();
            thrownExceptionMap.put(this.ecuId, thrownException);
            return -1;
        }
        switch (protocol) {
            case UDS:
                result = getUDSIndexOfResponseCommand(rawData);
                break;
            case KWP2000:
                result = getKWPIndexOfResponseCommand(rawData);
                break;
            default:
                Logger.log("#getIndexOfResponseCommand() -> Protocol " + protocol.name() + " is not equals UDS or KWP2000");
                ReadProtocolException thrownException = new ReadProtocolException();
                thrownExceptionMap.put(this.ecuId, thrownException);
                result = -1;
        }
        return result;
    }

    /**
     * Builds KWP2000 DTC hex from the ECU's lines. One line goes to a single-line extractor. For
     * several lines, the count comes from the first line, each line is stripped of its frame
     * header, the lines are joined and the result is cut to the count's worth of DTC characters.
     */
    public String getKWPData(String[] data, Ecu[] tx_rx_addresses) {

        StringBuilder dataBuilder = new StringBuilder();
        String[] lines = getCanEcuRowLines(data, tx_rx_addresses);
        if (lines == null || lines.length == 0) {
            return "";
        }
        // A negative value means getIndexOfResponseCommand has already recorded the error, so only
        // an empty string is returned.
        int from = getIndexOfResponseCommand(lines[0]);
        if (from < 0) {
            return "";
        }
        if (lines.length == 1) {
            return isKwpService0x13() ? getKWPService0x13SingleLineData(from, lines[0]) : getKWPSingleLineData(from, lines[0]);
        }

        int troublesCount = getTroubleCount(lines[0], from);
        int alignment = getKWP2000Configuration(responseLinePosition).getBytePosition(false);

        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].substring(lines[i].indexOf(this.ecuId) + this.ecuId.length());
            line = skipLongLineHex(line);
            // The first line also carries the header bytes before the DTC data
            line =
                    line.substring(
                            i == 0 ?
                                    ((getKWP2000Configuration(responseLinePosition).getLength())
                                            + alignment
                                            + getKWP2000Configuration(responseLength).getLength()
                                            + getKWP2000Configuration(requestServiceId).getLength()
                                            + (troublesCount > 0 ? getKWP2000Configuration(dtcCount).getLength() : 0))
                                    : (getKWP2000Configuration(responseLinePosition).getLength() + alignment)
                    );

            dataBuilder.append(line);
        }
        // Example: 3 troubles of 3 bytes keep 18 characters. A count of 0 yields an empty string
        // in the multi-line case.
        int responseLengthKWP2000 =
                (getKWP2000Configuration(countOfBytesForEachDtc).getCountByteData() * 2) * (troublesCount);

        return dataBuilder.toString().substring(0, responseLengthKWP2000 >= dataBuilder.length() ? dataBuilder.length() : responseLengthKWP2000);
    }

    /**
     * Same line filtering and header stripping as the KWP2000 version, but with UDS field lengths.
     * The joined data is returned whole, without trimming by DTC count.
     */
    public String getUDSData(String[] data, Ecu[] tx_rx_addresses) {

        StringBuilder dataBuilder = new StringBuilder();
        String[] lines = getCanEcuRowLines(data, tx_rx_addresses);
        if (lines == null || lines.length == 0) {
            return "";
        }
        if (getIndexOfResponseCommand(lines[0]) < 0) {
            return "";
        }
        if (lines.length == 1) {
            return getUDSSingleLineData(lines[0]);
        }

        // Byte offset of the frame-position field. It is added to that field's length to find
        // where each line's payload starts.
        int positionOfResponseLine = getUDSConfiguration(responseLinePosition).getBytePosition(false);
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].substring(lines[i].indexOf(this.ecuId) + this.ecuId.length());
            line = skipLongLineHex(line);
            line =
                    line.substring(
                            i == 0 ?
                                    ((getUDSConfiguration(responseLinePosition).getLength())
                                            + positionOfResponseLine
                                            + getUDSConfiguration(responseLength).getLength()
                                            + getUDSConfiguration(reportType).getLength()
                                            + getUDSConfiguration(reportType).getLength()
                                            + getUDSConfiguration(dtcStatusAvailabilityMask).getLength())
                                    : (getUDSConfiguration(responseLinePosition).getLength() + positionOfResponseLine)
                    );
            dataBuilder.append(line);
        }

        return dataBuilder.toString();
    }

    /**
     * Parses the DTC hex from getResponse() with the protocol-specific method and appends the
     * results to troublesList. For an unknown protocol it records ReadProtocolException and
     * appends nothing.
     */
    @Override
    protected void performCalculations() {
        String rawData = this.getResponse();
        List<DTCModel> acquiredTroubles = new ArrayList<>();

        ObdProtocol protocol = getProtocol();
        if (protocol == ObdProtocol.UDS) {
            acquiredTroubles = UDSPerformCalculations(rawData);
        } else if (protocol == ObdProtocol.KWP2000) {
            acquiredTroubles = KWP2000PerformCalculations(rawData);
        } else {
            Logger.log("#performCalculations() -> Protocol " + protocol + " is not equals UDS or KWP2000");
            ReadProtocolException thrownException = new ReadProtocolException();
            thrownExceptionMap.put(this.ecuId, thrownException);
        }
        troublesList.addAll(acquiredTroubles);
    }
}
