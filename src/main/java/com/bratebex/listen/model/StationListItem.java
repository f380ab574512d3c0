/*
 * Holds one station record as parsed by Gson, including nested now-playing and on-air data and
 * optional split and related stations. Accessors turn that data into display text, share text,
 * analytics strings and image URLs. They fall back from track data to episode data to the
 * strapline, returning empty strings or null when nothing is present. Split-aware getters look up
 * a split by its name and fall back to this station. Equality and hashing use only stationId,
 * while the natural order compares lower-cased station names.
 */
package com.bratebex.listen.model;

import app.lifecycle.Logger;

import app.debug.DebugLog;

import com.bratebex.listen.controller.ListenMainApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

public class StationListItem implements Comparable<StationListItem> {
	
	/* CONSTRAINTS */
	public static final int DEFAULT_STREAM_DELAY_SECS = 60;
	/**
	 * Parses episode and track start times in the device's default time zone; one instance is
	 * shared by every station.
	 */
	public static final SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/* DATA */
	public String stationName;
	public String stationCode;
	public String stationHeaderLogo;
	public String stationListenBarLogo;
	public String stationHomepage;
	public String stationTwitter;
	public String stationScheduleURL;
	public String stationStudioEmail;
	public String stationPlaylistUrl;
	public String stationStrapline;
	public String stationSmartLink;
	/**
	 * Gson builds objects through the no-argument constructor, so this 60-second default survives
	 * when the data omits the field.
	 */
	public int stationStreamDelay = DEFAULT_STREAM_DELAY_SECS;
	public int hasSchedule = 0;
	public int hlsStreamEnabled = 0;
	public int hlsInteractiveStream = 0;
	public int hlsPlayFromShowStart = 0;
	public int hlsPlayFromSongStart = 0;
	public int hlsSuperBuffer = 0;
	public int premiumEnabled = 0;
	/**
	 * Only the value 1 makes isPremium true, while the feed's display filters show a station to
	 * non-premium users only when this is 0.
	 */
	public int premiumOnlyStation = 0;
	public int rcsSkipEnabled = 0;
	public int hlsDvrSkipEnabled = 0;
	public int stationId;
	public int brandOrder;
	public int stationAppId;
	public String stationType;
	public String stationBrandColour;
	/**
	 * Fallback for getBrandCode when no nested brand object is present.
	 */
	private String stationBrandCode;
	private StationListBrandItem brand;
	public StationListNowPlayingItem stationNowPlaying;
	public StationListOnAirItem stationOnAir;
	public ArrayList<StationListItem> stationSplits;
	public ArrayList<StationListItem> stationRelated;
	
	/* INTERFACE */
	
	@Override
	public boolean equals(Object o) {
		// if same object
		if (this == o) return true;

		// check for non null o and same class
		if (o == null || getClass() != o.getClass()) return false;

		// cast o to this class
		StationListItem that = (StationListItem) o;

		// check if station id are equal, if not then not equal
		return Objects.equals(stationId, that.stationId);
	}

	public String getAnalyticsId() {
		return "station:" + stationCode;
	}

	/**
	 * Example: with full true, code abc, track Title and artist Artist, the result is "abc |
	 * Artist | Title"; without a track the tail is "None | None".
	 */
	public String getAnalyticsTrackInfo(boolean full) {
		StringBuilder sb = new StringBuilder();
		
		if (full) {
			sb.append(stationCode);
			sb.append(" | "); // separator
		}
		
		if (hasTrackInfo()) {
			sb.append(getArtist());
			sb.append(" | "); // separator
			sb.append(getTrack());
		} else {
			sb.append("None | None");
		}
		
		return sb.toString();
	}

	public String getArtist() {
		return (stationNowPlaying != null && stationNowPlaying.nowPlayingArtist != null) ? stationNowPlaying.nowPlayingArtist : "";
	}

	public StationListBrandItem getBrand() {
		return this.brand;
	}

	public String getBrandCode() {
		// A nested brand object wins over the flat stationBrandCode field, even if its brandCode
		// is null.
		return brand != null ? brand.brandCode : stationBrandCode;
	}
	
	public String getBrandName() {
		return brand != null ? brand.brandName : "";
	}

	public String getId(String splitName) {
		// Unknown or null split names resolve to this station, so the root station code is
		// returned in that case.
		return getStationListItemInSplit(splitName).stationCode;
	}

	public String getName() {
		return stationName;
	}

