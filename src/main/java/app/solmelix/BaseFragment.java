/*
 * Provides shared lifecycle plumbing and helpers for the app's screens. onCreate() fills app,
 * handler and the cached login flag from the application singleton, onAttach() and onDetach() set
 * and clear the host reference, and onDestroy() drops app and rootView. Each navigation, toolbar
 * and paywall helper checks activity first and does nothing while the fragment is detached. The
 * login flag, read from the "userIdv9" preference, is refreshed in onPause() and by
 * hasLoginChanged(), so a subclass can tell on its next onResume() whether the login state changed
 * in between. Subclasses that override onResume() or onPause() call super to keep audio listener
 * registration paired.
 */
package app.solmelix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.transition.Fade;
import android.transition.Transition;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import app.lifecycle.Logger;
import app.playback.AudioEventListener;
import app.playbar.MainPlayerActivity;
import app.ui.FrameworkFragment;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.controller.activity.MainActivity;
import com.bratebex.listen.controller.activity.PremiumActivity;
import com.bratebex.listen.model.RevenueCatManager;
import com.bratebex.listen.model.StationItem;
import com.bauermedia.radioborders.R;
import com.renvolia.framework.chromecast.AimChromecast;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.AudioEvent;

/**
 * Base for the app's fragments. It caches the application, its handler and the login state,
 * listens for audio events from the app and from the cast player between onResume() and onPause(),
 * and sends navigation through the host activity.
 */
public class BaseFragment extends FrameworkFragment implements AudioEventListener {

    /**
     * Set in onCreate() and cleared in onDestroy(). hasLoginChanged() and the premium error
     * branches use it without a null check, so they expect a created fragment that has not yet
     * been destroyed.
     */
    public ListenMainApplication app;
    public ViewGroup rootView = null;
    /**
     * Host activity, assigned in onAttach() and nulled in onDetach(). The null checks in the
     * helpers below rely on this pairing.
     */
    public MainPlayerActivity activity = null;
    public Handler handler;
    /**
     * The login state as last seen, used as the baseline that hasLoginChanged() compares against.
     */
    public boolean wasLoggedIn=false;

