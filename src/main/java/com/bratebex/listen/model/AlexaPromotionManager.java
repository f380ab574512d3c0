package com.bratebex.listen.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvolia.framework.controller.MainApplication;

/**
 * Decides on the start whether to promote the Alexa skill: only when the server config turns the
 * promotion on ("all" / "alexaPromotionType": "drawer" or "fullscreen"), and then once every so
 * many starts (setStartsUntilNextDisplay; the first start after install shows it).
 */
public class AlexaPromotionManager {

    public enum PromotionType {DRAWER, FULL_SCREEN, NONE}

    private static final String KEY_STARTS = "alexaPromotionStartsUntilNextDisplay";
    private static AlexaPromotionManager instance;

    public static synchronized AlexaPromotionManager getInstance() {
        if (instance == null) instance = new AlexaPromotionManager();
        return instance;
    }

    private SharedPreferences prefs() {
        return MainApplication.appContext.getSharedPreferences("alexa_promotion", Context.MODE_PRIVATE);
    }

    public void setStartsUntilNextDisplay(int starts) {
        prefs().edit().putInt(KEY_STARTS, starts).apply();
    }

    /** Called once a start: counts the start down and says which promotion to show, if any. */
    public PromotionType showDialog() {
        MainApplication app = MainApplication.instance;
        String type = app == null ? null : app.config.getValue("all", "alexaPromotionType");
        if (type == null || (!type.equals("drawer") && !type.equals("fullscreen"))) return PromotionType.NONE;
        int starts = prefs().getInt(KEY_STARTS, 0);
        if (starts > 0) {
            setStartsUntilNextDisplay(starts - 1);
            return PromotionType.NONE;
        }
        return type.equals("fullscreen") ? PromotionType.FULL_SCREEN : PromotionType.DRAWER;
    }
}
