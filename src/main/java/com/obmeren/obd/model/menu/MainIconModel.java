/*
 * Describes one icon on a main screen: a title, an icon value, and what a tap does. A tap can go
 * to an Activity class with an optional Bundle, run a click listener, or both. Two flags mark
 * whether the icon needs a connection and whether it is interactive. Every shorter constructor
 * forwards to the seven-argument one, filling null for a missing activity class, bundle or
 * listener, and false for an omitted interactive flag. Only the two flags can change after
 * construction.
 */
package com.obmeren.obd.model.menu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class MainIconModel {
    private String title;

    private int icon;

    /**
     * Null when the icon was built from a listener-only constructor.
     */
    private Class<? extends Activity> activityClass;

    /**
     * Null when built from the constructors that take an Activity class but no listener.
     */
    private View.OnClickListener onClickListener;

    private Bundle bundle;

    private boolean isInteractiveIcon;

    private boolean mustBeConnected;


    public MainIconModel(String title, int icon, View.OnClickListener onClickListener, boolean mustBeConnected) {
        this(title, icon, null, null, onClickListener, mustBeConnected, false);
    }

    public MainIconModel(String title, int icon, View.OnClickListener onClickListener, boolean mustBeConnected,
           boolean isInteractiveIcon) {
        this(title, icon, null, null, onClickListener, mustBeConnected, isInteractiveIcon);
    }

    public MainIconModel(String title,
                         int icon,
                         Class<? extends Activity> activityClass,
                         Bundle bundle,
                         View.OnClickListener onClickListener,
                         boolean mustBeConnected) {
        this(title, icon, activityClass, bundle, onClickListener, mustBeConnected, false);
    }

    /**
     * This is the single place fields are assigned, and all other constructors delegate here, so a
     * new field needs adding only to this signature and its callers.
     */
    public MainIconModel(String title,
                         int icon,
                         Class<? extends Activity> activityClass,
                         Bundle bundle,
                         View.OnClickListener onClickListener,
                         boolean mustBeConnected,
                         boolean isInteractiveIcon) {
        this.title = title;
        this.icon = icon;
        this.activityClass = activityClass;
        this.bundle = bundle;
        this.onClickListener = onClickListener;
        this.mustBeConnected = mustBeConnected;
        this.isInteractiveIcon = isInteractiveIcon;
    }

    /**
     * Passes a null listener and a false interactive flag, so only the activity class and bundle
     * describe the tap.
     */
    public MainIconModel(String title, int icon, Class<? extends Activity> activityClass, Bundle bundle,
            boolean mustBeConnected) {
        this(title, icon, activityClass, bundle, null, mustBeConnected, false);
    }

    public MainIconModel(String title, int icon, Class<? extends Activity> activityClass, Bundle bundle,
            boolean mustBeConnected, boolean isInteractiveIcon) {
        this(title, icon, activityClass, bundle, null, mustBeConnected, isInteractiveIcon);
    }

    public Class<? extends Activity> getActivityClass() {
        return activityClass;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public int getIcon() {
        return icon;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public String getTitle() {
        return title;
    }

    public boolean isInteractiveIcon() {
        return isInteractiveIcon;
    }

    public boolean isMustBeConnected() {
        return mustBeConnected;
    }

    /**
     * This flag and mustBeConnected are the only state that can be changed after the icon is
     * built.
     */
    public void setInteractiveIcon(boolean interactiveIcon) {
        isInteractiveIcon = interactiveIcon;
    }

    public void setMustBeConnected(boolean mustBeConnected) {
        this.mustBeConnected = mustBeConnected;
    }
}
