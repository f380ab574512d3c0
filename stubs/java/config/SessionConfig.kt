package config

/** Stand-in for the ad SDK (stubs/; no served package provides it): how long a podcast-measurement session lasts (seconds). */
object SessionConfig {
    var sessionTimeout: Long = 1800L
}
