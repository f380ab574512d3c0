package com.bratebex.listen.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvolia.framework.controller.MainApplication;

import java.util.ArrayList;
import java.util.Observable;

/**
 * Continue listening: the on-demand items the user has started, newest first (continue_listening
 * table), with how far each was heard (kept in the "listening" preferences). Observers are told
 * after each change while started.
 */
public class ListeningManager extends Observable {

    private static ListeningManager instance;

    private boolean started;

    public static synchronized ListeningManager getInstance() {
        if (instance == null) instance = new ListeningManager();
        return instance;
    }

    private UserInfoManager store() {
        return UserInfoManager.getUserInfoManager(MainApplication.appContext);
    }

    private SharedPreferences progress() {
        return MainApplication.appContext.getSharedPreferences("listening", Context.MODE_PRIVATE);
    }

    private void changed() {
        if (!started) return;
        setChanged();
        notifyObservers(getSolmelix());
    }

    public void startSubscriptionsFeed() {
        started = true;
        changed();
    }

    public void stopSubscriptionsFeed() {
        started = false;
    }

    public ArrayList<AudibleOnDemandItem> getSolmelix() {
        return store().getSolmelix(UserInfoManager.TABLE_CONTINUE_LISTENING);
    }

    /** The newest items, at most limit of them. */
    public ArrayList<AudibleOnDemandItem> getSolmelix(int limit) {
        return store().getSolmelix(UserInfoManager.TABLE_CONTINUE_LISTENING, limit);
    }

    public int countSolmelix() {
        return store().countSolmelix(UserInfoManager.TABLE_CONTINUE_LISTENING);
    }

    /** Puts the item at the top of the list with its position in ms. */
    public void updateAudible(AudibleOnDemandItem item, int progressMs) {
        UserInfoManager store = store();
        store.deleteAudible(item.id, UserInfoManager.TABLE_CONTINUE_LISTENING);
        store.addAudible(item, UserInfoManager.TABLE_CONTINUE_LISTENING);
        progress().edit().putInt(item.id, progressMs).apply();
        changed();
    }

    public void deleteAudible(String id) {
        store().deleteAudible(id, UserInfoManager.TABLE_CONTINUE_LISTENING);
        progress().edit().remove(id).apply();
        changed();
    }

    /** How far the item was heard, in ms; 0 when it never was. */
    public int getProgressMs(String id) {
        return id == null ? 0 : progress().getInt(id, 0);
    }
}
