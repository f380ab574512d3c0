/*
 * Runs the premium-subscription flow on a three-page ViewPager2 (info, plan, success) that only
 * code can move, since swiping is disabled. startPurchase either asks RevenueCatManager to buy the
 * premium package or, when logged out, opens LoginActivity with request code 1234.
 * onActivityResult then rechecks premium status and either closes or resumes the purchase. A
 * successful purchase or restore starts the premium status feed. When that feed notifies update,
 * observation stops, the subscription is pushed to SerendipityManager, and the pager jumps to the
 * success page. The observer and RevenueCat listener are registered in onResume and removed in
 * onPause, so callbacks arrive only while the screen is in the foreground.
 */
package com.bratebex.listen.controller.activity;

import app.playbar.MainPlayerActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.listen.api.SerendipityManager;

import com.bratebex.listen.model.AlexaPromotionManager;
import com.bratebex.listen.model.RevenueCatManager;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.bauermedia.radioborders.R;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.PurchasesError;

import ui.SwipeTouchListener;

import premium.ui.PremiumInfoFragment;
import premium.ui.PremiumPlanFragment;
import premium.ui.PremiumSuccessFragment;

import java.util.List;
import java.util.Observable;

public class PremiumActivity extends MainPlayerActivity implements RevenueCatManager.RevenueCatListener {

    /**
     * Static, so it is shared by every instance. It becomes true only when onCreate gets past its
     * checks and false in onDestroy.
     */
    public static boolean premiumVisible = false;

    /**
     * FIELDS
     */
    public ViewPager2 viewPager;
    /**
     * Supplies the three fixed pages. Position 2 is the success page, which pageChangeListener
     * treats specially.
     */
    public PremiumPagerAdapter pagerAdapter;