	public String getNowPlayingImageUrl() {
		// Only values starting with http are accepted; otherwise the episode image is tried, then
		// null is returned.
		if (stationNowPlaying != null && stationNowPlaying.nowPlayingImage != null && stationNowPlaying.nowPlayingImage.startsWith("http")) {
			return stationNowPlaying.nowPlayingImage;
		
		} else if (stationOnAir != null && stationOnAir.episodeImageUrl != null && stationOnAir.episodeImageUrl.startsWith("http")) {
			return stationOnAir.episodeImageUrl;
		}
		
		return null;
	}

	public String getNowPlayingSmallImageUrl() {
		// Falls back to the full-size episode image, since the on-air data has no small image
		// field.
		if (stationNowPlaying != null && stationNowPlaying.nowPlayingSmallImage != null && stationNowPlaying.nowPlayingSmallImage.startsWith("http")) {
			return stationNowPlaying.nowPlayingSmallImage;
		
		} else if (stationOnAir != null && stationOnAir.episodeImageUrl != null && stationOnAir.episodeImageUrl.startsWith("http")) {
			return stationOnAir.episodeImageUrl;
		}
		
		return null;
	}

	public String getPlaylistUrl(String splitName) {
		return getStationListItemInSplit(splitName).stationPlaylistUrl;
	}

	public String getRootId() {
		return stationCode;
	}

	public String getShareInfo() {
		ListenMainApplication app = (ListenMainApplication) ListenMainApplication.instance;
		String shareInfo;
		
		String trackInfo = getTrackInfo();
		String showInfo = getShowInfo();
		
		// If both are present, share_station_track_episode is used; if only the track is present,
		// share_station_track is used; otherwise share_station_episode is used. showInfo is null
		// only when there is no episode title and stationStrapline is null, and in that case
		// #EPISODE# becomes empty.
		if (trackInfo == null || showInfo == null) {
			if (trackInfo != null) {
				shareInfo = app.getLanguageString("share_station_track");
				shareInfo = shareInfo.replace("#TRACK#", trackInfo);
			} else {
				shareInfo = app.getLanguageString("share_station_episode");
				shareInfo = shareInfo.replace("#EPISODE#", showInfo != null ? showInfo : "");
			}
		} else {
			shareInfo = app.getLanguageString("share_station_track_episode");
			shareInfo = shareInfo.replace("#TRACK#", trackInfo);
			shareInfo = shareInfo.replace("#EPISODE#", showInfo);
		}
		// The station placeholder is replaced last, whichever template was picked.
		shareInfo = shareInfo.replace("#STATION#", stationName);
		
		return shareInfo;
	}

	public String getShow() {
		String show = null;
		
		if (stationOnAir != null) {
			show = (stationOnAir != null && stationOnAir.episodeTitle != null && !stationOnAir.episodeTitle.isEmpty()) ? stationOnAir.episodeTitle : null;
		}
		
		// Returns an empty string, not null, when no episode title is present, unlike getShowInfo,
		// which falls back to the strapline.
		return show == null ? "" : show;
	}

	public String getShowInfo() {
		if (stationOnAir != null && stationOnAir.episodeTitle != null && !stationOnAir.episodeTitle.isEmpty()) {
			return stationOnAir.episodeTitle;
		}
		
		return stationStrapline;
	}

	public String getShowImageUrl() {
		if (stationOnAir != null && stationOnAir.episodeImageUrl != null && stationOnAir.episodeImageUrl.startsWith("http")) {
			return stationOnAir.episodeImageUrl;
		}
		
		return null;
	}

	public StationListItem getStationListItemInSplit(String splitName) {
		if (stationSplits != null) {
			for (StationListItem split : stationSplits) {
				// Split matching is an exact, case-sensitive comparison of the split's
				// stationName.
				if (split.stationName.equals(splitName)) return split;
			}
		}
		
		return this;
	}

	public String getStationSmartLink() {
		return stationSmartLink != null ? stationSmartLink : "";
	}

	public String getStationTwitter() {
		return stationTwitter;
	}

	public String getStudioEmail(String splitName) {
		return getStationListItemInSplit(splitName).stationStudioEmail;
	}

	public String getTrack() {
		return (stationNowPlaying != null && stationNowPlaying.nowPlayingTrack != null) ? stationNowPlaying.nowPlayingTrack : "";
	}

