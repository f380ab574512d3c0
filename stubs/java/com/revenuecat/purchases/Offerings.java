package com.revenuecat.purchases;

import java.util.Map;

/** Stand-in for the billing SDK (see README): the offerings that the app's data names, and the current one. */
public class Offerings {
    private final Offering current;
    private final Map<String, Offering> all;

    public Offerings(Offering current, Map<String, Offering> all) {
        this.current = current;
        this.all = all;
    }

    public Offering getCurrent() {
        return current;
    }

    public Map<String, Offering> getAll() {
        return all;
    }
}
