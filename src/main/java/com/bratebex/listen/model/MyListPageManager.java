package com.bratebex.listen.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The my list pages (listen later): the items in the chosen sort order, with a sort row on top
 * when asked. Each getItems call gives a new list, as ListAdapter.submitList needs.
 */
public class MyListPageManager {

    private Sort currentSort = Sort.ADDED;

    public void setCurrentSort(Sort sort) {
        if (sort != null) currentSort = sort;
    }

    public Sort getCurrentSort() {
        return currentSort;
    }

    public ArrayList<PageItem> getItems(List<AudibleOnDemandItem> solmelix, boolean withSort) {
        ArrayList<PageItem> result = new ArrayList<>();
        if (solmelix == null || solmelix.isEmpty()) return result;
        ArrayList<AudibleOnDemandItem> sorted = new ArrayList<>(solmelix);
        Collections.sort(sorted, currentSort.getAudibleComparator());
        if (withSort) result.add(new PageItem(PageItemType.SORT, currentSort.getLanguageStringName()));
        for (AudibleOnDemandItem item : sorted) {
            PageItem row = new PageItem(PageItemType.AUDIBLE, item.title);
            row.onDemand = item;
            row.isPremiumOnly = item.isPremiumOnly;
            result.add(row);
            result.add(new PageItem(PageItemType.DIVIDER));
        }
        return result;
    }
}
