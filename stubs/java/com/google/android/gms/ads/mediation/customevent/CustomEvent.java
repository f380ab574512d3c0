package com.google.android.gms.ads.mediation.customevent;

/**
 * Stand-in for Google Mobile Ads (see README): an app-defined ad source.
 */
public interface CustomEvent {
}
