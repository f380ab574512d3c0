/*
 * Runs a SAX handler over the init, login or register answer. The handler writes into local
 * holders rather than fields, and those are copied into the fields under the object's lock only
 * when the root's error attribute is not "true". A failed parse or an error answer therefore keeps
 * the previous user, settings and stations. The migration notice and promotion are the exception:
 * they go straight into their singletons while parsing, error or not. startPremiumStatusFeed needs
 * a good parse first, since that is what supplies its URL.
 */
package com.bratebex.listen.model;

import android.util.Log;

import com.bratebex.listen.model.migration.MigrationManager;
import com.bratebex.listen.model.migration.MigrationPromoManager;

import com.renvolia.framework.controller.MainApplication;

import feeds.DataFeed;

import java.net.HttpURLConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The init feed: the app's stations with their locations, the user (id, signed in, premium
 * status), settings, premium texts and the sign-in incentive. The login and register requests
 * answer in the same form, with error and toastMessage set on failure. XML:
 * <pre>
 * &lt;init error="false" toastMessage="" brandCode="..."&gt;
 *   &lt;user id="..." loggedIn="true" premium="false" trial="false" lapsed="false" paymentSource="android"/&gt;
 *   &lt;settings shouldNag="true" appRateMeTitle=".." appRateMeMessage=".." appRateMeYes=".." appRateMeNo=".." appRateMeLater=".."/&gt;
 *   &lt;premiumInfo premiumHeaderGeneric=".." premiumButtonTrial=".." premiumButtonActivate=".." premiumFooter=".."/&gt;
 *   &lt;premiumStatus url="..."/&gt;
 *   &lt;signInIncentive mobileImage=".." benefit1=".." benefit2=".." benefit3=".." totalSkips="3" webUrl=".."/&gt;
 *   &lt;migration status="on|skip" title=".." description=".." appName=".." appPublisher=".." appIconUrl=".."
 *              playStoreUrl=".." playStoreButtonText=".."&gt;&lt;segmentOn id=".."/&gt;&lt;segmentSkip id=".."/&gt;&lt;/migration&gt;
 *   &lt;migrationPromo status="on" title=".." description=".." imageUrl=".." heroImageUrl=".." iconImageUrl=".."
 *              promoUrl=".." promoButtonText=".." cancelButtonText=".." frequency="3"&gt;&lt;segmentOn id=".."/&gt;&lt;/migrationPromo&gt;
 *   &lt;stations&gt;
 *     &lt;station id="..." name="..." highQualityStreamUrl="..." ...&gt;&lt;location id="..." .../&gt;&lt;/station&gt;
 *   &lt;/stations&gt;
 * &lt;/init&gt;
 * </pre>
 * The migration notice and promotion go to MigrationManager and MigrationPromoManager.
 * Observers get Boolean.TRUE after a good parse, or the exception.
 */
public class InitFeed extends DataFeed {

    /**
     * True after an answer with error="true" or one that couldn't be parsed; callers read it
     * directly together with toastMessage.
     */
    public boolean error;
    /**
     * Null when the answer's toastMessage is missing or empty, and after a parse failure.
     */
    public String toastMessage;
    /**
     * Replaced as a whole by each good parse; a parse without a settings element still installs a
     * fresh, unfilled SettingsItem.
     */
    public SettingsItem settingsItem = new SettingsItem();
    /**
     * One feed object, reconfigured by each startPremiumStatusFeed call.
     */
    public PremiumStatusFeed premiumStatusFeed = new PremiumStatusFeed();

    /**
     * Refilled in place, and only when an answer lists at least one station.
     */
    private final ArrayList<StationItem> stations = new ArrayList<>();
    private String brandCode;
    private String userId;
    private boolean userLoggedIn;
    private PremiumStatusItem userPremiumStatus;
    private PremiumInfoItem premiumInfoItem;
    private SignInIncentiveItem signInIncentiveItem;
    private String premiumStatusUrl;

