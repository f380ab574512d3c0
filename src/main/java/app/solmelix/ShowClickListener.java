/*
 * Opens a show's page when a show item is tapped. If the show is adults-only and the stored
 * "AgeOver18" preference is false, it launches the age gate activity instead, passing the show's
 * title.
 */
package app.solmelix;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.bratebex.listen.controller.activity.AgeGateActivity;
import com.bratebex.listen.model.PageItem;

/***************************************************************************
 * Class: ShowClickListener
 *
 * Brief: Deals with show clicks
 *
 ***************************************************************************/

public final class ShowClickListener implements View.OnClickListener
{
    @NonNull
    public final SearchFragment2 fragment;


    /*=======================================================================================================================
     ==== Constructors =====================================================================================================
     =======================================================================================================================*/

    /*******************************************************************************
     ** Name: ShowClickListener
     *
     *  Brief: Constructor
     *
     *******************************************************************************/

    public ShowClickListener(@NonNull final SearchFragment2 fragment)
    {
        super();
        this.fragment = fragment;
    }

    /*******************************************************************************
     ** Name: onClick()
     *
     *  Brief: On click
     *
     *******************************************************************************/

    @Override
    public void onClick(View v)
    {
        // The tapped view's tag must be a PageItem whose show is set, since both are used without
        // checks.
        PageItem pageItem = (PageItem) v.getTag();

        // Adult shows need the age gate first//

        if (pageItem.show.isAdultsOnly() && !fragment.app.preferences.getBoolean("AgeOver18")) {
            Intent intent = new Intent(fragment.getActivity(), AgeGateActivity.class);
            intent.putExtra("showName", pageItem.show.getTitle());
            // The age gate result returns to the search fragment with request code 1239; the show
            // page is not opened on this path.
            fragment.startActivityForResult(intent, 1239, null);
            return;
        }

        ShowSolmelixFragment showSolmelixFragment = ShowSolmelixFragment.newInstance();
        // The new page gets firstLoad false and the tapped show before showFragment displays it.
        showSolmelixFragment.firstLoad = false;
        showSolmelixFragment.setShowItem(pageItem.show);
        fragment.showFragment(showSolmelixFragment, false);
    }
}
