/*
 * Holds the display data for one history date card: its id, a date already formatted as text, a
 * description and an optional tap listener.
 */
package com.obmeren.obd.model.troubles.dtchistory.model;

import com.obmeren.obd.model.troubles.dtcinformarion.listener.OnCallBackListener;
import com.obmeren.obd.util.format.DateFormatterKt;

public class CardDtcHistoryDateModel {
    private OnCallBackListener onCallBackListener;
    private final String id;
    private final String date;
    private final String description;

    public CardDtcHistoryDateModel(String id, Long date, String description) {
        this.id = id;
        // The timestamp is formatted once here. getDate returns the formatted text, and the raw
        // value is not kept.
        this.date = DateFormatterKt.formatDateTime(date);
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public OnCallBackListener getOnCallBackListener() {
        return onCallBackListener;
    }

    public void setOnCallBackListener(OnCallBackListener onCallBackListener) {
        this.onCallBackListener = onCallBackListener;
    }
}
