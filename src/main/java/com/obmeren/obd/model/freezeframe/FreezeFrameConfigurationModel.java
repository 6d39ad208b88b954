/*
 * Holds one freeze-frame row: its category, ECU and frame text. The enabled state is not stored.
 * isEnabled asks the listener on each call, so it reflects the listener's current answer.
 */
package com.obmeren.obd.model.freezeframe;

import com.obmeren.obd.model.troubles.dtcinformarion.model.BaseCategoryModel;
import com.obmeren.obd.obdcommands.session.Ecu;
import com.obmeren.obd.ui.listener.OnEnabledListener;

public class FreezeFrameConfigurationModel extends BaseCategoryModel {

    private final Ecu ecu;
    private final String frame;
    private OnEnabledListener onEnabledListener;

    public FreezeFrameConfigurationModel(String category, Ecu ecu, String frame, OnEnabledListener onEnabledListener) {
        super(category);
        this.ecu = ecu;
        this.frame = frame;
        this.onEnabledListener = onEnabledListener;
    }

    public Ecu getEcu() {
        return ecu;
    }

    public String getFrame() {
        return frame;
    }

    /**
     * The listener passed to the constructor must be non-null, or this throws
     * NullPointerException.
     */
    public boolean isEnabled() { return onEnabledListener.isEnabled();  }
}
