/*
 * Holds a list of station attribute maps, built from XML element attributes or from given maps.
 * Entry 0 is read as the root entry, and entries from 1 onward are treated as locations.
 * currentStationIdx selects the entry that most getters read; it starts at 0, so those getters
 * read the root entry until a location is chosen. getUrl falls back to the root entry when the
 * current value is not an http URL. isLocationSet checks the region store for the root id.
 */
package com.bratebex.listen.model;

import com.bratebex.listen.controller.ListenMainApplication;
import com.renvolia.framework.controller.MainApplication;

import app.feed.PreferenceStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;

public class StationItem {

    private final static String TAG = "StationItem";
    /**
     * Insertion order matters, because the first map added becomes the root entry at index 0.
     */
    private ArrayList<Map<String, String>> stations = new ArrayList<>();

    /**
     * Elements without an id attribute are skipped. Otherwise each attribute's qualified name maps
     * to its value.
     */
    public void add(Attributes attributes) {
        if (attributes.getValue("id") != null) {
            Map<String, String> station = new HashMap<>();
            for (int i = 0; i < attributes.getLength(); i++) {
                station.put(attributes.getQName(i), attributes.getValue(i));
            }
            stations.add(station);
        }
    }

    /**
     * contains compares map contents, so a map equal to one already stored is not added twice.
     */
    public void add(Map<String, String> map) {
        if(stations != null && !stations.contains(map))
            stations.add(map);
    }

    public String getAppId() {
        return getAttribute("app");
    }

    /**
     * Reads the current entry. It returns null for a missing key and throws
     * IndexOutOfBoundsException when the list is empty.
     */
    public String getAttribute(String attribute) {
        return stations.get(currentStationIdx).get(attribute);
    }

    /**
     * Only a "#" followed by six characters passes, such as "#1A2B3C"; "#FFF", "red" or null give
     * "#000000".
     */
    public String getColor() {
        String color = "#000000";

        String s = getAttribute("color");
        if (s != null && s.startsWith("#") && s.length() == 7) {
            color = getAttribute("color");
        }

        return color;
    }

    public String getDescription() {
        return getAttribute("description");
    }

    public String getHLSHqUrl() {
        return getAttribute("highQualityHLSStreamUrl");
    }

    public String getHLSLqUrl() {
        return getAttribute("lowQualityHLSStreamUrl");
    }

    /**
     * True only when both HLS URLs are present and start with "http".
     */
    public boolean hasHLSUrls() {
        return (getAttribute("lowQualityHLSStreamUrl") != null
                && getAttribute("highQualityHLSStreamUrl") != null
                && getAttribute("lowQualityHLSStreamUrl").startsWith("http")
                && getAttribute("highQualityHLSStreamUrl").startsWith("http"));
    }

    public String getHeaderLogoUrl() {
        return getUrl("headerWhiteLogo");
    }

    public String getHeroUrl() {
        return getUrl("hero");
    }

    /**
     * Replaces every occurrence of the substring and returns the URL unchanged if it is absent. It
     * throws NullPointerException when the entry has no high-quality stream URL.
     */
    public String getHqAndroidAuto() {
        return getAttribute("highQualityStreamUrl").replace("BMUK_Android", "BMUK_AndroidAuto");
    }

    public String getHqChromecastUrl() {
        return getAttribute("highQualityStreamUrl").replace("BMUK_Android", "BMUK_Chromecast");
    }

    public String getHqUrl() {
        return getAttribute("highQualityStreamUrl");
    }

    public String getId() {
        return getAttribute("id");
    }

    /**
     * Searches locations only, skipping the root entry, and returns the first map whose id
     * matches, or null.
     */
    public Map<String, String> getLocation(String id) {
        for (int i = 1; i < stations.size(); i++) {
            Map<String, String> map = stations.get(i);
            if (map.get("id").equals(id))
                return map;
        }
        return null;
    }

    /**
     * Keeps only locations that have a highQualityStreamUrl key, whatever its value, in stored
     * order.
     */
    public ArrayList<Map<String, String>> getLocations() {
        ArrayList<Map<String, String>> stations = new ArrayList<>();
        for (int i = 1; i < this.stations.size(); i++) {
            Map<String, String> map = this.stations.get(i);
            if (map.containsKey("highQualityStreamUrl"))
                stations.add(map);
        }
        return stations;
    }

    /**
     * Applies the same filter as getLocations, then sorts the new list by name ignoring case. The
     * stored order stays unchanged.
     */
    public ArrayList<Map<String, String>> getLocationsAZ() {
        ArrayList<Map<String, String>> stations = new ArrayList<>();
        for (int i = 1; i < this.stations.size(); i++) {
            Map<String, String> map = this.stations.get(i);
            if (map.containsKey("highQualityStreamUrl"))
                stations.add(map);
        }

        // sort by a-z
        Collections.sort(
                stations,
                new Comparator<Map<String, String>>() {
                    @Override
                    public int compare(Map<String, String> map, Map<String, String> map2) {
                        return map.get("name").compareToIgnoreCase(map2.get("name"));
                    }

                }
        );

        return stations;
    }

    public String getLockscreenUrl() {
        return getUrl("lockscreenUrl");
    }

    public String getLoginMessage() {
        return getAttribute("loginMessage");
    }

