package com.google.android.gms.ads.mediation;

/**
 * Stand-in for Google Mobile Ads (see README): extra parameters for one ad network.
 */
public interface NetworkExtras {
}
