/*
 * Keeps a registry of default analog gauge descriptions keyed by name, read back by the gauge
 * creator. The static block seeds the registry from the enum's constants, but none are declared
 * here, so the registry starts empty. Entries arrive only through addNewDefaultAnalogGauge, and
 * the getters return the values passed to the constructor.
 */
package com.test.dash.dashtest.defaultanaloggauge;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public enum BaseDefaultAnalogGauge implements DefaultAnalogGauge {

    ;

    /**
     * Insertion order is kept, so defaultAnalogGaugeValues iterates gauges in the order they were
     * registered.
     */
    private static Map<String, DefaultAnalogGauge> map = new LinkedHashMap<>();

    public String name;
    public String key;
    public String topText;
    public float minRes;
    public float maxRes;
    private String fileName;
    private int pageNumber;

    BaseDefaultAnalogGauge(String name, String key, String topText, float min, float max, String fileName, int pageNumber) {
        this.name = name;
        this.key = key;
        this.topText = topText;
        this.minRes = min;
        this.maxRes = max;
        this.fileName = fileName;
        this.pageNumber = pageNumber;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getTopText() {
        return topText;
    }

    @Override
    public float getMin() {
        return minRes;
    }

    @Override
    public float getMax() {
        return maxRes;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public int getPageId() {
        return pageNumber;
    }

    /**
     * A duplicate name is ignored, so the first gauge registered under a name wins. A null gauge
     * throws at getName.
     */
    public static void addNewDefaultAnalogGauge(DefaultAnalogGauge gauge) {
        if (!map.containsKey(gauge.getName())) {
            map.put(gauge.getName(), gauge);
        }
    }

    /**
     * Returns the map's live values view, so a gauge registered later also shows up in a
     * collection obtained earlier.
     */
    public static Collection<DefaultAnalogGauge> defaultAnalogGaugeValues() {
        return map.values();
    }

    static {
        // Runs once when the class loads; with no constants this loop does nothing.
        for (DefaultAnalogGauge gauge : BaseDefaultAnalogGauge.values()) {
            map.put(gauge.getName(), gauge);
        }
    }
}
