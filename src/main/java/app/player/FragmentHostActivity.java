/*
 * Hosts fragments in a content frame on top of PlayerActivity and decides what the back key does
 * on the last screen of the task. A back-stack listener is added in onCreate and removed in
 * onDestroy, and then the listener and fragment manager fields are cleared. On the last back press
 * the activity finishes, and it shuts the app down only if nothing is playing and background
 * running is not allowed.
 */
package app.player;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bauermedia.radioborders.R;

public class FragmentHostActivity extends PlayerActivity {
    public BackStackListener backStackListener = new BackStackListener();
    /**
     * onKeyDown reads this field, so it is null and unusable after onDestroy.
     */
    public FragmentManager fragmentManager = getSupportFragmentManager();

    private class BackStackListener implements FragmentManager.OnBackStackChangedListener {
        public final void onBackStackChanged() {
            Fragment fragment = FragmentHostActivity.this.getSupportFragmentManager().findFragmentById(R.id.lytContentFrame);

            if (fragment != null) {
                FragmentHostActivity.this.getClass();
                fragment.getClass().toString();
            }
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        BackStackListener backStackListener = this.backStackListener;
        fragmentManager.addOnBackStackChangedListener(backStackListener);
    }

    public void onDestroy() {
        super.onDestroy();
        FragmentManager fragmentManager = getSupportFragmentManager();
        BackStackListener backStackListener = this.backStackListener;
        // The fields are cleared after the listener is removed.
        fragmentManager.removeOnBackStackChangedListener(backStackListener);
        this.backStackListener = null;
        this.fragmentManager = null;
    }

    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Key code 4 is the back key; any other key goes straight to the superclass.
        if (i != 4) {
            return super.onKeyDown(i, keyEvent);
        }
        boolean handled = false;
        // One entry is subtracted, so a stack with zero or one entry counts as the last screen;
        // for example, one entry gives 0.
        int remaining = this.fragmentManager.getBackStackEntryCount() - 1;
        if (remaining <= 0 && isTaskRoot()) {
            if (this.app.isPlaying() && !this.app.isPaused()) {
                finish();
            } else if (this.app.isBackgroundAllowed()) {
                finish();
            } else {
                // This is reached only when the app is not actively playing and background running
                // is not allowed.
                this.app.shutdown();
                finish();
            }
            handled = true;
        }
        if (!handled) {
            if (!super.onKeyDown(i, keyEvent)) {
                return false;
            }
        }
        return true;
    }

    public void onResume() {
        super.onResume();
    }

    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }
}
