/*
 * Contract for showing an ObdCommand as a view: subclasses build the view, expose the ViewGroup
 * that holds it, and refresh it from later command results.
 */
package com.obmeren.obd.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;

public abstract class BaseItemAdapter{
    public abstract View createItemView(ObdCommand command);
    public abstract ViewGroup getLayout();
    public abstract void updateView(ObdCommand command);
}
