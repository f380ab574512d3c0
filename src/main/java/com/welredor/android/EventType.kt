package com.welredor.android

/** Where an event is handled: on the device only, or sent to the back end. */
enum class EventType { EDGE_ONLY, SERVER_SIDE }
