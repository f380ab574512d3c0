package com.ad.core.macro

import com.obleno.common.macro.VASTErrorCode

/** Stand-in for the ad SDK (stubs/; no served package provides it): the values put in a URL's VAST macros. */
class MacroContext(val errorCode: VASTErrorCode? = null)
