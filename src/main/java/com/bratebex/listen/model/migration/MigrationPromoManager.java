/*
 * Keeps one promotion in a lazily created singleton and decides, on request, whether and how to
 * show it. Callers first call init or setMockData to create the MigrationPromoItem, and until then
 * every setter and addSegmentOn silently does nothing. showDialog combines the item's validity, a
 * frequency check against the stored app start count, and either the status or a segment match. It
 * then picks full-screen or drawer presentation from the hero image URL.
 */
package com.bratebex.listen.model.migration;

import com.bratebex.listen.controller.ListenMainApplication;
import com.renvolia.framework.controller.MainApplication;

import app.listen.api.SerendipityManager;

import java.util.ArrayList;

public class MigrationPromoManager {

    /**
     * NONE means no promotion should be shown.
     */
    public enum PromotionType {DRAWER, FULL_SCREEN, NONE}

    private static final String TAG = "MigrationPromoManager";

    // Singleton instance
    private static MigrationPromoManager instance;

    /**
     * @return the singleton instance
     */
    public static MigrationPromoManager getInstance() {
        // Created on first call; later calls return the same object and the item it holds.
        if (instance == null) {
            instance = new MigrationPromoManager();
        }
        return instance;
    }

    /**
     * Stays null until init or setMockData, each of which replaces any earlier item.
     */
    private MigrationPromoItem migrationItem = null;

    private MigrationPromoManager() {
    }

    private boolean checkFrequency() {
        // Defaults to 1 when no appStarts preference exists, so the first launch passes only when
        // frequency is 1.
        int launches = 1;
        if (((ListenMainApplication) MainApplication.instance).preferences.hasKey("appStarts")) {
            launches = ((ListenMainApplication) MainApplication.instance).preferences.getInt("appStarts");
        }
        // Frequency 0 is tested first, which disables display and avoids a modulo by zero; for
        // example, frequency 4 passes at 4 or 8 launches but not at 5. migrationItem is read
        // without a null check, so callers must validate first.
        return (migrationItem.frequency != 0 && (launches % migrationItem.frequency) == 0);
    }

    private boolean checkSegments(ArrayList<String> clientSegments) {
        boolean ok = false;
        // Passes as soon as any client segment is listed in segmentsOn; an empty client list or an
        // empty segmentsOn yields false.
        for (String s : clientSegments) {
            if (migrationItem.segmentsOn.contains(s)) {
                ok = true;
                break;
            }
        }
        return ok;
    }

    private PromotionType getType() {
        // Never returns NONE; showDialog decides whether anything is shown at all.
        if (isFullScreen()) {
            return PromotionType.FULL_SCREEN;
        }
        return PromotionType.DRAWER;
    }

    private boolean isValid() {
        // A promotion counts as present only with a non-empty title.
        return (migrationItem != null && migrationItem.title != null && !migrationItem.title.isEmpty());
    }

    public void addSegmentOn(String segmentOn) {
        if (migrationItem != null) {
            migrationItem.segmentsOn.add(segmentOn);
        }
    }

    public MigrationPromoItem getItem() {
        return migrationItem;
    }

    public void init() {
        migrationItem = new MigrationPromoItem();
    }

    /**
     * decide whether to show drawer or full screen alert
     */
    public boolean isFullScreen() {
        // A hero image URL beginning with http, which also covers https, selects full screen;
        // otherwise the drawer is used.
        return (migrationItem != null && migrationItem.heroImageUrl != null && migrationItem.heroImageUrl.startsWith("http"));
    }

    public void setCancelButtonText(String cancelButtonText) {
        if (migrationItem != null) {
            migrationItem.cancelButtonText = cancelButtonText;
        }
    }

    public void setDescription(String description) {
        if (migrationItem != null) {
            migrationItem.description = description;
        }
    }

    public void setFrequency(String frequency) {
        if (migrationItem != null) {
            try {
                // A non-numeric or null value leaves the previous frequency unchanged, which is 1
                // by default.
                migrationItem.frequency = Integer.parseInt(frequency);
            } catch (Exception ignore) {
            }
        }
    }

    public void setHeroImageUrl(String heroImageUrl) {
        if (migrationItem != null) {
            migrationItem.heroImageUrl = heroImageUrl;
        }
    }

    public void setIconImageUrl(String iconImageUrl) {
        if (migrationItem != null) {
            migrationItem.iconImageUrl = iconImageUrl;
        }
    }

    public void setImageUrl(String imageUrl) {
        if (migrationItem != null) {
            migrationItem.imageUrl = imageUrl;
        }
    }

    public void setMockData() {
        // Replaces any current item with fixed sample content; frequency, status and segments keep
        // their defaults, so status stays STATUS_OFF.
        migrationItem = new MigrationPromoItem();
        migrationItem.title = "Brand new app for you";
        migrationItem.description = "To continue listening to great music, you will soon need to get the [Destination App] from the Play Store";

        migrationItem.heroImageUrl = "http://assets.example/startup/sample/testing/promo_hero.png";
        migrationItem.promoUrl = "https://play.google.com/store/apps/details?id=com.example.newapp&hl=en_GB&gl=US";
        migrationItem.promoButtonText = "Check it out";
        migrationItem.cancelButtonText = "Remind me later";
    }

    public void setPromoButtonText(String promoButtonText) {
        if (migrationItem != null) {
            migrationItem.promoButtonText = promoButtonText;
        }
    }

    public void setPromoUrl(String promoUrl) {
        if (migrationItem != null) {
            migrationItem.promoUrl = promoUrl;
        }
    }

    public void setStatus(String status) {
        if (migrationItem != null && status != null) {
            // Only the word skip, in any letter case, gives STATUS_SKIP; any other non-null text,
            // even off, gives STATUS_ON, and null keeps the current status.
            migrationItem.status = (status.equalsIgnoreCase("skip") ? MigrationStatus.STATUS_SKIP : MigrationStatus.STATUS_ON);
        }
    }

    public void setTitle(String title) {
        if (migrationItem != null) {
            migrationItem.title = title;
        }
    }

    public PromotionType showDialog() {
        // Each gate falls through to NONE: first validity, then launch frequency, then status or
        // segment match.
        PromotionType ok = PromotionType.NONE;
        final ArrayList<String> clientSegments = SerendipityManager.getInstance().getNumericMetaKeys();
        if (isValid()) {
            if (checkFrequency()) {
                // Without client segments only the status matters, so STATUS_SKIP still shows;
                // with segments the status is ignored and a segment match is required.
                if (clientSegments.isEmpty()) {
                    // no segments, check status
                    if (migrationItem.status != MigrationStatus.STATUS_OFF) {
                        ok = getType();
                    }
                } else {
                    // have segments, check
                    if (checkSegments(clientSegments)) {
                        ok = getType();
                    }
                }
            }
        }
        return ok;
    }
}
