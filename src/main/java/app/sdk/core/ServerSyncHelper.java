package app.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norrilor.serendipity.internal.servicelayer.retrofit.request.RequestServiceLayer;
import com.norrilor.serendipity.internal.servicelayer.retrofit.response.ResponseDefaultSocioeconomic;
import com.norrilor.serendipity.internal.servicelayer.serialisable.analytics.APIError;
import com.google.android.gms.internal.cast.y0_2;

import java.io.IOException;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

import editing.Editors;
import holders.ContextHolder;
import json.JsonMapper;
import location.LocationCheck;
import network.ServiceFactory;
import secure.EncryptedPrefs;
import storage.SdkPrefs;
import util.AppConstants;
import util.DeviceUtils;
import util.LockdownUtils;
import util.StringUtils;
import util.TimeUtils;
import util.TimingConstants;

/**
 * Data sync with the service layer: network type and default Acorn data, the cloud
 * messaging token and framework sync sessions. Instances either wrap a path string or
 * give access to the stored user district.
 */
public final class ServerSyncHelper {
    /**
     * Used to check if a sync is allowed
     * @param context used to access preferences
     * @param settings preference manager for token cache operations
     * @return false when syncing is not allowed or the lock down has not expired, true if the
     * token is fresh, else the result of {@link LocationCheck#shouldUpdate(Context, SdkPrefs)}
     */
    public static boolean shouldSync(final Context context, final SdkPrefs settings) {
        // This starts true, so a fresh token allows a sync without asking LocationCheck.
        boolean sync = true;

        if (LockdownUtils.isAllowed(context)) {
            // The default of 21600 is compared against epoch milliseconds, so a missing key always
            // counts as expired, meaning not locked down.
            final long lockDownExpiry = settings.storage.getLong("LOCK_DOWN_EXPIRY", 21600L);

            // The expiry is an absolute time in epoch milliseconds. Until it passes, the result is
            // false.
            if (System.currentTimeMillis() >= lockDownExpiry) {
                if (!settings.isTokenFresh()) {
                    sync = LocationCheck.shouldUpdate(context, settings);
                }

                return sync;
            }
        }

        return false;
    }

    /**
     * Runs a {@link SyncSession} when a sync is allowed
     * @param context used to access preferences
     * @param settings preference manager for token cache operations
     */
    public static void syncIfEligible(final Context context, final SdkPrefs settings) {
        // The session is built before the lock is taken, even when no sync ends up running.
        final SyncSession syncSession = new SyncSession(context, settings);

        // The lockdown, token and location checks run under SyncSession.lock together with the
        // sync, so concurrent callers cannot interleave them.
        synchronized (SyncSession.lock) {
            if (LockdownUtils.isAllowed(context)) {
                final long lockDownExpiry = settings.storage.getLong("LOCK_DOWN_EXPIRY", 21600L);

                if (System.currentTimeMillis() >= lockDownExpiry) {
                    if (!settings.isTokenFresh()) {
                        if (LocationCheck.shouldUpdate(context, settings)) {
                            // Only the stale-token path reloads FrameworkData from settings before
                            // syncing. The fresh path keeps whatever the session constructor set.
                            syncSession.frameworkData = settings.getFrameworkData();
                            syncSession.sync();
                        }
                    } else {
                        syncSession.sync();
                    }
                }
            }
        }
    }

