/*
 * Wraps one ExoPlayer as an AdPlayer that plays a queue of ad creatives and turns player and load
 * events into AdPlayer.Listener callbacks. Creatives come in through enqueue, which inserts into a
 * ConcatenatingMediaSource at an index and prepares the player when the first one arrives, or
 * through load, which resets and plays a single item. Each creative has an Asset record in assets
 * that tracks its load state and which loading callback it last sent. ExoPlayer callbacks update
 * playerStatus, currentIndex and duration, then fan out to weakly held listeners. The seeking flag
 * hides the buffering that follows a prepare or seek, and trackOffset maps window indexes back
 * onto asset indexes after a failed source is dropped.
 */
package com.obleno.player

import android.net.Uri
import android.view.Surface
import cache.CacheUtils
import com.obleno.common.AdPlayer
import com.obleno.common.CommonContext
import com.obleno.common.Utils
import com.obleno.common.macro.PlayerCapabilities
import com.obleno.common.macro.PlayerState
import com.obleno.common.video.AdVideoState
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.decoder.DecoderCounters
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.metadata.emsg.EventMessage
import com.google.android.exoplayer2.metadata.icy.IcyInfo
import com.google.android.exoplayer2.metadata.id3.ApicFrame
import com.google.android.exoplayer2.metadata.id3.CommentFrame
import com.google.android.exoplayer2.metadata.id3.GeobFrame
import com.google.android.exoplayer2.metadata.id3.Id3Frame
import com.google.android.exoplayer2.metadata.id3.PrivFrame
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame
import com.google.android.exoplayer2.metadata.id3.UrlLinkFrame
import com.google.android.exoplayer2.source.BaseMediaSource
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoSize
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Acts as its own ExoPlayer player and analytics listener, registered in init. It is also handed
 * to CacheUtils.cache in enqueue as the CacheUtils.Listener, so download failures come back
 * through onDownloadFailed.
 */
