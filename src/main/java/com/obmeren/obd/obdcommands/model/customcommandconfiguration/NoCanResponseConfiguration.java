/*
 * Non-CAN counterpart of CanResponseConfiguration. It gives the start position and character count
 * of the service id and data fields in a response, from the command's start and end indices. These
 * lines carry no length or line-position fields, so those kinds give -1 here.
 */
package com.obmeren.obd.obdcommands.model.customcommandconfiguration;

import com.obmeren.obd.obdcommands.enums.ObdProtocol;
import com.obmeren.obd.obdcommands.enums.ResponseConfiguration;
import com.obmeren.obd.obdcommands.model.dtcconfiguration.ResponseBytesConfiguration;

public class NoCanResponseConfiguration implements ResponseBytesConfiguration {

    private final int responseCmdStartIndex;
    private final int responseCmdEndIndex;
    private final int stepPosition = 1;
    private final ResponseConfiguration configuration;

    public NoCanResponseConfiguration(int responseCmdStartIndex, int responseCmdEndIndex, ResponseConfiguration configuration) {
        this.responseCmdStartIndex = responseCmdStartIndex;
        this.responseCmdEndIndex = responseCmdEndIndex;
        this.configuration = configuration;
    }

    /**
     * isMultyLine is not used. For example, start 4 and end 5 put the service id at 4 and the data
     * at 6.
     */
    @Override
    public int getBytePosition(boolean isMultyLine) {
        int pos = -1;
        switch (configuration) {
            case responseServiceId:
            {
                pos = responseCmdStartIndex;
            }
            break;
            case responseData:
            {
                pos = responseCmdEndIndex + stepPosition;
            }
        }

        return pos;
    }

    /**
     * The data spans what remains of 14 after the service id, e.g. start 4 and end 5 give 14 - 2 =
     * 12. Other kinds return -1.
     */
    @Override
    public int getCountByteData() {
        int countBytes = -1;

        switch (configuration) {
           case responseServiceId:
                countBytes = responseCmdEndIndex - responseCmdStartIndex + 1;
                break;
            case responseData:
                countBytes = 14 - (responseCmdEndIndex - responseCmdStartIndex + 1);
                break;
        }

        return countBytes;
    }

    @Override
    public int getLength() {
        return configuration.getLength();
    }

    /**
     * -1 marks protocols with no fixed header width here: null and every CAN protocol.
     */
    public static int getHeadersLength(ObdProtocol protocol) {
        //получаем из протокола длину заголовков в строке
        if (protocol == null) {
            return -1;
        } else if (protocol.isCanProtocol()) {
            return -1;
        } else {
            return 6;
        }
    }

}