    // Overrides

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If no application instance exists, app stays null, and onResume() and onPause() return
        // early.
        app = (ListenMainApplication) MainApplication.instance;
        if (app == null) return; if (app.getApplicationContext() == null) return; app.getApplicationContext();
        handler = app.handler;
        // Seeds the baseline, so the first hasLoginChanged() call after creation reports false
        // unless the preference changes after this read.
        wasLoggedIn = app.preferences.getBoolean("userIdv9");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, onResume() and onPause() return early, because both test app for null.
        app = null;
        rootView = null;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (app == null) return;
        // Mirrors onResume(): both sources are unregistered, so a paused fragment receives no
        // audioEventReceived() calls.
        app.removeAudioEventListener(this);
        AimChromecast.getInstance().removeAudioEventListener(this);
        // Refreshing the baseline on pause means a login made while paused, for example in another
        // activity, makes hasLoginChanged() return true after the next resume.
        wasLoggedIn = app.preferences.getBoolean("userIdv9");

    }

    @Override
    public void onResume() {
        super.onResume();
        if (app == null) return;
        app.addAudioEventListener(this);
        AimChromecast.getInstance().addAudioEventListener(this);
    }

    /**
     * Empty here; subclasses override it to react to playback events.
     */
    @Override
    public void audioEventReceived(AudioEvent event) { }

    @Override
    public final void setUserVisibleHint(boolean b) {
        // When the fragment becomes the visible page while it is already resumed, onResume() runs
        // again, so subclass work that is skipped while hidden gets a chance to run. A false hint
        // triggers nothing.
        super.setUserVisibleHint(b);
        if (b) {
            if (isResumed()) {
                onResume();
            }
        }
    }

    /**
     * Replaces the MainActivity content frame with fragment. A 300 ms fade is set out on the
     * current fragment and in on the new one, and the back image is shared by its transition name.
     * The back stack entry is named after the fragment's simple class name. The host is cast to
     * MainActivity, and fragment must be a BaseFragment for the toolbar update at the end.
     */
    public final void addFragmentOnTopShow2(Fragment fragment, ImageView back) {
        if (activity != null) {
            MainActivity mainActivity = (MainActivity) activity;
            Logger.logVerbose("ANI addFragmentOnTopShow(" + fragment.getClass().getSimpleName() + ")");
            if (!mainActivity.isDestroyed()) {
                FragmentManager manager = mainActivity.fragmentManager2;
                FragmentTransaction transaction = manager.beginTransaction();
                Fragment currentFragment = manager.findFragmentById(R.id.lytContentFrame);
                Transition exitTransition = new Fade();
                exitTransition.setDuration(300L);
                // Expects a fragment to already occupy lytContentFrame. Its exit fade is set
                // before commit, so the fade plays as that fragment is replaced.
                currentFragment.setExitTransition(exitTransition);
                transaction.replace(R.id.lytContentFrame, fragment, null);
                transaction.addToBackStack(fragment.getClass().getSimpleName());
                String transitionName = back.getTransitionName();
                transaction.addSharedElement(back, transitionName);
                transaction.commit();
                Logger.logVerbose("ANI transitionName: " + back.getTransitionName());
                Transition enterTransition = new Fade();
                enterTransition.setDuration(300L);
                // commit() only schedules the transaction, so setting the enter fade after it
                // still takes effect when the transaction runs.
                fragment.setEnterTransition(enterTransition);
                BaseFragment topFragment = (BaseFragment) fragment;
                // The up arrow is shown because the new fragment sits on the back stack.
                mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                mainActivity.updateToolbarForFragment(topFragment);
            }
        }
    }

    public final void showFragment(BaseFragment fragment, boolean animate) {
        if (activity != null) {
            ((MainActivity) activity).addFragmentOnTopWithFade(fragment, animate);
        }
    }

    public final void playStation(StationItem station, String sourceScreen) {
        if (activity != null) {
            activity.changeStation(station, sourceScreen);
        }
    }

    public final void openPlayer() {
        if (activity != null) {
            ((MainActivity) activity).closeFragmentOnTop();
        }
    }

    /**
     * Scales only the HSV value by 0.8 and keeps hue and saturation. For example, white (value
     * 1.0) becomes value 0.8, which is grey 204,204,204.
     */
    public final int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f; // value component
        color = Color.HSVToColor(hsv);
        return color;
    }

    /**
     * Reports each change once. The preference is compared with the cached flag, and the cache is
     * then overwritten. For example, cached false with the preference now true returns true and
     * caches true; a second call with no new change returns false.
     */
    public final boolean hasLoginChanged() {
        boolean hasLoginChanged = false;
        if (wasLoggedIn != app.preferences.getBoolean("userIdv9")) hasLoginChanged = true;
        wasLoggedIn = app.preferences.getBoolean("userIdv9");
        return hasLoginChanged;
    }

    /**
     * Smooth-scrolls to position 0 with that item snapped to the top. Any exception during the
     * scroll, such as a missing layout manager, is caught and ignored.
     */
    public final void scrollToTop(RecyclerView recycler) {
        Logger.logVerbose("SCR scrollToTop()");
        try {
            ScrollToTopScroller scroller = new ScrollToTopScroller(getContext());
            scroller.setTargetPosition(0);
            recycler.getLayoutManager().startSmoothScroll(scroller);
        } catch (Exception e) { }
    }

    /**
     * Opens PremiumActivity with a slide-up animation when at least one premium package is
     * counted. Otherwise it shows the localized purchase error with #ERROR_CODE# replaced by "No
     * packages".
     */
    public final void showPremiumUpsell(int trackId) {
        if (activity != null) {
            if (RevenueCatManager.getInstance().countPremiumPackages() > 0) {
                Intent paywallIntent = new Intent(activity, PremiumActivity.class);
                startActivity(paywallIntent);
                activity.overridePendingTransition(R.anim.transition_slide_up, R.anim.transition_nothing);
            } else {
                String errorCode = "No packages";
                String message = app.getLanguageString("rc_purchase_error").replace("#ERROR_CODE#", errorCode);
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Uses the same paywall-or-error logic as showPremiumUpsell().
     */
    public final void showPremiumPrompt() {
        if (activity != null) {
            if (RevenueCatManager.getInstance().countPremiumPackages() > 0) {
                Intent paywallIntent = new Intent(activity, PremiumActivity.class);
                startActivity(paywallIntent);
                activity.overridePendingTransition(R.anim.transition_slide_up, R.anim.transition_nothing);
            } else {
                String errorCode = "No packages";
                String message = app.getLanguageString("rc_purchase_error").replace("#ERROR_CODE#", errorCode);
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Uses the same paywall-or-error logic as showPremiumUpsell().
     */
    public final void showPremiumPaywall() {
        if (activity != null) {
            if (RevenueCatManager.getInstance().countPremiumPackages() > 0) {
                Intent paywallIntent = new Intent(activity, PremiumActivity.class);
                startActivity(paywallIntent);
                activity.overridePendingTransition(R.anim.transition_slide_up, R.anim.transition_nothing);
            } else {
                String errorCode = "No packages";
                String message = app.getLanguageString("rc_purchase_error").replace("#ERROR_CODE#", errorCode);
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /** Redraws the host's play bar; called once the on-demand queue has changed. */
    public final void showSearch() {
        if (activity != null) {
            ((MainActivity) activity).updateNowPlaying();
        }
    }

    /**
     * Writes directly to the host's txtToolbar view, and casts it to TextView.
     */
    public final void setToolbarTitle(String title) {
        if (activity != null) {
            ((TextView)((MainActivity) activity).findViewById(R.id.txtToolbar)).setText(title);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainPlayerActivity, or this cast throws. onDetach() clears the reference.
        activity = (MainPlayerActivity) getActivity();
    }
}
