package session

import io.reactivex.Observable

/** The SDK's current session id. */
interface SessionProvider {
    fun sessionObservable(): Observable<String>
}
