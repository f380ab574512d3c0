/*
 * Switches the search pager to the tab of the tapped search type, but only while the search
 * fragment that owns this listener shows ALL results; taps in other modes do nothing.
 */
package app.solmelix;

import android.view.View;

import androidx.annotation.NonNull;

import com.bratebex.listen.model.search.SearchType;

public final class SearchTabClickListener implements View.OnClickListener
{
    @NonNull
    public final SearchFragment2 fragment;

    public SearchTabClickListener(@NonNull final SearchFragment2 fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        if (fragment.searchType == SearchType.ALL)
        {
            SearchType searchType = (SearchType) v.getTag();
            // Uses the static SearchFragment.instance, which must be non-null when a tab is
            // tapped.
            SearchFragment searchFragment = SearchFragment.instance;

            // Switch to the page of the clicked search type//

            switch (searchType)
            {
                // Pager indexes follow ALL 0, STATIONS 1, PODCASTS 2, SHOWS 3; any other type
                // leaves the page unchanged.
                case ALL:
                    searchFragment.pager.setCurrentItem(0);
                    break;
                case STATIONS:
                    searchFragment.pager.setCurrentItem(1);
                    break;
                case PODCASTS:
                    searchFragment.pager.setCurrentItem(2);
                    break;
                case SHOWS:
                    searchFragment.pager.setCurrentItem(3);
                    break;
                default:
                    break;
            }
        }
    }
}
