package app.listen.api;

import android.content.Context;
import android.location.Location;
import android.os.Build;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.ShowItem;
import com.bratebex.listen.model.StationItem;
import com.renvolia.framework.controller.MainApplication;
import com.bauermedia.radioborders.R;

import device.DeviceIds;
import device.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.lifecycle.Logger;

/**
 * URL Strings
 */
public final class ApiUrls {
    // Region code
    public static String regionCode = "GB";
    // Base api url
    public static String apiBaseUrl;
    // Base url
    public static String baseUrl;
    // Search url
    public static String searchUrl;
    // Upcoming programs Url
    public static String upcomingUrl;
    // App code
    public static String appCode;
    // Session id
    public static String sessionId;
    // Device id
    public static String deviceId;

    /**
     * Points the app at its server. The base URLs and the app code are settings
     * (res/values/strings_api.xml); the device id is this device's, the session id new for each start.
     */
    public static void loadSettings(Context context) {
        baseUrl = context.getString(R.string.api_base_url);
        apiBaseUrl = context.getString(R.string.api_entity_url);
        searchUrl = context.getString(R.string.api_search_url);
        upcomingUrl = context.getString(R.string.api_upcoming_url);
        appCode = context.getString(R.string.api_app_code);
        deviceId = DeviceIds.getDeviceId(context);
        sessionId = UUID.randomUUID().toString();
    }

    // The app's server config: JSON sections of string values
    public static String getConfigUrl() {
        return baseUrl + "config/" + appCode;
    }

    // The language texts: JSON object of key to text
    public static String getLanguageUrl() {
        return baseUrl + "language/" + appCode;
    }

    /**
     * Search strings
     */
    public static String searchStations(String query) {
        // The query is inserted as given, so callers must pass it already URL-encoded. The premium
        // flag is sent as 1 or 0, and _pp=100 sets the page size.
        final boolean premium = ((ListenMainApplication) MainApplication.instance).isPremiumEnabled();
        return searchUrl + regionCode + "?entity_type=station&query=" + query + "&premium=" + (premium ? 1 : 0)+ "&_pp=" + 100;
    }

    // Search podcasts
    public static String searchPodcasts(String query) {
        final boolean premium = ((ListenMainApplication) MainApplication.instance).isPremiumEnabled();
        return searchUrl + regionCode + "?entity_type=podcast&app_code=" + appCode + "&query=" + query + "&premium=" + (premium ? 1 : 0)+ "&_pp=" + 100;
    }

    // Search podcast episodes
    public static String searchPodcastEpisodes(String query) {
        final boolean premium = ((ListenMainApplication) MainApplication.instance).isPremiumEnabled();
        return searchUrl + regionCode + "?entity_type=podcast_episode&app_code=" + appCode + "&query=" + query + "&premium=" + (premium ? 1 : 0)+ "&_pp=" + 100;
    }

    // Search listen again shows
    public static String searchListenAgainShows(String query) {
        final boolean premium = ((ListenMainApplication) MainApplication.instance).isPremiumEnabled();
        // entity_type is repeated so that one request covers both listen again shows and box sets.
        return searchUrl + regionCode + "?entity_type=listenagain_show&entity_type=boxset&app_code=" + appCode + "&query=" + query + "&premium=" + (premium ? 1 : 0)+ "&_pp=" + 100;
    }

    // Search listen again episodes
    public static String searchListenAgainEpisodes(String query) {
        final boolean premium = ((ListenMainApplication) MainApplication.instance).isPremiumEnabled();
        // entity_type is repeated so that one request covers both listen again episodes and box
        // set episodes.
        return searchUrl + regionCode + "?entity_type=listenagain&entity_type=boxset_episode&app_code=" + appCode + "&query=" + query + "&premium=" + (premium ? 1 : 0) + "&_pp=" + 100;
    }


    /**
     * Main end point for getting Shows
     * @return URL String
     */
    public static String getShowsUrl() {
        // premium=1 is always sent. premium_user=1 is added only for premium users.
        if (((ListenMainApplication) MainApplication.instance).isPremium()) {
            return baseUrl + "shows?AppCode=" + appCode + "&premium=1&premium_user=1";
        } else {
            return baseUrl + "shows?AppCode=" + appCode + "&premium=1";
        }
    }

