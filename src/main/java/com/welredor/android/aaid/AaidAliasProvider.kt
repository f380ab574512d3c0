/*
 * Looks up the device advertising ID once, when the provider is built, and passes it to the
 * AliasProvider base. If the user limits ad tracking, the alias is cleared instead. Failures other
 * than expected I/O or Play Services availability errors go to reportError.
 */
package com.welredor.android.aaid

import alias.AliasProvider
import android.content.Context
import androidx.annotation.Keep
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import io.reactivex.Single
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.io.IOException

@Keep
class AaidAliasProvider (
    private val context: Context
) : AliasProvider(TAG) {
    init {
        // The lookup runs on an I/O scheduler, so the alias is set or cleared only some time after
        // the constructor returns.
        Single.fromCallable {
            AdvertisingIdClient.getAdvertisingIdInfo(context)
        }.subscribeOn(Schedulers.io())
            .subscribeBy(onSuccess = {
                if (it.isLimitAdTrackingEnabled) {
                    clearAlias()
                } else {
                    setAlias(it.id)
                }
            }, onError = {
                // I/O and Play Services availability failures are expected and not reported
                if (it !is IOException && it !is GooglePlayServicesNotAvailableException && it !is GooglePlayServicesRepairableException) {
                    reportError(it)
                }
            })
    }

    companion object {
        private const val TAG = "aaid"
    }
}
