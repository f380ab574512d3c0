package com.bratebex.listen.model;

import android.net.Uri;

import java.util.List;
import java.util.Locale;

/**
 * An app link such as scheme://radio/absolute80s?play=true or scheme://podcast/1234/56789: the
 * host names the action, the first two path segments are segment1 and segment2 (segment1 is the
 * host itself when the path is empty), "play" (query play=true or 1) asks for playback, and the
 * query "url" is the page that WEB and LOGIN links open.
 */
public class DeepLink {

    public enum Action {
        NONE, HOME, RADIO, STATION_CODE, BRAND, STATIONS, MY_LIST, QUEUE, LISTEN_AGAIN, BOX_SET,
        PODCAST, PREMIUM, EVENT, WEB, LOGIN, SHOWS, SETTINGS, ALEXA_FLOW
    }

    public Action action = Action.NONE;
    public String segment1;
    public String segment2;
    public boolean play;

    private final Uri uri;
    private boolean fromBlocksFeed;

    public DeepLink(Uri uri) {
        this.uri = uri;
        String host = uri.getHost();
        action = actionFor(host);
        List<String> segments = uri.getPathSegments();
        segment1 = segments.size() > 0 ? segments.get(0) : host;
        segment2 = segments.size() > 1 ? segments.get(1) : null;
        String playValue = uri.isHierarchical() ? uri.getQueryParameter("play") : null;
        play = playValue != null && (playValue.equalsIgnoreCase("true") || playValue.equals("1"));
    }

    static Action actionFor(String host) {
        if (host == null) return Action.NONE;
        switch (host.toLowerCase(Locale.ROOT).replace("-", "").replace("_", "")) {
            case "home": return Action.HOME;
            case "radio": return Action.RADIO;
            case "station": return Action.STATION_CODE;
            case "brand": return Action.BRAND;
            case "stations": return Action.STATIONS;
            case "mylist": return Action.MY_LIST;
            case "queue": return Action.QUEUE;
            case "listenagain": return Action.LISTEN_AGAIN;
            case "boxset": return Action.BOX_SET;
            case "podcast": return Action.PODCAST;
            case "premium": return Action.PREMIUM;
            case "event": return Action.EVENT;
            case "web": return Action.WEB;
            case "login": return Action.LOGIN;
            case "shows": return Action.SHOWS;
            case "settings": return Action.SETTINGS;
            case "alexa": return Action.ALEXA_FLOW;
            default: return Action.NONE;
        }
    }

    public String getHost() {
        return uri.getHost();
    }

    /** The page a WEB or LOGIN link opens (query "url"). */
    public String getUrl() {
        return uri.isHierarchical() ? uri.getQueryParameter("url") : null;
    }

    public boolean isFromBlocksFeed() {
        return fromBlocksFeed;
    }

    public void setFromBlocksFeed(boolean fromBlocksFeed) {
        this.fromBlocksFeed = fromBlocksFeed;
    }

    @Override
    public String toString() {
        return "DeepLink{action=" + action + ", segment1=" + segment1 + ", segment2=" + segment2 + ", play=" + play + "}";
    }
}
