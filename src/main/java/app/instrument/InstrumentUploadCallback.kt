/*
 * Reacts to the response of an instrument report upload. Only when response.f is null and
 * response.a carries a true "success" flag is instrumentData.a passed to
 * ViewFinder.handleUploadedReport.
 */
package app.instrument

import com.facebook.GraphResponse
import com.facebook.internal.instrument.InstrumentData
import graphapi.GraphRequests.GraphCallback
import org.json.JSONException
import helpers.ViewFinder

class InstrumentUploadCallback(val instrumentData: InstrumentData): GraphCallback {
    override fun onResponse(response: GraphResponse) {
        try {
            if (response.f == null) {
                val jsonObject = response.a
                // getBoolean throws JSONException if the key is missing or not a boolean, and the
                // catch turns that into a silent no-op.
                if (jsonObject != null && jsonObject.getBoolean("success")) {
                    ViewFinder.handleUploadedReport(instrumentData.a)
                }
            }
        } catch (e: JSONException) {
        }
    }
}
