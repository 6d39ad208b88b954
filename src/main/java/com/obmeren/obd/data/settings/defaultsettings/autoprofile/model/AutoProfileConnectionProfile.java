/*
 * Wraps an array of connection-profile entries, each written as a name, a comma, then commands,
 * together with a selected position. The constructor caches the commands of the entry at that
 * position. getConnectionProfileCommands recomputes them from the current position only when the
 * cached value is null or empty. After setConnectionProfilePosition, the old commands are
 * therefore still returned until they are cleared through setConnectionProfileCommands.
 * getConnectionProfileNameArray derives the name part of every entry.
 */
package com.obmeren.obd.data.settings.defaultsettings.autoprofile.model;

public class AutoProfileConnectionProfile {

    private String connectionProfileDescription;
    private String[] connectionProfileArray;
    private int connectionProfilePosition;
    private String connectionProfileCommands;

    public AutoProfileConnectionProfile(int connectionProfilePosition, String connectionProfileDescription, String[] connectionProfileArray){
      this.connectionProfilePosition = connectionProfilePosition;
      this.connectionProfileDescription = connectionProfileDescription;
      this.connectionProfileArray = connectionProfileArray;
      // The position must be a valid index into the array, otherwise
      // ArrayIndexOutOfBoundsException is thrown here.
      connectionProfileCommands = getConnectionProfileCommandByPosition(connectionProfilePosition);
    }

    private String getConnectionProfileCommandByPosition(int position) {
        // The lookbehind split with limit 2 cuts once, just after the first comma, and keeps the
        // rest whole. "N,C1,C2" gives ["N,", "C1,C2"], so the commands are "C1,C2". An entry with
        // no comma yields one piece and returns "".
        String [] nameProfile = connectionProfileArray[position].split("(?<=,)", 2);
        return nameProfile.length == 2 ? nameProfile[1] : "";
    }

    public String getConnectionProfileCommands() {
        if(connectionProfileCommands == null || connectionProfileCommands.isEmpty()){
            connectionProfileCommands = getConnectionProfileCommandByPosition(connectionProfilePosition);
        }
        return connectionProfileCommands;
    }

    public String getConnectionProfileDescription() {
        return connectionProfileDescription;
    }

    public int getConnectionProfilePosition() {
        return connectionProfilePosition;
    }

    public void setConnectionProfileCommands(String connectionProfileCommands) {
        this.connectionProfileCommands = connectionProfileCommands;
    }

    public void setConnectionProfilePosition(int connectionProfilePosition) {
        this.connectionProfilePosition = connectionProfilePosition;
    }

    public String[] getConnectionProfileNameArray(){
        String[] connectionProfileNameArray = new String[connectionProfileArray.length];
        for(int i = 0; i < connectionProfileArray.length; i++){
            // "(?>,)" matches a single comma, so element 0 is the text before the first comma:
            // "N,C1" gives "N". Empty entries map to null rather than "".
            connectionProfileNameArray[i] = connectionProfileArray[i].isEmpty() ? null : connectionProfileArray[i].split("(?>,)")[0];
        }
        return connectionProfileNameArray;
    }

}
