/*
 * On-air episode data for a station; StationListItem reads its title, image and skip flag and
 * counts it current until episodeStart plus episodeDuration seconds.
 */
package com.bratebex.listen.model;

public class StationListOnAirItem {

	/* DATA */
	public String episodeTitle;
	public String episodeDescription;
	public int episodeDuration;
	public boolean episodeIsSkippable;
	public String episodeImageUrl;
	public String episodeStart;

	/* INTERFACE */

	@Override
	public String toString() {
		return "StationListOnAirItem{" +
				"episodeTitle='" + episodeTitle + '\'' +
				", episodeDescription='" + episodeDescription + '\'' +
				'}';
	}

}
