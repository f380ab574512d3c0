/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package ui;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrilor.serendipity.internal.cvcql.action.ContainerAction;

import java.util.ArrayList;
import java.util.List;

/** The received profile actions: accepted ones, and rejected ones with their error codes. */
public final class ActionStore {
    private static final Gson GSON = new Gson();
    private final SharedPreferences preferences;

    public ActionStore(Context context) {
        preferences = context.getSharedPreferences("serendipity_actions", Context.MODE_PRIVATE);
    }

    public void save(ContainerAction action) {
        add("ACTIONS", action);
    }

    public void saveError(ContainerAction action) {
        add("ERRORS", action);
    }

    public ArrayList<ContainerAction> readActions() {
        return read("ACTIONS");
    }

    public ArrayList<ContainerAction> readErrors() {
        return read("ERRORS");
    }

    /** Drops the actions received before the given time. */
    public void removeUpTo(long time) {
        for (String key : new String[]{"ACTIONS", "ERRORS"}) {
            ArrayList<ContainerAction> kept = new ArrayList<>();
            for (ContainerAction action : read(key)) {
                if (action.getReceived() >= time) {
                    kept.add(action);
                }
            }
            preferences.edit().putString(key, GSON.toJson(kept)).commit();
        }
    }

    /** Drops the given (uploaded) actions and rejections. */
    public void remove(List<ContainerAction> actions, List<ContainerAction> errors) {
        removeAll("ACTIONS", actions);
        removeAll("ERRORS", errors);
    }

    private void removeAll(String key, List<ContainerAction> sent) {
        ArrayList<ContainerAction> kept = new ArrayList<>();
        for (ContainerAction action : read(key)) {
            boolean wasSent = false;
            for (ContainerAction other : sent) {
                wasSent |= action.getReceived() == other.getReceived()
                        && String.valueOf(action.getActionId()).equals(String.valueOf(other.getActionId()));
            }
            if (!wasSent) {
                kept.add(action);
            }
        }
        preferences.edit().putString(key, GSON.toJson(kept)).commit();
    }

    private void add(String key, ContainerAction action) {
        ArrayList<ContainerAction> actions = read(key);
        actions.add(action);
        preferences.edit().putString(key, GSON.toJson(actions)).commit();
    }

    private ArrayList<ContainerAction> read(String key) {
        ArrayList<ContainerAction> actions = GSON.fromJson(preferences.getString(key, "[]"),
                new TypeToken<ArrayList<ContainerAction>>() {}.getType());
        return actions == null ? new ArrayList<ContainerAction>() : actions;
    }
}
