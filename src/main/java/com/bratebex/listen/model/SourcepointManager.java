package com.bratebex.listen.model;

import android.content.Context;
import android.os.Build;
import android.view.View;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.controller.activity.MainActivity;
import com.sourcepoint.cmplibrary.SpConsentLibImpl;
import com.sourcepoint.cmplibrary.campaign.CampaignManagerImpl;
import com.sourcepoint.cmplibrary.consent.ClientEventManagerImpl;
import com.sourcepoint.cmplibrary.consent.ConsentManagerImpl;
import com.sourcepoint.cmplibrary.core.ExecutorManagerImpl;
import com.sourcepoint.cmplibrary.data.ServiceImpl;
import com.sourcepoint.cmplibrary.data.local.DataStorageCcpaImpl;
import com.sourcepoint.cmplibrary.data.local.DataStorageGdprImpl;
import com.sourcepoint.cmplibrary.data.network.NetworkClientImpl;
import com.sourcepoint.cmplibrary.data.network.connection.ConnectionManagerImpl;
import com.sourcepoint.cmplibrary.data.network.converter.JsonConverterImpl;
import com.sourcepoint.cmplibrary.data.network.util.Env;
import com.sourcepoint.cmplibrary.data.network.util.ResponseManagerImpl;
import com.sourcepoint.cmplibrary.exception.CampaignType;
import com.sourcepoint.cmplibrary.model.MessageLanguage;
import com.sourcepoint.cmplibrary.model.PMTab;
import com.renvolia.framework.controller.MainApplication;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import config.AppConfig;

import jn.t_2;

import kotlin.collections.EmptyList;

import org.json.JSONObject;

import uh.e_2;
import uh.i_2;

import wk.j_2;

/**
 * Singleton that holds the consent library built by buildGDPRConsentLib, plus the consent string
 * and vendor grants reported back to it. getInstance creates it on first call.
 */
public class SourcepointManager {

	private static SourcepointManager instance = null;
	public ListenMainApplication app;

	// Vendor IDs
	public static final String WELREDOR_VENDOR_ID = "5f369a02b8e05c2f2d546a40";
	public static final String OCTAVE_VENDOR_ID = "61e1462b293cdf85b87902d8";
	public static final String NORRILOR_VENDOR_ID = "622b1a2a293cdf2be28075f2";

	private SourcepointManager() {

		app = (ListenMainApplication) MainApplication.instance;

	}

	private SourcepointEventHandler eventHandler = null;

	private fh.c_2 spConsentLib = null;

	/**
	 * Builds a GDPR-only consent library for the host activity and makes the host the consent
	 * listener. Calling this again replaces both the library and the listener.
	 */
	public fh.c_2 buildGDPRConsentLib(final MainActivity host) {

		eventHandler = host;

		// Campaign configuration: account, property, language, GDPR campaign and message timeout
		lh.b_2 settings = new lh.b_2();
		// Zero when the preference is missing or not numeric.
		int accountId = getAccountId();
		j_2<Object>[] settingsProperties = lh.b_2.g;
		settings.b.a = accountId;
		settings.c.a = getPropertyName();
		settings.d = MessageLanguage.ENGLISH;
		settings.a.add(new i_2(CampaignType.GDPR, EmptyList.INSTANCE));
		// Message timeout of 5000 ms. This value is also reused below for every HTTP timeout and
		// for the view manager.
		settings.f = 5000L;
		final uh.j_2 configData = new uh.j_2(((Number) settings.b.a(settingsProperties[0])).intValue(),
				(String) settings.c.a(settingsProperties[1]), settings.a, settings.d, settings.f, settings.e);

		LocalClient client = new LocalClient();

		// Look up the production environment by name, falling back to Env.PROD
		Env env = null;
		for (Env candidate : Env.values()) {
			if (candidate.name().equals("PROD")) {
				env = candidate;
				break;
			}
		}
		if (env == null) {
			env = Env.PROD;
		}

		// HTTP client whose timeouts all follow the configured message timeout
		long timeout = configData.e;
		t_2.a_2 httpClientBuilder = new t_2.a_2();
		TimeUnit unit = TimeUnit.MILLISECONDS;
		httpClientBuilder.a(timeout, unit);
		httpClientBuilder.d(timeout, unit);
		httpClientBuilder.c(timeout, unit);
		httpClientBuilder.x = kn.c_2.b(timeout, unit);
		t_2 httpClient = new t_2(httpClientBuilder);

		Context applicationContext = host.getApplicationContext();
		// Example: "[Maker]-[Model]-[device]".
		String deviceFamily = "[" + Build.MANUFACTURER + "]-[" + Build.MODEL + "]-[" + Build.DEVICE + "]";
		String osVersion = String.valueOf(Build.VERSION.SDK_INT);
		sh.a_2 deviceInfo = new sh.a_2(osVersion, deviceFamily);

		// Wire up the consent library components
		DataStorageGdprImpl gdprStorage = new DataStorageGdprImpl(applicationContext);
		DataStorageCcpaImpl ccpaStorage = new DataStorageCcpaImpl(applicationContext);
		com.sourcepoint.cmplibrary.data.local.c_2 dataStorage = new com.sourcepoint.cmplibrary.data.local.c_2(
				applicationContext, gdprStorage, ccpaStorage);
		CampaignManagerImpl campaignManager = new CampaignManagerImpl(dataStorage, configData);
		sh.c_2 errorContext = new sh.c_2(campaignManager, deviceInfo, CampaignType.GDPR);
		sh.d_2 logger = configData.g;
		// When the config carries no logger, a default one is built from a fresh HTTP client and
		// the error context.
		if (logger == null) {
			logger = new com.sourcepoint.cmplibrary.exception.a_2(new t_2(), errorContext);
		}
		JsonConverterImpl jsonConverter = new JsonConverterImpl();
		ConnectionManagerImpl connectionManager = new ConnectionManagerImpl(applicationContext);
		ResponseManagerImpl responseManager = new ResponseManagerImpl(jsonConverter, logger);
		NetworkClientImpl networkClient = new NetworkClientImpl(httpClient, logger, responseManager);
		// Held weakly so the library does not keep the activity alive after it is destroyed.
		WeakReference activityReference = new WeakReference<>(host);
		com.sourcepoint.cmplibrary.util.a_2 viewManager = new com.sourcepoint.cmplibrary.util.a_2(activityReference,
				connectionManager, configData.e);
		ExecutorManagerImpl executorManager = new ExecutorManagerImpl(applicationContext);
		// A new random id is made on every build.
		String uuid = UUID.randomUUID().toString();
		com.sourcepoint.cmplibrary.consent.a_2 consentUtils = new com.sourcepoint.cmplibrary.consent.a_2(
				campaignManager, dataStorage, logger, uuid);
		ServiceImpl service = new ServiceImpl(networkClient, campaignManager, consentUtils, dataStorage, logger);
		ClientEventManagerImpl clientEventManager = new ClientEventManagerImpl(logger, executorManager, client,
				consentUtils);
		ConsentManagerImpl consentManager = new ConsentManagerImpl(service, consentUtils, logger, env, dataStorage,
				executorManager, clientEventManager);

		spConsentLib = new SpConsentLibImpl(applicationContext, logger, jsonConverter, service, executorManager,
				viewManager, campaignManager, consentManager, dataStorage, client, clientEventManager, env);

		return spConsentLib;
	}

