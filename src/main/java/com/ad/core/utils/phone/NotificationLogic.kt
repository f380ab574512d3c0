/*
 * Builds and posts Android notifications under a single channel, creating and deleting that
 * channel on API 26 and above. initializeLogic creates the channel at most once, cleanupLogic
 * deletes it, and the channel field is the state the two share. constructNotification gives each
 * notification a new id from nextNotificationId. showNotification either posts at once or first
 * downloads an icon on the IO dispatcher, and if the download fails it posts without the icon.
 */
package com.ad.core.utils.phone

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.ad.core.AdSDK
import java.net.URL
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * nextNotificationId is incremented before use, so a starting value of 0 makes the first id 1.
 */
class NotificationLogic(
    private val channelId: String,
    private var nextNotificationId: Int
) {
    @RequiresApi(Build.VERSION_CODES.O)
    internal var channel: NotificationChannel? = null

    fun cleanupLogic() {
        AdSDK.applicationContext?.let { context ->
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || channel == null) return
            ContextCompat.getSystemService(context, NotificationManager::class.java)?.deleteNotificationChannel(channelId)
            channel = null
        }
    }

    fun initializeLogic(disableSound: Boolean) {
        AdSDK.applicationContext?.let { context ->
            val appName = AdSDK.applicationName
            // The early return makes repeated calls create the channel only once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || channel != null) return
            NotificationChannel(channelId, appName, NotificationManager.IMPORTANCE_DEFAULT).apply {
                description = ""
                if (disableSound) {
                    // disableSound only matters here, while a new channel is being built, because
                    // the early return skips this step once a channel is held.
                    setSound(null, null)
                }
                ContextCompat.getSystemService(context, NotificationManager::class.java)?.createNotificationChannel(this)
            }.let { channel = it }
        }
    }

    fun constructNotification(
        context: Context,
        title: String,
        message: String,
        icon: Bitmap?,
        autoCancel: Boolean?,
        clickIntent: PendingIntent?,
        actions: List<Triple<Int, String, PendingIntent>>?
    ): Pair<Int, Notification> {
        NotificationCompat.Builder(context, channelId).apply {
            // An empty title falls back to the application name.
            setContentTitle(title.ifEmpty { AdSDK.applicationName })
            setContentText(message)
            priority = NotificationCompat.PRIORITY_DEFAULT
            try {
                // Any exception raised here is ignored, and the builder is left without a small
                // icon.
                setSmallIcon(context.applicationInfo.icon)
            } catch (error: Exception) {
                // Ignore
            }
            autoCancel?.let { setAutoCancel(it) }
            icon?.let { setLargeIcon(it) }
            clickIntent?.let { setContentIntent(it) }
            // Each triple is passed in order as the icon resource, label and intent.
            actions?.forEach { addAction(it.first, it.second, it.third) }
        }.let {
            // For example, a counter value of 5 yields id 6 and leaves the field at 6.
            val id = ++nextNotificationId
            val notification = it.build()
            return Pair(id, notification)
        }
    }

    fun showNotification(
        title: String,
        message: String,
        iconUrl: String?,
        autoCancel: Boolean?,
        clickIntent: PendingIntent?
    ) {
        AdSDK.applicationContext?.let { context ->
            if (iconUrl == null || iconUrl.trim().isEmpty()) {
                constructNotification(context, title, message, null, autoCancel, clickIntent, null).let { (id, notification) ->
                    NotificationManagerCompat.from(context).notify(id, notification)
                }
            } else {
                // If loading the icon fails, show the notification without it
                val errorHandler = CoroutineExceptionHandler { _, _ ->
                    CoroutineScope(Dispatchers.Main).launch {
                        constructNotification(context, title, message, null, autoCancel, clickIntent, null).let { (id, notification) ->
                            NotificationManagerCompat.from(context).notify(id, notification)
                        }
                    }
                }
                // The outer scope carries errorHandler, so an exception from the child coroutine,
                // such as a download error, reaches the handler, which posts the notification
                // without the icon on Main.
                CoroutineScope(errorHandler).launch {
                    launch(Dispatchers.Main) {
                        withContext(Dispatchers.IO) {
                            // If decodeStream returns null, the notification is built without a
                            // large icon, because constructNotification only sets one when icon is
                            // non-null.
                            URL(iconUrl).openConnection().getInputStream().use { BitmapFactory.decodeStream(it) }
                        }.let { icon ->
                            constructNotification(context, title, message, icon, autoCancel, clickIntent, null).let { (id, notification) ->
                                NotificationManagerCompat.from(context).notify(id, notification)
                            }
                        }
                    }
                }
            }
        }
    }
}
