/*
 * Handles an incoming push data map: when its pinpoint.jsonBody entry holds a "serendipity"
 * object, the embedded profile action is checked step by step and then either stored and shown or
 * rejected. Each rejection saves the action through the PreferenceStore as an UNKNOWN
 * ContainerAction with a numeric code for the failed check, and processing stops. An accepted
 * calendar action is stored and delivered as a notification, by broadcast or through
 * NotificationSender depending on a stored preference. An accepted journey action is stored and
 * may launch JourneyLauncher. Profile lookups and ActionStore saves run under shared locks from
 * SyncLocks.
 */
package app.serendipity;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import com.norrilor.serendipity.internal.cvcql.action.ContainerAction;
import com.norrilor.serendipity.internal.cvcql.parser.CvcqlAction$Type;
import com.norrilor.serendipity.internal.cvcql.parser.CvcqlActionParent;
import com.norrilor.serendipity.internal.cvcql.parser.CvcqlCalendarAction;
import com.norrilor.serendipity.internal.cvcql.parser.CvcqlNotification;
import com.norrilor.serendipity.internal.cvcql.parser.CvcqlPayload;
import com.norrilor.serendipity.internal.cvcql.parser.CvcqlProfileAction;
import com.norrilor.serendipity.internal.cvcql.profile.ContainerProfile;
import com.norrilor.serendipity.internal.cvcql.profile.ProfileTrilean;

import util.AppConstants;
import util.PermissionChecker;
import util.StringUtils;
import util.TimeUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import prefs.PreferenceStore;

import ui.ActionStore;
import ui.ProfileLookup;
import ui.SyncLocks;

import json.JsonMapper;

import notify.NotificationSender;

import journey.JourneyLauncher;

public final class SerendipityPushHandler {
    public final Context context;
    public final PreferenceStore serendipityManager;

    public SerendipityPushHandler(Context context, PreferenceStore serendipityManager) {
        this.context = context;
        this.serendipityManager = serendipityManager;
    }

