/*
 * Sends an error report: the first user id, configuration and session are zipped and passed with
 * the message and throwable to CloudTokenCallback, whose completable does the work. Reports run
 * one at a time under the object's monitor, a flag rejects a nested report from the same thread,
 * and failures are logged rather than thrown.
 */
package com.welredor.android.errorreporting

import android.annotation.SuppressLint
import com.google.android.gms.internal.ads.x7_2
import sdk.config.ConfigProvider
import database.ErrorDao
import identify.UserIdProvider
import io.reactivex.Single
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.text.RegexOption
import logging.Logger
import mapping.SessionMapper
import reporting.CloudTokenCallback
import reporting.ErrorReporter
import retrofit2.HttpException
import session.SessionFallback
import session.SessionProvider
import app.rx.UserAgentProvider

internal class ErrorReporterImpl(
    val configProvider: ConfigProvider,
    val sessionProvider: SessionProvider,
    val dao: ErrorDao,
    val userIdProvider: UserIdProvider,
    val userAgentProvider: UserAgentProvider,
    val apiKey: String?,
    val appId: String?,
    val platform: String?,
    val sdkVersion: String?,
    val logger: Logger,
    val currentTimeFunc: () -> Long
) : ErrorReporter {

    companion object {
        private const val PROP_ID_COLUMN_MAX_CHARS = 100

        // Matches a script starting with a "/*! ... */" banner comment
        private val scriptRegex = "/\\*\\! (.*?) \\*/.*".toRegex(RegexOption.DOT_MATCHES_ALL)

        fun extractBanner(script: String): String {
            val node = scriptRegex.matchEntire(script)
            return node?.groupValues?.get(1)?.take(PROP_ID_COLUMN_MAX_CHARS) ?: ""
        }
    }

    private val isReporting = AtomicBoolean()
    @SuppressLint("CheckResult")
    @Synchronized
    override fun reportError(message: String, throwable: Throwable?) {
        // HTTP failures are not reported.
        if (throwable is HttpException) return
        // @Synchronized is reentrant, so a report started on the same thread while another is
        // being set up gets here and is dropped.
        if (isReporting.get()) {
            logger.error(IllegalStateException("Loop detected")) { "Cycle detected when reporting error" }
            return
        }

        try {
            isReporting.set(true)
            // A session error is replaced via SessionFallback, so on its own it does not fail the
            // report.
            Single.zip(
                userIdProvider.userIdObservable().firstOrError(),
                configProvider.configuration.firstOrError(),
                sessionProvider.sessionObservable().firstOrError()
                    .map(SessionMapper(1))
                    .onErrorReturn(SessionFallback(1)),
                x7_2.f
            ).flatMapCompletable(
                CloudTokenCallback(this, message, throwable)
            ).subscribeBy(
                onError = { error ->
                    this.logger.error(error) { "Could not report error" }
                },
                onComplete = {}
            )
        } catch (batmanExNihilo: Throwable) {
            logger.error(batmanExNihilo) { "Unhandled exception starting reporting error" }
        } finally {
            isReporting.set(false)
        }
    }
}
