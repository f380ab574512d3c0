/*
 * Declares one call that sends a named event with its properties, client info, engagement key and
 * event type.
 */
package app.pipeline

import com.welredor.android.EventProperties
import com.welredor.android.EventType
import com.welredor.android.event.api.model.ClientInfo

internal interface EventTracker {
    fun track(eventName: String, properties: EventProperties, clientInfo: ClientInfo, engagementKey: String, eventType: EventType)
}
