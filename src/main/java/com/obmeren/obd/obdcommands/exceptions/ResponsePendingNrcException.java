/*
 * Detects a negative reply carrying code 78. It first trims the raw reply to a six-character
 * window, then runs the parent's isError on that window.
 */
package com.obmeren.obd.obdcommands.exceptions;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.session.Session;

    public class ResponsePendingNrcException extends ResponseException {

        public ResponsePendingNrcException() {
            super("7[fF] [0-9a-fA-F]{2} 78", true);
        }

        @Override
        public int getErrorResult() {
            return R.string.response_pending_nrc_command_exception;
        }

        @Override
        public boolean isError(String data) {

            String moderatedResponse = data;

            // On CAN the last six characters are kept. Otherwise a reply of eight or more drops
            // its final two, e.g. "7F227812" gives "7F2278". With no session the CAN branch is
            // skipped, and shorter replies pass through unchanged.
            if (data.length() >= 6 && Session.getInstance() != null && Session.getInstance().getProtocol().isCanProtocol()) {

                moderatedResponse = data.substring(data.length() - 6);
            } else if (data.length() >= 8) {

                moderatedResponse = data.substring(data.length() - 8, data.length() - 2);
            }

            return super.isError(moderatedResponse);
        }
    }
