/*
 * Adds six default analog gauges when a persisted setting asks for them, and later maps the
 * registered gauges for a given page to positions in a command list. The page id and position are
 * static, so all instances report the same values: the static setters write them and the interface
 * getters read them. isCreatingDefaultGauges reads the setting and adds the gauges in one step.
 * saveDefaultGaugeAsForSelectedItems then walks BaseDefaultGauge.defaultAnalogGaugeValues to find
 * matching commands.
 */
package com.obmeren.obd.model.defaultgauge;

import com.obmeren.obd.App;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.test.dash.dashtest.defaultgauge.BaseDefaultGauge;

import java.util.ArrayList;
import java.util.List;

public class DefaultGaugesCreator implements DefaultPagePosition {

    /**
     * Starts at -1 and stays there until setPageId is called.
     */
    private static Integer defaultPageId = -1;
    private static Integer defaultPagePosition = -1;

    /**
     * Returns the setting's value, and adds gauges only when it is true, in this order: speed,
     * temperature, rpm, consumption, voltage, load. Each call made while the setting stays true
     * calls addNewDefaultAnalogGauge again for all six.
     */
    public static boolean isCreatingDefaultGauges() {
        boolean isLoading = isLoadDefaultGauges();

        if (isLoading) {
            BaseDefaultGauge.addNewDefaultAnalogGauge(DefaultGauge.speed);
            BaseDefaultGauge.addNewDefaultAnalogGauge(DefaultGauge.temperature);
            BaseDefaultGauge.addNewDefaultAnalogGauge(DefaultGauge.rpm);
            BaseDefaultGauge.addNewDefaultAnalogGauge(DefaultGauge.consumption);
            BaseDefaultGauge.addNewDefaultAnalogGauge(DefaultGauge.obd_voltage);
            BaseDefaultGauge.addNewDefaultAnalogGauge(DefaultGauge.load);
        }

        return isLoading;
    }

    /**
     * Reads through Settings bound to the application's base context, so App.getInstance must
     * already be set up.
     */
    public static boolean isLoadDefaultGauges() {
        return Settings.getInstance(App.getInstance().getBaseContext()).isLoadDefaultGauges();
    }

    public static void setLoadDefaultGauge(boolean isLoad) {
        Settings.getInstance(App.getInstance().getBaseContext()).setLoadDefaultGauge(isLoad);
    }

    public static void setPageId(Integer page) {
        defaultPageId = page;
    }

    public static void setPagePosition(Integer page) {
        defaultPagePosition = page;
    }

    @Override
    public Integer getPageId() {
        return DefaultGaugesCreator.defaultPageId;
    }

    @Override
    public Integer getPagePosition() {
        return DefaultGaugesCreator.defaultPagePosition;
    }

    /**
     * <b>Виртуальное</b> сохранение шаблонных гейджей для обрабатываемой страницы
     */
    public ArrayList<Integer> saveDefaultGaugeAsForSelectedItems(int pageNumber, List<ObdCommand> commands) {
        // Holds indices into commands, not ids. Example: gauges keyed "a" on page 1 and "b" on
        // page 2, commands [b, a], pageNumber 1 gives [1].
        ArrayList<Integer> selectedItem = new ArrayList<>();

        for (com.test.dash.dashtest.defaultgauge.DefaultGauge gauge : BaseDefaultGauge.defaultAnalogGaugeValues()) {
            String id = gauge.getKey();
            int pageId = gauge.getPageId();

            for (int i = 0; i < commands.size(); i++) {
                ObdCommand command = commands.get(i);

                // A null command id throws NullPointerException here. A command matching more than
                // one gauge on the page is added once per match.
                if (pageNumber == pageId && command.getId().equals(id))
                    selectedItem.add(i);
            }
        }

        return selectedItem;
    }
}
