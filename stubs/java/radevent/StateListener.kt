package radevent

/** Stand-in for the ad SDK (stubs/; no served package provides it): one podcast-measurement event to store: its type, own parameters and its session's. */
class StateListener(val eventType: String, val eventParams: Map<String, String>, val sessionParams: Map<String, Any>)
