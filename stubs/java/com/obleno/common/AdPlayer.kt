package com.obleno.common

import android.view.Surface
import com.obleno.common.macro.PlayerCapabilities
import com.obleno.common.macro.PlayerState
import com.obleno.common.video.AdVideoState

/** Stand-in for the ad SDK (stubs/; no served package provides it): the player that plays ad creatives and tells its listeners how it goes. */
interface AdPlayer {
    enum class Status { INITIALIZED, BUFFERING, BUFFERING_FINISHED, PLAYING, PAUSED, FINISHED, FAILED }

    data class MetadataItem(val key: String, val value: String)

    interface Listener {
        fun onLoading(index: Int?) {}
        fun onLoadingFinished(index: Int?) {}
        fun onPlay() {}
        fun onPause() {}
        fun onResume() {}
        fun onBuffering() {}
        fun onBufferingFinished() {}
        fun onEnded() {}
        fun onTrackChanged(index: Int) {}
        fun onSeekToTrackEnd(index: Int) {}
        fun onError(error: String) {}
        fun onMetadata(metadataList: List<MetadataItem>) {}
        fun onVolumeChanged(volume: Float) {}
        fun onVideoSizeChanged(player: AdPlayer, width: Int, height: Int) {}
    }

    val name: String
    val version: String
    val duration: Double?
    val playerCapabilities: List<PlayerCapabilities>
    var cacheAssetsHint: Boolean
    var enqueueEnabledHint: Boolean
    val isBufferingWhilePaused: Boolean

    fun status(): Status
    fun getCurrentTime(): Double
    fun getPlayerState(): List<PlayerState>
    fun getVolume(): Float
    fun setVolume(volume: Float)
    fun addListener(listener: Listener)
    fun removeListener(listener: Listener)
    fun setVideoSurface(surface: Surface)
    fun clearVideoSurface(surface: Surface)
    fun enqueue(creativeUrlString: String, index: Int)
    fun dequeue(index: Int)
    fun load(creativeUrlString: String)
    fun play()
    fun pause()
    fun reset()
    fun seekTo(position: Double)
    fun seekToTrackEnd()
    fun setVideoState(videoState: AdVideoState?)
}
