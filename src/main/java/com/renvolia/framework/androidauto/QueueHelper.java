package com.renvolia.framework.androidauto;

import android.support.v4.media.session.MediaSessionCompat;

import java.util.ArrayList;
import java.util.List;

/** The Android Auto play queue and its index checks. */
public final class QueueHelper {
    private QueueHelper() {}

    /** The queue's items and the media id it was built for. */
    public static final class QueueState {
        public ArrayList<MediaSessionCompat.QueueItem> items;
        public String mediaId;
    }

    public static boolean isIndexPlayable(List<MediaSessionCompat.QueueItem> items, int index) {
        return items != null && index >= 0 && index < items.size();
    }
}
