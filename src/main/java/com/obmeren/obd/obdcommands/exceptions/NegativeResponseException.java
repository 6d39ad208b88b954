package com.obmeren.obd.obdcommands.exceptions;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.session.Session;
import com.obmeren.obd.obdcommands.utils.Logger;

public class NegativeResponseException extends ResponseException{

    private static final String TAG = NegativeResponseException.class.getSimpleName();

    public NegativeResponseException() {
        // Negative reply pattern: 7F, then a service byte, then a code byte, space-separated.
        super("7[fF] [0-9a-fA-F]{2} [0-9a-fA-F]{2}", true);
    }

    private String getCommandService(){
        // This normalizes the stored command field in place before its first two characters are
        // taken.
        command = clean(command);
        // Falls back to service 01 when the cleaned command is shorter than two characters.
        return (command.length() >= 2 ? command.substring(0, 2) : "01");
    }

    @Override
    public int getErrorResult() {
        return R.string.negative_command_response_exception;
    }

    @Override
    public boolean isError(String data) {

        String string = getCommandService();

        //разбиваем строку на строки

        Logger.log("Input data: " + data + "; service: " + string);

        // Expected reply for this command. For example, command 19028D gives 7F19 followed by any
        // two hex digits.
        String regex = "7[fF]" + string + "[0-9a-fA-F]{2}";

        String [] lines = data.split("\r\n|\r|\n");

        // Kept across lines, so a line too short for any branch re-tests the previous line's
        // value.
        String moderatedResponse = "";

        for (String line : lines) {
            String cleanLine = clean(line);

            // On CAN, a cleaned line of six or more characters keeps its last six. Other protocols keep
            // only an exact six-character cleaned line. Otherwise a cleaned line of eight or more drops its last
            // two characters and keeps the six before them.
            if (cleanLine.length() >= 6 && Session.getInstance() != null && Session.getInstance().getProtocol().isCanProtocol()) {

                moderatedResponse = cleanLine.substring(cleanLine.length() - 6);

                Logger.log("Moderated response, CAN: " + moderatedResponse);
            } else if (cleanLine.length() == 6 && Session.getInstance() != null && !Session.getInstance().getProtocol().isCanProtocol()) {
                moderatedResponse = cleanLine.substring(cleanLine.length() - 6);

                Logger.log("Moderated response, NON CAN: " + moderatedResponse);
            } else if (cleanLine.length() >= 8) {

                moderatedResponse = cleanLine.substring(cleanLine.length() - 8, cleanLine.length() - 2);

                Logger.log("Moderated response, NON CAN: " + moderatedResponse);
            }

            // One matching line is enough to flag the whole reply.
            if (clean(moderatedResponse).matches(clean(regex))) {
                return true;
            }
        }
        return false;
    }
}
