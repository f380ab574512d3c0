/*
 * Supplies session, workspace, user and optional view ids, a logger and current reactions. It also
 * runs API calls tagged with an ApiFunction.
 */
package app.pipeline

import com.welredor.android.metrics.ApiFunction
import xg.Logger

@Suppress("TooManyFunctions")
interface TrackingContext {
    val currentReactions: Map<String, List<Int>>
    fun sessionId(): String
    fun workspaceId(): String
    fun currentUserId(): String
    fun viewId(): String?
    fun logger(): Logger

    fun <T> trackApiCall(apiFunction: ApiFunction, apiMethod: () -> T): T
}
