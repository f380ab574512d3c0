package com.norrilor.serendipity.api.consumption;

import java.util.Date;

import org.json.JSONObject;

/** Stand-in (Serendipity SDK): one listening event reported to the SDK. */
public class Consumption {
    public enum Action {
    }

    public enum Delivery {
        STREAMED
    }

    public final String contentId;
    public final Action action;
    public final Delivery delivery;
    public final Date date;
    public final int listened;
    public final int total;
    public final JSONObject metadata;

    public Consumption(String contentId, Action action, Delivery delivery, Date date, int listened, int total, JSONObject metadata) {
        this.contentId = contentId;
        this.action = action;
        this.delivery = delivery;
        this.date = date;
        this.listened = listened;
        this.total = total;
        this.metadata = metadata;
    }
}
