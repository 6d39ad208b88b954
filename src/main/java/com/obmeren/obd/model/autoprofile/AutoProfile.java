package com.obmeren.obd.model.autoprofile;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obmeren.obd.App;
import com.obmeren.obd.data.settings.defaultsettings.autoprofile.model.AutoFuelType;
import com.obmeren.obd.model.headers.CommandHeader;
import com.obmeren.obd.model.profilecommands.EnhancedProfile;
import com.obmeren.obd.model.profilecommands.ProfilePID;
import com.obmeren.obd.model.profilecommands.ProfilePIDArrayTypeReference;
import com.obmeren.obd.model.profilecommands.ProfilePIDs;
import com.obmeren.obd.obdcommands.enums.FuelType;
import com.obmeren.obd.util.JsonFileManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A vehicle profile (one row of the AutoProfile table): the vehicle's name, engine, weight, fuel
 * and its price, trip and recording flags, and the connection (enhanced) profile chosen for its
 * brand with that profile's adapter commands, check command and PID table.
 */
public class AutoProfile {

    /**
     * The id of a profile that has not been stored yet.
     */
    public static final String ID_NULL = null;

    private String id;
    private String name;
    private float capacity;
    private float weight;
    private float fuelPrice;
    private String currency;
    private int fuelType;
    private int tripFlag;
    private int groupRequestCommandFlag;
    private int maxTripIdle;
    private String brand;
    private float correctionFactor;
    private int dataRecordingFlag;
    private EnhancedProfile mEnhancedProfile = new EnhancedProfile();

