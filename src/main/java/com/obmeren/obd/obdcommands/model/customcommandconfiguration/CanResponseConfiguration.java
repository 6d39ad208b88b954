/*
 * Computes where a field of a CAN response line starts and how many characters it spans. The
 * inputs are the command's start and end indices and the field kind from ResponseConfiguration.
 * The length and line-position fields sit before the service id, and the data follows right after
 * the service id's end. getHeadersLength maps a protocol to its header width.
 */
package com.obmeren.obd.obdcommands.model.customcommandconfiguration;

import com.obmeren.obd.obdcommands.enums.ObdProtocol;
import com.obmeren.obd.obdcommands.enums.ResponseConfiguration;
import com.obmeren.obd.obdcommands.model.dtcconfiguration.ResponseBytesConfiguration;

public class CanResponseConfiguration implements ResponseBytesConfiguration {

    private final int responseCmdStartIndex;
    private final int responseCmdEndIndex;
    /**
     * The data starts one position past the service id's end index.
     */
    private final int stepPosition = 1;
    private final ResponseConfiguration configuration;

    public CanResponseConfiguration(int responseCmdStartIndex, int responseCmdEndIndex, ResponseConfiguration configuration) {
        this.responseCmdStartIndex = responseCmdStartIndex;
        this.responseCmdEndIndex = responseCmdEndIndex;
        this.configuration = configuration;
    }

    /**
     * Kinds not handled leave the position at -1. For example, with start 4 and end 5 the service
     * id is at 4 and the data at 6, while the length field sits at 4 minus its own getLength().
     */
    @Override
    public int getBytePosition(boolean isMultyLine) {
        int pos = -1;
        switch (configuration) {
            case responseLength:
            {
                int lengthConfig = configuration.getLength();
                pos = responseCmdStartIndex - lengthConfig;
            }
            break;
            case responseLinePosition:
            {
                // A fresh manager is built only to read the responseLength field's length. That
                // length plus this field's length gives the offset back from the service id. On
                // multi-line replies the position is -1.
                int lengthLengthConfig = new CanConfigurationManager(responseCmdStartIndex, responseCmdEndIndex).getConfiguration(ResponseConfiguration.responseLength).getLength();
                int lengthlinePositionConfig = configuration.getLength();
                if (isMultyLine){
                    pos = -1;
                }else {
                    pos = responseCmdStartIndex - lengthLengthConfig - lengthlinePositionConfig;
                }
            }
            break;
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
     * The length and line-position fields always span 2, and the service id spans end - start + 1.
     * The data spans the rest of 16, e.g. start 4 and end 5 give 2 for the service id and 14 for
     * the data.
     */
    @Override
    public int getCountByteData() {
        int countBytes = -1;

        switch (configuration) {
            case responseLength:
            case responseLinePosition:
                countBytes = 2;
                break;
            case responseServiceId:
                countBytes = responseCmdEndIndex - responseCmdStartIndex + 1;
                break;
            case responseData:
                countBytes = 16 - (responseCmdEndIndex - responseCmdStartIndex + 1);
                break;
        }

        return countBytes;
    }

    @Override
    public int getLength() {
        return configuration.getLength();
    }

    public static int getHeadersLength(ObdProtocol protocol) {
        //получаем из протокола длину заголовков в строке
        if (protocol == null) {
            return -1;
        } else if (protocol.isCanProtocol()) {
            //у CAN протоколов заголовок 3- или 8-символьный
            if (protocol == ObdProtocol.ISO_15765_4_CAN
                    || protocol == ObdProtocol.ISO_15765_4_CAN_C
                    || protocol == ObdProtocol.USER1_CAN
                    || protocol == ObdProtocol.USER2_CAN) {
                //11bit
                return 3;
            } else {
                //29bit
                return 8;
            }
        } else {
            return -1;
        }
    }

}
