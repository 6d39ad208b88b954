/*
 * Describes the selected connection profile within an array of entries, each written as a name, a
 * comma, then the command text. The constructor derives the command text for the chosen position.
 * getConnectionProfileNameArray returns the name part of every entry. getConnectionProfileCommands
 * derives the commands again when they are null or empty.
 */
package com.obmeren.obd.settings.defaultsettings.autoprofile.model;

public class AutoProfileConnectionProfile {

    private int connectionProfilePosition;

    private String connectionProfileDescription;

    private String connectionProfileCommands;

    private String[] connectionProfileArray;

    public AutoProfileConnectionProfile(int connectionProfilePosition, String connectionProfileDescription, String[] connectionProfileArray) {
        this.connectionProfilePosition = connectionProfilePosition;
        this.connectionProfileDescription = connectionProfileDescription;
        this.connectionProfileArray = connectionProfileArray;
        // connectionProfileArray must be assigned before this call, since the lookup indexes it. A
        // position outside the array throws ArrayIndexOutOfBoundsException.
        this.connectionProfileCommands = getConnectionProfileCommandByPosition(connectionProfilePosition);
    }

    public int getConnectionProfilePosition() {
        return connectionProfilePosition;
    }

    public String getConnectionProfileDescription() {
        return connectionProfileDescription;
    }

    public String[] getConnectionProfileNameArray() {
        String[] result = new String[connectionProfileArray.length];
        for(int i = 0; i < connectionProfileArray.length; i++) {
            // Empty entries map to null. Otherwise the text before the first comma is the name, so
            // "Default,ATZ,ATE0" gives "Default", and an entry without a comma is returned whole.
            result[i] = connectionProfileArray[i].isEmpty() ? null : connectionProfileArray[i].split("(?>,)")[0];
        }
        return result;
    }

    public String getConnectionProfileCommands() {
        if (connectionProfileCommands == null || connectionProfileCommands.isEmpty()) {
            // Changing the position through setConnectionProfilePosition does not refresh stored
            // commands. They are recomputed only here, and only when null or empty.
            connectionProfileCommands = getConnectionProfileCommandByPosition(connectionProfilePosition);
        }
        return connectionProfileCommands;
    }

    public void setConnectionProfilePosition(int connectionProfilePosition) {
        this.connectionProfilePosition = connectionProfilePosition;
    }

    public void setConnectionProfileCommands(String connectionProfileCommands) {
        this.connectionProfileCommands = connectionProfileCommands;
    }

    private String getConnectionProfileCommandByPosition(int connectionProfilePosition) {
        String connectionProfileCommand = connectionProfileArray[connectionProfilePosition];
        // The lookbehind split with limit 2 cuts just after the first comma. "Default,ATZ,ATE0"
        // yields ["Default,", "ATZ,ATE0"], so the result is "ATZ,ATE0". An entry with no comma
        // yields "".
        String[] commands = connectionProfileCommand.split("(?<=,)", 2);
        return commands.length == 2 ? commands[1] : "";
    }
}
