/*
 * Resolves an advertising identifier and a limit-ad-tracking flag for the SDK. The callback path
 * runs on an IO coroutine and asks AdvertisingIdClient first. If that call throws, it reads the
 * secure settings entries instead. If the result is still empty or fails the zero check, it uses a
 * per-process random UUID, then delivers all three values on the main dispatcher.
 * getAdvertisingIdSync is a suspend variant that returns only the client's ID, or null.
 */
package com.ad.core

import advertisingid.AdvertisingIdClient
import android.provider.Settings
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Object to get advertising ID and related settings
 */
object AdvertisementSettings {
    
    enum class AdvertisingIdSource(val rawValue: String) {
        UNKNOWN("unknown"),
        RANDOM("random"),
        GOOGLE_PLAY_SERVICES("androidGMS"),
        AMAZON_DEVICE("fireOS"),
        HUAWEI("harmonyOS")
    }
    
    /**
     * Created on first use and then reused, so every random fallback in the same process returns
     * the same UUID.
     */
    private val localAdvertisingID: String by lazy {
        UUID.randomUUID().toString()
    }
    
    suspend fun getAdvertisingIdSync(): String? {
        // Falls back to the second-process context when the main one is absent; with neither,
        // returns null without querying the client.
        val context = AdSDK.getApplicationContext() ?: AdSDKSecondProcess.getApplicationContext() ?: return null
        
        return withContext(Dispatchers.IO) {
            try {
                val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                adInfo.advertisingId
            } catch (e: Exception) {
                null
            }
        }
    }
    
    fun getAdvertisingSettingsWithIfaType(completionBlock: (String, Boolean, AdvertisingIdSource) -> Unit) {
        // Each call starts a new scope that no lifecycle owns. The callback still reaches Main
        // when there is no context, and then it receives "", false and UNKNOWN.
        CoroutineScope(Dispatchers.IO).launch {
            var advertisingId = ""
            var limitAdTracking = false
            var source = AdvertisingIdSource.UNKNOWN
            
            val context = AdSDK.getApplicationContext()
            if (context != null) {
                // Try Google Play Services first
                try {
                    val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                    // A null flag from the client is treated as tracking limited.
                    limitAdTracking = adInfo.limitAdTracking ?: true
                    advertisingId = adInfo.advertisingId ?: ""
                    source = AdvertisingIdSource.GOOGLE_PLAY_SERVICES
                } catch (e: Exception) {
                    // Fall back to the device settings below
                }

                // Try Amazon advertising ID
                try {
                    // Runs only when the client call threw, because source becomes
                    // GOOGLE_PLAY_SERVICES only after both fields were read.
                    if (source != AdvertisingIdSource.GOOGLE_PLAY_SERVICES) {
                        // getInt throws SettingNotFoundException when the key is absent, which
                        // skips the ID read and leaves advertisingId empty for the random
                        // fallback; other exceptions are not caught here.
                        val adTrackingLimited = Settings.Secure.getInt(
                            context.contentResolver,
                            "limit_ad_tracking"
                        )
                        limitAdTracking = (adTrackingLimited != 0)
                        advertisingId = Settings.Secure.getString(
                            context.contentResolver,
                            "advertising_id"
                        ) ?: ""
                        source = AdvertisingIdSource.AMAZON_DEVICE
                    }
                } catch (e: Settings.SettingNotFoundException) {
                    // Ignore
                }
                
                // If no valid advertising ID, use random
                if (advertisingId.isEmpty() || advertisingId.contains("00000000")) {
                    // For example, if the client returns "" with the flag false, the ID becomes
                    // the local UUID and the source becomes RANDOM, while the limit flag keeps the
                    // value already read.
                    advertisingId = localAdvertisingID
                    source = AdvertisingIdSource.RANDOM
                }
            }
            
            withContext(Dispatchers.Main) {
                completionBlock(advertisingId, limitAdTracking, source)
            }
        }
    }
    
    /**
     * Same lookup as above, with the ID source dropped from the callback.
     */
    fun getAdvertisingSettings(completionBlock: (String, Boolean) -> Unit) {
        getAdvertisingSettingsWithIfaType { advertisingId, limitAdTracking, _ ->
            completionBlock(advertisingId, limitAdTracking)
        }
    }
}
