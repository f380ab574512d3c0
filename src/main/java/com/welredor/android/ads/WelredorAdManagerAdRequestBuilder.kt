package com.welredor.android.ads

import android.location.Location
import android.os.Bundle
import androidx.annotation.Keep
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.mediation.NetworkExtras
import com.google.android.gms.ads.mediation.customevent.CustomEvent
import app.pipeline.TrackingContext

/**
 * This wraps one AdManagerAdRequest.Builder and forwards each setter unchanged. build() always
 * adds Welredor targeting last.
 */
@Keep
class WelredorAdManagerAdRequestBuilder(private val welredor: TrackingContext) {
    /**
     * One builder serves the whole instance, so calling build() again adds the Welredor targeting
     * to it again.
     */
    private val builder = AdManagerAdRequest.Builder()

    fun addKeyword(keyword: String): WelredorAdManagerAdRequestBuilder = apply {
        builder.addKeyword(keyword)
    }

    fun setContentUrl(contentUrl: String): WelredorAdManagerAdRequestBuilder = apply {
        builder.setContentUrl(contentUrl)
    }

    fun setPublisherProvidedId(publisherProviderId: String): WelredorAdManagerAdRequestBuilder = apply {
        builder.setPublisherProvidedId(publisherProviderId)
    }

    fun setLocation(location: Location): WelredorAdManagerAdRequestBuilder = apply {
        builder.setLocation(location)
    }

    fun addCustomEventExtrasBundle(
        adapterClass: Class<out CustomEvent>,
        customEventExtras: Bundle
    ): WelredorAdManagerAdRequestBuilder = apply {
        builder.addCustomEventExtrasBundle(adapterClass, customEventExtras)
    }

    fun setNeighboringContentUrls(neighboringContentUrls: List<String>): WelredorAdManagerAdRequestBuilder = apply {
        builder.setNeighboringContentUrls(neighboringContentUrls)
    }

    fun addNetworkExtras(networkExtras: NetworkExtras): WelredorAdManagerAdRequestBuilder = apply {
        builder.addNetworkExtras(networkExtras)
    }

    fun addNetworkExtrasBundle(
        adapterClass: Class<Any?>,
        networkExtras: Bundle
    ): WelredorAdManagerAdRequestBuilder = apply {
        builder.addNetworkExtrasBundle(adapterClass, networkExtras)
    }

    fun setRequestAgent(requestAgent: String): WelredorAdManagerAdRequestBuilder = apply {
        builder.setRequestAgent(requestAgent)
    }

    fun addCategoryExclusion(categoryExclusion: String): WelredorAdManagerAdRequestBuilder = apply {
        builder.addCategoryExclusion(categoryExclusion)
    }

    fun setHttpTimeoutMillis(httpTimeoutMills: Int): WelredorAdManagerAdRequestBuilder = apply {
        builder.setHttpTimeoutMillis(httpTimeoutMills)
    }

    fun addCustomTargeting(key: String, value: String): WelredorAdManagerAdRequestBuilder = apply {
        builder.addCustomTargeting(key, value)
    }

    fun addCustomTargeting(
        key: String,
        values: List<String>
    ): WelredorAdManagerAdRequestBuilder = apply {
        builder.addCustomTargeting(key, values)
    }

    /**
     * Welredor keys are added at build time, after anything the caller set, and ptime records
     * when build() ran. Here TrackingContext feeds segments, user, workspace, view and session
     * IDs.
     */
    fun build(): AdManagerAdRequest = builder.buildWithWelredorTargeting(welredor)
}