    /**
     * End point for getting latest shows
     * @return URL String
     */
    public static String getLatestShowsUrl() {
        if (((ListenMainApplication) MainApplication.instance).isPremium()) {
            // Filters by region rather than by app code, unlike getShowsUrl.
            return baseUrl + "shows?RegionCode=" + regionCode + "&latest=true&premium=1&premium_user=1";
        } else {
            return baseUrl + "shows?RegionCode=" + regionCode + "&latest=true&premium=1";
        }
    }

    /**
     * Get podcast episode list url String
     *
     * @param podcastChannelId
     * @param page
     * @return url string
     */
    public static String getPodcastEpisodesUrl(int podcastChannelId, int page) {
        StringBuilder builder = new StringBuilder();

        builder.append(baseUrl);
        builder.append("solmelix?RegionCode=");
        builder.append(regionCode);
        builder.append("&type=podcast_episode");
        builder.append("&podcast_episode.PodcastChannelId=");
        builder.append(podcastChannelId);
        builder.append("&ForceAppCode=");
        builder.append(appCode);
        builder.append("&_pp=100");
        // The page number is passed through as given, with 100 items per page.
        builder.append("&_p="); // page number
        builder.append(page);
        builder.append("&premium=1"); // Premium audible status
        // premium=1 is always present. premium_user=1 is added only for premium users.
        if (((ListenMainApplication) MainApplication.instance).isPremium()) {
            builder.append("&premium_user=1"); // Premium user status
        }

        return builder.toString();
    }

    /**
     * Get listen again shows episode list url String
     *
     * @param showId
     * @param page
     * @return url string
     */
    public static String getListenAgainEpisodesUrl(int showId, int page) {
        StringBuilder builder = new StringBuilder();

        builder.append(baseUrl);
        builder.append("solmelix?RegionCode=");
        builder.append(regionCode);
        builder.append("&type=listenagain");
        builder.append("&listenagain.ShowId=");
        builder.append(showId);
        builder.append("&ForceAppCode=");
        builder.append(appCode);
        builder.append("&_pp=100");
        builder.append("&_p="); // page number
        builder.append(page);
        builder.append("&premium=1"); // Premium audible status
        if (((ListenMainApplication) MainApplication.instance).isPremium()) {
            builder.append("&premium_user=1"); // Premium user status
        }

        return builder.toString();
    }

    /**
     * Get box set shows episode list url String
     *
     * @param boxSetId
     * @param page
     * @return url string
     */
    public static String getBoxSetEpisodesUrl(int boxSetId, int page) {
        StringBuilder builder = new StringBuilder();

        builder.append(baseUrl);
        builder.append("solmelix?RegionCode=");
        builder.append(regionCode);
        builder.append("&type=boxset_episode");
        builder.append("&boxset_episode.BoxSetId=");
        builder.append(boxSetId);
        builder.append("&ForceAppCode=");
        builder.append(appCode);
        builder.append("&_pp=100");
        builder.append("&_p="); // page number
        builder.append(page);
        builder.append("&premium=1"); // Premium audible status
        if (((ListenMainApplication) MainApplication.instance).isPremium()) {
            builder.append("&premium_user=1"); // Premium user status
        }

        return builder.toString();
    }

    /**
     * Station list including premium stations
     * @return URL String
     */
    public static String getPremiumStationListUrl() {
        return ApiUrls.baseUrl + "stationlist/" + ApiUrls.regionCode + "?premium=1";
    }

    public static String getNearbyStationsUrl(double latitude, double longitude, String stationCode) {
        // Coordinates are written with Double.toString, for example 51.5 becomes "51.5".
        return baseUrl + "nearbyStations/" + stationCode + "?coordinates[lat]=" + latitude + "&coordinates[lon]=" + longitude;
    }

