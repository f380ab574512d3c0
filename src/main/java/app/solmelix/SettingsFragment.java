/*
 * Builds and drives the settings screen. onCreateView inflates the layout, labels the rows from
 * app.getLanguageString and attaches the listener fields; onResume tints the switches and redraws
 * the premium, account, region and Alexa sections. Toggles write straight to app.preferences and
 * commit, and most config lookups try the current station code before falling back to the "all"
 * entry. The premium status feed calls update(), which detaches this observer and redraws the
 * premium section on the UI thread; onStop also detaches it. Logout goes through the dialog
 * callback onLogout, which restarts the logout and init feeds and clears stored account data.
 */
package app.solmelix;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.controller.activity.CarModeActivity;
import com.bratebex.listen.controller.activity.LoginActivity;
import com.bratebex.listen.controller.activity.MainActivity;
import com.bratebex.listen.controller.activity.SleepActivity;
import com.bratebex.listen.model.OblenoManager;
import com.bratebex.listen.model.BookmarkManager;
import com.bratebex.listen.model.InitFeed;
import com.bratebex.listen.model.ListeningManager;
import com.bratebex.listen.model.PremiumStatusItem;
import com.bratebex.listen.model.RevenueCatManager;
import com.bratebex.listen.model.SourcepointManager;
import com.bratebex.listen.model.StationItem;
import com.bratebex.listen.model.StationManager;
import com.bratebex.listen.model.SubscriptionsManager;
import com.bratebex.listen.view.AimSwitch;
import com.bauermedia.radioborders.R;
import com.nielsen.app.sdk.AppSdk;
import com.renvolia.bauernielsen.NielsenTracker;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.StreamingServiceBinder;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import app.dialog.DialogEvent;
import app.feed.PreferenceStore;
import app.debug.DebugLog;
import app.home.StationSettingsAdapter;
import app.lifecycle.Logger;
import app.listen.api.AlexaLinkListener;
import app.listen.api.AlexaLinker;
import app.listen.api.AnalyticsTracker;
import app.listen.api.ApiUrls;
import app.playbar.MainPlayerActivity;
import device.NetworkUtils;

/**
 * Settings screen. All labels come from app.getLanguageString, and each row gets one of the listener fields
 * below. The fragment also observes the premium status feed, receives account-link callbacks, and
 * receives the logout dialog result.
 */
