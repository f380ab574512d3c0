package advertisingid

import android.content.Context

/**
 * Stand-in for the ad SDK's advertising-id helper (stubs/; no served package provides it): reads the
 * id and the limit-ad-tracking flag from Google Play services' AdvertisingIdClient, which throws
 * where Play services is missing.
 */
object AdvertisingIdClient {
    class Info(val advertisingId: String?, val limitAdTracking: Boolean?)

    fun getAdvertisingIdInfo(context: Context): Info {
        val info = com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context)
        return Info(info.id, info.isLimitAdTrackingEnabled)
    }
}
