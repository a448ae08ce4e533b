/*
 * Saves a QR code image that the payment web page offers as a download. Inline data URLs are
 * decoded here and written to the shared Downloads folder. On Android 10 and up that goes through
 * MediaStore, and on older versions it is a plain file followed by a media scan broadcast. Any
 * other URL is handed to the system DownloadManager, which carries over the WebView's cookies and
 * user agent. Each outcome is reported with a toast, and failures are also logged. Every path
 * calls requireContext or requireActivity, so the fragment must still be attached when a download
 * starts.
 */
package paymentweb

import android.app.DownloadManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.URLUtil
import android.webkit.WebView
import android.widget.Toast
import com.ixritra.android.R
import com.ixritra.android.page.paymentweb.PaymentWebFragment
import logging.Logger
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * The listener is bound to one fragment, which supplies the context, strings and activity. It
 * keeps the WebView it was built with, though onDownloadStart does not use it.
 */
class QrCodeDownloadListener(
    private val fragment: PaymentWebFragment,
    private val webView: WebView
) : DownloadListener {
    override fun onDownloadStart(
        url: String,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long
    ) {
        // Only image data URLs are decoded locally. Any other scheme, including a data URL of
        // another type, goes to the DownloadManager branch.
        if (url.startsWith("data:image")) {
            // If it's a data URL, handle it locally
            try {
                // The payload is whatever follows the first comma. For
                // "data:image/png;base64,AAAA" the comma is at index 21, so decoding starts at 22
                // with "AAAA". A URL with no comma gives index -1 + 1 = 0, so the whole URL is
                // decoded, and it fails there.
                val base64Data = url.substring(url.indexOf(",") + 1)
                // Malformed base64 makes this throw IllegalArgumentException, which ends in the
                // "Error decoding QR code" toast.
                val imageBytes = Base64.decode(base64Data, Base64.DEFAULT)

                // Scoped storage from Android 10 onward is why MediaStore is used here. Older
                // versions get a direct file write into the public Downloads folder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // For Android 10 and up, use MediaStore
                    val contentResolver = fragment.requireContext().contentResolver
                    // A fixed PNG name and MIME type are used whatever the data URL declares.
                    // RELATIVE_PATH files the entry under Downloads.
                    val contentValues = ContentValues().apply {
                        put(MediaStore.MediaColumns.DISPLAY_NAME, "tazapay_qr_code.png")
                        put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
                        put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
                    }

                    var uri: Uri? = null
                    try {
                        // insert returns null when no entry can be created, and that case is
                        // handled in the else branch below.
                        uri = contentResolver.insert(
                            MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                            contentValues
                        )
                        if (uri != null) {
                            contentResolver.openOutputStream(uri).use { outputStream ->
                                outputStream?.write(imageBytes)
                            }
                            Toast.makeText(
                                fragment.requireContext(),
                                "QR Code saved to phone photo gallery",
                                Toast.LENGTH_LONG
                            ).show()
                        } else {
                            Toast.makeText(
                                fragment.requireContext(),
                                "Error saving QR code: Could not create MediaStore entry",
                                Toast.LENGTH_LONG
                            ).show()
                            Logger.error("Error saving QR code: Could not create MediaStore entry")
                        }
                    } catch (e: IOException) {
                        Logger.error("Error saving QR code: ${e.message}", e)
                        Toast.makeText(
                            fragment.requireContext(),
                            "Error saving QR code",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } else {
                    // For Android 9 and below, use the legacy file writing approach
                    val directory =
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    // The name is fixed, so a new save replaces an earlier file of the same name
                    // in this folder.
                    val file = File(directory, "tazapay_qr_code.png")

                    try {
                        FileOutputStream(file).use { it.write(imageBytes) }

                        // Notify the system about the new file
                        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                        // The scan broadcast makes the new file visible to media apps without
                        // waiting for a full rescan.
                        intent.data = Uri.fromFile(file)
                        fragment.requireContext().sendBroadcast(intent)

                        Toast.makeText(
                            fragment.requireContext(),
                            "QR Code saved to phone photo gallery",
                            Toast.LENGTH_LONG
                        ).show()
                    } catch (e: IOException) {
                        Logger.error("Error saving QR code: ${e.message}", e)
                        Toast.makeText(
                            fragment.requireContext(),
                            "Error saving QR code",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            } catch (e: IOException) {
                // IOExceptions from either branch are already caught inside it, so this outer
                // handler mostly sees errors from steps outside those inner blocks.
                Logger.error("Error saving QR code: ${e.message}", e)
                Toast.makeText(
                    fragment.requireContext(),
                    "Error saving QR code",
                    Toast.LENGTH_LONG
                ).show()
            } catch (e: IllegalArgumentException) {
                Logger.error("Error decoding QR code: ${e.message}", e)
                Toast.makeText(
                    fragment.requireContext(),
                    "Error decoding QR code",
                    Toast.LENGTH_LONG
                ).show()
            }
        } else {
            // For non-data URLs, use DownloadManager
            val request = try {
                // The Request constructor throws IllegalArgumentException for schemes other than
                // http or https, for example a blob URL. In that case the method reports the error
                // and returns before anything is enqueued.
                DownloadManager.Request(Uri.parse(url))
            } catch (e: IllegalArgumentException) {
                Logger.error("Error saving QR code: ${e.message}", e)
                Toast.makeText(
                    fragment.requireContext(),
                    "Error saving QR code",
                    Toast.LENGTH_LONG
                ).show()
                return
            }
            request.setMimeType(mimetype)

            // Pass the WebView's cookies and user agent along
            request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(url))
            request.addRequestHeader("User-Agent", userAgent)

            // Set download notification
            request.setDescription(fragment.getString(R.string.downloading_qr_code))
            // The title is built from the same arguments as the destination name below, so the
            // notification shows the saved file's name.
            request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype))

            // Let the media scanner pick up the file and notify on completion
            request.allowScanningByMediaScanner()
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            request.setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS,
                URLUtil.guessFileName(url, contentDisposition, mimetype)
            )

            // Start the download
            val dm = fragment.requireActivity()
                .getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // enqueue returns right away and the download runs in the system service. That is why
            // the toast says started, not saved.
            dm.enqueue(request)

            Toast.makeText(
                fragment.requireContext(),
                fragment.getString(R.string.download_started),
                Toast.LENGTH_LONG
            ).show()
        }
    }
}
