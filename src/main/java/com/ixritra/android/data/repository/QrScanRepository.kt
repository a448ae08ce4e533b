/*
 * Holds a QR scan API client, built only on first use, and the live data through which scan
 * results are published.
 */
package com.ixritra.android.data.repository

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.ixritra.android.data.api.QrScanApi
import com.ixritra.android.data.model.QrReadResponse
import domain.QrScanResult

class QrScanRepository(application: Application) {
    val qrScanApi: QrScanApi by lazy { QrScanApi(application) }
    val scanResults = MutableLiveData<QrScanResult<Pair<String, QrReadResponse>>>()
}