    public String getLogoUrl() {
        return getUrl("listenbar");
    }

    public String getLqAndroidAuto() {
        return getAttribute("lowQualityStreamUrl").replace("BMUK_Android",
                "BMUK_AndroidAuto");
    }

    public String getLqChromecastUrl() {
        return getAttribute("lowQualityStreamUrl").replace("BMUK_Android",
                "BMUK_Chromecast");
    }

    public String getLqUrl() {
        return getAttribute("lowQualityStreamUrl");
    }

    public String getName() {
        return getAttribute("name");
    }

    public String getNielsenVcid() {
        return getAttribute("stationNielsenVcid");
    }

    public String getPremiumHLSHqUrl() {
        return getAttribute("highQualityHLSPremiumStreamUrl");
    }

    public String getPremiumHLSLqUrl() {
        return getAttribute("lowQualityHLSPremiumStreamUrl");
    }

    public String getPremiumHqUrl() {
        return getAttribute("highQualityPremiumStreamUrl");
    }

    public String getPremiumLqUrl() {
        return getAttribute("lowQualityPremiumStreamUrl");
    }

    public boolean hasPremiumHLSUrls() {
        return (getAttribute("lowQualityHLSPremiumStreamUrl") != null
                && getAttribute("highQualityHLSPremiumStreamUrl") != null
                && getAttribute("lowQualityHLSPremiumStreamUrl").startsWith("http")
                && getAttribute("highQualityHLSPremiumStreamUrl").startsWith("http"));
    }

    public boolean hasPremiumUrls() {
        return (getAttribute("lowQualityPremiumStreamUrl") != null
                && getAttribute("highQualityPremiumStreamUrl") != null
                && getAttribute("lowQualityPremiumStreamUrl").startsWith("http")
                && getAttribute("highQualityPremiumStreamUrl").startsWith("http"));
    }

    public String getPrivacyUrl() {
        return getUrl("privacyUrl");
    }

    /**
     * Always reads entry 0, whichever station is current.
     */
    public String getRootAttribute(String attribute) {
        return stations.get(0).get(attribute);
    }

    public String getSplashLogoUrl() {
        return getUrl("splashLogoUrl");
    }

    /**
     * Returns the live list, so changes made by the caller change this object.
     */
    public ArrayList<Map<String, String>> getStations() {
        return stations;
    }

    public String getStudioEmail() {
        return getAttribute("studioEmail");
    }

    public String getTermsUrl() {
        return getUrl("termsUrl");
    }

    private int currentStationIdx = 0;

    /**
     * True once any location exists besides the root entry.
     */
    public boolean hasMultipleLocations() {
        return stations.size() > 1;
    }

    public boolean isFeatured() {
        // Only the exact string "1" counts as featured.
        String s = getRootAttribute("stationFeatured");
        return (s != null && s.equals("1"));
    }

    public boolean isFeatured(String appCode) {
        // The app code must equal the current entry's app attribute. The featured flag itself is
        // read from the root entry.
        if (appCode != null && appCode.equals(getAppId()))
            return isFeatured();
        else
            return false;
    }

    public boolean isHLS() {
        String lqUrl = getAttribute("lowQualityHLSStreamUrl");
        String hqUrl = getAttribute("highQualityHLSStreamUrl");
        return (lqUrl != null && lqUrl.startsWith("http") && hqUrl != null && hqUrl.startsWith("http"));
    }

    public boolean isLocationSet() {
        final PreferenceStore preferenceStore = ((ListenMainApplication) MainApplication.instance).regionStore;

        // True when there are no location entries, or when the region store already has a key for
        // the root id.
        return stations.size() <= 1 || preferenceStore.hasKey(getRootAttribute("id"));
    }

    public boolean isLoginRequired() {
        String s = getAttribute("loginRequired");
        // Exact, case-sensitive match on "yes".
        return (s != null && s.equals("yes"));
    }

    public boolean isPremiumHLS() {
        String lqUrl = getAttribute("lowQualityHLSPremiumStreamUrl");
        String hqUrl = getAttribute("highQualityHLSPremiumStreamUrl");
        return (lqUrl != null && lqUrl.startsWith("http") && hqUrl != null && hqUrl.startsWith("http"));
    }

    /**
     * The last location with a matching id wins. If none matches, the current index stays as it
     * was.
     */
    public void setCurrentStation(String location) {
        for (int i = 1; i < stations.size(); i++) {
            Map<String, String> map = stations.get(i);
            if (map.get("id").equals(location))
                currentStationIdx = i;
        }

    }

    public void setDefaultStation() {
        // Selects the first location; with only a root entry, the getters would then throw
        // IndexOutOfBoundsException.
        currentStationIdx = 1;
    }

    public String setRootAttribute(String attribute, String value) {
        // Returns the previous value for the attribute, or null, as Map.put does.
        return stations.get(0).put(attribute, value);
    }

    @Override
    public String toString() {
        return "StationItem{" +
            "id=" + getId() +
                ", name=" + getName() +
                '}';
    }

    /**
     * For example, if the current "hero" value is "/img/a.png", the root entry's "hero" value is
     * returned instead, without checking it.
     */
    private String getUrl(String name) {
        String url = getAttribute(name);
        if (url == null || !url.startsWith("http")) {
            url = getRootAttribute(name);
        }

        return url;
    }

}
