package com.ixritra.android.data.repository

import com.ixritra.android.data.model.QrReadResponse
import domain.QrScanResult

/**
 * Publishes each scan outcome to the repository's LiveData; assigning value must happen on the
 * main thread.
 */
class QrScanRecordCallback(private val repository: QrScanRepository, private val qrCode: String) :
    (String?, QrReadResponse?) -> Unit {
    override fun invoke(error: String?, response: QrReadResponse?) {
        // An error wins even when a response also came back.
        when {
            // In case an error code came back for the scanned record.
            error != null ->
                repository.scanResults.value = QrScanResult(QrScanResult.Status.ERROR, errorCode = error)

            // In case neither an error nor a response came back.
            response == null ->
                repository.scanResults.value = QrScanResult(QrScanResult.Status.ERROR)

            // In case of success. A pair is created: first - QR code, second - response from a QR scan.
            else ->
                repository.scanResults.value = QrScanResult(QrScanResult.Status.SUCCESS, Pair(qrCode, response))
        }
    }
}
