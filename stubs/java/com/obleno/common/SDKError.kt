package com.obleno.common

/** Stand-in for the ad SDK (stubs/; no served package provides it): the SDK's error codes, each built into an Error. */
object SDKError {
    enum class SDKErrorCode(val rawValue: Int) {
        AD_SESSION_FINISHED_OR_IMPRESSION_ALREADY_SENT(1),
        MISSING_OMID_AD_EVENTS(2),
        BAD_DATA_FROM_REMOTE(3),
        MALFORMED_URL(4),
        REQUEST_TIMEOUT(5),
        UNKNOWN_HOST(6),
        REQUEST_CANCELED(7),
        REQUEST_INTERRUPTED(8),
        RESPONSE_403_FORBIDDEN(9),
        RESPONSE_HTTP_STATUS_CODE_NOT_HANDLED(10)
    }

    fun buildSdkError(code: SDKErrorCode): Error = Error("SDK error " + code.rawValue + ": " + code.name)
}
