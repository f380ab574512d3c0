/*
 * Refreshes the continue-listening content of a HomeFragment2's home page. When ListeningManager
 * counts more than one item, it rebinds the CONTINUE_LISTENING rows in place; otherwise it
 * rebuilds all items through refreshItems(). Any exception is printed and swallowed, so failures
 * do not propagate to the thread running it.
 */
package app.solmelix;

import app.home.HomeAdapter;

import com.bratebex.listen.model.ListeningManager;
import com.bratebex.listen.model.PageItemType;

public final class ContinueListeningRefresher implements Runnable {

    public final HomeFragment2 fragment;

    public ContinueListeningRefresher(HomeFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override public final void run() {
        try {
            // If more than 1 to show, refresh single row
            if (ListeningManager.getInstance().countSolmelix() > 1) {
                HomeAdapter adapter = fragment.adapter;
                for (int i = 0; i < adapter.items.size(); i++) {
                    if (adapter.items.get(i).type == PageItemType.CONTINUE_LISTENING) {
                        // Rows that are not currently laid out return null and are skipped.
                        HomeAdapter.ContinueListeningViewHolder vh = (HomeAdapter.ContinueListeningViewHolder) adapter.recyclerView.findViewHolderForAdapterPosition(i);
                        if (vh != null) adapter.bindContinueListening(vh);
                    }
                }
            } else { // Refresh whole grid
                fragment.refreshItems();
            }
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        }
    }
}
