/*
 * Collects saved ANR report files, sends up to five of them in one Graph request, and deletes
 * local files once the server confirms success. Nothing is sent while FeatureFlags2 says
 * instrumentation is disabled.
 */
package app.anr

import app.facebook.FeatureFlags2
import app.instrument.FileFilters
import com.facebook.GraphResponse
import com.facebook.internal.instrument.InstrumentData
import crashguard.CrashGuard
import sdk.GraphRequests
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONArray
import org.json.JSONException
import util.ViewFinder

object AnrReportUploader {
    val uploading = AtomicBoolean(false)

    fun uploadReports() {
        if (CrashGuard.isObjectCrashing(AnrReportUploader::class.java)) return
        try {
            if (FeatureFlags2.isInstrumentationDisabled()) {
                return
            }
            // A missing directory or a failed listing gives null, which becomes an empty array so
            // the rest runs with no reports.
            val files = ViewFinder.getCrashReportDirectory()?.listFiles(FileFilters.anrReports)
                ?: emptyArray()
            val reports = files.map { f -> InstrumentData(f) }.filter { it.a() }
                .sortedWith(AnrReportComparator)
            val reportArray = JSONArray()
            // Caps the batch at five: with eight valid reports the bound is min(8, 5) = 5, and
            // with three it is 3.
            ViewFinder.intRange(0, Math.min(reports.size, 5)).forEach { i ->
                reportArray.put(reports[i])
            }
            ViewFinder.sendGraphRequest(
                "anr_reports",
                reportArray,
                object : GraphRequests.GraphCallback {
                    override fun onCompleted(response: GraphResponse) {
                        try {
                            // getBoolean throws JSONException when the response has no success
                            // key, and the catch below then leaves every file on disk.
                            if (response.f == null && response.a?.getBoolean("success") == true) {
                                for (report in reports) {
                                    ViewFinder.deleteFile(report.a)
                                }
                            }
                        } catch (e: JSONException) {
                        }
                    }
                }
            )
        } catch (e: Throwable) {
            CrashGuard.handleThrowable(AnrReportUploader::class.java, e)
        }
    }
}