    /**
     * A missing key, an empty body or a missing "serendipity" field makes the method return
     * silently; a malformed body throws JSONException to the caller.
     */
    public final void handlePinpointPayload(Map<String, String> map) throws JSONException {
        String key = "pinpoint.jsonBody";
        if (map.containsKey(key)) {
            String body = map.get(key);
            if (StringUtils.isNotEmpty(body)) {
                JSONObject json = new JSONObject(body);
                if (json.has("serendipity")) {
                    // The "serendipity" value is read as a string and then mapped separately by
                    // JsonMapper into the action parent.
                    CvcqlActionParent cvcqlActionParent = (CvcqlActionParent) new JsonMapper().fromJson(CvcqlActionParent.class, json.getString("serendipity"));
                    cvcqlActionParent.toString();
                    CvcqlProfileAction profileAction = cvcqlActionParent.getProfileAction();
                    // Both gate checks run before any profile work; if either fails, code 621 is
                    // recorded without a profile lookup.
                    if (!this.serendipityManager.isFrameworkRegistered()) {
                        // The saved action carries the current time; every rejection below follows
                        // this same pattern with its own code.
                        this.serendipityManager.saveContainerAction(this.context, new ContainerAction(profileAction, CvcqlAction$Type.UNKNOWN, 621, System.currentTimeMillis()));
                    } else if (!this.serendipityManager.isSerendipityEnabled()) {
                        this.serendipityManager.saveContainerAction(this.context, new ContainerAction(profileAction, CvcqlAction$Type.UNKNOWN, 621, System.currentTimeMillis()));
                    } else {
                        boolean knownSet = true;
                        String profileName = profileAction.getProfileName();
                        Pair profileLookup;
                        // An action without a profile name matches every profile
                        if (!StringUtils.isNotEmpty(profileName)) {
                            profileLookup = new Pair<>(ProfileTrilean.TRUE, null);
                        } else {
                            // The lookup runs under SyncLocks.profileLock; the pair's first
                            // element is the match result, and its second is the ContainerProfile
                            // used later for the version check.
                            synchronized (SyncLocks.profileLock) {
                                profileLookup = new ProfileLookup(this.context).lookup(profileName);
                            }
                        }
                        profileAction.getProfileName();
                        Objects.toString(profileLookup.first);
                        boolean actionAllowed = false;
                        // Only TRUE continues; FALSE and INDETERMINATE both give code 610.
                        if (((ProfileTrilean) profileLookup.first).equals(ProfileTrilean.FALSE) || ((ProfileTrilean) profileLookup.first).equals(ProfileTrilean.INDETERMINATE)) {
                            profileAction.getProfileName();
                            this.serendipityManager.saveContainerAction(this.context, new ContainerAction(profileAction, CvcqlAction$Type.UNKNOWN, 610, System.currentTimeMillis()));
                        } else if (TimeUtils.toMillis(profileAction.getExpires()) < System.currentTimeMillis()) {
                            profileAction.getActionId();
                            this.serendipityManager.saveContainerAction(this.context, new ContainerAction(profileAction, CvcqlAction$Type.UNKNOWN, 412, System.currentTimeMillis()));
                        } else {
                            String cvcqlVersion = profileAction.getCvcqlVersion();
                            // Supported versions: major 1, minor up to 6
                            boolean versionSupported = false;
                            if (StringUtils.isNotEmpty(cvcqlVersion)) {
                                try {
                                    // Single digits are read at positions 0 and 2: "1.4" passes (1
                                    // and 4), "1.7" fails on 7 and "2.0" fails on 2. "1" throws
                                    // IndexOutOfBoundsException and a letter throws
                                    // NumberFormatException, and both leave versionSupported
                                    // false.
                                    if (1 == Integer.parseInt(String.valueOf(cvcqlVersion.charAt(0))) && 6 >= Integer.parseInt(String.valueOf(cvcqlVersion.charAt(2)))) {
                                        versionSupported = true;
                                    }
                                } catch (IndexOutOfBoundsException | NumberFormatException e) {
                                    int errorCode = AppConstants.errorCode;
                                }
                            }
                            // An unsupported or empty version gets code 612; an action version
                            // above 1 gets code 613.
                            if (!versionSupported) {
                                profileAction.getCvcqlVersion();
                                this.serendipityManager.saveContainerAction(this.context, new ContainerAction(profileAction, CvcqlAction$Type.UNKNOWN, 612, System.currentTimeMillis()));
                            } else if (1 < profileAction.getActionVersion()) {
                                profileAction.getActionVersion();
                                this.serendipityManager.saveContainerAction(this.context, new ContainerAction(profileAction, CvcqlAction$Type.UNKNOWN, 613, System.currentTimeMillis()));
                            } else {
                                ContainerProfile containerProfile = (ContainerProfile) profileLookup.second;
                                // A null profile, as in the nameless case, skips the
                                // minimum-version check; otherwise the profile version must reach
                                // minProfileVersion, so version 3 against a minimum of 4 gives
                                // code 611.
                                if (containerProfile == null || containerProfile.getProfileVersion() >= profileAction.getMinProfileVersion()) {
                                    // Any non-journey action passes here; a journey action also
                                    // needs PermissionChecker.hasPermission, or it gets code 620.
                                    if (!profileAction.getCvcqlNotification().isJourneyAction() || PermissionChecker.hasPermission(this.context)) {
                                        actionAllowed = true;
                                    } else {
                                        this.serendipityManager.saveContainerAction(this.context, new ContainerAction(profileAction, CvcqlAction$Type.UNKNOWN, 620, System.currentTimeMillis()));
                                    }
                                } else {
                                    ((ContainerProfile) profileLookup.second).getProfileVersion();
                                    profileAction.getMinProfileVersion();
                                    this.serendipityManager.saveContainerAction(this.context, new ContainerAction(profileAction, CvcqlAction$Type.UNKNOWN, 611, System.currentTimeMillis()));
                                }
                            }
                        }
                        // actionAllowed is set only on the fully checked path, so every rejection
                        // branch above arrives here with it false and does nothing more.
                        if (actionAllowed) {
                            CvcqlNotification cvcqlNotification = profileAction.getCvcqlNotification();
                            // An allowed action that is neither a calendar nor a journey action
                            // matches neither branch, so it is neither stored nor shown.
                            if (cvcqlNotification.isCalendarAction()) {
                                CvcqlCalendarAction calendarAction = cvcqlNotification.getCalendarAction();
                                calendarAction.getAbsolute();
                                CvcqlPayload payload = cvcqlNotification.getPayload();
                                payload.getTitle();
                                payload.getMessage();
                                payload.getUri();
                                Objects.toString(payload.getNotificationType());
                                CvcqlAction$Type cvcqlAction$Type = CvcqlAction$Type.CALENDAR;
                                String absolute = calendarAction.getAbsolute();
                                DateFormat dateFormat = TimeUtils.utcFormat;
                                // The UTC zone is set on TimeUtils.utcFormat before each parse, so
                                // absolute is read as a UTC time.
                                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                Date date;
                                try {
                                    date = dateFormat.parse(absolute);
                                } catch (ParseException e) {
                                    int errorCode = AppConstants.errorCode;
                                    date = new Date();
                                }
                                // The parsed time in milliseconds is stored with the action, and
                                // the save to ActionStore runs under SyncLocks.actionLock.
                                ContainerAction containerAction = new ContainerAction(profileAction, cvcqlAction$Type, date.getTime(), true, System.currentTimeMillis());
                                synchronized (SyncLocks.actionLock) {
                                    new ActionStore(this.context).save(containerAction);
                                }
                                containerAction.toString();
                                // The stored NOTIFICATION_TYPE preference picks the delivery route
                                // and defaults to NOTIFICATION_INTERNAL when unset.
                                String notificationType = this.serendipityManager.preferences.getString("NOTIFICATION_TYPE", "NOTIFICATION_INTERNAL");
                                char target = 65535;
                                // Each hash match is confirmed with equals; target stays 65535 for
                                // any other string, which then takes the default internal path
                                // just like NOTIFICATION_INTERNAL.
                                switch (notificationType.hashCode()) {
                                    case -1225528161:
                                        if (notificationType.equals("NOTIFICATION_EXTERNAL")) {
                                            target = 0;
                                            break;
                                        }
                                        break;
                                    case 1165643665:
                                        if (notificationType.equals("NOTIFICATION_INTERNAL")) {
                                            target = 1;
                                            break;
                                        }
                                        break;
                                }
                                switch (target) {
                                    case 0:
                                        // External delivery broadcasts the notification as an
                                        // extra, with setPackage limiting receivers to this app's
                                        // own package.
                                        Intent intent = new Intent("com.norrilor.serendipity.NOTIFICATION");
                                        intent.setPackage(this.context.getPackageName());
                                        intent.putExtra("EXTRA_SERENDIPITY_NOTIFICATION", containerAction.getSerendipityNotification());
                                        this.context.sendBroadcast(intent);
                                        return;
                                    default:
                                        // Internal delivery hands the stored action to
                                        // NotificationSender along with this PreferenceStore.
                                        new NotificationSender(this.context, this.serendipityManager).send(containerAction);
                                        return;
                                }
                            } else if (cvcqlNotification.isJourneyAction()) {
                                String setId = cvcqlNotification.getJourneyAction().getSetId();
                                // A set id is known when it is non-empty and is "home", "work", or
                                // reported as stored by isStored; for example, "gym" passes only
                                // if it is stored.
                                if (!StringUtils.isNotEmpty(setId) || (!"home".equals(setId) && !"work".equals(setId) && !this.serendipityManager.isStored(this.context, setId))) {
                                    knownSet = false;
                                }
                                if (knownSet) {
                                    CvcqlPayload payload2 = cvcqlNotification.getPayload();
                                    payload2.getTitle();
                                    payload2.getMessage();
                                    payload2.getUri();
                                    Objects.toString(payload2.getNotificationType());
                                    // Journey actions are saved with time 0 and under the same
                                    // actionLock as calendar actions.
                                    ContainerAction journeyAction = new ContainerAction(profileAction, CvcqlAction$Type.JOURNEY, 0L, true, System.currentTimeMillis());
                                    synchronized (SyncLocks.actionLock) {
                                        new ActionStore(this.context).save(journeyAction);
                                    }
                                    // The journey is launched only when an entry location is
                                    // stored; otherwise the method returns right after saving.
                                    if (this.serendipityManager.getLocationEnterLatLng() != null) {
                                        Object lock = JourneyLauncher.lock;
                                        JourneyLauncher.launch(this.context, this.serendipityManager.getLocationEnterLatLng(), this.serendipityManager);
                                        return;
                                    }
                                    return;
                                }
                                // An empty or unknown set id is rejected with code 640 instead of
                                // being stored.
                                this.serendipityManager.saveContainerAction(this.context, new ContainerAction(profileAction, CvcqlAction$Type.UNKNOWN, 640, System.currentTimeMillis()));
                            }
                        }
                    }
                }
            }
        }
    }
}
