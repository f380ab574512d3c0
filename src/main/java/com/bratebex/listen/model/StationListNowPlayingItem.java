/*
 * Now-playing track data nested in a station record; StationListItem builds track text and images
 * from it and treats the track as current until nowPlayingTime plus nowPlayingDuration seconds.
 */
package com.bratebex.listen.model;

public class StationListNowPlayingItem {

	/* DATA */
	public String nowPlayingTrack;
	public String nowPlayingArtist;
	public String nowPlayingImage;
	public String nowPlayingSmallImage;
	public String nowPlayingAppleMusicUrl;
	public int nowPlayingDuration;
	public int nowPlayingTrackId;
	public String nowPlayingTime;

	/* INTERFACE */

	@Override
	public String toString() {
		return "StationListNowPlayingItem{" +
				"nowPlayingTrack='" + nowPlayingTrack + '\'' +
				", nowPlayingArtist='" + nowPlayingArtist + '\'' +
				'}';
	}

}