    @Override
    public void parseData(InputSource input) {
        // The handler is an anonymous class and can only use effectively final locals, so its
        // results go into these holders. strings holds error, toastMessage, brandCode, user id and
        // premium status URL at indices 0 to 4; found holds the premium status, premium info and
        // sign-in incentive at 0 to 2.
        final ArrayList<StationItem> parsedStations = new ArrayList<>();
        final SettingsItem settings = new SettingsItem();
        final Object[] found = new Object[4];
        final boolean[] user = new boolean[1];
        final String[] strings = new String[5];
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(input, new DefaultHandler() {
                // The station element now open, so that each following location element is added
                // to it; null between stations.
                private StationItem station;
                // Which of migration or migrationPromo encloses the segment elements now being
                // read; null outside both.
                private String migrationElement;

                @Override
                public void startElement(String uri, String localName, String qName, Attributes a) {
                    // Matches on qName, the tag name as written.
                    switch (qName) {
                        case "init":
                            strings[0] = a.getValue("error");
                            strings[1] = a.getValue("toastMessage");
                            strings[2] = a.getValue("brandCode");
                            break;
                        case "user": {
                            strings[3] = a.getValue("id");
                            // Only "true", in any case, counts; a missing attribute reads as
                            // false.
                            user[0] = "true".equalsIgnoreCase(a.getValue("loggedIn"));
                            PremiumStatusItem status = new PremiumStatusItem();
                            status.premium = "true".equalsIgnoreCase(a.getValue("premium"));
                            status.trial = "true".equalsIgnoreCase(a.getValue("trial"));
                            status.lapsed = "true".equalsIgnoreCase(a.getValue("lapsed"));
                            status.paymentSource = a.getValue("paymentSource");
                            status.expiry = a.getValue("expiry");
                            // A second user element in the same answer would replace this status.
                            found[0] = status;
                            break;
                        }
                        case "settings":
                            settings.shouldNag = "true".equalsIgnoreCase(a.getValue("shouldNag"));
                            settings.appRateMeTitle = a.getValue("appRateMeTitle");
                            settings.appRateMeMessage = a.getValue("appRateMeMessage");
                            settings.appRateMeYes = a.getValue("appRateMeYes");
                            settings.appRateMeNo = a.getValue("appRateMeNo");
                            settings.appRateMeLater = a.getValue("appRateMeLater");
                            break;
                        case "premiumInfo": {
                            PremiumInfoItem info = new PremiumInfoItem();
                            info.premiumHeaderGeneric = a.getValue("premiumHeaderGeneric");
                            info.premiumButtonTrial = a.getValue("premiumButtonTrial");
                            info.premiumButtonActivate = a.getValue("premiumButtonActivate");
                            info.premiumFooter = a.getValue("premiumFooter");
                            found[1] = info;
                            break;
                        }
                        case "premiumStatus":
                            strings[4] = a.getValue("url");
                            break;
                        case "signInIncentive": {
                            SignInIncentiveItem incentive = new SignInIncentiveItem();
                            incentive.mobileImage = a.getValue("mobileImage");
                            incentive.benefit1 = a.getValue("benefit1");
                            incentive.benefit2 = a.getValue("benefit2");
                            incentive.benefit3 = a.getValue("benefit3");
                            // A missing or non-numeric totalSkips becomes 0 through parseInt.
                            incentive.totalSkips = parseInt(a.getValue("totalSkips"));
                            incentive.signInIncentiveWebUrl = a.getValue("webUrl");
                            found[2] = incentive;
                            break;
                        }
                        // The station is listed as soon as it opens; its location elements are
                        // added to the same object afterwards.
                        case "station":
                            station = new StationItem();
                            station.add(a);
                            parsedStations.add(station);
                            break;
                        case "location":
                            // A location outside any station is ignored.
                            if (station != null) station.add(a);
                            break;
                        // The singleton is reset and filled during the parse, so it changes even
                        // when the answer later proves to be an error or the XML fails further on.
                        case "migration": {
                            migrationElement = qName;
                            MigrationManager migration = MigrationManager.getInstance();
                            migration.init();
                            migration.setStatus(a.getValue("status"));
                            migration.setTitle(a.getValue("title"));
                            migration.setDescription(a.getValue("description"));
                            migration.setAppName(a.getValue("appName"));
                            migration.setAppPublisher(a.getValue("appPublisher"));
                            migration.setAppIconUrl(a.getValue("appIconUrl"));
                            migration.setPlayStoreUrl(a.getValue("playStoreUrl"));
                            migration.setPlayStoreButtonText(a.getValue("playStoreButtonText"));
                            break;
                        }
                        case "migrationPromo": {
                            migrationElement = qName;
                            MigrationPromoManager promo = MigrationPromoManager.getInstance();
                            promo.init();
                            promo.setStatus(a.getValue("status"));
                            promo.setTitle(a.getValue("title"));
                            promo.setDescription(a.getValue("description"));
                            promo.setImageUrl(a.getValue("imageUrl"));
                            promo.setHeroImageUrl(a.getValue("heroImageUrl"));
                            promo.setIconImageUrl(a.getValue("iconImageUrl"));
                            promo.setPromoUrl(a.getValue("promoUrl"));
                            promo.setPromoButtonText(a.getValue("promoButtonText"));
                            promo.setCancelButtonText(a.getValue("cancelButtonText"));
                            promo.setFrequency(a.getValue("frequency"));
                            break;
                        }
                        // A segment goes to whichever block encloses it; segmentOn outside both
                        // blocks, and segmentSkip anywhere but in migration, are ignored.
                        case "segmentOn":
                            if ("migration".equals(migrationElement)) MigrationManager.getInstance().addSegmentOn(a.getValue("id"));
                            else if ("migrationPromo".equals(migrationElement)) MigrationPromoManager.getInstance().addSegmentOn(a.getValue("id"));
                            break;
                        case "segmentSkip":
                            if ("migration".equals(migrationElement)) MigrationManager.getInstance().addSegmentSkip(a.getValue("id"));
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void endElement(String uri, String localName, String qName) {
                    // A station's location chosen earlier (the region store: root id to location id) is its current one.
                    MainApplication app = MainApplication.instance;
                    if (qName.equals("station") && app != null) station.setCurrentStation(app.regionStore.getString(station.getRootAttribute("id")));
                    // Cleared so that a location element after the station closes is not added to
                    // it.
                    if (qName.equals("station")) station = null;
                    // Cleared so that segment elements after the block closes go nowhere.
                    if (qName.equals("migration") || qName.equals("migrationPromo")) migrationElement = null;
                }
            });
        } catch (Exception e) {
            // Any exception from creating the parser, malformed XML or the handler ends here. Only
            // error and toastMessage change; stations and user data keep their previous values,
            // and observers get the exception.
            Log.e("InitFeed", "Error: " + e.getMessage());
            error = true;
            toastMessage = null;
            setChanged();
            notifyObservers(e);
            return;
        }
        synchronized (this) {
            // For example error="TRUE" gives true, while a missing or "false" attribute gives
            // false.
            error = "true".equalsIgnoreCase(strings[0]);
            toastMessage = strings[1] != null && !strings[1].isEmpty() ? strings[1] : null;
            if (!error) {
                brandCode = strings[2];
                userId = strings[3];
                userLoggedIn = user[0];
                userPremiumStatus = (PremiumStatusItem) found[0];
                // An answer without premiumInfo keeps the earlier info, whereas a missing user or
                // signInIncentive element sets its field to null.
                premiumInfoItem = found[1] != null ? (PremiumInfoItem) found[1] : premiumInfoItem;
                signInIncentiveItem = (SignInIncentiveItem) found[2];
                premiumStatusUrl = strings[4];
                settingsItem = settings;
                // A login answer without a stations element leaves the list from an earlier init
                // in place.
                if (!parsedStations.isEmpty()) {
                    stations.clear();
                    stations.addAll(parsedStations);
                }
            }
        }
        setChanged();
        // Observers get TRUE after a good answer and FALSE after an answer with error="true".
        notifyObservers(Boolean.valueOf(!error));
    }

    /**
     * A login or register answer carries the user's web sign-in token in its X-Authorization header
     * (and its expiry in X-Authorization-Expiry): kept under "xAuthorization" for the hidden web view.
     */
    @Override
    protected void readHeaders(HttpURLConnection connection) {
        // An answer without the token changes nothing, so an earlier saved token stays.
        String token = connection.getHeaderField("X-Authorization");
        MainApplication app = MainApplication.instance;
        if (token == null || app == null) return;
        app.preferences.putString("xAuthorization", token);
        String expiry = connection.getHeaderField("X-Authorization-Expiry");
        if (expiry != null) app.preferences.putString("xAuthorizationExpiry", expiry);
        // A single commit after both puts writes them together.
        app.preferences.commit();
    }

    /**
     * Trims first: " 3 " gives 3, while null or "x" gives 0.
     */
    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public synchronized List<StationItem> getStations() {
        return new ArrayList<>(stations);
    }

    /** The station whose root id is this code, or the station with a location of this id (that location selected). */
    public synchronized StationItem getStation(String id) {
        // Root ids are searched first, so a code that is both a root id and another station's
        // location id finds the root station.
        if (id == null) return null;
        for (StationItem station : stations) {
            if (id.equals(station.getRootAttribute("id"))) return station;
        }
        for (StationItem station : stations) {
            // Unlike the root-id match, this search changes the station it returns: the matching
            // location becomes its current one. For example, an id naming one of station S's
            // locations returns S with that location selected.
            if (station.getLocation(id) != null) {
                station.setCurrentStation(id);
                return station;
            }
        }
        return null;
    }

    public synchronized StationItem getStation(int index) {
        // An index outside 0 to size minus 1 gives null rather than throwing.
        return index >= 0 && index < stations.size() ? stations.get(index) : null;
    }

    public boolean containsStation(String id) {
        // Goes through getStation(String), so a location id passed here also makes that location
        // current on its station.
        return getStation(id) != null;
    }

    public synchronized StationItem getRootStationByName(String name) {
        if (name == null) return null;
        for (StationItem station : stations) {
            // An exact, case-sensitive match on the root name attribute.
            if (name.equals(station.getRootAttribute("name"))) return station;
        }
        return null;
    }

    /** The station with this root id when it has locations to choose from (a split station), else null. */
    public synchronized StationItem getRootStationForSplit(String rootId) {
        for (StationItem station : stations) {
            // A station with a single location never matches, nor does a null rootId, so the
            // result is then null.
            if (station.hasMultipleLocations() && rootId != null && rootId.equals(station.getRootAttribute("id"))) return station;
        }
        return null;
    }

    public synchronized String getBrandCode() {
        return brandCode;
    }

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized boolean isUserLoggedIn() {
        return userLoggedIn;
    }

    public synchronized PremiumStatusItem getUserPremiumStatus() {
        return userPremiumStatus;
    }

    public synchronized boolean isUserPremiumLapsed() {
        return userPremiumStatus != null && userPremiumStatus.lapsed;
    }

    public synchronized PremiumInfoItem getPremiumInfoItem() {
        return premiumInfoItem;
    }

    public synchronized boolean hasSignInIncentiveItem() {
        return signInIncentiveItem != null;
    }

    public synchronized SignInIncentiveItem getSignInIncentiveItem() {
        return signInIncentiveItem;
    }

    /** Loads the user's premium status once from the URL the init feed gave; the observer is told. */
    public void startPremiumStatusFeed(Observer observer) {
        String url;
        synchronized (this) {
            // Only the URL is read under the lock; the feed is configured outside it.
            url = premiumStatusUrl;
        }
        // Before a good parse has supplied a URL this does nothing, and the observer is not added.
        if (url == null) return;
        premiumStatusFeed.stopFeed();
        // java.util.Observable ignores an observer that is already added, but different observers
        // from earlier calls stay attached.
        premiumStatusFeed.addObserver(observer);
        premiumStatusFeed.setUpdateInterval(-1);
        premiumStatusFeed.setMaxLoadErrors(0);
        premiumStatusFeed.setUrl(url);
        premiumStatusFeed.startFeed();
    }
}