    /**
     * Sends the stored cloud messaging token to the service layer when a sync is allowed
     * @param context used to access preferences
     * @param settings preference manager for token cache operations
     */
    public static void sendCloudToken(final Context context, final SdkPrefs settings) {
        // Uses the same gate as syncIfEligible but without SyncSession.lock.
        if(shouldSync(context, settings)) {
            final SyncSession syncSession = new SyncSession(context, settings);

            final RequestServiceLayer request = new RequestServiceLayer(
                    syncSession.frameworkData.getClientId(),
                    syncSession.frameworkData.getFrameworkId(),
                    DeviceUtils.getDeviceInfo(context),
                    DeviceUtils.getOsInfo(context),
                    settings.getConfigVersion(),
                    settings.getConfigRevision(),
                    context.getPackageName()
            );

            request.setTimestamp(TimeUtils.formatTimestamp(System.currentTimeMillis()));

            // A missing token is sent as an empty string.
            String cloudMessageToken = settings.storage.
                    getString("CLOUD_MESSAGING_TOKEN", "");

            request.setCloud_token(cloudMessageToken);

            request.setCvcql_version("1.6.0");
            request.setChannelType("GCM");

            final Call<Object> call = ServiceFactory.create(settings).api.post2ServiceLayer(
                    syncSession.frameworkData.getAuthenticationToken(),
                    request,
                    "core",
                    "cloud_token"
            );

            final JsonMapper mapper = new JsonMapper();
            final String serviceLayerPath = call.request().url().encodedPath();

            mapper.toJson(request);

            // The mapper is passed along so the callback can use the same instance that serialised
            // the request.
            call.enqueue(new CloudTokenCallback(syncSession, mapper));
        }
    }

    /**
     * Stores the current network type, then fetches the default Acorn code and NUTS3
     * district from the service layer and stores them
     * @param context used to test latest data connections on the device
     * @param settings local preference manager
     */
    public static void syncAcornAndNetwork(final Context context, final SdkPrefs settings) {
        final ConnectivityManager connManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        final NetworkInfo connInfo = connManager.getActiveNetworkInfo();

        // Stays 0 when there is no active network or the type is not listed. Mobile and WiMAX give
        // 10; Wi-Fi, Bluetooth and Ethernet give 2.
        int networkType = 0;

        if (connInfo != null) {
            switch (connInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_WIMAX:
                    networkType = 10;
                    break;
                case ConnectivityManager.TYPE_WIFI:
                case ConnectivityManager.TYPE_BLUETOOTH:
                case ConnectivityManager.TYPE_ETHERNET:
                    networkType = 2;
                    break;
                default:
                    break;
            }
        }

        final EncryptedPrefs networkStorage = settings.storage;
        final SharedPreferences.Editor networkEditor = Editors.edit(networkStorage);
        networkEditor.putString(EncryptedPrefs.encodeKey("IP_NETWORK_TYPE"),
                EncryptedPrefs.encodeValue(networkStorage, Integer.toString(networkType)));
        // The network type is stored before the request, so it is kept even when the Acorn call
        // fails.
        networkEditor.apply();

        final Call<ResponseDefaultSocioeconomic> call = ServiceFactory.create(settings).api.getDefaultAcorn();

        System.nanoTime();
        Response<ResponseDefaultSocioeconomic> response;

        try {
            // execute() is synchronous and blocks the calling thread until the response or an
            // IOException.
            response = call.execute();
        } catch (final IOException ex) {
            final int status = AppConstants.status;

            final int bucket = TimeUtils.bucketOf(System.currentTimeMillis());
            final String apiError = new JsonMapper().toTypedJson(new APIError("default_acorn",
                    499,
                    TimeUtils.formatTimestamp(System.currentTimeMillis()),
                    1), APIError.class);
            SdkPrefs.recordEvent(bucket, context, apiError);

            return;
        }

        final int timer = TimingConstants.reference;
        System.nanoTime();

        if(response.isSuccessful()) {
            ResponseDefaultSocioeconomic responseData = response.body();

            new JsonMapper().toJson(responseData);

            // A null body or an Acorn code of -1 both skip storing and set the home fallback to
            // -2.
            if(responseData != null && responseData.getAcornCode() != -1) {
                int acorn = responseData.getAcornCode();

                final EncryptedPrefs acornStorage = settings.storage;
                final SharedPreferences.Editor acornEditor = Editors.edit(acornStorage);
                acornEditor.putString(EncryptedPrefs.encodeKey("IP_USER_ACORN_CODE"),
                        EncryptedPrefs.encodeValue(acornStorage, Integer.toString(acorn)));
                acornEditor.apply();

                // The geographies map is assumed to be non-null whenever an Acorn code is present.
                final Map<String, String> geographies =
                        responseData.getGeographies();

                // A missing or null NUTS3 entry leaves any previously stored district unchanged.
                if(geographies.containsKey("NUTS3") && geographies.get("NUTS3") != null) {
                    final String nuts = geographies.get("NUTS3");

                    final EncryptedPrefs districtStorage = settings.storage;
                    final SharedPreferences.Editor districtEditor = Editors.edit(districtStorage);

                    if (nuts == null) {
                        districtEditor.putString(EncryptedPrefs.encodeKey("IP_USER_DISTRICT"), null);
                    } else {
                        districtEditor.putString(EncryptedPrefs.encodeKey("IP_USER_DISTRICT"),
                                EncryptedPrefs.encodeValue(districtStorage, nuts));
                    }

                    districtEditor.apply();
                }

                // Returns here so that a stored Acorn code never sets the -2 fallback.
                return;
            }

            settings.setHomeFallback(-2);
            return;
        }

        response.code();
        y0_2.b(response);
        // A non-success status goes to handleAcornFailure, then the status code is recorded under
        // "default_acorn".
        settings.handleAcornFailure();

        final int bucket = TimeUtils.bucketOf(System.currentTimeMillis());
        final String apiError = new JsonMapper().toTypedJson(new APIError("default_acorn",
                response.code(),
                TimeUtils.formatTimestamp(System.currentTimeMillis()),
                1), APIError.class);
        SdkPrefs.recordEvent(bucket, context, apiError);
    }

