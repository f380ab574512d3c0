package com.ad.core.podcast.internal.model;

import java.util.List;
import java.util.Map;

/** Stand-in for the ad SDK (stubs/; no served package provides it): the body of a podcast-measurement upload: its sessions, each with its events. */
public class RadAudioSessionModel {
    public List<Map<String, Object>> sessions;

    public RadAudioSessionModel(List<Map<String, Object>> sessions) {
        this.sessions = sessions;
    }
}
