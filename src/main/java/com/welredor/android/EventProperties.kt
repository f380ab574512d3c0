package com.welredor.android

/** The properties sent with one SDK event. */
class EventProperties(val map: Map<String, Any?>)
