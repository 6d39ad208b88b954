/*
 * Pairs each icon state with a color resource used to tint the connection icons and a flag telling
 * whether the icon should pulse while in that state.
 */
package com.obmeren.obd.model.stateconnection.icons;

import com.obmeren.obd.R;

/*
 * Icon states of the connection status of the adapter and connection vehicle
 * */
public enum IconConnectionState {

    connect(R.color.item_green, false),
    connectionProgressToAdapter(R.color.description_white, true),
    connectionProgressToVehicle(R.color.description_white, true),
    connectionWait(R.color.description_white, false),
    disconnect(R.color.red, false),
    demo(R.color.purple, false);

    /**
     * A color resource id, not a resolved color; the helper resolves it with
     * ContextCompat.getColor.
     */
    private final int iconsColor;
    private final boolean isAnimated;

    IconConnectionState(int iconsColor, boolean isAnimated) {
        this.iconsColor = iconsColor;
        this.isAnimated = isAnimated;
    }

    public int getIconsColor() {
        return iconsColor;
    }

    public boolean isAnimated() {
        return isAnimated;
    }
}