    /**
     * ACTIVITY events
     */

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_premium);
        // The early returns skip the pager setup and leave premiumVisible unchanged.
        if (app == null)
            return;
        if (listenApp == null || !listenApp.initialised)
            return;

        // A downward swipe on the header closes the screen like the close button. onPressDown is
        // overridden to do nothing.
        findViewById(R.id.lytHeader).setOnTouchListener(new SwipeTouchListener(this) {
            @Override
            public void onSwipeDown() {
                closeActivity();
            }
            @Override
            public void onPressDown(MotionEvent event) {
            }
        });

        // Create an adapter that knows which fragment should be shown on each page and attach it to the ViewPager
        pagerAdapter = new PremiumPagerAdapter(this);
        viewPager = findViewById(R.id.pgrPremium);
        viewPager.setAdapter(pagerAdapter);
        // pageChangeListener is a field initializer, so it already exists when onCreate registers
        // it here.
        viewPager.registerOnPageChangeCallback(pageChangeListener);

        // Disable swipe gesture
        viewPager.setUserInputEnabled(false);

        // Show the next page when opened from login
        if(getIntent().getBooleanExtra("FromLogin", false)){
            // Opened with FromLogin=true, the pager moves to the plan page (index 1) after 100 ms.
            // postDelayed runs the action on the UI thread.
            viewPager.postDelayed(() -> {
                viewPager.setCurrentItem(1);
            }, 100);
        }

        premiumVisible = true;
    }

    @Override
    public final void onDestroy() {
        premiumVisible = false;
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        // Both registrations need a non-null initFeed. onPause removes the same pair under the
        // same check, keeping them balanced.
        if (listenApp != null)
            if (listenApp.initFeed != null) {
                listenApp.initFeed.addObserver(this);
                RevenueCatManager.getInstance().addEventListener(this);
            }
        super.onResume();
    }
    @Override
    public final void onPause() {
        if(listenApp != null)
            if (listenApp.initFeed != null) {
                listenApp.initFeed.deleteObserver(this);
                RevenueCatManager.getInstance().removeEventListener(this);
            }
        super.onPause();

    }

    @Override
    public final void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back closes with the slide-down animation, and the event is still passed to
        // super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1234 is the request code startPurchase uses for login, and the same code comes back from
        // that login. The first checkPremium result is discarded. If premium is now active, a
        // "rc_restore_completed" toast shows and the screen closes. If not, and the user is now
        // logged in, startPurchase goes straight to makePurchase. A login that ends logged out
        // does nothing.
        if (requestCode == 1234) {
            listenApp.checkPremium();
            if (listenApp.checkPremium()) {
                Toast.makeText(listenApp, listenApp.getLanguageString("rc_restore_completed"), Toast.LENGTH_LONG).show();
                closeActivity();
            } else {
                if (listenApp.isLoggedIn())
                    startPurchase();
            }
        }
    }

    public void onCloseButtonListener(final View view) {
        closeActivity();
    }

    /**
     * METHOD - close the screen
     */
    @Override
    public final void closeActivity() {
        // The incoming screen uses transition_nothing while this one slides down.
        finish();
        overridePendingTransition(R.anim.transition_nothing, R.anim.transition_slide_down);
    }

    /**
     * Adapter for the viewpager using FragmentStateAdapter
     */
    public final class PremiumPagerAdapter extends FragmentStateAdapter {
            public PremiumPagerAdapter(FragmentActivity activity) {
                super(activity);
            }

        @Override
        public Fragment createFragment(int position) {
            // Positions 0, 1 and 2 map to the info, plan and success fragments. ViewPager2 only
            // asks for positions below getItemCount, so the null return is not reached through the
            // pager.
            switch (position) {
                case 0:
                    return new PremiumInfoFragment();
                case 1:
                    return new PremiumPlanFragment();
                case 2:
                    return new PremiumSuccessFragment();
            }
            return null;
        }

        @Override
        public int getItemCount() {
            return 3;
        }
    }

    @Override
    public final void update(final Observable observable, final Object data) {
        // Only premiumStatusFeed notifications are handled. Observation stops at once, so each
        // startPremiumStatusFeed call leads to one jump to the success page.
        if (observable == listenApp.initFeed.premiumStatusFeed) {
            listenApp.initFeed.premiumStatusFeed.deleteObserver(this);
            listenApp.initFeed.premiumStatusFeed.getPremiumStatusItem().toString();
            SerendipityManager.getInstance().pushSubscription();
            // runOnUiThread runs the block at once when already on the UI thread and posts it
            // otherwise, so the pager is only changed there.
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        listenApp.checkPremium();
                        // Page 2 is the success page; selecting it also hides the close button
                        // through pageChangeListener.
                        viewPager.setCurrentItem(2);
                    } catch (final Exception e) {
                        // If checkPremium or the page change throws, the stack trace is printed
                        // and the pager stays where it was.
                        e.getMessage();
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * RevenueCat implementation
     */

    @Override
    public final void onInitComplete(boolean success, boolean messageKitDisplay) {
    }

    @Override
    public final void onOfferings(Offerings offerings) {
    }

    @Override
    public final void onOfferingsError(PurchasesError error) {
        // Offering and subscription errors are shown as a long toast using RevenueCatManager's
        // text for the error.
        Toast.makeText(listenApp, RevenueCatManager.getInstance().getErrorText(error), Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onSubscriptions(List<SkuDetails> subscriptions) {
    }

    @Override
    public final void onSubscriptionsError(PurchasesError error) {
        Toast.makeText(listenApp, RevenueCatManager.getInstance().getErrorText(error), Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onLogin(PurchaserInfo purchaserInfo) {

    }

    /**
     * Logged in, this buys getPremiumPackage directly. Logged out, it opens login with
     * showPremiumFlow, and onActivityResult calls back here once login succeeds.
     */
    public final void startPurchase() {
        if (listenApp.isLoggedIn())
            RevenueCatManager.getInstance().makePurchase(this, RevenueCatManager.getInstance().getPremiumPackage());
        else {
            final Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("fromSettings", true);
            intent.putExtra("showPremiumFlow", true);
            startActivityForResult(intent, 1234);
        }
    }

    @Override
    public final void onPurchase(Purchase purchase, PurchaserInfo purchaserInfo) {
        // The Alexa promotion counter is set to 2, then the premium status feed starts; its result
        // comes back through update.
        AlexaPromotionManager.getInstance().setStartsUntilNextDisplay(2);
        listenApp.initFeed.startPremiumStatusFeed(this);
    }

    @Override
    public final void onPurchaseError(PurchasesError error, boolean possibleBillingError) {
        // No toast is shown when possibleBillingError is true. Otherwise #ERROR_CODE# becomes the
        // error code's enum name, or "???" when error is null.
        if (!possibleBillingError) {
            String editedMessage = listenApp.getLanguageString("rc_purchase_error");

            if (error != null) {
                editedMessage = editedMessage.replace("#ERROR_CODE#", error.getCode().name());
            } else {
                editedMessage = editedMessage.replace("#ERROR_CODE#", "???");
            }
            Toast.makeText(listenApp, editedMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onRestore(PurchaserInfo info) {
        // The outcome is decided by RevenueCatManager.isSubscribed, not by the info argument. On
        // failure the code shown is "NO_VALID_SUBSCRIPTION".
        if (RevenueCatManager.getInstance().isSubscribed()) {
            Toast.makeText(listenApp, listenApp.getLanguageString("rc_restore_completed"), Toast.LENGTH_LONG).show();
            listenApp.initFeed.startPremiumStatusFeed(this);
        } else {
            String editedMessage = listenApp.getLanguageString("rc_restore_error");
            editedMessage = editedMessage.replace("#ERROR_CODE#", "NO_VALID_SUBSCRIPTION");
            Toast.makeText(listenApp, editedMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onRestoreError(PurchasesError error) {
        String editedMessage = listenApp.getLanguageString("rc_restore_error");
        // Unlike onPurchaseError, error is dereferenced with no null check, so it must be
        // non-null.
        editedMessage = editedMessage.replace("#ERROR_CODE#", error.getCode().name());
        Toast.makeText(listenApp, editedMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * Hides btnClose on the success page (2) and shows it on pages 0 and 1.
     */
    public ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int pos) {
            findViewById(R.id.btnClose).setVisibility(pos == 2 ? View.GONE : View.VISIBLE);
        }
    };
}
