/*
 * Each URL has at most one background CacheWriter, held in writers, so repeat calls only add
 * listeners. cancel stops that writer. An InterruptedIOException, as a cancelled write throws,
 * reaches no listener; any other failure goes to all of the URL's listeners.
 */
package cache

import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheWriter
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.obleno.common.CommonContext
import com.obleno.common.Utils
import java.io.File
import java.io.InterruptedIOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/**
 * Stand-in for the ad SDK's creative cache (stubs/; no served package provides it): fetches a
 * creative into a SimpleCache in the background, keyed by its URL, and tells the URL's listeners
 * when that fails. No DownloadManager: the fetches are the cache's own.
 */
object CacheUtils {
    interface Listener {
        fun onDownloadFailed(url: String, error: Error)
    }

    val simpleCache: SimpleCache by lazy {
        SimpleCache(File(CommonContext.context.cacheDir, "ad-creatives"), LeastRecentlyUsedCacheEvictor(50L shl 20),
            StandaloneDatabaseProvider(CommonContext.context))
    }

    val downloadListeners = ConcurrentHashMap<String, MutableList<Listener>>()

    var downloadManager: DownloadManager? = null

    private val writers = ConcurrentHashMap<String, CacheWriter>()

    fun cache(url: String, listener: Listener) {
        val listeners = downloadListeners.getOrPut(url) { CopyOnWriteArrayList() }
        if (!listeners.contains(listener)) listeners.add(listener)
        if (writers.containsKey(url)) return
        val dataSource = CacheDataSource.Factory().setCache(simpleCache)
            .setUpstreamDataSourceFactory(DefaultHttpDataSource.Factory().setUserAgent(Utils.defaultUserAgent))
            .createDataSource()
        val writer = CacheWriter(dataSource, DataSpec.Builder().setUri(url).setKey(url).build(), null, null)
        writers[url] = writer
        thread(name = "ad-cache") {
            try {
                writer.cache()
            } catch (e: InterruptedIOException) {
            } catch (e: Exception) {
                downloadListeners[url]?.forEach { it.onDownloadFailed(url, Error(e.message, e)) }
            } finally {
                writers.remove(url)
            }
        }
    }

    fun cancel(url: String) {
        writers.remove(url)?.cancel()
    }
}
