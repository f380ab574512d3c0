package com.renvolia.framework.analytics;

/**
 * The playback mode that stream analytics events report.
 */
public enum AudioMode {
    DEFAULT_MODE
}
