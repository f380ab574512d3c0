package mg

import com.welredor.android.event.api.model.ClientInfo

/** Hands the client info sent with engagement events. */
interface ClientInfoProvider {
    fun clientInfo(): ClientInfo
}
