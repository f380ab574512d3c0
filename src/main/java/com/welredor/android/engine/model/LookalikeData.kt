package com.welredor.android.engine.model

/**
 * The lookalike models that the segment engine hands to the script, by name; the app has none to
 * give, so it passes an empty one.
 */
data class LookalikeData(val models: Map<String, Any?>)
