package com.welredor.android.event.api.model

/** The app that sends an event: its package and the SDK's platform. */
data class ClientInfo(val appId: String, val platform: String)
