package com.bratebex.listen.model;

import com.renvolia.framework.controller.MainApplication;

import java.util.ArrayList;
import java.util.Observable;

/**
 * The user's listen later list, kept in the listen_later table. Observers are told after each
 * change while the list is started.
 */
public class BookmarkManager extends Observable {

    private static BookmarkManager instance;

    private boolean started;

    public static synchronized BookmarkManager getInstance() {
        if (instance == null) instance = new BookmarkManager();
        return instance;
    }

    private UserInfoManager store() {
        return UserInfoManager.getUserInfoManager(MainApplication.appContext);
    }

    private void changed() {
        if (!started) return;
        setChanged();
        notifyObservers(getBookmarkSolmelix());
    }

    /** Starts reporting the list; observers get it now. */
    public void startSubscriptionsFeed() {
        started = true;
        changed();
    }

    public void stopSubscriptionsFeed() {
        started = false;
    }

    /** Saved items, newest first, expired ones left out. */
    public ArrayList<AudibleOnDemandItem> getBookmarkSolmelix() {
        return store().getSolmelix(UserInfoManager.TABLE_LISTEN_LATER);
    }

    public boolean containsBookmarkSolmelix() {
        return store().containsSolmelix(UserInfoManager.TABLE_LISTEN_LATER);
    }

    public boolean containsBookmarkAudible(String id) {
        return store().containsAudible(id, UserInfoManager.TABLE_LISTEN_LATER);
    }

    public void addBookmarkAudible(AudibleOnDemandItem item) {
        store().addAudible(item, UserInfoManager.TABLE_LISTEN_LATER);
        changed();
    }

    public void deleteBookmarkAudible(String id) {
        store().deleteAudible(id, UserInfoManager.TABLE_LISTEN_LATER);
        changed();
    }

    /** Empties the list (on logout). */
    public void clearBookmarkSolmelix() {
        UserInfoManager store = store();
        store.clearTable(UserInfoManager.TABLE_LISTEN_LATER);
        changed();
    }
}