    /**
     * Station list with Related
     * @return URL String
     */
    public static String getRelatedStationListUrl() {
        return ApiUrls.baseUrl + "stationlist/" + ApiUrls.regionCode + "?include=stationRelated&_o=az&premium=1";
    }

    /**
     * Station list with param code
     * @param stationCode
     * @return URL String
     */
    public static String getStationByCodeUrl(String stationCode) {
        return ApiUrls.baseUrl + "stationlist/" + ApiUrls.regionCode + "?StationCode=" + stationCode + "&include=brand&premium=1";
    }

    /**
     * Premium Station list with param code
     * @param stationCode
     * @return URL String
     */
    public static String getPremiumStationByCodeUrl(String stationCode) {
        return ApiUrls.baseUrl + "stationlist/" + ApiUrls.regionCode + "?StationCode=" + stationCode + "&premium=1";
    }

    /**
     * Station list with related stations and brand
     * @return URL String
     */
    public static String getStationListUrl() {
        return ApiUrls.baseUrl + "stationlist/" + ApiUrls.regionCode + "?include=stationRelated,brand&_o=az&premium=1";
    }

    /**
     * Station list with brand
     * @return URL String
     */
    public static String getBrandedStationListUrl() {
        return ApiUrls.baseUrl + "stationlist/" + ApiUrls.regionCode + "?include=brand&premium=1";
    }

    /**
     * Radio station list for the app
     * @return URL String
     */
    public static String getPremiumRadioStationsUrl() {
        return ApiUrls.baseUrl + "stationlist/" + ApiUrls.regionCode + "?AppCode=" + ApiUrls.appCode + "&StationType[]=radio&premium=1";
    }

    /**
     * Box set station list
     * @return URL String
     */
    public static String getPremiumBoxSetStationsUrl() {
        // The station type "box set" is already percent-encoded here.
        return ApiUrls.baseUrl + "stationlist/" + ApiUrls.regionCode + "?StationType[]=box%20set&premium=1";
    }

    /**
     * Radio station list for the app with brand
     * @return URL String
     */
    public static String getRadioStationListUrl() {
        return ApiUrls.baseUrl + "stationlist/" + ApiUrls.regionCode + "?AppCode=" + ApiUrls.appCode + "&StationType[]=radio&include=brand&premium=1";
    }

    /**
     * Box set station list with brand
     * @return URL String
     */
    public static String getBoxSetStationListUrl() {
        return ApiUrls.baseUrl + "stationlist/" + ApiUrls.regionCode + "?StationType[]=box%20set&include=brand&premium=1";
    }

    /**
     * Now playing url for a station
     *
     * @param stationItem
     * @return URL String, or null without a station
     */
    public static String getNowPlayingUrl(StationItem stationItem) {
        // Sanity check
        if (stationItem != null) {
            // Uses the station's id, not its code.
            return baseUrl + "nowplaying/" + stationItem.getId();
        }

        return null;
    }

    /**
     * Get solmelix url
     *
     * @param showItem
     * @return URL String, or null without a show
     */
    public static String getItemSolmelixUrl(ShowItem showItem) {
        // Stays null when showItem is null.
        String url = null;

        // Sanity check
        if (showItem != null) {
            // Get any Listen Again items
            if (showItem.listenAgainShow != null) {
                // Always requests the first page. Listen again takes precedence over box set, and
                // podcastChannel is read only when both of those are null.
                url = getListenAgainEpisodesUrl(showItem.listenAgainShow.showId, 1);
            } else if (showItem.boxSet != null) {
                // Get box set items
                url = getBoxSetEpisodesUrl(showItem.boxSet.boxSetId, 1);
            } else {
                // Get any podcast items
                url = getPodcastEpisodesUrl(showItem.podcastChannel.podcastChannelId, 1);
            }
        }

        return url;
    }

    /**
     * Get play token url
     *
     * @param stationCode
     * @return URL String
     */
    public static String getMakeTokenUrl(String stationCode) {
        // The token is requested per station and per device.
        return baseUrl + "makeToken/" + stationCode + "/" + deviceId;
    }

