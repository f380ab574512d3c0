package com.obleno.common.macro

/** Stand-in for the ad SDK (stubs/; no served package provides it): VAST error codes (the VAST 3 numbers), put in error URLs for [ERRORCODE]. */
enum class VASTErrorCode(val rawValue: Int) {
    NO_VAST_RESPONSE_AFTER_WRAPPER(303),
    GENERAL_LINEAR_ERROR(400)
}
