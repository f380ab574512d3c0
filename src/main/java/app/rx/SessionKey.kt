/*
 * Closed set of storage key names, with one singleton object per name.
 */
package app.rx

sealed class SessionKey(val name: String) {

    object LastActivityKey : SessionKey("lastActivityTimestamp")

    object SessionIdKey : SessionKey("sessionId")

    object ConfigurationKey : SessionKey("configuration")

    object DeviceIdKey : SessionKey("deviceId")
}
