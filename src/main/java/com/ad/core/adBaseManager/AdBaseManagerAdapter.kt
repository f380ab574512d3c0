/*
 * Declares optional hooks through which an AdBaseManager can obtain extra URLs for tracking
 * events, companion and video clicks, errors, impressions and the no-ad case. Every method has a
 * default that returns an empty list, so an implementer overrides only the hooks it needs.
 */
package com.ad.core.adBaseManager

import com.ad.core.adFetcher.model.Tracking
import com.obleno.common.macro.VASTErrorCode

/**
 * Adapter interface for AdBaseManager
 */
interface AdBaseManagerAdapter {
    fun urlsForTracking(event: Tracking.EventType, adBaseManager: AdBaseManager, adData: AdData): List<String> {
        return emptyList()
    }
    
    fun urlsForCompanionClickTracking(adBaseManager: AdBaseManager, adData: AdData): List<String> {
        return emptyList()
    }
    
    fun urlsForVideoClickTracking(adBaseManager: AdBaseManager, adData: AdData): List<String> {
        return emptyList()
    }
    
    fun urlsForError(errorCode: VASTErrorCode, adBaseManager: AdBaseManager, adData: AdData): List<String> {
        return emptyList()
    }
    
    fun urlsForImpression(adBaseManager: AdBaseManager, adData: AdData): List<String> {
        return emptyList()
    }
    
    /**
     * Unlike the other hooks, this one receives the no-ad URL string instead of an AdData.
     */
    fun urlsForNoAd(adBaseManager: AdBaseManager, noAdUrlString: String): List<String> {
        return emptyList()
    }
}
