/*
 * Handles the response to an instrument upload: when response.d is null and the JSON in response.a
 * has "success" set to true, the file named by instrumentData.a is deleted through
 * InstrumentUtils.deleteInstrumentFile. A JSONException from a missing or non-boolean "success" is
 * swallowed, and the file is kept.
 */
package instrument.util

import com.facebook.GraphRequest
import com.facebook.internal.instrument.InstrumentData

import org.json.JSONException

class InstrumentCallback(@JvmField val instrumentData: InstrumentData) : GraphRequest.b_2 {
    override fun a(response: m6.g_2) {
        try {
            if (response.d == null) {
                response.a?.apply {
                    if (getBoolean("success")) {
                        InstrumentUtils.deleteInstrumentFile(
                            instrumentData.a
                        )
                    }
                }
            }
        } catch (_ex: JSONException) {
        }
    }
}
