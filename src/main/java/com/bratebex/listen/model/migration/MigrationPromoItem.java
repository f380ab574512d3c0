/*
 * Holds one promotion's status, texts, image and link URLs, button labels, target segments and
 * display frequency as a serializable object whose public fields MigrationPromoManager fills and
 * reads.
 */
package com.bratebex.listen.model.migration;

import java.io.Serializable;
import java.util.ArrayList;

public class MigrationPromoItem implements Serializable {

    /**
     * Defaults to STATUS_OFF; the manager changes it only through setStatus.
     */
    public MigrationStatus status = MigrationStatus.STATUS_OFF;
    public String title;
    public String description;

    public String iconImageUrl;
    public String imageUrl;
    public String heroImageUrl;
    public String promoUrl;
    public String promoButtonText;
    public String cancelButtonText;

    /**
     * Starts empty; the manager's segment check passes only when a client segment appears here.
     */
    public ArrayList<String> segmentsOn = new ArrayList<>();

    /**
     * Show interval in app launches: with the default 1 every launch qualifies, with 3 only
     * launches 3, 6, 9 and so on, and 0 disables display.
     */
    public int frequency = 1;

    @Override
    public String toString() {
        return "MigrationPromoItem{" +
                "status=" + status +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", iconImageUrl='" + iconImageUrl + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", heroImageUrl='" + heroImageUrl + '\'' +
                ", promoUrl='" + promoUrl + '\'' +
                ", promoButtonText='" + promoButtonText + '\'' +
                ", cancelButtonText='" + cancelButtonText + '\'' +
                ", segmentsOn=" + segmentsOn +
                '}';
    }
}
