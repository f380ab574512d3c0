package com.renvolia.framework.player;

/**
 * An on-demand item's stored resume position, its duration and the furthest position reached
 * (ms), keyed by url (the item's id).
 */
public class OnDemandInfo {

    public String url;

    public int position;

    public int duration;

    public int furthestPosition;
}
