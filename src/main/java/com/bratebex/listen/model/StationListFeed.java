/*
 * Parses a JSON array of station records from the feed stream with Gson, keeps the list, and
 * indexes it by station code and by station name. It then notifies observers with either the list
 * or the syntax exception. Query methods either read the maps directly or scan the list, filtering
 * to radio stations and hiding premium-only ones unless the application reports a premium user.
 * getStations and getStationsByBrand fill and return shared lists that are cleared on each
 * rebuild, and setUrl resets the code map and the loaded flag before a new load.
 */
package com.bratebex.listen.model;

import app.lifecycle.Logger;

import com.bratebex.listen.controller.ListenMainApplication;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import feeds.DataFeed;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class StationListFeed extends DataFeed {

	// dependencies
	private Gson gson = new Gson();
	
	// data
	public ArrayList<StationListItem> stations = new ArrayList<StationListItem>();
	/**
	 * Reused result list of getStations; callers receive this same instance, so its contents
	 * change on the next call.
	 */
	public ArrayList<StationListItem> displayStations = new ArrayList<StationListItem>();
	/**
	 * Reused result list of getStationsByBrand, sorted by brandOrder after each rebuild.
	 */
	public ArrayList<StationListItem> displayBrandStations = new ArrayList<StationListItem>();
	public HashMap<String, StationListItem> stationsMap = new HashMap<String, StationListItem>();
	public HashMap<String, StationListItem> stationsNameMap = new HashMap<String, StationListItem>();
	/**
	 * Set after any parse without a syntax error, even when the parsed list is null or empty;
	 * cleared by setUrl.
	 */
	public boolean loaded = false;

	/* INTERFACE */

	public NowPlayingItem getNowPlayingItem(String stationCode) {
		Logger.logVerbose("NOW getNowPlayingItem(" + stationCode + ")");
		// Returns null both for an unknown code and for a station whose now-playing track is
		// missing or empty.
		return stationsMap.containsKey(stationCode) ? stationsMap.get(stationCode).toNowPlayingItem() : null;
	}

	public List<StationListItem> getPremiumStations() {
		ArrayList<StationListItem> stations = new ArrayList<>();
		if (this.stations != null && this.stations.size() > 0) {
			for (StationListItem station : this.stations) {
				if (station.isPremium())  stations.add(station);
			}
		}

		return stations;
	}

	public String getStationBrandCode(String stationBrandCode) {
		if (stations != null && stations.size() > 0) {
			
			for (StationListItem station : stations) {
				if (station.isBrand(stationBrandCode)) {
					// isBrand compares the argument with getBrandCode, so a match returns a value
					// equal to the argument; if no radio station is in that brand, the result is
					// an empty string.
					return station.getBrandCode();
				}
			}
		}
		
		return "";
	}
	
	public String getStationBrandCodeByStationCode(String stationCode) {
		if (stations != null && stations.size() > 0) {
			
			for (StationListItem station : stations) {
				if (station.stationType.equals("radio") && station.stationCode.equals(stationCode)) {
					return station.getBrandCode();
				}
			}
		}
			
		// Unlike the brand lookups, a miss here yields null rather than an empty string.
		return null;
	}
	
	public String getStationBrandName(String stationBrandCode) {
		if (stations != null && stations.size() > 0) {
			
			for (StationListItem station : stations) {
				if (station.stationType.equals("radio") && station.isBrand(stationBrandCode)) {
					return station.stationName;
				}
			}
		}
			
		return "";
	}

	public StationListItem getStationListItem(int stationId) {
		if (stations == null) return null;
		for (StationListItem station : stations) {
			// Linear scan of the list by id, whereas the code and name lookups use the maps built
			// in parseData.
			if (station.stationId == stationId) return station;
		}
	
		return null;
	}

	public StationListItem getStationListItem(String stationCode) {
		return stationsMap.get(stationCode);
	}
	
	public StationListItem getStationListItemByName(String stationName) {
		return stationsNameMap.get(stationName);
	}

	public int getStationStreamDelaySecs(String stationCode) {
		return stationsMap.containsKey(stationCode) ? stationsMap.get(stationCode).stationStreamDelay : StationListItem.DEFAULT_STREAM_DELAY_SECS;
	}
		
	public ArrayList<StationListItem> getStations() {
		// When the list is null or empty, the previous contents of displayStations are returned
		// unchanged.
		if (stations != null && stations.size() > 0) {
			displayStations.clear();
			
			for (StationListItem station : stations) {
				if (station.stationType.equals("radio")) {
					// Non-premium users only see stations whose premiumOnlyStation is exactly 0;
					// premium users see every radio station.
					if (station.premiumOnlyStation == 0 || ((ListenMainApplication)ListenMainApplication.instance).isPremium()) {
						displayStations.add(station);
					}
				}
			}
		}
		
		return displayStations;
	}
	
	public ArrayList<StationListItem> getStationsByBrand(String stationBrandCode) {
		// Get all the stations for this selected brand code
		if (stations != null && stations.size() > 0) {
			displayBrandStations.clear();
			
			for (StationListItem station : stations) {
				if (station.isBrand(stationBrandCode)) {
					if (station.premiumOnlyStation == 0 || ((ListenMainApplication)ListenMainApplication.instance).isPremium()) {
						displayBrandStations.add(station);
					}
				}
			}
		}
		
		// Sort the stations for this brand by their brand orders
		Collections.sort(displayBrandStations, new BrandComparator());
		
		// Collections.sort is stable, so stations with equal brandOrder keep their feed order.
		return displayBrandStations;
	}

	public boolean hasStations() {
		// Also true when stations is empty but an earlier getStations call left entries in
		// displayStations.
		return (this.stations != null && this.stations.size() > 0) || (this.displayStations != null && this.displayStations.size() > 0);
	}

	public boolean isLoaded() {
		return loaded;
	}

	@Override
	public void parseData(InputStream inputStream) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			Type listType = new TypeToken<ArrayList<StationListItem>>(){}.getType();
			// A JsonSyntaxException is thrown before this assignment completes, so on bad input
			// the previous list stays in place.
			stations = (ArrayList<StationListItem>) gson.fromJson(reader, listType);
			// On a null or empty result, both maps keep the entries from the previous parse.
			if (stations != null && stations.size() > 0) {
				stationsMap.clear();
				stationsNameMap.clear();
				for (StationListItem station : stations) {
					// Duplicate codes or names keep the last station in the list.
					stationsMap.put(station.stationCode, station);
					stationsNameMap.put(station.stationName, station);
				}
			}
			
			// successful
			loaded = true;
			
		} catch (JsonSyntaxException e) {
			setChanged();
			// Observers tell failure from success by the argument type: the exception here, the
			// list below; loaded stays unchanged on failure.
			notifyObservers((Exception)e);
			return;
		}
			
		setChanged();
		notifyObservers(stations);
		
	}

	public void setStationListItem(StationListItem station) {
		// Only the code map is updated, so getStationListItem(String) and getNowPlayingItem see
		// this station while list-based queries do not.
		stationsMap.put(station.stationCode, station);
	}

	@Override
	public void setUrl(String url) {
		// stationsNameMap and the station list are not cleared here, so name and list lookups
		// still return old entries until the next successful parse.
		stationsMap.clear();
		loaded = false;
		super.setUrl(url);
	}

	/* INTERNAL */
	
	public class BrandComparator implements Comparator<StationListItem> {
		@Override
		public int compare(StationListItem s1, StationListItem s2) {
			// Sorts by ascending brandOrder; Integer.compare avoids the overflow a subtraction
			// could hit with extreme values.
			return Integer.compare(s1.brandOrder, s2.brandOrder);
		}
	}
	
}
