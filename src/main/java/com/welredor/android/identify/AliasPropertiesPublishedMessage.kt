/*
 * Supplies a log message that formats the properties response only when invoked.
 */
package com.welredor.android.identify

import com.welredor.android.identify.api.model.SetPropertiesResponse

private class AliasPropertiesPublishedMessage(private val response: SetPropertiesResponse) : () -> String {
    override fun invoke() = "Alias properties published: $response"
}