    /**
     * Generate url to listen to station
     *
     * @param stationCode
     * @param hq
     * @param wifi
     * @param token
     * @return URL String
     */
    public static String getStreamUrl(String stationCode, boolean hq, boolean wifi, String token) {
        // The trailing unit segment is the listener id, or "/0" when there is none.
        ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
        String unit = "";
        if (app.listenerId != null) {
            unit = "/" + app.listenerId;
        } else {
            unit = "/0";
        }

        // Without a token, "0" fills the token position so the path shape is the same in both
        // branches, for example ".../hq/wifi/0/0" when there is no listener either.
        if (token == null) {
            // No Make Token
            return baseUrl + "listen/" + deviceId + "/" + sessionId + "/" + stationCode + "/" + (hq ? "hq" : "sq") + "/" + (wifi ? "wifi" : "cellular") + "/" + 0 + unit;
        } else {
            // Token generated
            return baseUrl + "listen/" + deviceId + "/" + sessionId + "/" + stationCode + "/" + (hq ? "hq" : "sq") + "/" + (wifi ? "wifi" : "cellular") + "/" + token + unit;
        }
    }

    /**
     * Append ids, location and unit to the base for the init call
     *
     * @param builder
     * @param coords
     * @param unit
     */
    public static void appendInitPath(StringBuilder builder, Location coords, String unit) {
        // The long lat string
        String latlong = null;

        ListenMainApplication app = (ListenMainApplication)MainApplication.instance;

        builder.append(baseUrl);
        builder.append("init/");
        builder.append(deviceId);
        builder.append("/");
        builder.append(sessionId);
        builder.append("/");

        // Without a fresh location, fall back to the last one stored, or to "0,0" if none was ever
        // stored.
        if (coords == null) {
            latlong = app.preferences.getString("LastLocation");

            if (latlong == null) {
                builder.append("0,0");
            } else {
                builder.append(latlong);
            }
        } else {
            latlong = coords.getLatitude() + "," + coords.getLongitude();
            // The fresh location is saved before it is used, so later calls without coords reuse
            // it.
            app.preferences.putString("LastLocation", latlong);
            app.preferences.commit();

            builder.append(latlong);
        }

        builder.append("/");

        // A missing unit is sent as "-1", so the path keeps the same number of segments.
        if (unit != null) {
            builder.append(unit);
        } else {
            builder.append("-1");
        }

        builder.append("/");
        // No fallback is applied here. StringBuilder writes a null listenerId as the text "null".
        builder.append(app.listenerId);
    }

    /**
     * Get init url string
     *
     * @param coords
     * @return String url
     */
    public static String getInitUrl(Location coords, String unit) {
        StringBuilder builder = new StringBuilder();

        // The order matters: path, then app version, then the query string, which must come last.
        appendInitPath(builder, coords, unit);
        appendAppVersion(builder);

        builder.append("?awsdk=true");

        Logger.logVerbose("Init URL: " + builder.toString());

        return builder.toString();
    }

    public static void appendAppVersion(StringBuilder builder) {
        try {
            // The "/" is appended before the call inside the try, so a failure yields "/unknown"
            // and the segment count stays the same.
            builder.append("/");
            builder.append(NetworkUtils.getVersionName(((ListenMainApplication)MainApplication.instance).getApplicationContext(), ApiUrls.class));
        } catch (Exception e) {
            Logger.logDebug("Exception: " + e.getMessage());
            builder.append("unknown");
        }
    }
    /**
     * Same path as getInitUrl, but with an extra "/hash,notifId" segment between the path and the
     * app version.
     */
    public static String getInitUrlWithFingerprint(Location coords, String unit, String notifId) {
        StringBuilder builder = new StringBuilder();

        appendInitPath(builder, coords, unit);

        // fingerprint
        // android: osversion,Android,languagecode   - eg. "4.1.2,Android,en-gb"
        String bString = "";
        // Builds "release,Android,locale": Locale.toString gives for example "en_GB", which
        // becomes "en-gb" after the replace and lowercase. The hash below changes whenever any of
        // these three parts changes.
        String fingerprint = String.format("%s,%s,%s", String.valueOf(Build.VERSION.RELEASE), "Android", Locale.getDefault().toString().replace("_", "-").toLowerCase());
        Logger.logVerbose("LNK fingerprint: [" + fingerprint + "]");

        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the hash depends on that encoding.
            byte[] b = fingerprint.getBytes();
            m.update(b);
            byte[] bytes = m.digest();
            StringBuilder s = new StringBuilder();

            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF makes the byte unsigned, so -1 becomes "ff" rather than
                // "ffffffff". A single digit such as "a" is padded to "0a", so 16 MD5 bytes always
                // give 32 hex characters.
                String h = Integer.toHexString(0xFF & bytes[i]);

                if (h.length() == 1) {
                    s.append('0');
                }

                s.append(h);
            }