	/**
	 * Callback sink for the library. Only consent-ready, error and UI show/hide events are acted
	 * on.
	 */
	public class LocalClient implements fh.b_2 {

		@Override
		public void onSpFinished(uh.g_2 sPConsents) {

		}

		@Override
		public void onConsentReady(uh.g_2 consent) {

			try {
				// Writes the enclosing manager's fields. If this throws, euConsent is cleared but
				// grants keeps whatever value it already had.
				euConsent = consent.a.a.a();
				grants = consent.a.a.b();
			} catch (Exception e) {
				e.printStackTrace();
				euConsent = null;
			}

			// The handler is notified once and then dropped, so later consent updates do not
			// notify it again.
			if (eventHandler != null) {
				eventHandler.consentReady();
				eventHandler = null;
			}
		}

		@Override
		public void onError(Throwable error) {
			error.printStackTrace();

			// Errors also report consentReady so the host can continue without consent. The
			// handler is kept, so a later onConsentReady still reaches it.
			if (eventHandler != null)
				eventHandler.consentReady();

		}

		@Override
		public void onUIReady(View view) {
			// The library supplies the view and this hands it back to the library to show.
			// onUIFinished removes it the same way.
			spConsentLib.a(view);
		}

		@Override
		public void onUIFinished(View view) {
			spConsentLib.removeView(view);
		}

		@Override
		public void onNoIntentActivitiesFound(String url) {
		}

		@Override
		public th.g_2 onAction(View view, th.g_2 action) {
			// The action is passed back unchanged.
			return action;
		}

		public void onMessageReady(JSONObject jsonObject) {

		}

		@Override
		public void onNativeMessageReady(jh.b_2 message, fh.a_2 view) {
		}

	}

	private static final String TAG = "SourcepointManager";

	private Map<String, e_2> grants = null;

	private int getAccountId() {
		int id = 0;
		String str = app.preferences.getString(AppConfig.appCode, "sourcepointAccountId");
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
		return app.preferences.getString(AppConfig.appCode, "sourcepointPrivacyManagerId");
	}

	private String getPropertyName() {
		return app.preferences.getString(AppConfig.appCode, "sourcepointSiteName");
	}

	private boolean hasVendorConsent(String vendorId) {

		boolean status = false;

		// Needs grants, which onConsentReady sets. Keys match case-insensitively, the last match
		// wins, and a vendor that is not listed gives false.
		for (Map.Entry<String, e_2> entry : grants.entrySet()) {
			if (vendorId.equalsIgnoreCase(entry.getKey())) {
				status = entry.getValue().a;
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

	public String getConsent() {

		if (euConsent != null) {
			return euConsent;
		} else {
			return null;
		}
	}
	
	/**
	 * True only for "true" in any case. A missing or other value gives false.
	 */
	public boolean isEnabled() {
		boolean isSourceEnabled = false;
		try {
			String str = app.preferences.getString(AppConfig.appCode, "sourcepointEnabled");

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
	 * Needs buildGDPRConsentLib to have run first. The consent-required path passes the app's
	 * consent URL.
	 */
	public void loadMessage() {
		if (app.isConsentRequired()) {
			app.getConsentUrl();
			spConsentLib.b(app.getConsentUrl());
		} else {
			spConsentLib.d();
		}
	}

	public void loadPrivacyManager() {
		// Opens the privacy manager on the purposes tab, using the configured privacy manager id.
		spConsentLib.c(CampaignType.GDPR, PMTab.PURPOSES, getPMId());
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
