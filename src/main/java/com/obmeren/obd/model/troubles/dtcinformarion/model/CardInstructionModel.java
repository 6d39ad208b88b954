/*
 * A category card carrying one fixed instruction text; the category goes to BaseCategoryModel and
 * the text is read back unchanged.
 */
package com.obmeren.obd.model.troubles.dtcinformarion.model;

/**
 * Card showing one instruction text.
 */
public class CardInstructionModel extends BaseCategoryModel {

    private final String instruction;

    public CardInstructionModel(String category, String instruction) {
        super(category);
        this.instruction = instruction;
    }

    public String getInstruction() {
        return instruction;
    }
}
