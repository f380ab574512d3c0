/*
 * Lazily created singleton around the Sourcepoint consent library for a GDPR campaign.
 * buildGDPRConsentLib sets the library and the host activity, and loadMessage, loadPrivacyManager
 * and the view callbacks use that library afterwards. LocalClient gets the library's answers and
 * stores the consent string and the per-vendor grants in this manager, then refreshes
 * ConsentManager. The first answer is passed to the host once; later answers go to
 * ConsentManager.consentChanged instead. Account, property, privacy manager id and the enabled
 * flag are read from the app config under ApiUrls.appCode.
 */
package com.bratebex.listen.model;

import android.view.View;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.controller.activity.MainActivity;
import com.sourcepoint.cmplibrary.SpClient;
import com.sourcepoint.cmplibrary.SpConsentLib;
import com.sourcepoint.cmplibrary.creation.FactoryKt;
import com.sourcepoint.cmplibrary.creation.SpConfig;
import com.sourcepoint.cmplibrary.creation.SpConfigDataBuilder;
import com.sourcepoint.cmplibrary.exception.CampaignType;
import com.sourcepoint.cmplibrary.model.ConsentAction;
import com.sourcepoint.cmplibrary.model.MessageLanguage;
import com.sourcepoint.cmplibrary.model.MessageStructure;
import com.sourcepoint.cmplibrary.model.PMTab;
import com.sourcepoint.cmplibrary.model.exposed.GDPRPurposeGrants;
import com.sourcepoint.cmplibrary.model.exposed.SPConsents;
import com.sourcepoint.cmplibrary.NativeMessageController;
import com.renvolia.framework.controller.MainApplication;

import app.listen.api.ApiUrls;
import app.listen.api.ConsentManager;

import java.util.Map;

import org.json.JSONObject;


public class SourcepointManager {

	private static SourcepointManager instance = null;
	public ListenMainApplication app;

	// Vendor IDs
	public static final String WELREDOR_VENDOR_ID = "5f369a02b8e05c2f2d546a40";
	public static final String OCTAVE_VENDOR_ID = "61e1462b293cdf85b87902d8";
	public static final String NORRILOR_VENDOR_ID = "622b1a2a293cdf2be28075f2";

	private SourcepointManager() {

		// Casting the shared application instance here ties this manager to a
		// ListenMainApplication, which is created on the first getInstance call.
		app = (ListenMainApplication) MainApplication.instance;

	}

	/**
	 * Holds the host only until the first consent answer. Clearing it then sends later answers
	 * down the consentChanged path.
	 */
	private SourcepointEventHandler eventHandler = null;

	private SpConsentLib spConsentLib = null;

	/**
	 * The host activity is both the library's host and the one-time event handler. The returned
	 * library is also kept in spConsentLib for showing and removing views and for dispose.
	 */
	public SpConsentLib buildGDPRConsentLib(final MainActivity host) {

		eventHandler = host;

		// Campaign configuration: account, property, language, GDPR campaign and a message
		// timeout of 5000 ms. The account is zero when the setting is missing or not numeric.
		SpConfig configData = new SpConfigDataBuilder()
				.addAccountId(getAccountId())
				.addPropertyName(getPropertyName())
				.addMessageLanguage(MessageLanguage.ENGLISH)
				.addCampaign(CampaignType.GDPR)
				.addMessageTimeout(5000L)
				.build();

		// LocalClient is an inner class, so its callbacks write euConsent and grants on this
		// manager.
		spConsentLib = FactoryKt.makeConsentLib(configData, host, new LocalClient());

		return spConsentLib;
	}

	public class LocalClient implements SpClient {

		@Override
		public void onSpFinished(SPConsents sPConsents) {

		}

		@Override
		public void onConsentReady(SPConsents consent) {

			try {
				// If either getter throws, euConsent ends up null, while grants keeps whatever it
				// held before the failing call.
				euConsent = consent.getEuconsent();
				grants = consent.getGrants();
			} catch (Exception e) {
				e.printStackTrace();
				euConsent = null;
			}

			// Runs before either branch below, so ConsentManager is refreshed whether the host or
			// consentChanged is told next.
			ConsentManager.getInstance().update(false);

			if (eventHandler != null) {
				eventHandler.consentReady();
				eventHandler = null;
			} else {
				// A later answer (the privacy manager of Settings) goes to the SDKs directly.
				ConsentManager.getInstance().consentChanged();
			}
		}

