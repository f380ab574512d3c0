/*
 * Maps the triple that ErrorReporterImpl zips to a Completable that inserts one unpublished
 * ErrorEntity through the reporter's dao. The clock, app id, platform, SDK version and user agent
 * come from the reporter, and the message and throwable come from the constructor.
 */
package reporting

import com.welredor.android.errorreporting.ErrorReporterImpl
import com.welredor.android.errorreporting.db.model.ErrorEntity
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.Optional

/**
 * Stores one error report of the SDK (published later with the SDK's other data), from the user id,
 * the configuration and the session that ErrorReporterImpl zips.
 */
internal class CloudTokenCallback(
    private val reporter: ErrorReporterImpl,
    private val message: String,
    private val throwable: Throwable?
) : Function<Triple<Any, Any, Any>, CompletableSource> {

    override fun apply(values: Triple<Any, Any, Any>): CompletableSource {
        // values.first must be a String and values.third an Optional, or these casts throw
        // ClassCastException inside apply, which RxJava passes on as an error.
        val session = values.third as Optional<*>
        // For message "load failed" and an IOException, errorMessage becomes "load failed:
        // java.io.IOException…"; an empty session is written as "session=null".
        val error = ErrorEntity(
            id = 0,
            time = Date(reporter.currentTimeFunc()),
            published = false,
            userId = values.first as String,
            domain = reporter.appId,
            url = null,
            referrer = null,
            errorMessage = if (throwable == null) message else "$message: $throwable",
            stackTrace = throwable?.stackTraceToString(),
            additionalDetails = "platform=${reporter.platform}; sdkVersion=${reporter.sdkVersion}; session=${session.orElse(null)}",
            userAgent = reporter.userAgentProvider.getUserAgent()
        )
        // fromAction defers the insert until subscription, and subscribeOn(Schedulers.io()) keeps
        // the database write off the subscribing thread.
        return Completable.fromAction { reporter.dao.insert(error) }.subscribeOn(Schedulers.io())
    }
}