    /**
     * The arguments follow the table's columns. enhancedProfileName is the name the connection
     * profile was chosen under, connectionProfileString its adapter commands and
     * enhancedProfilePids the JSON of its PID table. Rows stored before brands existed keep the
     * name and the commands together in one comma-separated value, e.g. "Name,ATSP6".
     */
    public AutoProfile(String id, String name, float capacity, float weight, float fuelPrice, String currency,
                       int fuelType, int tripFlag, int groupRequestCommandFlag, int maxTripIdle, String brand,
                       String enhancedProfileName, String connectionProfileString, float correctionFactor,
                       String enhancedProfilePids, String checkConnectionRaw, int dataRecordingFlag) {
        if (brand == null && connectionProfileString == null && enhancedProfileName != null && !enhancedProfileName.isEmpty()) {
            String[] split = enhancedProfileName.split(",");
            enhancedProfileName = split.length > 0 ? split[0] : "";
            connectionProfileString = split.length > 1 ? split[1] : "";
        }
        this.id = id;
        this.name = name;
        this.capacity = capacity;
        this.weight = weight;
        this.fuelPrice = fuelPrice;
        this.currency = currency;
        this.fuelType = fuelType;
        this.tripFlag = tripFlag;
        this.groupRequestCommandFlag = groupRequestCommandFlag;
        this.maxTripIdle = maxTripIdle;
        this.brand = brand;
        this.correctionFactor = correctionFactor;
        this.dataRecordingFlag = dataRecordingFlag;

        mEnhancedProfile.setName(enhancedProfileName);
        mEnhancedProfile.setConnectionCommands(connectionProfileString);
        if (checkConnectionRaw != null && !checkConnectionRaw.isEmpty()) {
            mEnhancedProfile.setCheckConnectionCommand(checkConnectionRaw);
        }
        // A PID table that is missing or does not parse leaves the profile without PIDs.
        if (enhancedProfilePids != null && !enhancedProfilePids.isEmpty()) {
            try {
                ProfilePID[] pids = new ObjectMapper()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .readerFor(new ProfilePIDArrayTypeReference())
                        .readValue(enhancedProfilePids);
                ProfilePIDs profilePIDs = new ProfilePIDs();
                profilePIDs.setProfilePids(pids);
                mEnhancedProfile.setProfilePIDs(profilePIDs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getCapacity() {
        return capacity;
    }

    public void setCapacity(float capacity) {
        this.capacity = capacity;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getFuelPrice() {
        return fuelPrice;
    }

    public void setFuelPrice(float fuelPrice) {
        this.fuelPrice = fuelPrice;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getFuelTypeId() {
        return fuelType;
    }

    public void setFuelType(int fuelTypeId) {
        this.fuelType = fuelTypeId;
    }

    public AutoFuelType[] getAutoFuelTypeArray() {
        return AutoFuelType.values();
    }

    public FuelType getFuelType() {
        return AutoFuelType.fromId(fuelType).getFuelType();
    }

    public String getFuelTypeName() {
        return App.getInstance().getString(AutoFuelType.fromId(fuelType).getTitleRes());
    }

    public float getAirFuelRatio() {
        return AutoFuelType.fromId(fuelType).getAirFuelRatio();
    }

    public float getFuelDensityGramsPerLiter() {
        return AutoFuelType.fromId(fuelType).getFuelDensityGramsPerLiter();
    }

    public int getTripFlag() {
        return tripFlag;
    }

    public void setTripFlag(int tripFlag) {
        this.tripFlag = tripFlag;
    }

    public boolean isSaveTrip() {
        return tripFlag == 1;
    }

    public int getGroupRequestCommandFlag() {
        return groupRequestCommandFlag;
    }

    public void setGroupRequestCommandFlag(int groupRequestCommandFlag) {
        this.groupRequestCommandFlag = groupRequestCommandFlag;
    }

    public boolean isUseGroupRequestCommand() {
        return groupRequestCommandFlag == 1;
    }

    public int getMaxTripIdle() {
        return maxTripIdle;
    }

    public void setMaxTripIdle(int maxTripIdle) {
        this.maxTripIdle = maxTripIdle;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public float getCorrectionFactor() {
        return correctionFactor;
    }

    public void setCorrectionFactor(float correctionFactor) {
        this.correctionFactor = correctionFactor;
    }

    public int getDataRecordingFlag() {
        return dataRecordingFlag;
    }

    public void setDataRecordingFlag(int dataRecordingFlag) {
        this.dataRecordingFlag = dataRecordingFlag;
    }

    public boolean isDataRecording() {
        return dataRecordingFlag == 1;
    }

    public EnhancedProfile getmEnhancedProfile() {
        return mEnhancedProfile;
    }

    /**
     * A null profile is replaced by an empty one.
     */
    public void setEnhancedProfile(EnhancedProfile enhancedProfile) {
        mEnhancedProfile = enhancedProfile == null ? getEmptyEnhancedProfile() : enhancedProfile;
    }

    public EnhancedProfile getEmptyEnhancedProfile() {
        EnhancedProfile profile = new EnhancedProfile();
        profile.setName("");
        profile.setConnectionCommands("");
        return profile;
    }

    /**
     * The name the connection profile was chosen under, "" when none is chosen.
     */
    public String getEnhancedProfileName() {
        return mEnhancedProfile.getName() == null ? "" : mEnhancedProfile.getName();
    }

    /**
     * The adapter commands sent on connection, "" when there are none.
     */
    public String getConnectionProfileString() {
        return mEnhancedProfile.getConnectionCommands() == null ? "" : mEnhancedProfile.getConnectionCommands();
    }

    public void setConnectionProfileString(String connectionProfileString) {
        mEnhancedProfile.setConnectionCommands(connectionProfileString);
    }

    public ProfilePID[] getEnhancedProfilePids() {
        return mEnhancedProfile.getEnhancedProfilePids();
    }

    /**
     * The ECU request headers for the brand: its own headers (with the default ones when it asks
     * for them), or the default headers when the brand has none. Empty when the headers cannot be
     * read.
     */
    public String[] getHeadersCommand() {
        List<String> headers = new ArrayList<>();
        try {
            String[] defaultHeaders = null;
            CommandHeader brandHeader = null;
            for (CommandHeader header : new JsonFileManager(App.getInstance()).getProfileHeads(brand)) {
                if (header.getName().equals(CommandHeader.DEFAULT_HEADERS_NAME)) {
                    defaultHeaders = header.getHeaders();
                }
                if (header.getName().equals(brand)) {
                    brandHeader = header;
                }
            }
            if (brandHeader != null && brandHeader.getHeaders() != null) {
                headers.addAll(Arrays.asList(brandHeader.getHeaders()));
            }
            if ((brandHeader == null || Boolean.TRUE.equals(brandHeader.isUseDefaultHeaders())) && defaultHeaders != null) {
                headers.addAll(Arrays.asList(defaultHeaders));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return headers.toArray(new String[0]);
    }
}