    /**
     * The path string (kind 1) or a {@link ContextHolder} with the context and settings (kind 2)
     */
    public final Object payload;

    /**
     * Which payload this instance holds: 1 for a path string, 2 for a {@link ContextHolder}
     */
    public final int kind;

    /**
     * Constructor giving access to the stored settings
     * @param context context required for managing shared preferences
     * @param prefs local preference manager
     */
    public ServerSyncHelper(final Context context, final SdkPrefs prefs) {
        // Only this kind supports getDistrict. The path constructor leaves a String payload that
        // the cast there rejects.
        this.kind = 2;
        this.payload = new ContextHolder(context, 6, prefs);
    }

    /**
     * Constructor wrapping a path string
     * @param path service layer sync path
     */
    public ServerSyncHelper(final String path) {
        this.kind = 1;
        this.payload = path;
    }

    /**
     * District getter; checks various small region level keys for the District name region data
     * @return the first usable district found, else "unknown"
     */
    public String getDistrict() {
        // Checks the keys in order: USER_META, HOME_HAUNT, CLUSTER, LOCATION, then IP. An empty
        // value or "unknown" moves on to the next key. For example, "unknown", "", "X" returns "X"
        // without reading the last two keys.
        String district;
        final ContextHolder item = (ContextHolder) this.payload;

        district = ((SdkPrefs) item.value).storage.getString(
                "USER_META_DISTRICT", "unknown");

        if(!StringUtils.isNotEmpty(district) || "unknown".equals(district)) {
            district = ((SdkPrefs) item.value).storage.getString(
                    "HOME_HAUNT_USER_DISTRICT", "unknown");

            if(!StringUtils.isNotEmpty(district) || "unknown".equals(district)) {
                district = ((SdkPrefs) item.value).storage.getString(
                        "CLUSTER_USER_DISTRICT", "unknown");

                if(!StringUtils.isNotEmpty(district) || "unknown".equals(district)) {
                    district = ((SdkPrefs) item.value).storage.getString(
                            "LOCATION_USER_DISTRICT", "unknown");

                    if(!StringUtils.isNotEmpty(district) || "unknown".equals(district)) {
                        district = ((SdkPrefs) item.value).storage.getString(
                                "IP_USER_DISTRICT", "unknown");

                        if(!StringUtils.isNotEmpty(district) || "unknown".equals(district)) {
                            // An empty IP value is turned into "unknown", so an empty string is
                            // never returned.
                            district = "unknown";
                        }
                    }
                }
            }
        }

        return district;
    }

    @Override
    public String toString() {
        String response;

        // Kind 1 prints its path. Kind 2 falls back to Object.toString.
        switch(this.kind) {
            case 1:
                response = (String) this.payload;
                break;
            default:
                response = super.toString();
                break;
        }

        return response;
    }
}
