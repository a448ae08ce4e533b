package domain

/** The outcome of recording a scanned QR code: its status, the data on success, the error code on failure. */
data class QrScanResult<T>(val status: Status, val data: T? = null, val errorCode: String? = null) {
    enum class Status { SUCCESS, ERROR }
}