internal class InternalAdPlayer : AdPlayer,
    Player.Listener,
    AnalyticsListener,
    CacheUtils.Listener {

    override val name = "InternalAdPlayer"
    override val version = "1.1.0"

    /**
     * In seconds. It is null until the first STATE_READY and again after reset, and it is
     * refreshed on each track change; ExoPlayer reports milliseconds, so 15000 ms becomes 15.0.
     */
    override var duration: Double? = null
        private set

    /**
     * Only setVideoState writes this, and getPlayerState only compares it with FULLSCREEN.
     */
    private var videoState: AdVideoState? = null

    override val playerCapabilities: List<PlayerCapabilities> = listOf(
        PlayerCapabilities.SKIP,
        PlayerCapabilities.MUTE,
        PlayerCapabilities.FULLSCREEN
    )

    /**
     * When true, enqueue starts a CacheUtils download for each non-raw-resource URL, and
     * progressive HTTP media is read through the cache. In the same case, play cancels running
     * downloads, dequeue drops cached bytes, and a track change cancels the previous track's
     * download.
     */
    override var cacheAssetsHint: Boolean = true

    /**
     * When true, enqueue inserts items and load does nothing; when false, the reverse. The flag
     * also decides whether onLoading and onLoadingFinished get an index or null, and whether
     * trackOffset advances after a load error.
     */
    override var enqueueEnabledHint: Boolean = true

    override val isBufferingWhilePaused: Boolean = true

    /**
     * playerStatus is written by onPlayerStateChanged, the error callbacks, seekToTrackEnd and
     * reset.
     */
    override fun status(): AdPlayer.Status {
        return playerStatus
    }

    /**
     * Position of the current window, from milliseconds to seconds: 2500 ms gives 2.5.
     */
    override fun getCurrentTime(): Double =
        exoPlayer.currentPosition.toDouble() / 1000.toDouble()

    /**
     * Builds a new list on each call. The list always holds exactly one of BACKGROUND or
     * FOREGROUND, and MUTED appears only when the volume is exactly 0f.
     */
    override fun getPlayerState(): List<PlayerState> {
        val states = mutableListOf<PlayerState>()

        if (videoState == AdVideoState.FULLSCREEN) states += PlayerState.FULLSCREEN

        if (exoPlayer.volume == 0f) states += PlayerState.MUTED

        if (!CommonContext.isInForeground) states += PlayerState.BACKGROUND
        else states += PlayerState.FOREGROUND

        return states
    }

    override fun getVolume(): Float =
        exoPlayer.volume

    /**
     * Weak references let a listener be collected while still registered. Collected entries are
     * skipped with ?. when notifying and are pruned only in addListener and removeListener. The
     * concurrent queue lets those methods remove entries while iterating.
     */
    private val listeners = ConcurrentLinkedQueue<WeakReference<AdPlayer.Listener>>()
    /**
     * Moves INITIALIZED, BUFFERING, BUFFERING_FINISHED, PLAYING, PAUSED and FINISHED through
     * onPlayerStateChanged; FAILED is set by the error callbacks.
     */
    private var playerStatus = AdPlayer.Status.INITIALIZED
    /**
     * Built once, with CommonContext.context, when the object is constructed.
     */
    private val exoPlayer = SimpleExoPlayer.Builder(CommonContext.context).build()
    /**
     * The playlist given to the player, so a position in it is a player window index. Every change
     * to it is made inside synchronized(mediaSources).
     */
    private val mediaSources = ConcatenatingMediaSource()
    /**
     * One entry per enqueued or loaded creative, in the same order as mediaSources until a load
     * error removes a source but keeps its asset.
     */
    private val assets = CopyOnWriteArrayList<Asset>()
    /**
     * -1 means nothing is prepared. It becomes 0 on the first prepare, advances on each track
     * change, and shifts when enqueue or dequeue touches an index at or before it.
     */
    private var currentIndex = -1

    // Suppresses the buffering callbacks caused by preparing or seeking
    private var seeking = false

    // Media sources dropped after a load error; shifts window indexes onto asset indexes
    private var trackOffset = 0

    /**
     * The analytics registration is what delivers the onLoadStarted, onLoadCompleted,
     * onLoadCanceled and onLoadError events used for asset tracking.
     */
    init {
        exoPlayer.addListener(this@InternalAdPlayer)
        exoPlayer.addAnalyticsListener(this@InternalAdPlayer)
    }

    /**
     * Picks a source first by URL scheme, then by content type. downloadCacheUri drops the query
     * so the type is inferred from the path alone: a path ending in .m3u8 followed by ?k=v still
     * counts as HLS. The mediaId keeps the full URL, because onLoadError, dequeue and
     * onPositionDiscontinuity match sources or cache keys against it.
     */
    private fun createMediaSource(url: String): MediaSource {
        val uri = Uri.parse(url)
        val downloadCacheUri = Uri.parse(url).buildUpon().clearQuery().build()

        val mediaItem = MediaItem.Builder()
            .setMediaId(url)
            .setUri(uri)
            .build()

        return when {
            // Constant-bitrate seeking lets the extractor seek in files that have no seek index by
            // assuming a fixed bitrate; the same setting is used for local files and progressive
            // HTTP.
            url.startsWith("rawresource://", true) -> {
                ProgressiveMediaSource.Factory(
                    DataSource.Factory { RawResourceDataSource(CommonContext.context) },
                    DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)
                ).createMediaSource(mediaItem)
            }

            url.startsWith("file:///", true) -> {
                ProgressiveMediaSource.Factory(
                    DataSource.Factory { FileDataSource() },
                    DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)
                ).createMediaSource(mediaItem)
            }

            else -> {
                val httpDataSourceFactory = DefaultHttpDataSource.Factory()
                    .setUserAgent(Utils.defaultUserAgent)

                // DASH, SmoothStreaming and HLS go straight to HTTP; only the progressive branch
                // below can read through the cache.
                return when (Util.inferContentType(downloadCacheUri)) {
                    C.TYPE_DASH -> DashMediaSource.Factory(httpDataSourceFactory)
                        .createMediaSource(mediaItem)

                    C.TYPE_SS -> SsMediaSource.Factory(httpDataSourceFactory)
                        .createMediaSource(mediaItem)

                    C.TYPE_HLS -> HlsMediaSource.Factory(httpDataSourceFactory)
                        .createMediaSource(mediaItem)

                    else -> {
                        val extractorsFactory = DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)
                        if (cacheAssetsHint) {
                            // With a null write sink factory, the player only reads what
                            // CacheUtils has stored and fetches the rest from the network without
                            // writing it. FLAG_BLOCK_ON_CACHE makes a read wait while another
                            // writer holds the cached range instead of skipping the cache.
                            val cacheDataSourceFactory = CacheDataSource.Factory()
                                .setCache(CacheUtils.simpleCache)
                                .setUpstreamDataSourceFactory(httpDataSourceFactory)
                                .setCacheWriteDataSinkFactory(null)
                                .setFlags(CacheDataSource.FLAG_BLOCK_ON_CACHE)

                            ProgressiveMediaSource.Factory(cacheDataSourceFactory, extractorsFactory)
                                .createMediaSource(mediaItem)
                        } else {
                            ProgressiveMediaSource.Factory(httpDataSourceFactory, extractorsFactory)
                                .createMediaSource(mediaItem)
                        }
                    }
                }
            }
        }
    }

    private fun removeClearedListeners() = listeners
        .forEach { if (it.get() == null) listeners.remove(it) }

    /**
     * Always marks the asset COMPLETED. It sends onLoadingFinished only when onLoading was the
     * last callback sent, so each asset gets it at most once and never before onLoading. An index
     * out of range is ignored.
     */
    private fun notifyLoadingFinished(index: Int) {
        if ((index < 0) || (index >= assets.size)) return

        assets[index].apply {
            assetState = AssetState.COMPLETED

            if (lastLoadingCallbackSent == LastLoadingCallbackSent.LOADING) {
                lastLoadingCallbackSent = LastLoadingCallbackSent.LOADING_FINISHED
                // With enqueueing off there is only one item, so listeners get null instead of an
                // index.
                val index = if (enqueueEnabledHint) index else null
                listeners.forEach { it.get()?.onLoadingFinished(index) }
            }
        }
    }

    /**
     * Set by the analytics load callbacks and by notifyLoadingFinished.
     */
    enum class AssetState {
        INITIALIZED,
        LOADING,
        COMPLETED,
        FAILED,
        CANCELED,
    }

    /**
     * Only moves forward, from NONE to LOADING to LOADING_FINISHED. This is what limits onLoading
     * and onLoadingFinished to one call each per asset.
     */
    enum class LastLoadingCallbackSent {
        NONE,
        LOADING,
        LOADING_FINISHED
    }

    /**
     * urlString is also the source's mediaId and the CacheUtils cache key.
     */
    data class Asset(
        var urlString: String,
        var assetState: AssetState,
        var lastLoadingCallbackSent: LastLoadingCallbackSent = LastLoadingCallbackSent.NONE
    )

    /**
     * Only records the state; listeners are not told, and the window index is used without
     * trackOffset.
     */
    override fun onLoadCanceled(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
        if ((eventTime.windowIndex >= 0) && (eventTime.windowIndex < assets.size)) {
            val asset = assets[eventTime.windowIndex]
            asset.assetState = AssetState.CANCELED
        }
    }

    /**
     * Routes the ExoPlayer size change through e0.
     */
    override fun onVideoSizeChanged(videoSize: VideoSize) = e0(videoSize.width, videoSize.height)
    /**
     * Sends this player and the new width and height to every live listener; it is public, so
     * callers can send a size directly.
     */
    fun e0(width: Int, height: Int) {
        listeners.forEach { it.get()?.onVideoSizeChanged(this, width, height) }
    }


    /**
     * Maps the window to an asset through trackOffset: after one source is dropped, trackOffset is
     * 1 and window 0 is asset 1. notifyLoadingFinished checks the bounds.
     */
    override fun onLoadCompleted(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
        notifyLoadingFinished(eventTime.windowIndex + trackOffset)
    }

    /**
     * Runs for every load, including each chunk of one item, so the state is set to LOADING each
     * time. onLoading goes out only on the first load of an asset.
     */
    override fun onLoadStarted(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
        if ((eventTime.windowIndex >= 0) && (eventTime.windowIndex < assets.size)) {
            val asset = assets[eventTime.windowIndex + trackOffset]
            asset.assetState = AssetState.LOADING

            if (asset.lastLoadingCallbackSent == LastLoadingCallbackSent.NONE) {
                asset.lastLoadingCallbackSent = LastLoadingCallbackSent.LOADING
                val index = if (enqueueEnabledHint) eventTime.windowIndex + trackOffset else null
                listeners.forEach { it.get()?.onLoading(index) }
            }
        }
    }

    /**
     * Left empty: playback state is handled in onPlayerStateChanged, which gets playWhenReady and
     * the state together.
     */
    override fun onAvailableCommandsChanged(commands: Player.Commands) {}
    override fun onEvents(player: Player, events: Player.Events) {}
    override fun onIsLoadingChanged(isLoading: Boolean) {}
    override fun onIsPlayingChanged(isPlaying: Boolean) {}
    override fun onLoadingChanged(isLoading: Boolean) {}
    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {}
    override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {}
    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {}
    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}
    override fun onPlaybackStateChanged(state: Int) {}
    override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) {}

    /**
     * Marks the player FAILED and sends the full stack trace as text to each listener. No reset or
     * retry happens here.
     */
    override fun onPlayerError(error: PlaybackException) {
        playerStatus = AdPlayer.Status.FAILED
        val errorString =
            "Something went wrong with obleno ad player: ${Utils.printStackTraceInString(error)}"
        listeners.forEach { it.get()?.onError(errorString) }
    }

    override fun onPlayerErrorChanged(error: PlaybackException?) {}

    /**
     * Turns ExoPlayer's state and playWhenReady pair into playerStatus changes and listener
     * callbacks.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            Player.STATE_READY -> {
                // Set only on the first ready state; later tracks refresh it in
                // onPositionDiscontinuity.
                if (duration == null) duration = exoPlayer.duration.toDouble() / 1000.toDouble()

                // A prepare or seek sets seeking first, so its buffering finish is absorbed here
                // and the flag is cleared. Such buffering sends neither onBuffering nor
                // onBufferingFinished.
                if (playerStatus == AdPlayer.Status.BUFFERING) {
                    playerStatus = AdPlayer.Status.BUFFERING_FINISHED
                    if (seeking) {
                        seeking = false
                    } else {
                        listeners.forEach { it.get()?.onBufferingFinished() }
                    }
                }

                when {
                    // Going from PAUSED to playing sends onResume. Any other earlier status,
                    // including BUFFERING_FINISHED, is treated as a start, so onLoadingFinished
                    // for the current asset is sent before onPlay.
                    playWhenReady -> {
                        if (playerStatus != AdPlayer.Status.PLAYING) {
                            val lastState = playerStatus
                            playerStatus = AdPlayer.Status.PLAYING

                            if (lastState == AdPlayer.Status.PAUSED) {
                                listeners.forEach { it.get()?.onResume() }
                            } else {
                                notifyLoadingFinished(currentIndex)
                                listeners.forEach { it.get()?.onPlay() }
                            }
                        }
                    }
                    (playerStatus == AdPlayer.Status.PLAYING) -> {
                        playerStatus = AdPlayer.Status.PAUSED
                        listeners.forEach { it.get()?.onPause() }
                    }
                }
            }

            // Buffering before any item is prepared, while currentIndex is -1, leaves the status
            // unchanged.
            Player.STATE_BUFFERING -> {
                if (currentIndex >= 0) {
                    playerStatus = AdPlayer.Status.BUFFERING
                    if (!seeking) listeners.forEach { it.get()?.onBuffering() }
                }
            }
            // With playWhenReady still set, the end is first turned into a stop. The callback that
            // follows arrives with playWhenReady false, and it sets FINISHED and sends onEnded
            // once.
            Player.STATE_ENDED -> {
                if (playWhenReady) {
                    exoPlayer.playWhenReady = false
                } else if (playerStatus != AdPlayer.Status.FINISHED) {
                    playerStatus = AdPlayer.Status.FINISHED
                    listeners.forEach { it.get()?.onEnded() }
                }
            }
            Player.STATE_IDLE -> playerStatus = AdPlayer.Status.INITIALIZED
        }
    }

    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int
    ) {}

    /**
     * Keeps currentIndex and duration in step with the window the player moved to, and cancels the
     * download of the track it left.
     */
    override fun onPositionDiscontinuity(reason: Int) {
        val asset: MediaItem
        val cacheKey: String

        // An automatic transition advances currentIndex and then reports the new track. A seek to
        // another window is treated as a jump to the next track: the old index is reported to
        // onSeekToTrackEnd first, then the index advances. Other reasons change nothing.
        val newTrack = when (reason) {
            Player.DISCONTINUITY_REASON_AUTO_TRANSITION -> {
                currentIndex++
                duration = exoPlayer.duration.toDouble() / 1000.toDouble()
                listeners.forEach { it.get()?.onTrackChanged(currentIndex) }
                true
            }
            Player.DISCONTINUITY_REASON_SEEK -> {
                // Same window means a seek inside the current track, which changes nothing here.
                if (exoPlayer.currentWindowIndex == currentIndex) false else {
                    listeners.forEach { it.get()?.onSeekToTrackEnd(currentIndex) }
                    currentIndex++
                    duration = exoPlayer.duration.toDouble() / 1000.toDouble()
                    true
                }
            }
            else -> false
        }

        // Once the track has changed, the previous track's download is canceled, using its mediaId
        // as the key: moving from 0 to 1 cancels the key of source 0. On the first track the
        // bounds check skips this.
        if (cacheAssetsHint && newTrack) {
            if (((currentIndex - 1) >= 0) && ((currentIndex - 1) < mediaSources.size)) {
                asset = mediaSources.getMediaSource(currentIndex - 1).mediaItem
                cacheKey = asset.mediaId
                CacheUtils.cancel(cacheKey)
            }
        }
    }

    override fun onRepeatModeChanged(repeatMode: Int) {}
    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {}

    /**
     * Scans the metadata of every track format for text information frames whose description is
     * "RAD". Each match is sent on its own as a one-item list.
     */
    override fun onTracksChanged(tracks: Tracks) {
        (0 until tracks.groups.size).forEach { groupIndex ->
            val trackGroup = tracks.groups[groupIndex].mediaTrackGroup
            (0 until trackGroup.length).forEach {
                trackGroup.getFormat(it).metadata?.also { metadata ->
                    (0 until metadata.length()).forEach { index ->
                        when (val entry = metadata.get(index)) {
                            is TextInformationFrame -> {
                                val metaData = mutableListOf<AdPlayer.MetadataItem>()
                                if (entry.description == "RAD") {
                                    val frameValue = entry.value
                                    metaData += AdPlayer.MetadataItem("RAD", frameValue)
                                    listeners.forEach { it.get()?.onMetadata(metaData) }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Forwards ExoPlayer's volume changes, including those made through setVolume.
     */
    override fun onVolumeChanged(volume: Float) {
        listeners.forEach { it.get()?.onVolumeChanged(volume) }
    }

    /**
     * Flattens the metadata entries into key and value items and sends one list per call, even an
     * empty one. The specific ID3 frame types are matched before the generic Id3Frame branch
     * because when picks the first type that matches.
     */
    override fun onMetadata(metadata: Metadata) {
        val metaDataList = mutableListOf<AdPlayer.MetadataItem>()

        (0 until metadata.length()).forEach { index ->
            when (val entry = metadata.get(index)) {
                is IcyInfo -> {
                    entry.title?.also { metaDataList += AdPlayer.MetadataItem("title", it) }
                    entry.url?.also { metaDataList += AdPlayer.MetadataItem("url", it) }
                }
                is TextInformationFrame -> {
                    if (entry.value.isNotEmpty()) metaDataList +=
                        AdPlayer.MetadataItem("value", entry.value)
                    if (!entry.description.isNullOrEmpty()) metaDataList +=
                        AdPlayer.MetadataItem("description", entry.description.toString())
                }
                is UrlLinkFrame -> {}
                is PrivFrame -> {}
                is GeobFrame -> {}
                is ApicFrame -> {
                    if (!entry.description.isNullOrEmpty()) metaDataList +=
                        AdPlayer.MetadataItem("description", entry.description.toString())
                    // The MIME type is stored under the key "description", the same key as the
                    // picture description above.
                    if (entry.mimeType.isNotEmpty()) metaDataList +=
                        AdPlayer.MetadataItem("description", entry.mimeType)
                }
                is CommentFrame -> {
                    if (entry.text.isNotEmpty()) metaDataList += AdPlayer.MetadataItem("text", entry.text)
                }
                is Id3Frame -> {}
                is EventMessage -> {}
            }
        }

        listeners.forEach { it.get()?.onMetadata(metaDataList) }
    }

    /**
     * A listener equal to one already registered is ignored; the return inside the inline forEach
     * leaves addListener.
     */
    override fun addListener(listener: AdPlayer.Listener) {
        removeClearedListeners()
        listeners.forEach { if (it.get() == listener) return }
        listeners.add(WeakReference(listener))
    }

    /**
     * Uses the error's localized message when it has one, and otherwise names the URL.
     */
    override fun onDownloadFailed(url: String, error: Error) {
        playerStatus = AdPlayer.Status.FAILED
        listeners.forEach {
            val message = error.localizedMessage ?: "Download Failed for $url"
            it.get()?.onError(message)
        }
    }

    override fun clearVideoSurface(surface: Surface) {
        exoPlayer.clearVideoSurface(surface)
    }

    /**
     * Marks the asset FAILED. If the source at that window has a mediaId equal to the failing
     * load's URI, it is removed from the playlist. Example: with A, B and C queued and B failing
     * at window 1, C becomes window 1 and trackOffset becomes 1, so window 1 maps to asset 2.
     * Listeners then get an error message with the URI.
     */
    override fun onLoadError(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        e: IOException,
        wasCanceled: Boolean
    ) {
        if ((eventTime.windowIndex >= 0) && (eventTime.windowIndex + trackOffset < assets.size)) {
            val asset = assets[eventTime.windowIndex + trackOffset]
            asset.assetState = AssetState.FAILED

            if ((eventTime.windowIndex >= 0) && (eventTime.windowIndex < mediaSources.size)) {
                val mediaSource = mediaSources.getMediaSource(eventTime.windowIndex)
                if (mediaSource.mediaItem.mediaId == loadEventInfo.uri.toString()) {
                    synchronized(mediaSources) {
                        mediaSources.getMediaSource(eventTime.windowIndex)
                        mediaSources.removeMediaSourceRange(eventTime.windowIndex, eventTime.windowIndex + 1)
                    }

                    if (enqueueEnabledHint) trackOffset++
                }
            }

            val errorMsg = "ExoPlayer failed to load media: ${loadEventInfo.uri} with ${e.message}"

            listeners.forEach { it.get()?.onError(errorMsg) }
        }
    }

    override fun dequeue(index: Int) {
        // An index out of range is ignored.
        if ((index >= 0) && (index < assets.size)) {
            // The cached bytes and the download listeners for this item are dropped before its
            // source is removed. The cache key is the asset URL, which is also the mediaId.
            if (cacheAssetsHint) {
                val cacheKey = assets[index].urlString
                if (!cacheKey.startsWith("rawresource://", true)) {
                    CacheUtils.simpleCache.removeResource(cacheKey)
                    CacheUtils.downloadListeners[cacheKey]?.clear()
                }
            }

            // The asset's source is the one whose mediaId is its URL, at its index shifted back by
            // trackOffset or at its own index; there is none if a load error dropped it.
            val url = assets[index].urlString
            assets.removeAt(index)
            synchronized(mediaSources) {
                // Tries index minus trackOffset first, then the index itself, and keeps the first
                // position whose mediaId matches the URL.
                val sourceIndex = listOf(index - trackOffset, index).firstOrNull {
                    (it >= 0) && (it < mediaSources.size) && (mediaSources.getMediaSource(it).mediaItem.mediaId == url)
                }
                if (sourceIndex != null) {
                    mediaSources.removeMediaSourceRange(sourceIndex, sourceIndex + 1)
                }
            }
            // Keeps currentIndex on the same item; removing the current item itself also
            // decrements it. With currentIndex 2, dequeue(1) gives 1.
            if (currentIndex >= index) currentIndex--
        }
    }

    /**
     * The cache download starts before, and independently of, the index check below.
     */
    override fun enqueue(creativeUrlString: String, index: Int) {
        if (cacheAssetsHint && !creativeUrlString.startsWith("rawresource://", true)) {
            CacheUtils.cache(creativeUrlString, this)
        }

        // index may equal assets.size to append: with two assets, index 2 adds a third at the end.
        if (enqueueEnabledHint && ((index >= 0) && (index <= assets.size))) {
            assets.add(index, Asset(creativeUrlString, AssetState.INITIALIZED))
            synchronized(mediaSources) {
                mediaSources.addMediaSources(
                    index,
                    Collections.singletonList(createMediaSource(creativeUrlString))
                )
            }
            // An insert at or before the current item pushes it back by one, so currentIndex moves
            // with it.
            if (currentIndex >= index) currentIndex++

            if (mediaSources.size == 1) {
                // The first item prepares the whole concatenated playlist; seeking keeps the
                // buffering from that prepare silent.
                currentIndex = 0
                seeking = true
                exoPlayer.setMediaSource(mediaSources)
                exoPlayer.prepare()
            }
        }
    }

    /**
     * Only used when enqueueing is off. It replaces the queue with one item and carries
     * playWhenReady across reset, so a player that was playing starts the new item on its own.
     */
    override fun load(creativeUrlString: String) {
        if (!enqueueEnabledHint) {
            val isPlaying = exoPlayer.playWhenReady

            reset()
            exoPlayer.playWhenReady = isPlaying

            assets.add(Asset(creativeUrlString, AssetState.INITIALIZED))
            synchronized(mediaSources) {
                mediaSources.addMediaSources(
                    mediaSources.size,
                    Collections.singletonList(createMediaSource(creativeUrlString))
                )
            }
            currentIndex = 0
            seeking = true
            exoPlayer.setMediaSource(mediaSources)
            exoPlayer.prepare()
        }
    }

    override fun pause() {
        // The PAUSED status and onPause arrive later through onPlayerStateChanged.
        exoPlayer.playWhenReady = false
    }

    override fun play() {
        // Cancels every download CacheUtils' download manager is running, by request id, before
        // playback is asked to start.
        if (cacheAssetsHint) {
            CacheUtils.downloadManager?.currentDownloads?.forEach {
                val downloadId = it.request.id
                CacheUtils.cancel(downloadId)
                val uri = it.request.uri.toString()
                val progress = it.percentDownloaded
            }
        }

        exoPlayer.playWhenReady = true
    }

    /**
     * Removes only the first matching entry.
     */
    override fun removeListener(listener: AdPlayer.Listener) {
        removeClearedListeners()
        listeners.forEach {
            if (it.get() == listener) {
                listeners.remove(it)
                return
            }
        }
    }

    /**
     * Stops the player and empties its items before clearing the local queue, so no later callback
     * refers to removed assets. Listeners and the cache and enqueue hints are kept.
     */
    override fun reset() {
        exoPlayer.stop()
        exoPlayer.clearMediaItems()
        exoPlayer.playWhenReady = false

        playerStatus = AdPlayer.Status.INITIALIZED
        duration = null

        synchronized(mediaSources) {
            mediaSources.removeMediaSourceRange(0, mediaSources.size)
        }

        assets.clear()
        currentIndex = -1
        seeking = false
    }

    /**
     * Seconds to milliseconds in the current window: 12.5 gives 12500. seeking silences the
     * buffering that follows, and it is cleared again if the seek throws.
     */
    override fun seekTo(position: Double) {
        try {
            seeking = true
            exoPlayer.seekTo(exoPlayer.currentWindowIndex, (position * 1000.toDouble()).toLong())
        } catch (exception: Exception) {
            seeking = false
        }
    }

    /**
     * Seeks to the start of the next window; onPositionDiscontinuity then sends onSeekToTrackEnd
     * and advances currentIndex. If the seek throws, as it does when there is no next window, the
     * player is marked FINISHED and the current index is sent directly.
     */
    override fun seekToTrackEnd() {
        try {
            seeking = true
            exoPlayer.seekTo(currentIndex + 1, 0)
        } catch (exception: Exception) {
            seeking = false
            if (playerStatus != AdPlayer.Status.FINISHED) {
                playerStatus = AdPlayer.Status.FINISHED
                listeners.forEach { it.get()?.onSeekToTrackEnd(currentIndex) }
            }
        }
    }

    override fun setVideoState(videoState: AdVideoState?) {
        this.videoState = videoState
    }

    override fun setVideoSurface(surface: Surface) {
        exoPlayer.setVideoSurface(surface)
    }

    /**
     * A volume of exactly 0f is what getPlayerState reports as MUTED.
     */
    override fun setVolume(volume: Float) {
        exoPlayer.volume = volume
    }


    override fun toString(): String = "$name (name = $name, version = $version)"
}
