package identify

import io.reactivex.Observable

/** The SDK's user id. */
interface UserIdProvider {
    fun userIdObservable(): Observable<String>
}
