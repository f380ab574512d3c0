/*
 * Carries out the request stored in a ShowPageRunnable. With no show name it selects the requested
 * tab. Otherwise it looks up the show by name, pops one page above the tab root if there is one,
 * and fades in that show's page. An unknown name does nothing.
 */
package com.bratebex.listen.controller.activity;

import app.solmelix.ShowSolmelixFragment;

import com.bratebex.listen.model.ShowItem;

// Opens the tab or show page requested on return from the now playing screen
public final class OpenShowRunnable implements Runnable {
    public final ShowPageRunnable pageRunnable;

    public OpenShowRunnable(ShowPageRunnable pageRunnable) {
        this.pageRunnable = pageRunnable;
    }

    @Override
    public final void run() {
        ShowPageRunnable request = pageRunnable;
        String showName = request.showName;
        if (showName == null) {
            request.activity.selectTab(request.page, true);
        } else {
            ShowItem showItemByName = request.activity.listenApp.showsFeed.getShowItemByName(showName);
            if (showItemByName != null) {
                // The root entry is kept; at most one page is removed before the show page is
                // added.
                if (pageRunnable.activity.getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    pageRunnable.activity.getSupportFragmentManager().popBackStackImmediate();
                }
                ShowSolmelixFragment fragment = ShowSolmelixFragment.newInstance();
                fragment.setShowItem(showItemByName);
                fragment.firstLoad = false;
                pageRunnable.activity.addFragmentOnTopWithFade(fragment, false);
            }
        }
    }
}
