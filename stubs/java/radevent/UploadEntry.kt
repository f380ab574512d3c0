package radevent

/** Stand-in for the ad SDK (stubs/; no served package provides it): one upload to make: the tracking URL, when it was built (seconds), its JSON body and the ids of its events. */
class UploadEntry(val url: String, val timestamp: Long, val json: String, val ids: List<Long>)
