/*
 * Tracks one WebView's page-load state and forwards load, error, redirect and renderer-loss events
 * to a listener that is held only weakly. onPageStarted records the URL and clears the failure
 * flag. The error callbacks set that flag, and onPageFinished then reports a finish only if no
 * error came in, before resetting its state. A URL override during a load sets redirected, so the
 * next onPageFinished is skipped once. Every callback drops its event silently when the listener
 * is unset or has been collected.
 */
package ad.companion.web

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.obleno.common.log.DefaultLogger

import java.lang.ref.WeakReference

class AdCompanionWebClient : WebViewClient() {
    // True while no page load or URL override is in progress.
    @JvmField
    var idle = true
    /**
     * Set by either error callback during the current load, this suppresses onLoadFinished. It is
     * cleared when a page starts and when a non-skipped finish runs.
     */
    @JvmField
    var failed = false
    @JvmField
    var currentUrl: String? = null
    @JvmField
    var listener: WeakReference<Listener>? = null
    // Set when a URL override arrives during a load; the next finish is then skipped.
    @JvmField
    var redirected = false

    interface Listener {
        fun onContentFailedToLoad(errorCode: Int?, description: String?)
        fun onUrlOverride(uri: Uri)
        fun onLoadFinished()
        fun onLoadStarted()
        fun onProcessGone(didCrash: Boolean)
    }

    /**
     * In the redirected branch only the flag is cleared; idle, failed and currentUrl keep their
     * values. So one override during a load swallows exactly one finish.
     */
    override fun onPageFinished(view: WebView, url: String?) {
        println("AdCompanionWebClient onPageFinished $this $url")
        if (!redirected) {
            idle = true
            if (!failed) {
                listener?.get()?.onLoadFinished()
            }
            this.currentUrl = null
            failed = false
        } else {
            redirected = false
        }
    }

    @SuppressLint("JavascriptInterface")
    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // Reset here so that an error from a previous load cannot suppress this load's finish.
        failed = false
        // Kept so that onReceivedHttpError can report only errors whose request URL string equals
        // the page being loaded.
        this.currentUrl = url
        idle = false
        listener?.get()?.onLoadStarted()
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        // Unlike HTTP errors, these are reported for every failing request, with no URL filter.
        failed = true
        listener?.get()?.onContentFailedToLoad(
            error?.errorCode,
            error?.description?.toString()
        )
    }

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        super.onReceivedHttpError(view, request, errorResponse)
        // Only errors for the page that is loading are reported.
        if (request?.url?.toString() == currentUrl) {
            failed = true
            listener?.get()?.onContentFailedToLoad(
                errorResponse?.statusCode,
                errorResponse?.reasonPhrase
            )
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
        if (detail.didCrash())
            DefaultLogger.e("AdCompanionWebClient", "WebView rendering process crashed!")
        else
            DefaultLogger.e("AdCompanionWebClient", "System killed the WebView rendering process to reclaim memory. Recreating..., ")

        listener?.get()?.onProcessGone(detail.didCrash())
        // Returning true tells the WebView that the app handled the renderer loss, so the app
        // process is not killed. The listener decides what to do next.
        return true
    }


    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // A load is in progress when idle is false. Marking redirected here makes the pending
        // onPageFinished be skipped.
        if (!idle) {
            redirected = true
        }
        // idle goes back to true only in a non-skipped onPageFinished. If no page load follows
        // this override, idle stays false.
        idle = false
        listener?.get()?.onUrlOverride(request.url)
        // Returning true stops the WebView from loading the URL itself; the listener gets the URL
        // instead.
        return true
    }

    @Suppress("OverridingDeprecatedMember", "DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (!idle) {
            redirected = true
        }
        idle = false
        url?.let {
            listener?.get()?.onUrlOverride(Uri.parse(it))
        }
        return true
    }
}
