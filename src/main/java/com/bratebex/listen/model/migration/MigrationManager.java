package com.bratebex.listen.model.migration;

import app.listen.api.SerendipityManager;

import java.util.ArrayList;

/**
 * Holds one MigrationItem and says whether the notice is off or skippable for the client segments
 * reported by SerendipityManager.
 */
public class MigrationManager {

    private static final String TAG = "MigrationManager";

    // Singleton instance
    private static MigrationManager instance;

    /**
     * @return the singleton instance
     */
    public static MigrationManager getInstance() {
        if (instance == null) {
            instance = new MigrationManager();
        }
        return instance;
    }

    private MigrationItem migrationItem = null;
    private boolean skipping = false;

    private MigrationManager() {
    }

    /**
     * True when any client segment appears in segmentsOn. False when the item is invalid or either
     * list is empty.
     */
    private boolean checkSegmentsOn(ArrayList<String> clientSegments) {
        boolean ok = false;
        if (isValid()) {
            // have a segments on
            for (String s : clientSegments) {
                if (migrationItem.segmentsOn.contains(s)) {
                    ok = true;
                    break;
                }
            }
        }
        return ok;
    }

    private boolean checkSegmentsSkip(ArrayList<String> clientSegments) {
        boolean ok = false;
        if (isValid()) {
            // have a segments skip
            for (String s : clientSegments) {
                if (migrationItem.segmentsSkip.contains(s)) {
                    ok = true;
                    break;
                }
            }
        }
        return ok;
    }

    /**
     * An item counts only once it has a non-empty title. Until then every check treats the notice
     * as off.
     */
    private boolean isValid() {
        return (migrationItem != null && migrationItem.title != null && !migrationItem.title.isEmpty());
    }

    /**
     * Ignored until init or setMockData has created the item. The other field setters follow the
     * same rule.
     */
    public void addSegmentOn(String segmentOn) {
        if (migrationItem != null) {
            migrationItem.segmentsOn.add(segmentOn);
        }
    }

    public void addSegmentSkip(String segmentSkip) {
        if (migrationItem != null) {
            migrationItem.segmentsSkip.add(segmentSkip);
        }
    }

    /**
     * Client segments take precedence over status. With any segments present, status is never read
     * and only segmentsSkip decides. For example, status skip with segments ["5"] and "5" missing
     * from segmentsSkip gives false.
     */
    public boolean canSkip() {
        final ArrayList<String> clientSegments = SerendipityManager.getInstance().getNumericMetaKeys();
        boolean ok = false;
        if (isValid()) {
            if (clientSegments.isEmpty()) {
                // no segments, check status
                ok = (migrationItem.status == MigrationStatus.STATUS_SKIP);
            } else {
                // have segments, check
                ok = checkSegmentsSkip(clientSegments);
            }
        }
        return ok;
    }

    public MigrationItem getMigrationItem() {
        return migrationItem;
    }

    public String getMigrationUrl() {
        return migrationItem.playStoreUrl;
    }

    /**
     * Replaces any previous item, dropping every field and segment set so far.
     */
    public void init() {
        migrationItem = new MigrationItem();
    }

    /**
     * With client segments, the notice is off only when none of them appears in segmentsOn or
     * segmentsSkip. A skip match also counts as not off.
     */
    public boolean isOff() {
        final ArrayList<String> clientSegments = SerendipityManager.getInstance().getNumericMetaKeys();
        boolean ok = true; // default to off
        if (isValid()) {
            if (clientSegments.isEmpty()) {
                // no segments, check status
                ok = (migrationItem.status == MigrationStatus.STATUS_OFF);
            } else {
                // have segments, check
                ok = (!(checkSegmentsOn(clientSegments) || checkSegmentsSkip(clientSegments)));
            }
        }
        return ok;
    }

    /**
     * This flag is stored only here and is not derived from the item. canSkip neither reads nor
     * sets it.
     */
    public boolean isSkipping() {
        return skipping;
    }

    public void setAppIconUrl(String appIconUrl) {
        if (migrationItem != null) {
            migrationItem.appIconUrl = appIconUrl;
        }
    }

    public void setAppName(String appName) {
        if (migrationItem != null) {
            migrationItem.appName = appName;
        }
    }

    public void setAppPublisher(String appPublisher) {
        if (migrationItem != null) {
            migrationItem.appPublisher = appPublisher;
        }
    }

    public void setDescription(String description) {
        if (migrationItem != null) {
            migrationItem.description = description;
        }
    }

    /**
     * Status stays off, so with no client segments isOff returns true even though the title makes
     * the item valid.
     */
    public void setMockData() {
        migrationItem = new MigrationItem();
        migrationItem.status = MigrationStatus.STATUS_OFF;
        migrationItem.title = "We're moving!";
        migrationItem.description = "To continue listening to great music, you will soon need to get the [Destination App] from the Play Store";

        migrationItem.appName = "Example App";
        migrationItem.appPublisher = "Example Publisher";
        migrationItem.appIconUrl = "http://assets.example/startup/sample/testing/launcher.png";
        migrationItem.playStoreUrl = "https://play.google.com/store/apps/details?id=com.example.newapp&hl=en_GB&gl=US";
        migrationItem.playStoreButtonText = "Download on Play Store";
    }

    public void setPlayStoreButtonText(String playStoreButtonText) {
        if (migrationItem != null) {
            migrationItem.playStoreButtonText = playStoreButtonText;
        }
    }

    public void setPlayStoreUrl(String playStoreUrl) {
        if (migrationItem != null) {
            migrationItem.playStoreUrl = playStoreUrl;
        }
    }

    public void setSkipping(boolean skipping) {
        this.skipping = skipping;
    }

    /**
     * Any non-null value other than "skip" (in any case) becomes STATUS_ON, so STATUS_OFF only
     * ever comes from the field default.
     */
    public void setStatus(String status) {
        if (migrationItem != null && status != null) {
            migrationItem.status = (status.equalsIgnoreCase("skip") ? MigrationStatus.STATUS_SKIP : MigrationStatus.STATUS_ON);
        }
    }

    public void setTitle(String title) {
        if (migrationItem != null) {
            migrationItem.title = title;
        }
    }
}
