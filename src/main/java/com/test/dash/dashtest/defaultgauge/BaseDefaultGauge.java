/*
 * Keeps a static registry of default gauge descriptions keyed by name, in registration order. The
 * enum's own constants are loaded into it when the class initialises, and other DefaultGauge
 * objects can be added later through addNewDefaultAnalogGauge. Each constant holds the values its
 * DefaultGauge getters return.
 */
package com.test.dash.dashtest.defaultgauge;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public enum BaseDefaultGauge implements DefaultGauge {

    ;

    /**
     * Insertion order is kept, and DefaultGaugesCreator assigns grid positions in this order. The
     * map is declared before the static block so that it exists when the block fills it.
     */
    private static Map<String, DefaultGauge> map = new LinkedHashMap<>();

    static {
        for (DefaultGauge gauge : values()) {
            map.put(gauge.getName(), gauge);
        }
    }

    /**
     * Only the first gauge registered under a name is kept. Later gauges with the same name are
     * ignored rather than replacing it.
     */
    public static void addNewDefaultAnalogGauge(DefaultGauge analogGauge) {
        if (!map.containsKey(analogGauge.getName())) {
            map.put(analogGauge.getName(), analogGauge);
        }
    }

    public static Collection<DefaultGauge> defaultAnalogGaugeValues() {
        // Returns the map's live values view rather than a copy, so later registrations appear in
        // collections already returned.
        return map.values();
    }

    public String name;
    public String key;
    public String topText;
    public float minRes;
    public float maxRes;
    private String fileName;
    private int pageNumber;

    BaseDefaultGauge(String name, String key, String topText, float minRes, float maxRes, String fileName, int pageNumber) {
        this.name = name;
        this.key = key;
        this.topText = topText;
        this.minRes = minRes;
        this.maxRes = maxRes;
        this.fileName = fileName;
        this.pageNumber = pageNumber;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public float getMax() {
        return maxRes;
    }

    @Override
    public float getMin() {
        return minRes;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getPageId() {
        return pageNumber;
    }

    @Override
    public String getTopText() {
        return topText;
    }
}
