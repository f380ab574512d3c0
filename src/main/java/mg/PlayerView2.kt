package mg

import android.net.Uri

/** The SDK's current view: the page or video the user sees, set when its tracker opens. */
interface PlayerView2 {
    fun setViewId(viewId: String)
    fun setTitle(title: String)
    fun setUri(uri: Uri)
    fun setSecondaryUri(uri: Uri)
}
