/*
 * Adds six trip-related default gauges (distance, average speed and four fuel-consumption figures)
 * when a separate persisted trip setting is on, and maps registered gauges on a page to indices in
 * a command list. Its static page id and position are kept apart from DefaultGaugesCreator's. Both
 * classes, though, scan the same BaseDefaultGauge.defaultAnalogGaugeValues. So the index lookup
 * here also matches any non-trip gauge registered for the same page.
 */
package com.obmeren.obd.model.defaultgauge;

import com.obmeren.obd.App;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.test.dash.dashtest.defaultgauge.BaseDefaultGauge;

import java.util.ArrayList;
import java.util.List;

public class DefaultTripGaugesCreator implements DefaultPagePosition {

    /**
     * Starts at -1 and stays there until setPageId is called. Every instance shares it.
     */
    private static Integer defaultPageId = -1;
    private static Integer defaultPagePosition = -1;

    /**
     * Returns the trip setting and adds the six trip gauges only when it is true. Each call made
     * while it stays true adds them again.
     */
    public static boolean isCreatingDefaultTripGauges() {
        boolean isLoading = isLoadDefaultTripGauges();

        if (isLoading) {
            BaseDefaultGauge.addNewDefaultAnalogGauge(DefaultGauge.trip_distance);
            BaseDefaultGauge.addNewDefaultAnalogGauge(DefaultGauge.average_trip_speed);
            BaseDefaultGauge.addNewDefaultAnalogGauge(DefaultGauge.distance_fuel_consumption);
            BaseDefaultGauge.addNewDefaultAnalogGauge(DefaultGauge.time_fuel_consumption);
            BaseDefaultGauge.addNewDefaultAnalogGauge(DefaultGauge.average_trip_fuel_consumption);
            BaseDefaultGauge.addNewDefaultAnalogGauge(DefaultGauge.trip_fuel_consumption);
        }
        return isLoading;
    }

    public static boolean isLoadDefaultTripGauges() {
        return Settings.getInstance(App.getInstance().getBaseContext()).isLoadDefaultTripGauges();
    }

    /**
     * Only stores the flag. It neither adds nor removes gauges.
     */
    public static void setLoadDefaultTripGauge(boolean isLoad) {
        Settings.getInstance(App.getInstance().getBaseContext()).setLoadDefaultTripGauge(isLoad);
    }

    public static void setPageId(Integer page) {
        defaultPageId = page;
    }

    public static void setPagePosition(Integer position) {
        defaultPagePosition = position;
    }

    @Override
    public Integer getPageId() {
        return DefaultTripGaugesCreator.defaultPageId;
    }

    @Override
    public Integer getPagePosition() {
        return DefaultTripGaugesCreator.defaultPagePosition;
    }


    /**
     * <b>Виртуальное</b> сохранение шаблонных гейджей для обрабатываемой страницы
     */
    public ArrayList<Integer> saveDefaultTripGaugeAsForSelectedItems(int pageNumber, List<ObdCommand> commands) {
        // Example: a gauge keyed "d" on page 3 and commands [x, d, d] with pageNumber 3 give [1,
        // 2], one index per matching command.
        ArrayList<Integer> selectedItem = new ArrayList<>();

        for (com.test.dash.dashtest.defaultgauge.DefaultGauge gauge : BaseDefaultGauge.defaultAnalogGaugeValues()) {
            String id = gauge.getKey();
            int pageId = gauge.getPageId();

            for (int i = 0; i < commands.size(); i++) {
                ObdCommand command = commands.get(i);

                // Does gauges × commands comparisons. A gauge on another page still runs the full
                // inner loop but never matches.
                if (pageNumber == pageId && command.getId().equals(id))
                    selectedItem.add(i);
            }
        }

        return selectedItem;
    }

}
