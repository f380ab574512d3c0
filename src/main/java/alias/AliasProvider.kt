package alias

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.util.Optional

/**
 * A source of one alias of the user, under [tag]: it sets the alias when it learns it, clears it
 * when the user withdraws it, and reports what went wrong. The SDK listens to [aliases] and [errors].
 */
abstract class AliasProvider(val tag: String) {
    private val changes = BehaviorSubject.create<Optional<String>>().toSerialized()
    private val failures = BehaviorSubject.create<Throwable>().toSerialized()

    /** The alias as it changes: present when set, empty when cleared. */
    val aliases: Observable<Optional<String>> get() = changes

    val errors: Observable<Throwable> get() = failures

    fun setAlias(identity: String?) {
        if (identity.isNullOrEmpty()) clearAlias() else changes.onNext(Optional.of(identity))
    }

    fun clearAlias() {
        changes.onNext(Optional.empty())
    }

    fun reportError(error: Throwable) {
        failures.onNext(error)
    }
}
