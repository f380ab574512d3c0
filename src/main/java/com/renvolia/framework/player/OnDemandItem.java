package com.renvolia.framework.player;

import java.io.Serializable;

/**
 * One item of the on-demand player's queue: its id (the key of its resume position), texts,
 * artwork and the mime type of its audio.
 */
public class OnDemandItem implements Serializable {

    public String id;

    public String title;

    public String description;

    public String imageUrl;

    public String mimeType;

    /** The audio's high and low quality URLs. */
    public String hqUrl;

    public String lqUrl;
}
