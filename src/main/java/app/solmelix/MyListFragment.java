package app.solmelix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bauermedia.radioborders.R;

/**
 * The "My list" tab: holds the user's saved episodes (a BookmarksFragment) in its content frame.
 * The static instance is set while the tab's view exists.
 */
public class MyListFragment extends BaseFragment {

    public static MyListFragment instance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_my_list, container, false);
        if (getChildFragmentManager().findFragmentById(R.id.lytMyList) == null) {
            BookmarksFragment bookmarks = new BookmarksFragment();
            bookmarks.setArguments(new Bundle());
            getChildFragmentManager().beginTransaction().replace(R.id.lytMyList, bookmarks).commit();
        }
        instance = this;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        instance = null;
    }
}
