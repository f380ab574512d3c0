package com.renvolia.framework.player;

import java.io.Serializable;

/**
 * One item of the on-demand player's queue: its id (the key of its resume position), texts,
 * artwork, audio URLs and the mime type of its audio.
 */
public class OnDemandItem implements Serializable {

    public String id;

    public String title;

    public String description;

    public String imageUrl;

    /** The audio's high and low quality URLs (http, file or content). */
    public String hqUrl;

    public String lqUrl;

    public String mimeType;
}
