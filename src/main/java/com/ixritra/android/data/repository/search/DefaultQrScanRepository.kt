/*
 * Sends the scanned QR code and the user's id, or null when there is no user, to
 * getAffiliateReferral, wrapped in BaseApi.apiCall.
 */
package com.ixritra.android.data.repository.search

import com.ixritra.android.data.api.AffiliateReferralApi
import com.ixritra.android.data.api.BaseApi
import com.ixritra.android.data.model.User
import com.ixritra.android.data.repository.QrScanRepository

class DefaultQrScanRepository(private val qrScanApi: AffiliateReferralApi) : QrScanRepository {
    override suspend fun recordScannedQr(user: User?, qrCode: String?) = BaseApi.apiCall {
        qrScanApi.getAffiliateReferral(qrCode, user?.id)
    }
}