            bString = s.toString();
            Logger.logVerbose("LNK hexString: [" + bString + "] " + bString.length() + "chars");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        builder.append("/");
        builder.append(bString);
        builder.append(",");

        // A missing notification id is sent as "0", so the segment always has the form "hash,id".
        if (notifId != null) {
            builder.append(notifId);
        } else {
            builder.append("0");
        }

        // Append App Version
        appendAppVersion(builder);

        builder.append("?awsdk=true");

        Logger.logVerbose("Init URL: " + builder.toString());

        return builder.toString();
    }

    /**
     * Return infinite json request body with value and entity filters
     *
     * @param type
     * @param value
     * @param entityId
     * @param entityType
     * @return Json String
     */
    public static String metadataRequestString(String type, int value, int entityId, String entityType) {
        JSONObject obj = new JSONObject();

        try {
            obj.put("region_code", regionCode);
            obj.put("source", appCode);
            obj.put("type", type);

            // -1 means "no value": the key is left out entirely. Any other value is sent as a
            // string, for example 5 becomes "5".
            if (value != -1) {
                obj.put("value", String.valueOf(value));
            }

            // entity_metadata is an array that always holds exactly one entity.
            JSONArray arr = new JSONArray();
            JSONObject o = new JSONObject();
            o.put("entity_id", entityId);
            o.put("entity_type", entityType);
            o.put("entity_region_code", regionCode);
            arr.put(o);

            obj.put("entity_metadata", arr);
        } catch (JSONException e) {
        }

        return obj.toString();
    }

    /**
     * Generate infinite url string
     *
     * @param entityId
     * @param entityType
     * @return Infinite string endpoint
     */
    public static String getEntityUrl(int entityId, String entityType) {
        // Built on apiBaseUrl, not baseUrl.
        return apiBaseUrl + "?region_code=" + regionCode + "&source=" + appCode + "&type=" + entityType + "&id=" + entityId;
    }

    /**
     * Get end point with type filter
     *
     * @param type
     * @return URL String
     */
    public static String getTypedUrl(String type) {
        return apiBaseUrl + "?region_code=" + regionCode + "&source=" + appCode + "&type=" + type;
    }

    /**
     * Return recent program url
     *
     * @param stationId
     * @param timestamp
     * @return URL String
     */
    public static String getPlaylistUrl(String stationId, String timestamp) {
        StringBuilder b = new StringBuilder();
        b.append(baseUrl).append("playlist?StationCode=");
        b.append(stationId).append("&from=");
        // _pp=1000 requests up to 1000 entries in a single page, starting at the given timestamp.
        b.append(timestamp).append("&_pp=1000");

        return b.toString();
    }

    public static String getVerifyUrl(String token) {
        String returnString = null;

        try {
            // The token is URL-encoded because it forms a path segment. If encoding throws, null
            // is returned.
            returnString = baseUrl + "verify/" + deviceId + "/" + sessionId + "/" + URLEncoder.encode(token, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return returnString;
    }

    /**
     * Upcoming programs url
     *
     * @return URL String
     */
    public static String getUpcomingUrl() {
        // Uses its own base, upcomingUrl, with _o=upcoming for ordering.
        return upcomingUrl + "?appCode=" + appCode + "&_o=upcoming&_pp=1000";
    }
}
