/*
 * Finds or creates the session row for a podcast URL in the registered database and passes its id
 * to onSessionReady.
 */
package com.obleno.obfuscated.rad

import app.wearable.ListenerRegistry2
import com.obleno.core.podcast.internal.rad.db.SessionModel
import config.SessionConfig
import java.util.UUID

internal class RadGetSessionCoroutine(
    private val podcastUrl: String,
    private val timestamp: Long,
    private val onSessionReady: (String) -> Unit
) {
    operator fun invoke() {
        var sessionId: String

        var sessionModel =
            ListenerRegistry2.database?.dao()
                ?.getSessionByUrl(podcastUrl)

        if (sessionModel != null) {
            // The stored session is reused until it times out, then a new id is issued
            if (timestamp < (sessionModel.startTime + SessionConfig.sessionTimeout)) {
                // For example, with startTime 1000 and sessionTimeout 1800, a timestamp of 2799
                // keeps the stored id, while 2800 issues a new id and resets startTime to 2800.
                sessionId = sessionModel.sessionId
            } else {
                sessionId = UUID.randomUUID().toString()
                sessionModel.startTime = timestamp
                sessionModel.sessionId = sessionId
            }

            // lastActivity is refreshed on both the reuse and the renewal path before the row is
            // written back.
            sessionModel.lastActivity = timestamp

            ListenerRegistry2.database?.dao()
                ?.updateSession(sessionModel)
            // The callback still runs when no database is registered, because the DAO calls are
            // null-safe; in that case the id is never stored.
            onSessionReady(sessionId)
        } else {
            sessionId = UUID.randomUUID().toString()
            // Both time fields of the new row take the same timestamp.
            sessionModel =
                SessionModel(podcastUrl, sessionId, timestamp, timestamp)

            ListenerRegistry2.database?.dao()
                ?.insertSession(sessionModel)
            onSessionReady(sessionId)
        }

    }
}
