/*
 * Loads JSON assets for vehicle brands, CAN headers, enhanced profiles and per-brand trouble-code
 * data, turns them into model objects with Jackson, and filters the results by brand. Asset paths
 * are built from fixed directory names. The profile and trouble-code files go through the
 * encrypted-asset loader, each with its own key object, while brands and headers are read as plain
 * JSON. Every parse builds a fresh lenient reader. getEnhanceProfileNamesByBrand builds on
 * getProfiles, and the list helpers that catch IOException print the stack trace and return null
 * instead of throwing.
 */
package com.obmeren.obd.util;

import android.content.Context;
import android.util.Pair;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.obmeren.obd.data.model.dtc.EcuRawDtcDiagnosticData;
import com.obmeren.obd.model.headers.CommandHeader;
import com.obmeren.obd.model.profilecommands.EnhancedProfile;
import com.obmeren.obd.model.profilecommands.ProfileName;
import com.obmeren.obd.model.profilecommands.ProfilePID;
import com.obmeren.obd.util.encode.DtcEncodeKey;
import com.obmeren.obd.util.encode.ProfilesEncodeKey;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JsonFileManager {

    private static final String PROFILE_DIR = "profile";
    private static final String HEADER_DIR = "headers";
    private static final String DTC_DIR = "dtc";
    /**
     * Used only to reach the app's assets through FileReader.
     */
    private final Context context;
    /**
     * Holds the reader from the most recent getObjectReader call. Each call replaces it, and
     * callers use the returned value rather than this field.
     */
    private ObjectReader reader;

    public JsonFileManager(Context context) {
        this.context = context;
    }

    public static String getProfilesFilePath() {
        return PROFILE_DIR + "/" + "profiles";
    }

    public static String getProfilesDefaultFilePath() {
        return PROFILE_DIR + "/" + "profiles_default";
    }

    private String getBrandsFilePath() {
        return PROFILE_DIR + "/" + "vehicle_brands";
    }

    private String getHeadersFilePath() {
        return HEADER_DIR + "/" + "headers_can_11";
    }

    /**
     * The brand string is used directly as the file name, so brand X maps to dtc/X.
     */
    private String getDiagnosticFilePath(String brand) {
        return DTC_DIR + "/" + brand;
    }

    /**
     * Builds a new ObjectMapper on every call with FAIL_ON_UNKNOWN_PROPERTIES turned off, so JSON
     * fields with no match in the model class are skipped instead of failing the parse.
     */
    private <T> ObjectReader getObjectReader(TypeReference<T> typeReference) {
        ObjectMapper defaultObjectMapper = new ObjectMapper();
        defaultObjectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        reader = defaultObjectMapper.readerFor(typeReference);
        return reader;
    }

    /**
     * Expects the brands asset to hold a JSON array of strings.
     */
    private String[] getBrandsJson() throws IOException {
        String json;
        TypeReference<String[]> typeReference = new TypeReference<String[]>() {
        };
        json = FileReader.getInstance().loadJSONFromAsset(context, getBrandsFilePath());
        ObjectReader objectReader = getObjectReader(typeReference);
        return objectReader.readValue(json);
    }

    public List<EcuRawDtcDiagnosticData> getEcuRawDiagnosticDataList(String brand) throws IOException {
        String json;
        // A null brand returns an empty mutable list without reading any asset.
        if (brand == null) {
            return new ArrayList<>();
        }
        TypeReference<List<EcuRawDtcDiagnosticData>> typeReference = new TypeReference<List<EcuRawDtcDiagnosticData>>() {
        };
        json = FileReader.getInstance().loadEncryptJSONFromAsset(context, getDiagnosticFilePath(brand), new DtcEncodeKey());

        ObjectReader objectReader = getObjectReader(typeReference);
        return objectReader.readValue(json);
    }

    /**
     * On success, returns a fixed-size list backed by the parsed array. Returns null if reading or
     * parsing fails.
     */
    public List<String> getBrandList() {
        String[] array;
        try {
            array = getBrandsJson();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return Arrays.asList(array);
    }

    public List<Pair<String, String>> getEnhanceProfileNamesByBrand(String brand) {
        List<EnhancedProfile> profiles;
        try {
            profiles = getProfiles(brand);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // The capacity is only a starting size. The list grows past it when a profile has several
        // enhanced names.
        List<Pair<String, String>> enhancedProfileNames = new ArrayList<>(profiles.size());

        for (EnhancedProfile profile : profiles) {
            String title = profile.getDescription();
            // A profile with one or more enhanced names adds one (name, description) pair per
            // entry. Otherwise it adds a single pair of its own name and description. For example,
            // profile A with names a1 and a2, plus profile B with none, give three pairs: a1, a2,
            // then B.
            if (profile.getEnhancedProfileNames() != null && profile.getEnhancedProfileNames().length > 0) {
                for (ProfileName name : profile.getEnhancedProfileNames()) {
                    enhancedProfileNames.add(new Pair<>(name.getName(), name.getDescription()));
                }
            } else {
                enhancedProfileNames.add(new Pair<>(profile.getName(), title));
            }
        }
        return enhancedProfileNames;
    }

    /**
     * Returns, in file order, every header named DEFAULT_HEADERS_NAME or equal to brand. A null
     * brand matches only the defaults. Returns null when the file can't be read or parsed.
     */
    public List<CommandHeader> getProfileHeads(String brand) {
        List<CommandHeader> allHeads;
        try {
            String json;
            TypeReference<List<CommandHeader>> typeReference = new TypeReference<List<CommandHeader>>() {
            };
            json = FileReader.getInstance().loadJSONFromAsset(context, getHeadersFilePath());
            ObjectReader objectReader = getObjectReader(typeReference);
            allHeads = objectReader.readValue(json);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        List<CommandHeader> headers = new ArrayList<>();
        for (CommandHeader profileHeader : allHeads) {
            if (profileHeader.getName().equals(CommandHeader.DEFAULT_HEADERS_NAME)) {
                headers.add(profileHeader);
            }

            if (profileHeader.getName().equals(brand)) {
                headers.add(profileHeader);
            }
        }

        return headers;
    }


    /**
     * Reads every profile from the encrypted asset and keeps those for which isBrandContain(brand)
     * holds, in file order.
     */
    public List<EnhancedProfile> getProfiles(String brand) throws IOException {
        String json;
        TypeReference<List<EnhancedProfile>> typeReference = new TypeReference<List<EnhancedProfile>>() {
        };
        json = FileReader.getInstance().loadEncryptJSONFromAsset(context, getProfilesFilePath(), new ProfilesEncodeKey());

        ObjectReader objectReader = getObjectReader(typeReference);
        List<EnhancedProfile> allProfiles = objectReader.readValue(json);


        List<EnhancedProfile> profiles = new ArrayList<>();
        for (EnhancedProfile profile : allProfiles) {
            if (profile.isBrandContain(brand)) {
                // Copies the profile's header onto its PID set so the returned PIDs carry it.
                profile.getProfilePIDs().setHeader(profile.getHeader());
                profiles.add(profile);
            }
        }

        return profiles;
    }

    /**
     * Writes the array as JSON text with a default mapper. parsProfiles reads this form back.
     */
    public String parsPidsToJson(ProfilePID[] array) throws IOException {
        ObjectMapper objectMapper = new ObjectMapper();
        return objectMapper.writeValueAsString(array);
    }

    /**
     * Parses a JSON array of ProfilePID, ignoring fields the class does not declare.
     */
    public ProfilePID[] parsProfiles(String table) throws IOException {
        TypeReference<ProfilePID[]> typeReference = new TypeReference<ProfilePID[]>() {
        };

        ObjectReader objectReader = getObjectReader(typeReference);
        return objectReader.readValue(table);
    }


}
