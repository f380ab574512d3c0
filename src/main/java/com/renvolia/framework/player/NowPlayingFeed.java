package com.renvolia.framework.player;

import com.bratebex.listen.model.NowPlayingItem;

import java.util.Observable;

/**
 * The live stream's current track, from the stream's own metadata or the station's now-playing
 * info; observers get the new item (null once cleared).
 */
public class NowPlayingFeed extends Observable {

    public NowPlayingItem item;

    /** The live player's position when the stream started playing. */
    public int position;

    public synchronized NowPlayingItem getItem() {
        return item;
    }

    public void setItem(NowPlayingItem newItem) {
        synchronized (this) {
            item = newItem;
        }
        setChanged();
        notifyObservers(newItem);
    }

    public void clearItem() {
        setItem(null);
    }
}
