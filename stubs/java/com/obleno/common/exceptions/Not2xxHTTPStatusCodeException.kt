package com.obleno.common.exceptions

/** Stand-in for the ad SDK (stubs/; no served package provides it): an HTTP answer outside 2xx. */
class Not2xxHTTPStatusCodeException(val httpStatusCode: Int) : Exception("HTTP status " + httpStatusCode)
