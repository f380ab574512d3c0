package sdk.config

import com.welredor.android.config.api.model.SdkConfiguration
import io.reactivex.Observable

/** The SDK's current configuration, and each one that replaces it. */
interface ConfigProvider {
    val configuration: Observable<SdkConfiguration>
}
