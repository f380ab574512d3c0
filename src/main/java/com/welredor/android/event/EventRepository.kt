package com.welredor.android.event

import app.events2.EventDaoBase
import app.metrics.MetricsTracker

/** Where the event publisher records a batch's outcome: the event store and the SDK's metrics. */
class EventRepository(@JvmField val store: EventDaoBase, @JvmField val metrics: MetricsTracker)
