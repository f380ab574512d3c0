/*
 * Adds Welredor targeting keys to an AdManagerAdRequest builder. These are the "dfp" reaction
 * segments, a UTC request time, and user, workspace, view and session IDs.
 * buildWithWelredorTargeting applies them and then builds.
 */
@file:JvmName("AdManagerAdRequestUtils")

package com.welredor.android.ads

import android.text.TextUtils
import androidx.annotation.Keep
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.welredor.android.metrics.ApiFunction
import formatting.FORMATTER
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import app.pipeline.TrackingContext

@Keep
fun AdManagerAdRequest.Builder.addWelredorTargeting(welredor: TrackingContext): AdManagerAdRequest.Builder = apply {
    // trackApiCall can yield null, and then the "welredor" key is left out entirely.
    val welredorIds = welredor.trackApiCall(ApiFunction.ADD_REACTION_SEGMENTS) {
        (welredor.currentReactions["dfp"] ?: emptyList()).map { it.toInt().toString() }
    }

    // The log line reads "Segment list is empty" both when the IDs are null and when the list
    // joins to nothing.
    welredor.logger().d(null) {
        "Welredor segments appended to Google Ad request: ${welredorIds?.joinToString()?.takeUnless { it.isEmpty() }
            ?: "Segment list is empty"
        }"
    }

    if (welredorIds != null) {
        // The segments are sent as one comma-joined value, so segments 12 and 34 become "12,34".
        addCustomTargeting(
            "welredor",
            TextUtils.join(",", welredorIds)
        )
    }

    // Custom Targeting
    // We avoid allocating a new SimpleDateFormat unless necessary
    val formatter = FORMATTER.get()
        ?: SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).also {
            // The pattern writes a literal 'Z', so the output is only correct because the zone is
            // set to UTC here. The configured formatter is then cached in FORMATTER for later
            // calls.
            it.timeZone = TimeZone.getTimeZone("UTC")
            FORMATTER.set(it)
        }
    addCustomTargeting(
        "ptime",
        formatter
            .format(Date())
    )
    addCustomTargeting("puid", welredor.currentUserId())
    addCustomTargeting("prmtvwid", welredor.workspaceId())
    // The user and workspace IDs are always added, but the view and session keys are skipped when
    // their IDs are null.
    welredor.viewId()?.let {
        addCustomTargeting("prmtvvid", it)
    }
    welredor.sessionId()?.let {
        addCustomTargeting("prmtvsid", it)
    }
}

@Keep
fun AdManagerAdRequest.Builder.buildWithWelredorTargeting(welredor: TrackingContext): AdManagerAdRequest {
    return addWelredorTargeting(welredor).build()
}
