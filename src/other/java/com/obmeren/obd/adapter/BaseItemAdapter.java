/*
 * Abstract contract for building a view from an ObdCommand, refreshing that view from later
 * command results, and handing out the container layout.
 */
package com.obmeren.obd.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;

abstract public class BaseItemAdapter {
    public abstract View createItemView(ObdCommand cmd);
    public abstract void updateView(ObdCommand cmd);
    public abstract ViewGroup getLayout();
}
