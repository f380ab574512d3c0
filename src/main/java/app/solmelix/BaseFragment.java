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
import androidx.recyclerview.widget.RecyclerView;

import app.lifecycle.Logger;
import app.playback.AudioEventListener;
import app.playbar.HostListener;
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

import java.util.ArrayList;

/**
 * Base for the app's fragments. It caches the application, its handler and the login state,
 * listens for audio events from the app and from the cast player between L() and I(), and sends
 * navigation through the host activity.
 */
public class BaseFragment extends FrameworkFragment implements AudioEventListener {

    public ListenMainApplication app;
    public ViewGroup rootView = null;
    public HostListener activity = null;
    public Handler handler;
    public boolean wasLoggedIn=false;

    // Overrides

    @Override
    public void A(Bundle savedInstanceState) {
        super.A(savedInstanceState);
        // If no application instance exists, app stays null, and L() and I() return early.
        app = (ListenMainApplication) MainApplication.instance;
        if (app == null) return; if (app.getApplicationContext() == null) return; app.getApplicationContext();
        handler = app.handler;
        // This stored login state is the baseline that hasLoginChanged compares against.
        wasLoggedIn = app.prefs.getBoolean("userIdv9");
    }

    @Override
    public void E() {
        i0 = true;
        // After this, app and rootView are null, and later callbacks must check them.
        app = null;
        rootView = null;
    }

    @Override
    public final void G() {
        i0 = true;
        activity = null;
    }

    @Override
    public void I() {
        i0 = true;
        if (app == null) return;
        app.removeAudioEventListener(this);
        AimChromecast.getInstance().removeAudioEventListener(this);
        // The login state is saved here, so a login made in another activity shows up as a change
        // in the next hasLoginChanged call.
        wasLoggedIn = app.prefs.getBoolean("userIdv9");

    }

    @Override
    public void L() {
        if (app == null) return;
        app.addAudioEventListener(this);
        AimChromecast.getInstance().addAudioEventListener(this);
        i0 = true;
    }

    @Override
    public void audioEventReceived(AudioEvent event) { }

    @Override
    public final void h0(boolean b) {
        super.h0(b);
        if (b) {
            if (a_5 >= 7) {
                L();
            }
        }
    }

