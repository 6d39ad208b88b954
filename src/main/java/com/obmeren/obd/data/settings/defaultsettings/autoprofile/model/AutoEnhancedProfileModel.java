/*
 * Holds one enhanced-profile entry: a brand, a connection profile string, a profile name and
 * description, and a group-request flag with its own description. The constructor routes brand,
 * name and connection string through setters that turn null into an empty string. The two
 * description fields are stored exactly as passed. getEnhancedProfileForBrand joins brand and name
 * into one display label and relies on that normalization.
 */
package com.obmeren.obd.data.settings.defaultsettings.autoprofile.model;

public class AutoEnhancedProfileModel {

    private String brand;
    private String connectionProfileString;
    private String enhancedProfileName;
    private String enhancedProfileDescription;
    private boolean isUseGroupRequestCommandFlag;
    private String groupRequestCommandFlagDescription;

    /**
     * Brand, name and connection string go through the setters so that null becomes "".
     * getEnhancedProfileForBrand needs this, because it calls isEmpty on the name. The two
     * descriptions may still be null.
     */
    public AutoEnhancedProfileModel(String enhancedProfileDescription, String brand, String enhancedProfileName,
                                    String connectionProfileString, boolean isUseGroupRequestCommandFlag, String groupRequestCommandFlagDescription) {
        this.enhancedProfileDescription = enhancedProfileDescription;
        setBrand(brand);
        setEnhancedProfileName(enhancedProfileName);
        setConnectionProfileString(connectionProfileString);
        this.isUseGroupRequestCommandFlag = isUseGroupRequestCommandFlag;
        this.groupRequestCommandFlagDescription = groupRequestCommandFlagDescription;
    }

    private void setBrand(String brand) {
        this.brand = brand == null ? "" : brand;
    }

    public String getConnectionProfileString() {
        return connectionProfileString;
    }

    public String getEnhancedProfileDescription() {
        return enhancedProfileDescription;
    }

    public String getEnhancedProfileForBrand() {
        StringBuilder sb = new StringBuilder();
        sb.append(brand);
        // The separator is added only when both parts are non-empty. Brand "A" with name "B" gives
        // "A : B". Brand "" with name "B" gives "B". Brand "A" with name "" gives "A".
        if(sb.length() > 0 && !enhancedProfileName.isEmpty()){
            sb.append(" : ");
        }
        sb.append(enhancedProfileName);
        return sb.toString();
    }

    public String getEnhancedProfileName() {
        return enhancedProfileName;
    }

    public String getGroupRequestCommandFlagDescription() {
        return groupRequestCommandFlagDescription;
    }

    public boolean isUseGroupRequestCommandFlag() {
        return isUseGroupRequestCommandFlag;
    }

    public void setConnectionProfileString(String connectionProfileString) {
        this.connectionProfileString = connectionProfileString == null ? "" : connectionProfileString;
    }

    /**
     * Later calls also map null to "", so the name stays non-null for getEnhancedProfileForBrand.
     */
    public void setEnhancedProfileName(String enhancedProfileName) {
        this.enhancedProfileName = enhancedProfileName == null ? "" : enhancedProfileName;
    }

    public void setUseGroupRequestCommandFlag(boolean isUseGroupRequestCommandFlag) {
        this.isUseGroupRequestCommandFlag = isUseGroupRequestCommandFlag;
    }

}
