package com.bratebex.listen.model;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import feeds.DataFeed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * What one station plays now (nowplaying/{stationId}): a JSON object of the station list's form
 * (StationListItem with stationNowPlaying and stationOnAir). Observers get the NowPlayingItem
 * (null when no track is on), or the exception when the body can't be read.
 */
public class NowPlayingFeed extends DataFeed {

    private StationListItem station;
    private NowPlayingItem nowPlayingItem;

    @Override
    public void parseData(InputStream inputStream) {
        StationListItem parsed;
        try {
            parsed = new Gson().fromJson(new InputStreamReader(inputStream, "UTF-8"), StationListItem.class);
        } catch (JsonParseException | IOException e) {
            setChanged();
            notifyObservers(e);
            return;
        }
        NowPlayingItem item = parsed == null ? null : parsed.toNowPlayingItem();
        synchronized (this) {
            station = parsed;
            nowPlayingItem = item;
        }
        setChanged();
        notifyObservers(item);
    }

    public synchronized NowPlayingItem getNowPlayingItem() {
        return nowPlayingItem;
    }

    public synchronized StationListItem getStationListItem() {
        return station;
    }

    /** Forgets the track, e.g. when the station changes. */
    public synchronized void clearItem() {
        station = null;
        nowPlayingItem = null;
    }
}
