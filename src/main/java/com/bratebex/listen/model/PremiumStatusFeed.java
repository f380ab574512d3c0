package com.bratebex.listen.model;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import feeds.DataFeed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * The signed-in user's premium status: a JSON object read into PremiumStatusItem. Observers get
 * the item, or the exception when the body can't be read.
 */
public class PremiumStatusFeed extends DataFeed {

    private PremiumStatusItem premiumStatusItem;

    public PremiumStatusItem getPremiumStatusItem() {
        return premiumStatusItem;
    }

    @Override
    public void parseData(InputStream inputStream) {
        try {
            premiumStatusItem = new Gson().fromJson(new InputStreamReader(inputStream, "UTF-8"), PremiumStatusItem.class);
        } catch (JsonParseException | IOException e) {
            setChanged();
            notifyObservers(e);
            return;
        }
        setChanged();
        notifyObservers(premiumStatusItem);
    }
}
