/*
 * Handles the home list's view-all taps by calling the later-button handler on
 * MainActivity.instance2 with a null view, and does nothing while instance2 is null.
 */
package app.solmelix;

import android.view.View;

import com.bratebex.listen.controller.activity.MainActivity;

import app.lifecycle.Logger;

public final class ViewAllClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        Logger.logVerbose("onViewAllButtonListener()");
        if(MainActivity.instance2!=null)
            MainActivity.instance2.onLaterButtonListener(null);
    }
}
