package com.bratebex.listen.model.video;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import feeds.DataFeed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The upcoming video events: a JSON array of VideoEventItem. Observers get the list, or the
 * exception when the body can't be read.
 */
public class VideoEventFeed extends DataFeed {

    private List<VideoEventItem> events = new ArrayList<>();

    @Override
    public void parseData(InputStream inputStream) {
        try {
            List<VideoEventItem> parsed = new Gson().fromJson(new InputStreamReader(inputStream, "UTF-8"),
                    new TypeToken<ArrayList<VideoEventItem>>() {}.getType());
            events = parsed != null ? parsed : new ArrayList<VideoEventItem>();
        } catch (JsonParseException | java.io.IOException e) {
            setChanged();
            notifyObservers(e);
            return;
        }
        setChanged();
        notifyObservers(events);
    }

    /** The event with this id (its media locator), or null. */
    public VideoEventItem getEvent(String id) {
        for (VideoEventItem event : events) {
            if (event.id != null && event.id.equals(id)) return event;
        }
        return null;
    }

    /** Featured events that are not over (upcoming, live or on demand). */
    public List<VideoEventItem> getFeaturedEvents() {
        List<VideoEventItem> result = new ArrayList<>();
        for (VideoEventItem event : events) {
            if (event.isFeatured && !event.isExpired() && (!event.isPost() || event.isOnDemand())) result.add(event);
        }
        return result;
    }

    public VideoEventItem getFirstFeaturedEvent() {
        List<VideoEventItem> featured = getFeaturedEvents();
        return featured.isEmpty() ? null : featured.get(0);
    }

    /** Livestream events that are upcoming or live. */
    public List<VideoEventItem> getLivestreamEvents() {
        List<VideoEventItem> result = new ArrayList<>();
        for (VideoEventItem event : events) {
            if (event.isLivestream() && !event.isPost()) result.add(event);
        }
        return result;
    }

    /** Events that are over and can still be watched. */
    public List<VideoEventItem> getOnDemandEvents() {
        List<VideoEventItem> result = new ArrayList<>();
        for (VideoEventItem event : events) {
            if (event.isOnDemand()) result.add(event);
        }
        return result;
    }
}