    public final void addFragmentOnTopShow2(Fragment fragment, ImageView back) {
        if (activity != null) {
            // The host must be a MainActivity, or this cast throws.
            MainActivity mainActivity = (MainActivity) activity;
            Logger.logVerbose("ANI addFragmentOnTopShow(" + fragment.getClass().getSimpleName() + ")");
            if (!mainActivity.isDestroyed()) {
                FragmentManager manager = mainActivity.fragmentManager;
                androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(manager);
                // The content frame must already hold a fragment; currentFragment is dereferenced
                // without a check.
                Fragment currentFragment = mainActivity.fragmentManager.B(R.id.lytContentFrame);
                Transition exitTransition = new Fade();
                exitTransition.setDuration(300L);
                currentFragment.i().k = exitTransition;
                transaction.e(R.id.lytContentFrame, fragment, null);
                transaction.c(fragment.getClass().getSimpleName());
                String transitionName = back.getTransitionName();
                // Shared element is only registered when fragment transitions are supported
                if (androidx.fragment.app.e0.a != null || androidx.fragment.app.e0.b != null) {
                    String sourceName = u0.y_2.i_2.k(back);
                    // The source view must have a transition name, or the transaction is rejected.
                    if (sourceName == null) {
                        throw new IllegalArgumentException("Unique transitionNames are required for all sharedElements");
                    }
                    // Both lists are created on first use and pair source and target names by
                    // index.
                    if (transaction.n == null) {
                        transaction.n = new ArrayList<>();
                        transaction.o = new ArrayList<>();
                    } else {
                        // Each source or target name may appear only once per transaction.
                        if (transaction.o.contains(transitionName)) {
                            throw new IllegalArgumentException("A shared element with the target name '"
                                    + transitionName + "' has already been added to the transaction.");
                        }
                        if (transaction.n.contains(sourceName)) {
                            throw new IllegalArgumentException("A shared element with the source name '"
                                    + sourceName + "' has already been added to the transaction.");
                        }
                    }
                    transaction.n.add(sourceName);
                    transaction.o.add(transitionName);
                }
                transaction.h();
                Logger.logVerbose("ANI transitionName: " + back.getTransitionName());
                Transition enterTransition = new Fade();
                enterTransition.setDuration(300L);
                fragment.i().i = enterTransition;
                // The added fragment must be a BaseFragment, or this cast throws.
                BaseFragment topFragment = (BaseFragment) fragment;
                mainActivity.getSupportActionBar().o(true);
                mainActivity.setTopFragment(topFragment);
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
     * Scales only the HSV value by 0.8 and keeps hue and saturation. White (#FFFFFF) becomes
     * #CCCCCC, since 255 × 0.8 = 204 = 0xCC. HSVToColor(float[]) returns an opaque color, so any
     * alpha is lost.
     */
    public final int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f; // value component
        color = Color.HSVToColor(hsv);
        return color;
    }

    /**
     * Reports true once per change, because every call overwrites the stored state. app must not
     * be null.
     */
    public final boolean hasLoginChanged() {
        boolean hasLoginChanged = false;
        if (wasLoggedIn != app.prefs.getBoolean("userIdv9")) hasLoginChanged = true;
        wasLoggedIn = app.prefs.getBoolean("userIdv9");
        return hasLoginChanged;
    }

    public final void scrollToTop(RecyclerView recycler) {
        Logger.logVerbose("SCR scrollToTop()");
        // Failures are swallowed, including a recycler without a layout manager.
        try {
            ScrollToTopScroller scroller = new ScrollToTopScroller(m());
            scroller.a = 0;
            recycler.getLayoutManager().C0(scroller);
        } catch (Exception e) { }
    }

    public final void showPremiumUpsell(int trackId) {
        if (activity != null) {
            // The premium screen opens with a slide-up animation only when at least one premium
            // package exists. Otherwise a toast shows rc_purchase_error with #ERROR_CODE# replaced
            // by "No packages".
            if (RevenueCatManager.getInstance().countPremiumPackages() > 0) {
                Intent paywallIntent = new Intent(activity, PremiumActivity.class);
                i0(paywallIntent);
                activity.overridePendingTransition(R.anim.transition_slide_up, R.anim.transition_nothing);
            } else {
                String errorCode = "No packages";
                String message = app.getLanguageString("rc_purchase_error").replace("#ERROR_CODE#", errorCode);
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    public final void showPremiumPrompt() {
        if (activity != null) {
            if (RevenueCatManager.getInstance().countPremiumPackages() > 0) {
                Intent paywallIntent = new Intent(activity, PremiumActivity.class);
                i0(paywallIntent);
                activity.overridePendingTransition(R.anim.transition_slide_up, R.anim.transition_nothing);
            } else {
                String errorCode = "No packages";
                String message = app.getLanguageString("rc_purchase_error").replace("#ERROR_CODE#", errorCode);
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    public final void showPremiumPaywall() {
        if (activity != null) {
            if (RevenueCatManager.getInstance().countPremiumPackages() > 0) {
                Intent paywallIntent = new Intent(activity, PremiumActivity.class);
                i0(paywallIntent);
                activity.overridePendingTransition(R.anim.transition_slide_up, R.anim.transition_nothing);
            } else {
                String errorCode = "No packages";
                String message = app.getLanguageString("rc_purchase_error").replace("#ERROR_CODE#", errorCode);
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    public final void showSearch() {
        if (activity != null) {
            ((MainActivity) activity).showSearch();
        }
    }

    public final void setToolbarTitle(String title) {
        if (activity != null) {
            ((TextView)((MainActivity) activity).findViewById(R.id.txtToolbar)).setText(title);
        }
    }

    @Override
    public final void z(Context context) {
        super.z(context);
        // The host must implement HostListener, or this cast throws. G() clears the reference.
        activity = (HostListener) j();
    }
}