	public String getTrackInfo() {
		// Example: track Title and artist Artist give "Title - Artist"; a missing or empty artist
		// gives just "Title"; no track gives null, so getTrackOrShowInfo can fall back.
		if (stationNowPlaying != null && stationNowPlaying.nowPlayingTrack != null && !stationNowPlaying.nowPlayingTrack.isEmpty()) {
			StringBuilder trackInfo = new StringBuilder();
			
			trackInfo.append(stationNowPlaying.nowPlayingTrack);
			if (stationNowPlaying.nowPlayingArtist != null && !stationNowPlaying.nowPlayingArtist.isEmpty())
			{
				trackInfo.append(" - ");
				trackInfo.append(stationNowPlaying.nowPlayingArtist);
			}
			
			return trackInfo.toString();
		}
		
		return null;
	}

	public String getTrackOrShowInfo() {
		String trackInfo = getTrackInfo();
		
		if (trackInfo == null) trackInfo = getShowInfo();
		
		return trackInfo;
	}

	public boolean hasShow() {
		return (stationOnAir != null && stationOnAir.episodeTitle != null && !stationOnAir.episodeTitle.isEmpty());
	}

	public boolean hasTrackInfo() {
		return (stationNowPlaying != null && stationNowPlaying.nowPlayingTrack != null && !stationNowPlaying.nowPlayingTrack.isEmpty());
	}

	@Override
	public int hashCode() {
		// Uses only stationId, matching equals, so records with the same id from different parses
		// act as one key in hash-based collections.
		return Objects.hash(stationId);
	}

	public boolean isBrand(String brandCode) {
		// Only radio stations count as part of a brand.
		return (stationType.equals("radio") && brandCode.equals(getBrandCode()));
	}

	public boolean isEpisodeSkippable() {
		return (stationOnAir != null && stationOnAir.episodeIsSkippable);
	}

	public boolean isPremium() {
		return premiumOnlyStation == 1;
	}

	public boolean isShowValid() {
		if (stationOnAir != null && stationOnAir.episodeStart != null) {
			try {
				Date start = inputFormat.parse(stationOnAir.episodeStart);
				// episodeDuration is in seconds: a value of 1800 adds 1,800,000 ms to the start,
				// and the show is valid while the current time is before that end.
				long endTime = start.getTime() + (stationOnAir.episodeDuration * 1000);
				
				if (System.currentTimeMillis() < endTime) {
					return true;
				}
			} catch (Exception e) {}
		}
		
		// A missing start, an unparseable start or a finished show all give false.
		return false;
	}

	public boolean isTrackValid() {
		if (stationNowPlaying != null && stationNowPlaying.nowPlayingTime != null) {
			try {
				Date start = inputFormat.parse(stationNowPlaying.nowPlayingTime);
				// Uses the same end-time rule as isShowValid, with the track start time and
				// nowPlayingDuration in seconds.
				long endTime = start.getTime() + (stationNowPlaying.nowPlayingDuration * 1000);
				
				if (System.currentTimeMillis() < endTime) {
					return true;
				}
			} catch (Exception e) {}
		}
		
		return false;
	}

	public NowPlayingItem toNowPlayingItem() {
		Logger.logVerbose("NOW toNowPlayingItem()");
		// has song data?
		if (stationNowPlaying == null || stationNowPlaying.nowPlayingTrack == null || stationNowPlaying.nowPlayingTrack.isEmpty()) return null;
		
		// Only the track is required; the artist and image fields are copied as they are and may
		// be null.
		NowPlayingItem nowPlayingItem = new NowPlayingItem();
		
		DebugLog.appendAndLog(new StringBuilder("NOW nowPlayingTrack:"), stationNowPlaying.nowPlayingTrack);
		nowPlayingItem.eventSongTitle = stationNowPlaying.nowPlayingTrack;
		
		DebugLog.appendAndLog(new StringBuilder("NOW nowPlayingArtist:"), stationNowPlaying.nowPlayingArtist);
		nowPlayingItem.eventSongArtist = stationNowPlaying.nowPlayingArtist;
		nowPlayingItem.eventImageUrl = stationNowPlaying.nowPlayingImage;
		nowPlayingItem.eventImageUrlSmall = stationNowPlaying.nowPlayingSmallImage;
		
		return nowPlayingItem;
	}

	@Override
	public String toString() {
		return "StationListItem{" +
				"stationName='" + stationName + '\'' +
				", stationCode='" + stationCode + '\'' +
				", hlsDvrSkipEnabled='" + hlsDvrSkipEnabled + '\'' +
				", rcsSkipEnabled='" + rcsSkipEnabled + '\'' +
				", isPremiumOnly='" + isPremium() + '\'' +
				'}';
	}
	
	@Override
	public int compareTo(StationListItem other) {
		// Case-insensitive name order, so two stations whose names differ only in case compare as
		// 0, while equals still depends only on stationId.
		return stationName.toLowerCase().compareTo(other.stationName.toLowerCase());
	}

}
