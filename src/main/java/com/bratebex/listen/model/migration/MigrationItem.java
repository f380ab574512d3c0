/*
 * Holds one migration entry (status, texts, the target app's store details and two segment lists)
 * as a serializable data object whose public fields callers set directly.
 */
package com.bratebex.listen.model.migration;

import java.io.Serializable;
import java.util.ArrayList;

public class MigrationItem implements Serializable {

    /**
     * Starts as STATUS_OFF until a caller assigns another status.
     */
    public MigrationStatus status = MigrationStatus.STATUS_OFF;
    public String title;
    public String description;

    public String appIconUrl;
    public String appName;
    public String appPublisher;
    public String playStoreUrl;
    public String playStoreButtonText;

    /**
     * Both segment lists start empty rather than null, so callers can add to them or search them
     * without a null check.
     */
    public ArrayList<String> segmentsOn = new ArrayList<>();
    public ArrayList<String> segmentsSkip = new ArrayList<>();

    @Override
    public String toString() {
        // Builds a debug string of the fields; description is not included.
        return "MigrationItem{" +
                "status=" + status +
                ", title='" + title + '\'' +
                ", appIconUrl='" + appIconUrl + '\'' +
                ", appName='" + appName + '\'' +
                ", appPublisher='" + appPublisher + '\'' +
                ", playStoreUrl='" + playStoreUrl + '\'' +
                ", playStoreButtonText='" + playStoreButtonText + '\'' +
                ", segmentsOn=" + segmentsOn +
                ", segmentsSkip=" + segmentsSkip +
                '}';
    }
}
