/*
 * Holds a parcelable vehicle profile made of decoding fields (scale, offset, bit layout, encoding,
 * unit type) and an EnhancedProfile that carries the connection name, adapter commands, check
 * command and PID table. The main constructor splits a combined name value, turns the integer unit
 * and encoding ids into their types, parses the PID JSON and builds the EnhancedProfile last. The
 * getters read through that profile, and writeToParcel writes the fields in a fixed order.
 */
package com.obmeren.obd.model.autoprofile;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obmeren.obd.App;
import com.obmeren.obd.model.headers.CommandHeader;
import com.obmeren.obd.model.profilecommands.EnhancedProfile;
import com.obmeren.obd.model.profilecommands.ProfilePID;
import com.obmeren.obd.model.profilecommands.ProfilePIDArrayTypeReference;
import com.obmeren.obd.model.profilecommands.ProfilePIDs;

import parcel.ParcelCreator;

import java.io.IOException;
import java.util.ArrayList;

import types.Encoding;
import types.UnitType;

import encoding.EncodingFactory;

import helpers.ServiceHelper;

import units.UnitTypes;

public class AutoProfile implements Parcelable {

    /**
     * Parcelable needs this static creator to rebuild instances, and a Parcel must be read back in
     * the order writeToParcel writes it.
     */
    public static final Creator<AutoProfile> CREATOR = new ParcelCreator(28);

    public String label;
    public String protocol;
    public float scaleX;
    public float scaleY;
    public float offset;
    public String description;
    public UnitType unitType;
    public int priority;
    public int timeout;
    public int retries;
    public String headerName;

    public EnhancedProfile enhancedProfile;

    public float divisor;
    public int bitOffset;
    public int bitLength;
    public int bitScale;
    public int bitMode;
    public Encoding encoding;

    public AutoProfile(String label, String protocol, float scaleX, float scaleY, float offset, String description, int unitType, int priority, int timeout, int retries, String headerName, String commandName, String command, float divisor, String profilePIDsString, String checkConnectionCommand, int bitOffset, int bitLength, int bitScale, int bitMode, int encoding) {
        Pair<String, String> headerPair;
        // When headerName and command are both null, commandName holds the name and commands
        // joined by a comma: "Name,ATSP6" gives "Name" and "ATSP6", "Name" alone gives "Name" and
        // "", and anything after a second comma is dropped. commandName must not be null here,
        // since isEmpty is called on it.
        if (headerName == null && command == null && !commandName.isEmpty()) { // Name and commands given as one comma-separated value
            String[] split = commandName.split(",");
            String one = split.length > 0 ? split[0] : "";
            String two = split.length > 1 ? split[1] : "";
            headerPair = new Pair<>(one, two);
        } else {
            headerPair = new Pair<>(commandName, command);
        }
        commandName = headerPair.first;
        command = headerPair.second;

        this.label = label;
        this.protocol = protocol;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.offset = offset;
        this.description = description;
        this.unitType = UnitTypes.fromId(unitType);
        this.priority = priority;
        this.timeout = timeout;
        this.retries = retries;
        this.headerName = headerName;

        // The header lookup runs only when a header is named, and any exception is printed without
        // stopping construction.
        if (headerName != null) {
            try {
                for (CommandHeader header : (ArrayList<CommandHeader>) new ServiceHelper(App.instance.getBaseContext(), 22).loadCommandHeaders(headerName)) {
                    if (header.getName().equals(CommandHeader.DEFAULT_HEADERS_NAME)) {
                        header.getHeaders();
                    }

                    if (header.getName().equals(headerName)) {
                        header.getHeaders();
                        header.isUseDefaultHeaders().booleanValue();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        EnhancedProfile enhancedProfile = new EnhancedProfile();
        enhancedProfile.setName(commandName);
        enhancedProfile.setConnectionCommands(command);
        this.enhancedProfile = enhancedProfile;

        this.divisor = divisor;

        EnhancedProfile profile = new EnhancedProfile();
        profile.setName(commandName);

        // profilePIDs stays null when the string is null or Jackson fails with an IOException, and
        // unknown JSON properties are ignored rather than failing the parse; other exception types
        // leave the constructor.
        ProfilePIDs profilePIDs = null;
        if (profilePIDsString != null) {
            try {
                App.instance.getBaseContext();
                // Parse the JSON-string into an array of ProfilePID
                ProfilePID[] pidArray = new ObjectMapper().configure(
                        DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .readerFor(new ProfilePIDArrayTypeReference()).readValue(profilePIDsString);

                profilePIDs = new ProfilePIDs();
                profilePIDs.setProfilePids(pidArray);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        profile.setProfilePIDs(profilePIDs);
        profile.setConnectionCommands(command);
        profile.setCheckConnectionCommand(checkConnectionCommand);
        // The profile kept in the field is this one, with name, commands, check command and PIDs.
        this.enhancedProfile = profile;

        this.bitOffset = bitOffset;
        this.bitLength = bitLength;
        this.bitScale = bitScale;
        this.bitMode = bitMode;
        this.encoding = EncodingFactory.fromId(encoding);
    }

    public final String getHeaderName() {
        return headerName;
    }

    /**
     * This is null only for an instance made by the no-argument constructor, because
     * setEnhancedProfile never stores null.
     */
    public final String getConnectionCommands() {
        return enhancedProfile == null ? null : enhancedProfile.getConnectionCommands();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public final String getName() {
        return enhancedProfile == null ? null : enhancedProfile.getName();
    }

    public final ProfilePID[] getPids() {
        return enhancedProfile == null ? null : enhancedProfile.getEnhancedProfilePids();
    }

    public final EnhancedProfile getEnhancedProfile() {
        return enhancedProfile;
    }

    /**
     * Zero and negative priorities count as not prioritized.
     */
    public final boolean isPrioritized() {
        return priority > 0;
    }

    /**
     * A null argument is replaced by a new empty EnhancedProfile, so the field is non-null after
     * this call.
     */
    public final void setEnhancedProfile(EnhancedProfile enhancedProfile) {
        this.enhancedProfile = enhancedProfile == null ? new EnhancedProfile() : enhancedProfile;
    }

    /**
     * Strings and the three scale floats are written raw, and the rest go through writeValue,
     * which tags each value with its type, so unitType, enhancedProfile and encoding must be types
     * a Parcel can write.
     */
    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeString(label);
        out.writeString(protocol);
        out.writeFloat(scaleX);
        out.writeFloat(scaleY);
        out.writeFloat(offset);
        out.writeString(description);
        out.writeValue(unitType);
        out.writeValue(priority);
        out.writeValue(timeout);
        out.writeValue(retries);
        out.writeString(headerName);
        out.writeValue(enhancedProfile);
        out.writeValue(divisor);
        out.writeValue(bitOffset);
        out.writeValue(bitLength);
        out.writeValue(bitScale);
        out.writeValue(bitMode);
        out.writeValue(encoding);
    }

    /**
     * Every field keeps its default, including a null enhancedProfile, which the getters return as
     * null.
     */
    public AutoProfile() {}
}
