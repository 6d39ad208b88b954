/*
 * Card item holding a default mode text and an extended mode text, each with its own instruction
 * text, plus a flag that tells which of the two is active. The flag starts false and changes only
 * through the boolean-argument isExtendedMode overload. The constructor sets the four strings, and
 * the setters can replace them later.
 */
package com.obmeren.obd.model.troubles.dtcinformarion.model;

public class CardModeModel extends BaseCategoryModel {

    private String defaultMode;
    private String extendedMode;
    private String instructionDefault;
    private String instructionExtended;
    private boolean isExtendedMode;

    public CardModeModel(String category, String defaultMode, String extendedMode, String instructionDefault, String instructionExtended) {
        super(category);
        this.defaultMode = defaultMode;
        this.extendedMode = extendedMode;
        this.instructionDefault = instructionDefault;
        this.instructionExtended = instructionExtended;
    }

    public String getDefaultMode() {
        return defaultMode;
    }

    public String getExtendedMode() {
        return extendedMode;
    }

    public String getInstructionDefault() {
        return instructionDefault;
    }

    public String getInstructionExtended() {
        return instructionExtended;
    }

    /**
     * Acts as a setter despite its name: this one-argument overload stores the flag, and the
     * no-argument overload reads it back.
     */
    public void isExtendedMode(boolean extendedMode) {
        isExtendedMode = extendedMode;
    }

    public boolean isExtendedMode() {
        return isExtendedMode;
    }

    public void setDefaultMode(String defaultMode) {
        this.defaultMode = defaultMode;
    }

    public void setExtendedMode(String extendedMode) {
        this.extendedMode = extendedMode;
    }

    public void setInstructionDefault(String instructionDefault) {
        this.instructionDefault = instructionDefault;
    }

    public void setInstructionExtended(String instructionExtended) {
        this.instructionExtended = instructionExtended;
    }
}
