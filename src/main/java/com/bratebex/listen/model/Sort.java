/*
 * Sort orders, each tied to a language string name, and the comparators for shows, on-demand items
 * and tracks. Each getter picks its comparator by comparing that name against fixed strings rather
 * than by switching on the constant. So several constants share a fallback comparator, and
 * getTrackComparator gives the same comparator whatever the constant.
 */
package com.bratebex.listen.model;

import java.util.Comparator;

public enum Sort {

    NEW_ACTIVITY("sort_activity"),
    AZ("sort_az"),
    ADDED("sort_added"),
    PUBLISHED("sort_published"),
    EXPIRY("sort_expiry"),
    TRACK_PLAYED("track_played");

    private String languageStringName;


    Sort(String languageStringName) {
        this.languageStringName = languageStringName;
    }

    /**
     * Only ADDED and PUBLISHED get their own comparators; NEW_ACTIVITY, AZ, EXPIRY and
     * TRACK_PLAYED all fall through to the expiry order.
     */
    public Comparator<AudibleOnDemandItem> getAudibleComparator() {

        if (languageStringName.equals("sort_added"))
            return new AudibleAddedComparator();
        else if (languageStringName.equals("sort_published"))
            return new AudiblePublishedComparator();
        else
            return new AudibleExpiryComparator();
    }

    /**
     * NEW_ACTIVITY sorts by latest episode date, and every other constant sorts shows
     * alphabetically.
     */
    public Comparator<ShowItem> getComparator() {

        if (languageStringName.equals("sort_activity"))
            return new ShowNewActivityComparator();
        else
            return new ShowAZComparator();
    }

    public String getLanguageStringName() {
        return languageStringName;
    }

    public Comparator<TracklistItem> getTrackComparator() {
        return new TrackTimeComparator();
    }


    /**
     * Newest latest-episode date comes first. Any exception thrown while reading or comparing the
     * two dates makes the pair compare as equal.
     */
    public class ShowNewActivityComparator implements Comparator<ShowItem> {
        @Override
        public int compare(ShowItem o1, ShowItem o2) {
            try {
                return o2.getLastEpisodePublishedDate().compareTo(o1.getLastEpisodePublishedDate());
            } catch (Exception e) {
                return 0;
            }
        }
    }

    /**
     * Titles are lower-cased and trimmed first, so "  News" and "news" tie.
     */
    public class ShowAZComparator implements Comparator<ShowItem> {

        @Override
        public int compare(ShowItem o1, ShowItem o2) {
            return o1.title.toLowerCase().trim().compareTo(o2.title.toLowerCase().trim());
        }
    }

    /**
     * Higher order values come first: with orders 5 and 3, 3 - 5 = -2, so the item with order 5
     * sorts ahead.
     */
    public class AudibleAddedComparator implements Comparator<AudibleOnDemandItem> {

        @Override
        public int compare(AudibleOnDemandItem o1, AudibleOnDemandItem o2) {
            return o2.order - o1.order;
        }
    }

    /**
     * Operands are reversed, so the most recent publication time in milliseconds sorts first.
     */
    public class AudiblePublishedComparator implements Comparator<AudibleOnDemandItem> {

        @Override
        public int compare(AudibleOnDemandItem o1, AudibleOnDemandItem o2) {
            return Long.compare(o2.getPubDateMs(), o1.getPubDateMs());
        }
    }

    /**
     * Ascending order, so the item that expires soonest comes first.
     */
    public class AudibleExpiryComparator implements Comparator<AudibleOnDemandItem> {

        @Override
        public int compare(AudibleOnDemandItem o1, AudibleOnDemandItem o2) {
            return o1.getExpiryDate().compareTo(o2.getExpiryDate());
        }
    }

    /**
     * Later start positions come first: 60000 ms against 30000 ms gives -30000, so the 60000 ms
     * track sorts ahead.
     */
    public class TrackTimeComparator implements Comparator<TracklistItem> {

        @Override
        public int compare(TracklistItem o1, TracklistItem o2) {
            return (int) (o2.startPositionMs - o1.startPositionMs);
        }
    }
}
