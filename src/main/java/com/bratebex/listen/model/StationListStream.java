/*
 * Plain holder for one stream's URL, type, quality and bit rate, with a toString that prints only
 * the URL and quality.
 */
package com.bratebex.listen.model;

public class StationListStream {

	/* DATA */
	public String streamUrl;
	public String streamType;
	public String streamQuality;
	public int streamBitRate;

	/* INTERFACE */

	@Override
	public String toString() {
		return "StationListItem{" +
				"streamUrl='" + streamUrl + '\'' +
				", streamQuality='" + streamQuality + '\'' +
				'}';
	}

}
