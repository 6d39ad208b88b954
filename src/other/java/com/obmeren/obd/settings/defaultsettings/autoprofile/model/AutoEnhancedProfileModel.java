/*
 * Holds one enhanced connection profile entry: its description, brand, profile name, connection
 * profile string, and a group-request flag with its own description. The constructor sends brand,
 * name and connection string through setters that turn null into an empty string, so
 * getEnhancedProfileForBrand can append and test them without null checks. The two description
 * fields are stored exactly as passed, including null.
 */
package com.obmeren.obd.settings.defaultsettings.autoprofile.model;

public class AutoEnhancedProfileModel {

    private String enhancedProfileDescription;
    private String enhancedProfileName;
    private String connectionProfileString;
    private  String brand;
    private boolean isUseGroupRequestCommandFlag;
    private String groupRequestCommandFlagDescription;

    public AutoEnhancedProfileModel(String enhancedProfileDescription, String brand,
                                    String enhancedProfileName, String connectionProfileString, boolean isUseGroupRequestCommandFlag, String groupRequestCommandFlagDescription) {
        this.enhancedProfileDescription = enhancedProfileDescription;
        this.setBrand(brand);
        this.setEnhancedProfileName(enhancedProfileName);
        this.setConnectionProfileString(connectionProfileString);
        this.isUseGroupRequestCommandFlag = isUseGroupRequestCommandFlag;
        this.groupRequestCommandFlagDescription = groupRequestCommandFlagDescription;
    }

    public String getEnhancedProfileDescription() {
        return enhancedProfileDescription;
    }

    /**
     * Joins brand and name with " : " only when both are non-empty. For example, brand "Ford" and
     * name "Ext" give "Ford : Ext", an empty brand gives "Ext", and an empty name gives "Ford".
     * This relies on brand and enhancedProfileName never being null, which the setters guarantee.
     */
    public String getEnhancedProfileForBrand() {
        StringBuilder enhancedProfileList = new StringBuilder();
        enhancedProfileList.append(brand);
        if (!(enhancedProfileList.length() <= 0) && !enhancedProfileName.isEmpty()) {
            enhancedProfileList.append(" : ");
        }
        enhancedProfileList.append(enhancedProfileName);
        return enhancedProfileList.toString();
    }

    public String getConnectionProfileString() {
        return connectionProfileString;
    }

    public String getEnhancedProfileName() {
        return enhancedProfileName;
    }
    public boolean isUseGroupRequestCommandFlag() { return isUseGroupRequestCommandFlag; }
    public String getGroupRequestCommandFlagDescription() {return groupRequestCommandFlagDescription;}

    public void setEnhancedProfileName(String enhancedProfileName) {
        // Null is stored as "" so that getEnhancedProfileForBrand can call isEmpty safely.
        this.enhancedProfileName = enhancedProfileName == null ? "" : enhancedProfileName;
    }

    public void setUseGroupRequestCommandFlag(boolean isUseGroupRequestCommandFlag) {
        this.isUseGroupRequestCommandFlag = isUseGroupRequestCommandFlag;
    }

    public void setConnectionProfileString(String connectionProfileString) {
        // Null becomes "", so getConnectionProfileString never returns null.
        this.connectionProfileString = connectionProfileString == null ? "" : connectionProfileString;
    }

    private void setBrand(String brand) {
        this.brand = brand == null ? "" : brand;
    }


}