		@Override
		public void onError(Throwable error) {
			error.printStackTrace();

			// On error the host still gets consentReady, so it is not left waiting. eventHandler
			// is not cleared here, so a later onConsentReady notifies the host a second time.
			if (eventHandler != null)
				eventHandler.consentReady();

		}

		@Override
		public void onUIReady(View view) {
			// The library supplies the message view; showing and removing it both go back through
			// spConsentLib.
			spConsentLib.showView(view);
		}

		@Override
		public void onUIFinished(View view) {
			spConsentLib.removeView(view);
		}

		@Override
		public void onNoIntentActivitiesFound(String url) {
		}

		@Override
		public ConsentAction onAction(View view, ConsentAction action) {
			// The user's action is passed back unchanged.
			return action;
		}

		@Override
		public void onMessageReady(JSONObject jsonObject) {

		}

		@Override
		public void onNativeMessageReady(MessageStructure message, NativeMessageController view) {
		}

	}

	private static final String TAG = "SourcepointManager";

	private Map<String, GDPRPurposeGrants> grants = null;

	/**
	 * Falls back to 0 when the setting is null or not an integer, for example "abc", after
	 * printing the stack trace.
	 */
	private int getAccountId() {
		int id = 0;
		String str = app.config.getValue(ApiUrls.appCode, "sourcepointAccountId");
		try {
			id = Integer.parseInt(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	public static SourcepointManager getInstance() {

		if (instance == null) {
			instance = new SourcepointManager();
		}
		return instance;
	}

	private String getPMId() {
		return app.config.getValue(ApiUrls.appCode, "sourcepointPrivacyManagerId");
	}

	private String getPropertyName() {
		return app.config.getValue(ApiUrls.appCode, "sourcepointSiteName");
	}

	/**
	 * Vendor keys are matched ignoring case. The granted flag of the matching entry is returned,
	 * and false is returned when no entry matches.
	 */
	private boolean hasVendorConsent(String vendorId) {

		boolean status = false;

		// Before any consent is ready there are no grants, so no vendor is granted.
		if (grants == null) return false;

		for (Map.Entry<String, GDPRPurposeGrants> entry : grants.entrySet()) {
			if (vendorId.equalsIgnoreCase(entry.getKey())) {
				status = entry.getValue().getGranted();
			}
		}

		return status;
	}

	public void dispose() {
		if (spConsentLib != null) {
			spConsentLib.dispose();
		}
	}

	private String euConsent = null;

	/**
	 * Returns the last consent string read, or null before any answer or after a failed read.
	 */
	public String getConsent() {

		if (euConsent != null) {
			return euConsent;
		} else {
			return null;
		}
	}
	
	/**
	 * Boolean.parseBoolean gives true only for "true" in any case; null or any other text gives
	 * false.
	 */
	public boolean isEnabled() {
		boolean isSourceEnabled = false;
		try {
			String str = app.config.getValue(ApiUrls.appCode, "sourcepointEnabled");

			isSourceEnabled = Boolean.parseBoolean(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSourceEnabled;
	}

	public interface SourcepointEventHandler {
		void consentReady();
	}

	/**
	 * When the app requires consent, the message is loaded with the app's consent URL; otherwise
	 * the library's default load is used.
	 */
	public void loadMessage() {
		if (app.isConsentRequired()) {
			app.getConsentUrl();
			spConsentLib.loadMessage(app.getConsentUrl());
		} else {
			spConsentLib.loadMessage();
		}
	}

	public void loadPrivacyManager() {
		// Opens the privacy manager on the purposes tab. Once the first answer has cleared
		// eventHandler, its result reaches ConsentManager.consentChanged.
		spConsentLib.loadPrivacyManager(getPMId(), PMTab.PURPOSES, CampaignType.GDPR);
	}

	/**
	 * Both the Welredor and the Octave vendors must be granted.
	 */
	public boolean hasWelredorConsent() {
		return hasVendorConsent(WELREDOR_VENDOR_ID) && hasVendorConsent(OCTAVE_VENDOR_ID);
	}

	/**
	 * Same as hasWelredorConsent, with the Norrilor vendor also required.
	 */
	public boolean hasNorrilorConsent() {
		return hasVendorConsent(WELREDOR_VENDOR_ID) && hasVendorConsent(OCTAVE_VENDOR_ID) && hasVendorConsent(NORRILOR_VENDOR_ID);
	}

}