public class SettingsFragment extends BaseFragment
    implements DialogEvent.DialogListener, AlexaLinkListener, Observer {

  /**
   * Set at the end of onCreateView and reset to null in onDestroyView, so it is non-null only
   * while this fragment has a view.
   */
  public static SettingsFragment instance = null;

  /**
   * Both region fields are replaced with a new recycler reference and adapter on every loadRegions
   * call that finds stored regions.
   */
  public RecyclerView regionRecycler;
  public StationSettingsAdapter regionAdapter;

  /**
   * Stores 0 when autoplay is switched on and 2 when it is switched off. onCreateView treats any
   * stored value other than 2 as on, so a missing or default value also shows the switch as on.
   */
  public CompoundButton.OnCheckedChangeListener autoplayListener =
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
          AnalyticsTracker.getInstance().trackEvent("settings", "auto start", isChecked ? "on" : "off", 0L);
          MainApplication mainApplication = app;
          if (isChecked) {
            mainApplication.preferences.putInt(0, "autoplay");
          } else {
            mainApplication.preferences.putInt(2, "autoplay");
          }
          mainApplication.preferences.commit();
          mainApplication.preferences.getInt("autoplay");
        }
      };

  /**
   * Saves the HQ-on-mobile-data choice and, if audio is playing on a non-Wi-Fi connection,
   * restarts the live stream so the new quality takes effect at once. On Wi-Fi the running stream
   * is left untouched.
   */
  public CompoundButton.OnCheckedChangeListener hqListener =
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
          AnalyticsTracker.getInstance().trackEvent("settings", "hq audio", isChecked ? "on" : "off", 0L);
          StreamingServiceBinder streamingServiceBinder = app.streamingBinder;
          app.preferences.putBoolean("hqOnMobileData", isChecked);
          app.preferences.commit();
          if (app.isPlaying()) {
            if (NetworkUtils.isWifi(app)) {
              return;
            }
            // The stream is stopped before setLiveStream so the restart picks up both URLs of the
            // current station and the HQ flag now reported by StationManager. A null
            // currentStation would throw here.
            app.stopLive();
            boolean hq = StationManager.getInstance().isHq();
            Logger.logVerbose("HQ/LQ: HQ: ".concat(String.valueOf(hq)));
            app.setLiveStream(app.currentStation.getName(),
                app.currentStation.getDescription(), app.currentStation.getHqUrl(),
                app.currentStation.getLqUrl(), hq);
            app.playLive();
          }
        }
      };

  /**
   * Opens car mode for a result with request code 1238, delivered to this fragment.
   */
  public View.OnClickListener carModeListener =
      new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
          Logger.logVerbose("onCarModeClickListener()");
          AnalyticsTracker.getInstance().trackEvent("settings", "car mode", null, 0L);
          Intent intent = new Intent(SettingsFragment.this.getActivity(), CarModeActivity.class);
          SettingsFragment.this.startActivityForResult(intent, 1238, null);
        }
      };

  /**
   * Starts the sleep timer from the host activity, so result code 1235 goes to the activity rather
   * than the fragment. The host must be a MainPlayerActivity or the cast throws.
   */
  public View.OnClickListener sleepTimerListener =
      new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
          Logger.logVerbose("onSleepTimerClickListener()");
          AnalyticsTracker.getInstance().trackEvent("settings", "sleep timer", null, 0L);
          MainPlayerActivity playerActivity = (MainPlayerActivity) SettingsFragment.this.getActivity();
          playerActivity.startActivityForResult(new Intent(playerActivity.activity, SleepActivity.class), 1235);
        }
      };

  /**
   * Shows the support guide in an in-app browser. A station-specific "supportGuideUrl" overrides
   * the "all" value; unlike the account links, the URL is not checked for an http prefix.
   */
  public View.OnClickListener supportGuideListener =
      new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
          Logger.logVerbose("onSupportGuideClickListener()");
          BrowserFragment fragment = new BrowserFragment();
          fragment.setArguments(new Bundle());
          String url = app.config.getValue("all", "supportGuideUrl");
          if (app.config.hasValue(app.stationCode, "supportGuideUrl")) {
            url = app.config.getValue(app.stationCode, "supportGuideUrl");
          }
          fragment.url = url;
          fragment.title = app.getLanguageString("settings_support_guide");
          showFragment(fragment, true);
        }
      };

  /**
   * Opens an e-mail chooser for premium support, with the feedback body as text. The address is
   * the station's "premiumEmail", else the "all" one, else the built-in fallback. With no mail app
   * a short toast appears instead.
   */
  public View.OnClickListener premiumSupportListener =
      new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
          Logger.logVerbose("onPremiumSupportClickListener()");
          Intent intent = new Intent("android.intent.action.SEND");
          intent.putExtra("android.intent.extra.SUBJECT", app.getLanguageString("settings_premium_subscription"));
          intent.putExtra("android.intent.extra.TEXT", SettingsFragment.buildFeedbackBody(SettingsFragment.this));
          intent.setType("message/rfc822");
          String email = app.config.getValue("all", "premiumEmail");
          if (app.config.hasValue(app.stationCode, "premiumEmail")) {
            email = app.config.getValue(app.stationCode, "premiumEmail");
          }
          email = email == null ? "premium-app@broadcaster.example" : email;
          intent.putExtra("android.intent.extra.EMAIL", new String[]{email});
          try {
            SettingsFragment.this.startActivity(Intent.createChooser(intent, "Send Mail"));
          } catch (ActivityNotFoundException activityNotFoundException) {
            Toast.makeText(SettingsFragment.this.getActivity(), app.getLanguageString("no_email_app_text"), 0).show();
          }
        }
      };

  /**
   * Opens the login screen with request code 1234, the same code the Alexa path uses when the user
   * is logged out.
   */
  public View.OnClickListener loginListener =
      new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
          Logger.logVerbose("onLoginClickListener()");
          Intent intent = new Intent(SettingsFragment.this.getActivity(), LoginActivity.class);
          intent.putExtra("fromSettings", true);
          SettingsFragment.this.startActivityForResult(intent, 1234, null);
        }
      };

  /**
   * Asks for confirmation before logging out. Dialog id 5 and this fragment as listener mean the
   * answer arrives in onLogout or onLogoutCancelled.
   */
  public View.OnClickListener logoutListener =
      new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
          Logger.logVerbose("onLogoutClickListener()");
          DialogEvent dialog = new DialogEvent();
          String title = app.getLanguageString("settings_logout_dialog_title");
          String message = app.getLanguageString("settings_logout_dialog_message");
          dialog.title = title;
          dialog.message = message;
          dialog.hasCancelButton = true;
          dialog.dialogId = 5;
          dialog.show(SettingsFragment.this.getParentFragmentManager(), "LogoutCheckDialog");
          dialog.listener = SettingsFragment.this;
        }
      };

  /**
   * Picks the account preferences URL in this order: the app-code entry if configured, then the
   * "all" absolutePreferencesUrl for the package "com.android.abr", otherwise the "all"
   * bauerPreferencesUrl. Nothing opens unless the chosen URL starts with "http".
   */
  public View.OnClickListener accountPreferencesListener =
      new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
          String url;
          if (app.config.hasValue(ApiUrls.appCode, "appPreferencesUrl")) {
            url = app.config.getValue(ApiUrls.appCode, "appPreferencesUrl");
          } else if (app.getPackageName().equals("com.android.abr")) {
            url = app.config.getValue("all", "absolutePreferencesUrl");
          } else {
            url = app.config.getValue("all", "bauerPreferencesUrl");
          }
          if (url != null && url.startsWith("http")) {
            BrowserFragment fragment = BrowserFragment.newInstance();
            fragment.url = url;
            fragment.title = app.getLanguageString("settings_account_preferences");
            showFragment(fragment, true);
          }
        }
      };

  /**
   * Opens the terms page in the in-app browser, only when getTermsUrl returns a value starting
   * with "http"; updateAccountSection hides the button otherwise.
   */
  public View.OnClickListener accountTermsListener =
      new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
          String url = app.getTermsUrl();
          if (url != null && url.startsWith("http")) {
            BrowserFragment fragment = BrowserFragment.newInstance();
            fragment.url = url;
            fragment.title = app.getLanguageString("settings_account_terms");
            showFragment(fragment, true);
          }
        }
      };

  /**
   * Link status 0 is treated as already linked, matching linkAlexaButton, so a tap does nothing
   * then. A logged-in user goes straight to the linking intent; a logged-out user is sent to login
   * first, with a reason message and request code 1234.
   */
  public View.OnClickListener alexaListener =
      new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
          if (AlexaLinker.getInstance().linkStatus == 0) {
            return;
          }
          AnalyticsTracker.getInstance().trackEvent("alexa", "alexa_linked_settings", null, 0L);
          if (app.isLoggedIn()) {
            SettingsFragment.this.startActivity(AlexaLinker.getInstance().createLinkIntent(SettingsFragment.this.getContext()));
            return;
          }
          Intent intent = new Intent(SettingsFragment.this.getActivity(), LoginActivity.class);
          intent.putExtra("fromSettings", true);
          intent.putExtra("alexaReasonText", app.getLanguageString("alexa_user_login_reason_message"));
          SettingsFragment.this.startActivityForResult(intent, 1234, null);
        }
      };

  /**
   * Same http guard as the terms button, using the privacy URL.
   */
  public View.OnClickListener accountPrivacyListener =
      new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
          String url = app.getPrivacyUrl();
          if (url != null && url.startsWith("http")) {
            BrowserFragment fragment = BrowserFragment.newInstance();
            fragment.url = url;
            fragment.title = app.getLanguageString("settings_account_privacy");
            showFragment(fragment, true);
          }
        }
      };

  public View.OnClickListener nielsenListener =
      new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
          // Asks the Nielsen SDK for its opt-out page; there is none without an SDK.
          AppSdk sdk = NielsenTracker.getInstance(app).sdk;
          String optOutUrl = sdk == null ? null : sdk.userOptOutURLString();
          // A null or non-http opt-out URL makes the tap do nothing.
          if (optOutUrl != null && optOutUrl.startsWith("http")) {
            BrowserFragment fragment = BrowserFragment.newInstance();
            fragment.url = optOutUrl;
            fragment.title = app.getLanguageString("settings_general_nielsen");
            showFragment(fragment, true);
          }
        }
      };

  /**
   * Rating is handed entirely to the application with the host activity.
   */
  public View.OnClickListener rateListener =
      new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
          app.rateApp(SettingsFragment.this.getActivity());
        }
      };

  /**
   * Sends general feedback. The subject template's #PLATFORM# and #APP_NAME# placeholders are
   * filled, and the recipient is the current station's "feedbackEmail" attribute, or the built-in
   * address when there is no station or no attribute.
   */
  public View.OnClickListener feedbackListener =
      new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
          Intent intent = new Intent("android.intent.action.SEND");
          intent.putExtra("android.intent.extra.SUBJECT", app.getLanguageString("feedback_email_subject").replace("#PLATFORM#", "Android").replace("#APP_NAME#", getString(R.string.app_name)));
          intent.putExtra("android.intent.extra.TEXT", SettingsFragment.buildFeedbackBody(SettingsFragment.this));
          intent.setType("message/rfc822");
          StationItem stationItem = app.currentStation;
          String email = "studio@station.example";
          String attribute;
          if (stationItem != null && (attribute = stationItem.getAttribute("feedbackEmail")) != null) {
            email = attribute;
          }
          intent.putExtra("android.intent.extra.EMAIL", new String[]{email});
          try {
            SettingsFragment.this.startActivity(Intent.createChooser(intent, "Send Mail"));
          } catch (ActivityNotFoundException activityNotFoundException) {
            Toast.makeText(SettingsFragment.this.getActivity(), app.getLanguageString("no_email_app_text"), 0).show();
          }
        }
      };

  /**
   * Reads the station from the tapped row's tag, so every row view given this listener must carry
   * a StationItem tag; a null tag throws at toString. The host must be a MainPlayerActivity.
   */
  public View.OnClickListener stationClickListener =
      new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
          Logger.logVerbose("onStationButtonListener()");
          StationItem stationItem = (StationItem) view.getTag();
          Logger.logVerbose("station: " + stationItem.toString());
          AnalyticsTracker.getInstance().trackEvent("settings", "region selection", stationItem.getId(), 0L);
          ((MainPlayerActivity) SettingsFragment.this.getActivity()).startRegionActivity(stationItem, true);
        }
      };

  /**
   * Shared instance attached to the privacy preferences button in updateAccountSection.
   */
  public PrivacyPreferencesClickListener privacyPreferencesListener =
      new PrivacyPreferencesClickListener();

  /**
   * Only stores the "staging" flag; the toast tells the user it takes effect after a cold restart.
   */
  public CompoundButton.OnCheckedChangeListener stagingListener =
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
          if (isChecked) {
            app.preferences.putBoolean("staging", true);
          } else {
            app.preferences.putBoolean("staging", false);
          }
          app.preferences.commit();
          Toast.makeText(getContext(), "The app needs a cold restart to update the API...", 1).show();
        }
      };

  /**
   * Records the settings promo as the premium source with value 1 before showing the upsell.
   */
  public View.OnClickListener premiumPromoListener =
      new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
          Logger.logVerbose("onPremiumListener()");
          AnalyticsTracker.getInstance().trackEvent("premium_source", "settings promo", null, 1L);
          SettingsFragment.this.showPremiumUpsell(0);
        }
      };

  /**
   * Opens the store subscription page from the "all" premiumSubscriptionUrl template, with #SKU#
   * and #PACKAGE# replaced by the premium SKU and the package name. If no app can handle the VIEW
   * intent, the tap does nothing.
   */
  public View.OnClickListener premiumSubscriptionListener =
      new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
          Logger.logVerbose("onPremiumSubscriptionListener()");
          try {
            String url = app.config.getValue("all", "premiumSubscriptionUrl")
                .replace("#SKU#", RevenueCatManager.getInstance().getPremiumSku())
                .replace("#PACKAGE#", app.getPackageName());
            SettingsFragment.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
          } catch (ActivityNotFoundException activityNotFoundException) {
          }
        }
      };

  // Fills the feedback e-mail template with app, device and network details
  public static String buildFeedbackBody(SettingsFragment fragment) {
    // Turning '~' into line breaks first lets the template carry line breaks in a single string,
    // and it is what lets the "#APP_VERSION#\n" removal below match.
    String body = fragment.app.getLanguageString("feedback_email_message").replace('~', '\n');
    // If the package info lookup throws, the version placeholder is dropped together with its line
    // break, so "Version: #APP_VERSION#~Device: #DEVICE#" becomes "Version: " with no empty line
    // after it.
    try {
      String versionName = fragment.app.getPackageManager().getPackageInfo(fragment.app.getPackageName(), 0).versionName;
      body = body.replace("#APP_VERSION#", versionName);
    } catch (Exception exception) {
      body = body.replace("#APP_VERSION#\n", "");
    }
    body = body.replace("#DEVICE#", Build.MANUFACTURER + " " + Build.MODEL)
        .replace("#OS_VERSION#", Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")");
    String ipAddress = null;
    // Takes the first non-loopback address of the first interface that has one, which may be IPv4
    // or IPv6; the labelled break leaves both loops at once. A SocketException or no match leaves
    // the placeholder empty.
    try {
      Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
      search:
      while (interfaces.hasMoreElements()) {
        Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
        while (addresses.hasMoreElements()) {
          InetAddress inetAddress = addresses.nextElement();
          if (inetAddress.isLoopbackAddress()) continue;
          ipAddress = inetAddress.getHostAddress();
          break search;
        }
      }
    } catch (SocketException socketException) {
    }
    body = body.replace("#IP_ADDRESS#", ipAddress == null ? "" : ipAddress);
    body = body.replace("#LAST_STREAM#", OblenoManager.getInstance().getCurrentStreamUrl());
    body = body.replace("#NETWORK#", NetworkUtils.isWifi(fragment.app) ? "WiFi" : "Mobile");
    // The stored "userIdv9" wins as listener id; without it the numeric listenerId is used.
    boolean hasUserId = fragment.app.preferences.hasKey("userIdv9");
    ListenMainApplication application = fragment.app;
    return body.replace("#LISTENER_ID#", hasUserId ? application.preferences.getString("userIdv9") : String.valueOf(application.listenerId));
  }

  @Override
  public final void onCreate(Bundle bundle) {
    super.onCreate(bundle);
  }

  /**
   * Builds thumb and track colour lists where the checked state gets the app's primary colour and
   * the empty state set acts as the fallback for every other state. Order matters, because the
   * first matching state set wins.
   */
  public final void tintSwitches() {
    Logger.logVerbose("tint()");
    SwitchCompat autoplaySwitch = (SwitchCompat) this.rootView.findViewById(R.id.swiAutoplay);
    SwitchCompat hqSwitch = (SwitchCompat) this.rootView.findViewById(R.id.swiHqOnMobileData);
    SwitchCompat stagingSwitch = (SwitchCompat) this.rootView.findViewById(R.id.swiStagingApi);
    int[][] thumbStates = new int[][]{
      {android.R.attr.state_checked},
      {}
    };
    int[] thumbColors = new int[]{this.app.getPrimaryColor(), this.app.getResources().getColor(R.color.grey_555)};
    ColorStateList thumbTint = new ColorStateList(thumbStates, thumbColors);
    // All tints, the thumb tints included, are applied only on API 24 and above; older devices
    // keep the default switch colours.
    if (Build.VERSION.SDK_INT >= 24) {
      int[][] trackStates = new int[][]{
        {android.R.attr.state_checked},
        {}
      };
      int[] trackColors = new int[2];
      int primaryColor = this.app.getPrimaryColor();
      float[] hsv = new float[3];
      Color.colorToHSV(primaryColor, hsv);
      // Brightens the primary colour for the checked track by raising its HSV value by 20%, so a
      // value of 0.5 becomes 0.6.
      hsv[2] = hsv[2] * 1.2f;
      trackColors[0] = Color.HSVToColor(hsv);
      trackColors[1] = this.app.getResources().getColor(R.color.grey_ccc);
      ColorStateList trackTint = new ColorStateList(trackStates, trackColors);
      autoplaySwitch.setThumbTintList(thumbTint);
      hqSwitch.setThumbTintList(thumbTint);
      stagingSwitch.setThumbTintList(thumbTint);
      autoplaySwitch.setTrackTintList(trackTint);
      autoplaySwitch.setTrackTintMode(PorterDuff.Mode.MULTIPLY);
      hqSwitch.setTrackTintList(trackTint);
      hqSwitch.setTrackTintMode(PorterDuff.Mode.MULTIPLY);
      stagingSwitch.setTrackTintList(trackTint);
      stagingSwitch.setTrackTintMode(PorterDuff.Mode.MULTIPLY);
    }
  }

  /**
   * Shows the account header when login is enabled or a privacy or terms URL starts with "http".
   * Login-related rows then follow three cases: login disabled and logged out hides login, logout,
   * preferences and the HQ switch; logged in shows logout, preferences and the HQ switch; logged
   * out with login enabled shows only login.
   */
  public final void updateAccountSection() {
    if (this.app == null) {
      return;
    }
    boolean hasTerms = this.app.getTermsUrl() != null && this.app.getTermsUrl().startsWith("http");
    boolean hasPrivacy = this.app.getPrivacyUrl() != null && this.app.getPrivacyUrl().startsWith("http");
    TextView textView = (TextView) this.rootView.findViewById(R.id.txtAccountTitle);
    if (this.app.isLoginEnabled() || hasPrivacy || hasTerms) {
      textView.setText(this.app.getLanguageString("settings_account"));
      textView.setVisibility(View.VISIBLE);
    } else {
      textView.setVisibility(View.GONE);
    }
    Button button = (Button) this.rootView.findViewById(R.id.btnAccountLogin);
    Button button2 = (Button) this.rootView.findViewById(R.id.btnAccountLogout);
    Button button3 = (Button) this.rootView.findViewById(R.id.btnAccountPreferences);
    Button button4 = (Button) this.rootView.findViewById(R.id.btnAccountPrivacy);
    Button button5 = (Button) this.rootView.findViewById(R.id.btnAccountTerms);
    Button button6 = (Button) this.rootView.findViewById(R.id.btnAccountPrivacyPreferences);
    // The HQ-on-mobile-data switch is found again here so its visibility follows the login state
    // like the account buttons.
    AimSwitch aimSwitch = (AimSwitch) this.rootView.findViewById(R.id.swiHqOnMobileData);
    if (!this.app.isLoginEnabled() && !this.app.isLoggedIn()) {
      button.setVisibility(View.GONE);
      button2.setVisibility(View.GONE);
      button3.setVisibility(View.GONE);
      aimSwitch.setVisibility(View.GONE);
    } else {
      button.setText(this.app.getLanguageString("settings_account_login"));
      button.setOnClickListener(this.loginListener);
      button2.setText(this.app.getLanguageString("settings_account_logout"));
      button2.setOnClickListener(this.logoutListener);
      button3.setText(this.app.getLanguageString("settings_account_preferences"));
      button3.setOnClickListener(this.accountPreferencesListener);
      if (this.app.isLoggedIn()) {
        button.setVisibility(View.GONE);
        button2.setVisibility(View.VISIBLE);
        button3.setVisibility(View.VISIBLE);
        aimSwitch.setVisibility(View.VISIBLE);
      } else {
        button.setVisibility(View.VISIBLE);
        button2.setVisibility(View.GONE);
        button3.setVisibility(View.GONE);
        aimSwitch.setVisibility(View.GONE);
      }
    }
    ((TextView) this.rootView.findViewById(R.id.txtPrivacyTitle)).setText(this.app.getLanguageString("settings_privacy"));
    if (hasPrivacy) {
      button4.setText(this.app.getLanguageString("settings_account_privacy"));
      button4.setOnClickListener(this.accountPrivacyListener);
      button4.setVisibility(View.VISIBLE);
    } else {
      button4.setVisibility(View.GONE);
    }
    if (hasTerms) {
      button5.setText(this.app.getLanguageString("settings_account_terms"));
      button5.setOnClickListener(this.accountTermsListener);
      button5.setVisibility(View.VISIBLE);
    } else {
      button5.setVisibility(View.GONE);
    }
    // The privacy preferences button is shown only while the Sourcepoint manager reports itself
    // enabled.
    if (SourcepointManager.getInstance().isEnabled()) {
      button6.setText(this.app.getLanguageString("settings_account_privacy_preferences"));
      button6.setVisibility(View.VISIBLE);
      button6.setOnClickListener(this.privacyPreferencesListener);
    } else {
      button6.setVisibility(View.GONE);
    }
  }

  /**
   * Posting defers the update to the button's message queue, after the current layout pass. The
   * button is hidden unless the station's "alexaAccountLinkingEnabled" value is exactly "true";
   * when enabled, link status 0 shows the linked image and disables the button, and any other
   * status offers linking.
   */
  public final void linkAlexaButton() {
    Button button = (Button) this.rootView.findViewById(R.id.btnAmazonAccountLink);
    button.post(new Runnable() {
      @Override
      public final void run() {
        ImageView imageView = (ImageView) SettingsFragment.this.rootView.findViewById(R.id.imgAmazonLinked);
        if (app.config.getValue(app.stationCode, "alexaAccountLinkingEnabled") != null) {
          if (app.config.getValue(app.stationCode, "alexaAccountLinkingEnabled").equals("true")) {
            button.setOnClickListener(SettingsFragment.this.alexaListener);
            if (AlexaLinker.getInstance().linkStatus == 0) {
              imageView.setVisibility(View.VISIBLE);
              button.setText(app.getLanguageString("settings_button_account_alexa_is_linked"));
              SettingsFragment.this.rootView.findViewById(R.id.btnAmazonAccountLink).setEnabled(false);
            } else {
              imageView.setVisibility(View.INVISIBLE);
              button.setText(app.getLanguageString("settings_button_account_alexa_link"));
              SettingsFragment.this.rootView.findViewById(R.id.btnAmazonAccountLink).setEnabled(true);
            }
            return;
          }
        }
        button.setVisibility(View.GONE);
      }
    });
  }

  /**
   * Labels and wires every row inside one try block, so an exception in any step skips the
   * remaining setup, yet the view is still returned and instance still set.
   */
  @Override
  public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
    ViewGroup root = (ViewGroup) layoutInflater.inflate(R.layout.fragment_settings, viewGroup, false);
    this.rootView = root;
    try {
      ((TextView) root.findViewById(R.id.txtHeader)).setText(this.app.getLanguageString("settings_settings_title"));
      ((TextView) this.rootView.findViewById(R.id.txtDeviceOptionsTitle)).setText(this.app.getLanguageString("settings_device_options_title"));
      Button carModeButton = (Button) this.rootView.findViewById(R.id.btnCarMode);
      carModeButton.setText(this.app.getLanguageString("settings_car_mode"));
      carModeButton.setOnClickListener(this.carModeListener);
      Button sleepTimerButton = (Button) this.rootView.findViewById(R.id.btnSleepTimer);
      sleepTimerButton.setText(this.app.getLanguageString("settings_sleep_timer"));
      sleepTimerButton.setOnClickListener(this.sleepTimerListener);
      ((TextView) this.rootView.findViewById(R.id.txtAudioTitle)).setText(this.app.getLanguageString("settings_audio_title"));
      SwitchCompat autoplaySwitch = (SwitchCompat) this.rootView.findViewById(R.id.swiAutoplay);
      autoplaySwitch.setText(this.app.getLanguageString("settings_audio_auto_play"));
      MainApplication mainApplication = this.app;
      mainApplication.preferences.getInt("autoplay");
      // Only a stored value of 2 shows autoplay as off.
      autoplaySwitch.setChecked(mainApplication.preferences.getInt("autoplay") != 2);
      autoplaySwitch.setOnCheckedChangeListener(this.autoplayListener);
      SwitchCompat hqSwitch = (SwitchCompat) this.rootView.findViewById(R.id.swiHqOnMobileData);
      hqSwitch.setText(this.app.getLanguageString("settings_audio_hq_on_mobile"));
      // As for autoplay, the listener comes after setChecked, so opening settings neither logs
      // nor restarts the stream.
      hqSwitch.setChecked(this.app.preferences.getBoolean("hqOnMobileData"));
      hqSwitch.setOnCheckedChangeListener(this.hqListener);
      // The HQ switch is hidden for users the init feed does not report as logged in.
      hqSwitch.setVisibility(!this.app.initFeed.isUserLoggedIn() ? 8 : 0);
      ((TextView) this.rootView.findViewById(R.id.txtRegionTitle)).setText(this.app.getLanguageString("settings_region_title"));
      ((TextView) this.rootView.findViewById(R.id.txtRegionInfo)).setText(this.app.getLanguageString("settings_region_info"));
      Button premiumSupportButton = (Button) this.rootView.findViewById(R.id.btnPremiumSupport);
      premiumSupportButton.setText(this.app.getLanguageString("settings_premium_support"));
      premiumSupportButton.setOnClickListener(this.premiumSupportListener);
      Button supportGuideButton = (Button) this.rootView.findViewById(R.id.btnSupportGuide);
      supportGuideButton.setText(this.app.getLanguageString("settings_support_guide"));
      supportGuideButton.setOnClickListener(this.supportGuideListener);
      Button rateButton = (Button) this.rootView.findViewById(R.id.btnGeneralRate);
      rateButton.setText(this.app.getLanguageString("settings_general_rate"));
      rateButton.setOnClickListener(this.rateListener);
      Button feedbackButton = (Button) this.rootView.findViewById(R.id.btnGeneralFeedback);
      feedbackButton.setText(this.app.getLanguageString("settings_general_feedback"));
      feedbackButton.setOnClickListener(this.feedbackListener);
      Button nielsenButton = (Button) this.rootView.findViewById(R.id.btnGeneralNielsen);
      if (this.app.isNielsenEnabled()) {
        nielsenButton.setText(this.app.getLanguageString("settings_general_nielsen"));
        nielsenButton.setOnClickListener(this.nielsenListener);
      } else {
        nielsenButton.setVisibility(View.GONE);
      }
      ((TextView) this.rootView.findViewById(R.id.txtGeneralVersion)).setText(this.app.getLanguageString("settings_general_version"));
      ((TextView) this.rootView.findViewById(R.id.txtGeneralVersionNo)).setText("v" + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);
      SwitchCompat stagingSwitch = (SwitchCompat) this.rootView.findViewById(R.id.swiStagingApi);
      // The staging listener is attached after setChecked, so restoring the saved state shows no
      // restart toast.
      stagingSwitch.setChecked(this.app.preferences.getBoolean("staging"));
      stagingSwitch.setOnCheckedChangeListener(this.stagingListener);
      // The development section, which holds the staging switch, appears only when a staging SSL
      // URL is configured for the app code.
      if (this.app.config.hasValue(ApiUrls.appCode, "stagingApiSslUrl")) {
        this.rootView.findViewById(R.id.lytDevelopment).setVisibility(View.VISIBLE);
      } else {
        this.rootView.findViewById(R.id.lytDevelopment).setVisibility(View.GONE);
      }
      ((TextView) this.rootView.findViewById(R.id.txtDeviceInfo)).setText(this.deviceInfo());
      // Registers for Alexa link callbacks; onDestroyView removes the registration.
      AlexaLinker.getInstance().listener = this;
      this.linkAlexaButton();
    }
    catch (Exception exception) {
    }
    instance = this;
    return this.rootView;
  }

  /**
   * Hides the premium block when premium is disabled. Non-premium users see the promo and no
   * support button. Premium users see the support button, plus either the store subscription
   * button or, when the payment source is not "android" and RevenueCat reports no Play Store
   * purchase, an HTML note whose links open the premium e-mail.
   */
  public final void updatePremiumSection() {
    if (this.app == null) {
      return;
    }
    View view = (FrameLayout) this.rootView.findViewById(R.id.lytPremium);
    this.app.isPremiumEnabled();
    this.app.isPremium();
    this.app.isLoggedIn();
    if (this.app.isPremiumEnabled()) {
      view.setVisibility(View.VISIBLE);
      View premiumButton = (RelativeLayout) view.findViewById(R.id.btnPremium);
      Button button = (Button) view.findViewById(R.id.btnPremiumSubscription);
      Button button2 = (Button) this.rootView.findViewById(R.id.btnPremiumSupport);
      TextView textView = (TextView) view.findViewById(R.id.txtPremiumSubscriptionOther);
      if (this.app.isPremium()) {
        button2.setVisibility(View.VISIBLE);
        premiumButton.setVisibility(View.GONE);
        // A missing status item or payment source counts as "not android", so only a Play Store
        // purchase then keeps the subscription button.
        PremiumStatusItem premiumStatus = this.app.initFeed.getUserPremiumStatus();
        String paymentSource;
        if ((premiumStatus == null || (paymentSource = premiumStatus.paymentSource) == null
            || !paymentSource.equals("android"))
            && !RevenueCatManager.getInstance().isPlayStorePurchase()) {
          button.setVisibility(View.GONE);
          textView.setVisibility(View.VISIBLE);
          textView.setText(Html.fromHtml(this.app.getLanguageString("settings_premium_subscription_other")));
          textView.setMovementMethod(LinkMovementMethod.getInstance());
          CharSequence text = textView.getText();
          if (text instanceof Spannable) {
            int length = text.length();
            Spanned spanned = (Spannable) textView.getText();
            URLSpan[] spans = spanned.getSpans(0, length, URLSpan.class);
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            // Clearing all spans also drops any formatting Html.fromHtml added; only the link
            // ranges come back, as MailtoSpan. Since MailtoSpan acts only on mailto: URLs, an http
            // link in the note becomes inert.
            builder.clearSpans();
            // Every link is replaced by a span that opens the premium support e-mail
            for (URLSpan span : spans) {
              builder.setSpan(new MailtoSpan(span.getURL()), spanned.getSpanStart(span), spanned.getSpanEnd(span), 33);
            }
            textView.setText(builder);
          }
          return;
        }
        button.setVisibility(View.VISIBLE);
        button.setText(this.app.getLanguageString("settings_premium_subscription"));
        button.setOnClickListener(this.premiumSubscriptionListener);
        textView.setVisibility(View.GONE);
      } else {
        button2.setVisibility(View.GONE);
        premiumButton.setVisibility(View.VISIBLE);
        TextView lineOne = (TextView) premiumButton.findViewById(R.id.txtPremiumLine1);
        TextView lineTwo = (TextView) premiumButton.findViewById(R.id.txtPremiumLine2);
        lineOne.setText(this.app.getLanguageString("settings_premium_info1"));
        lineTwo.setText(this.app.getLanguageString("settings_premium_info2"));
        premiumButton.setOnClickListener(this.premiumPromoListener);
        button.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
      }
    } else {
      view.setVisibility(View.GONE);
    }
  }

  @Override
  public final void onStart() {
    super.onStart();
  }

  /**
   * Each key in the region store is a station code that is resolved to its root station; codes
   * without a root station are skipped. If the store has no editor or no entries, the region
   * section is hidden. For example, two stored codes of which one resolves gives a one-row list
   * with the section visible.
   */
  public final void loadRegions() {
    ArrayList<StationItem> arrayList = new ArrayList<StationItem>();
    PreferenceStore regionStore = this.app.regionStore;
    Map map = regionStore.editor == null ? null : regionStore.prefs.getAll();
    if (map != null && !map.isEmpty()) {
      Iterator iterator = map.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry entry = (Map.Entry) iterator.next();
        DebugLog.appendAndLog(new StringBuilder().append("LOC regionStationCode: ").append((String) entry.getKey()).append(", "), (String) entry.getValue());
        StationItem stationItem = this.app.initFeed.getRootStationForSplit((String) entry.getKey());
        if (stationItem != null) {
          arrayList.add(stationItem);
        }
        // Entries are removed from the map only after being read.
        iterator.remove();
      }
      this.rootView.findViewById(R.id.lytRegion).setVisibility(View.VISIBLE);
      this.regionRecycler = (RecyclerView) this.rootView.findViewById(R.id.recItems);
      this.regionAdapter = new StationSettingsAdapter(arrayList);
      this.regionAdapter.clickListener = this.stationClickListener;
      // The list is vertical and its size is fixed, so content changes do not trigger a relayout
      // of the recycler itself.
      LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
      layoutManager.setOrientation(1);
      this.regionRecycler.setHasFixedSize(true);
      this.regionRecycler.setLayoutManager(layoutManager);
      this.regionRecycler.setAdapter(this.regionAdapter);
    } else {
      this.rootView.findViewById(R.id.lytRegion).setVisibility(View.GONE);
    }
  }

  /**
   * The Alexa listener is cleared only if it still points here, so a newer fragment's registration
   * is kept.
   */
  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    if (AlexaLinker.getInstance().listener == this) {
      AlexaLinker.getInstance().listener = null;
    }
    instance = null;
  }

  /**
   * Stops observing the premium status feed; any exception during the lookup is ignored.
   */
  @Override
  public final void onStop() {
    super.onStop();
    try {
      ListenMainApplication application = this.app;
      if (application != null) {
        InitFeed initFeed = application.initFeed;
        if (initFeed != null) {
          initFeed.premiumStatusFeed.deleteObserver(this);
        }
      }
    }
    catch (Exception exception) {
    }
  }

  /**
   * All refresh work is skipped while the user-visible hint is false. Exceptions are swallowed, so
   * a failure partway leaves the later sections as they were.
   */
  @Override
  public final void onResume() {
    super.onResume();
    if (!this.getUserVisibleHint()) return;
    try {
      this.tintSwitches();
      ListenMainApplication application = this.app;
      if (application != null) {
        InitFeed initFeed = application.initFeed;
        if (initFeed != null) {
          // The premium section is drawn now from cached state and again when the feed notifies
          // update().
          initFeed.startPremiumStatusFeed(this);
        }
      }
      this.updatePremiumSection();
      this.updateAccountSection();
      this.loadRegions();
      this.linkAlexaButton();
    }
    catch (Exception exception) {
    }
  }

  @Override
  public final void onLogoutCancelled(final DialogEvent dialogEvent) {}

  /**
   * Marks Alexa as unlinked (status 1) and shows a loading dialog on the host, which must be a
   * MainActivity. Then it starts a one-shot logout request and a fresh init request, both observed
   * by the host activity, stops the subscription, bookmark and listening feeds, logs out of
   * RevenueCat, and resets the Alexa row.
   */
  @Override
  public final void onLogout(final DialogEvent dialogEvent) {
    AlexaLinker.getInstance().linkStatus = 1;
    MainActivity mainActivity = (MainActivity) this.getActivity();
    Logger.logVerbose("logout()");
    mainActivity.loadingDialog = new ProgressDialogFragment();
    mainActivity.loadingDialog.message = this.app.getLanguageString("settings_logging_out");
    mainActivity.loadingDialog.show(mainActivity.getSupportFragmentManager(), "LoadingDialog");
    String userId = this.app.initFeed.getUserId();
    Logger.logVerbose(new StringBuilder().append("Logout URL: ").append(ApiUrls.baseUrl).append("logout/").append(ApiUrls.deviceId)
        .append("/").append(ApiUrls.sessionId).append("/").append(userId).toString());
    // The logout URL has the form baseUrl + "logout/" + deviceId + "/" + sessionId + "/" + userId;
    // the user id is read before "userIdv9" is removed below.
    String logoutUrl = new StringBuilder().append(ApiUrls.baseUrl).append("logout/").append(ApiUrls.deviceId).append("/")
        .append(ApiUrls.sessionId).append("/").append(userId).toString();
    String initUrl = ApiUrls.getInitUrl(this.app.location, "-1");
    this.app.logoutFeed.stopFeed();
    this.app.logoutFeed.addObserver(mainActivity.activity);
    // An interval of -1 and zero allowed load errors make this a single attempt; the init feed
    // below gets one allowed error and its post data cleared before it reloads the init URL.
    this.app.logoutFeed.setUpdateInterval(-1);
    this.app.logoutFeed.setMaxLoadErrors(0);
    this.app.logoutFeed.setUrl(logoutUrl);
    this.app.logoutFeed.startFeed();
    this.app.initFeed.stopFeed();
    this.app.initFeed.addObserver(mainActivity.activity);
    this.app.initFeed.setUpdateInterval(-1);
    this.app.initFeed.setMaxLoadErrors(1);
    this.app.initFeed.clearPostData();
    this.app.initFeed.setUrl(initUrl);
    this.app.initFeed.startFeed();
    this.app.preferences.removeKey("userIdv9");
    this.app.preferences.commit();
    SubscriptionsManager.getInstance().stopSubscriptionsFeed();
    BookmarkManager.getInstance().stopSubscriptionsFeed();
    ListeningManager.getInstance().stopSubscriptionsFeed();
    RevenueCatManager.getInstance().logout();
    this.app.preferences.removeKey("alexa_refresh_token");
    // Resets the Alexa row directly, without waiting for the feeds, so the screen matches the
    // status set at the top.
    this.rootView.findViewById(R.id.imgAmazonLinked).setVisibility(View.INVISIBLE);
    this.rootView.findViewById(R.id.btnAmazonAccountLink).setEnabled(true);
    ((Button) this.rootView.findViewById(R.id.btnAmazonAccountLink)).setText(this.app.getLanguageString("settings_button_account_alexa_link"));
  }

  /**
   * Reacts only to the premium status feed and detaches right away, so each subscription in
   * onResume yields at most one redraw. Reading the status item only reports an exception, without
   * stopping the redraw.
   */
  @Override
  public final void update(Observable observable, Object data) {
    Observable premiumStatusFeed = this.app.initFeed.premiumStatusFeed;
    if (observable == premiumStatusFeed) {
      premiumStatusFeed.deleteObserver(this);
      try {
        this.app.initFeed.premiumStatusFeed.getPremiumStatusItem().toString();
      }
      catch (Exception exception) {
        exception.getMessage();
        exception.printStackTrace();
      }
      // Views are touched on the UI thread, and nothing is updated while getActivity() returns null.
      if (this.getActivity() != null) {
        this.getActivity().runOnUiThread(new Runnable() {
          @Override
          public final void run() {
            SettingsFragment.this.updatePremiumSection();
          }
        });
      }
    }
  }

  /**
   * Returns manufacturer, model and screen size in pixels and dp, with dp truncated rather than
   * rounded. For example 1080x2340 px at density 2.75 gives 392x850 dp. Any Error or Exception,
   * such as calling this without a context, yields "Device: ???".
   */
  public final String deviceInfo() {
    try {
      String manufacturer = Build.MANUFACTURER;
      String model = Build.MODEL;
      DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
      int widthPixels = displayMetrics.widthPixels;
      float density = displayMetrics.density;
      float heightDp = (float) displayMetrics.heightPixels / density;
      int widthDp = (int) ((float) widthPixels / density);
      return "Device:\n" + manufacturer + " " + model + "\n" + widthPixels + "x" + displayMetrics.heightPixels + "px (" + widthDp + "x" + (int) heightDp + "dp)";
    }
    catch (Error | Exception throwable) {
      return "Device: ???";
    }
  }

  /**
   * Does nothing before the view exists. The loading spinner and linked image are toggled
   * independently, so any pair of states can be shown.
   */
  public final void setAmazonLoading(boolean loading, boolean linked) {
    if (this.rootView == null) {
      return;
    }
    if (loading) {
      this.rootView.findViewById(R.id.prgAmazonLoading).setVisibility(View.VISIBLE);
    } else {
      this.rootView.findViewById(R.id.prgAmazonLoading).setVisibility(View.GONE);
    }
    if (linked) {
      this.rootView.findViewById(R.id.imgAmazonLinked).setVisibility(View.VISIBLE);
    } else {
      this.rootView.findViewById(R.id.imgAmazonLinked).setVisibility(View.GONE);
    }
  }

  // Opens the premium support e-mail when a mailto: link is tapped
  public final class MailtoSpan
  extends ClickableSpan {
    /**
     * The original link target, kept only to test for the mailto: prefix.
     */
    public String url;

    public MailtoSpan(String url) {
      this.url = url;
    }

    @Override
    public final void onClick(View view) {
      if (this.url.startsWith("mailto:")) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.SUBJECT", app.getLanguageString("settings_premium_subscription"));
        intent.putExtra("android.intent.extra.TEXT", SettingsFragment.buildFeedbackBody(SettingsFragment.this));
        intent.setType("message/rfc822");
        String email = app.config.getValue("all", "premiumEmail");
        if (app.config.hasValue(app.stationCode, "premiumEmail")) {
          email = app.config.getValue(app.stationCode, "premiumEmail");
        }
        email = email == null ? "premium-app@broadcaster.example" : email;
        intent.putExtra("android.intent.extra.EMAIL", new String[]{email});
        try {
          SettingsFragment.this.startActivity(Intent.createChooser(intent, "Send Mail"));
        }
        catch (ActivityNotFoundException activityNotFoundException) {
          Toast.makeText(SettingsFragment.this.getActivity(), app.getLanguageString("no_email_app_text"), 0).show();
        }
      }
    }
  }

}
