package app.pipeline

import java.io.Closeable

/**
 * Tracks engagement with a piece of content, such as the percentage of it that has been viewed.
 */
internal interface EngagementTracker : Closeable {
    /**
     * ServerEngagementTracker acts on this only when paused. Otherwise it is ignored.
     */
    fun resume()

    /**
     * Sets percentage of the content that has been viewed by the user.
     * @param percentageViewed A value between 0 and 1, with 1 representing full playback.
     */
    fun setPercentageViewed(percentageViewed: Float)
}
