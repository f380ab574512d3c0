package com.obleno.obfuscated.rad

import app.wearable.ListenerRegistry2
import com.obleno.common.Utils
import java.util.concurrent.CopyOnWriteArrayList
import radevent.UploadEntry

/** Stand-in for the ad SDK (stubs/; no served package provides it): sends the pending podcast-measurement uploads (POST of the JSON body) and drops the sent events. */
object RadUploadQueue {
    val pendingUploads: MutableList<UploadEntry> = CopyOnWriteArrayList()

    val uploadRunnable = Runnable {
        for (entry in pendingUploads) {
            try {
                Utils.synchronousApiCall(entry.url, Utils.HttpMethodEnum.POST, mapOf("Content-Type" to "application/json"),
                    entry.json.toByteArray(Charsets.UTF_8), 60000)
                pendingUploads.remove(entry)
                ListenerRegistry2.database?.dao()?.deleteEvents(entry.ids)
            } catch (e: Exception) {
            }
        }
    }
}
