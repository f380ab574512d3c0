/*
 * Holds the data for one list row as public fields filled by the page managers, and defines
 * equality so rows can be told apart by type, title and payload.
 */
package com.bratebex.listen.model;

import com.bratebex.listen.model.search.SearchType;
import com.bratebex.listen.model.video.EventsVideo;
import com.bratebex.listen.model.video.VideoEventItem;
import com.revenuecat.purchases.Package;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a list page, built by the page managers; type says which of the fields it shows.
 */
public class PageItem {

    /**
     * Must be non-null, since hashCode calls its hashCode.
     */
    public PageItemType type;
    public String id;
    public String title;
    public String buttonTitle;
    public String imageUrl;
    public int color;
    public StationListItem station;
    public ShowItem show;
    public AudibleItem audible;
    public AudibleOnDemandItem onDemand;
    public BlockItem block;
    public TracklistItem track;
    public VideoEventItem videoEventItem;
    public EventsVideo videoHighlightItem;
    public SearchType searchType;
    public Package premiumPackage;
    public PremiumBenefitItem premiumBenefit;
    public boolean isPremiumOnly;
    public ArrayList<PageItem> highlightedItems;
    public List<VideoEventItem> videoEventItems;
    public ArrayList<Integer> seasonNumbers;

    public PageItem(PageItemType type) {
        this.type = type;
    }

    public PageItem(PageItemType type, String title) {
        this.type = type;
        this.title = title;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PageItem)) return false;
        PageItem other = (PageItem) o;
        // Compares type, title and the station, show, on-demand, block and video event payloads by
        // their own equals, and audible items by id alone; every other field, such as imageUrl,
        // color or isPremiumOnly, is ignored, so two rows differing only there are equal.
        return type == other.type && eq(title, other.title) && eq(station, other.station) && eq(show, other.show)
                && eq(onDemand, other.onDemand) && eq(block, other.block) && eq(videoEventItem, other.videoEventItem)
                && (audible == null ? other.audible == null : other.audible != null && audible.id == other.audible.id);
    }

    /**
     * Two nulls are equal; a null and a non-null are not.
     */
    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Uses only type and title, both of which equals compares, so equal rows always share a
        // hash.
        return type.hashCode() * 31 + (title == null ? 0 : title.hashCode());
    }

    @Override
    public String toString() {
        return "PageItem{type=" + type + ", title=" + title + "}";
    }
}
