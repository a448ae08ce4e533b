/*
 * Makes sure each font face listed in a set of font assets is present as an .otf file under the
 * app's Font folder, downloading a .woff file for any missing face and writing a converted file
 * beside it. getFontAssetData calls downloadFont for each defined face and reports failure if any
 * call returned false. downloadFont suspends until the face is found on disk or its download
 * callback fires. The callbacks update the shared fontAvailability map and downloadIds list, and
 * areAllFontsDownloaded reads both to choose the value each callback resumes with. Because each
 * call suspends until it is resumed, faces are handled one after another, not in parallel.
 */
package com.ixritra.android.data.repository

import android.content.Context
import android.net.Uri
import android.os.Build
import codec.Base64
import codec.ByteReader
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.FontAssetData
import com.ixritra.android.data.model.getFileName
import com.ixritra.android.util.FileUtil
import com.thin.downloadmanager.DownloadRequest
import com.thin.downloadmanager.DownloadStatusListenerV1
import com.thin.downloadmanager.ThinDownloadManager
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.Logger.log
import logging.Logger.logError
import com.google.firebase.crashlytics.FirebaseCrashlytics

class FontRepository(private val context: Context) {

    /**
     * Ids of downloads queued and not yet finished or failed; while this list is not empty,
     * areAllFontsDownloaded returns false.
     */
    private val downloadIds = ArrayList<Int>()
    val downloadManager: ThinDownloadManager = ThinDownloadManager()
    /**
     * Maps each .otf file name to whether that file existed when last checked.
     */
    private var fontAvailability = HashMap<String, Boolean>()


    private fun removeDownloadId(id: Int?) {
        if (id != null) {
            downloadIds.remove(id)
        }
    }

    /**
     * Faces are tried in the order bold italic, bold, italic, regular, and null faces are skipped;
     * an asset list with no faces yields Success(true).
     */
    suspend fun getFontAssetData(fontList: List<FontAssetData>): ApiResult<Boolean> {
        val downloadSuccessList = ArrayList<Boolean>()
        fontList.forEach { asset ->
            asset.let {
                it.boldItalic?.let { fontAttribute -> downloadSuccessList.add(downloadFont(fontAttribute, asset)) }
                it.bold?.let { fontAttribute -> downloadSuccessList.add(downloadFont(fontAttribute, asset)) }
                it.italic?.let { fontAttribute -> downloadSuccessList.add(downloadFont(fontAttribute, asset)) }
                it.regular?.let { fontAttribute -> downloadSuccessList.add(downloadFont(fontAttribute, asset)) }
            }
        }
        // The failure carries no message.
        return if (downloadSuccessList.contains(false)) ApiResult.Failure(null) else ApiResult.Success(true)
    }

    private suspend fun downloadFont(fontAttribute: FontAssetData.FontAttributes, asset: FontAssetData): Boolean = suspendCancellableCoroutine { continuation ->
        val fileName = fontAttribute.getFileName(asset)
        val woffFileName = "$fileName.woff"
        val otfFileName = "$fileName.otf"

        // A name already recorded resumes with true, but the function keeps running, so every
        // later resume is guarded by isCompleted to avoid resuming twice.
        if (fontAvailability.containsKey(otfFileName) && !continuation.isCompleted) {
            continuation.resume(true)
        }

        val fontFolder = File(FileUtil.getFilesDirPath(context), "Font")
        if (!fontFolder.exists()) {
            fontFolder.mkdirs()
        }

        val downloadFile = File(fontFolder, woffFileName)
        val fontUri = Uri.parse(fontAttribute.url)
        val destinationFileUri = Uri.fromFile(downloadFile)

        val downloadFont = File(fontFolder, otfFileName)
        val isFontDownloaded = downloadFont.exists()
        // The face is recorded before any download, so a missing face stays false until a
        // successful conversion overwrites it.
        fontAvailability.put(otfFileName, isFontDownloaded)

        if (isFontDownloaded && !continuation.isCompleted) {
            continuation.resume(true)
        }

        if (!isFontDownloaded) {
            val downloadRequest = DownloadRequest(fontUri).apply {
                destinationURI = destinationFileUri
                statusListener = object : DownloadStatusListenerV1 {
                    override fun onDownloadFailed(request: DownloadRequest?, errorCode: Int, errorMessage: String?) {
                        removeDownloadId(request?.downloadId)
                        // Code 1001 is also reported with the SDK level; since this face was
                        // recorded as false, the status check then returns false and clears the
                        // map.
                        if (errorCode == 1001) {
                            val error = Error("${Build.VERSION.SDK_INT} failed to create font folder", Throwable(errorMessage))
                            FirebaseCrashlytics.getInstance().recordException(error)
                        }

                        if (!continuation.isCompleted) {
                            continuation.resume(areAllFontsDownloaded())
                        }
                    }

                    override fun onDownloadComplete(request: DownloadRequest?) {
                        var fout: FileOutputStream? = null
                        var fIn: FileInputStream? = null
                        // The path comes from the request's destination URI; without one,
                        // conversion is skipped but the id is still removed and the coroutine
                        // resumed.
                        val woffFilePath = request?.destinationURI?.getEncodedPath()

                        woffFilePath?.let {
                            val woffFile = File(woffFilePath)
                            // Swaps the four-letter extension: "a.woff" drops "woff" to "a." and
                            // becomes "a.otf".
                            val otfFileName = woffFile.name.dropLast(4).plus("otf")
                            val otfFolder = File(FileUtil.getFilesDirPath(context), "Font")
                            if (!otfFolder.exists()) {
                                otfFolder.mkdirs()
                            }
                            val otfFile = File(otfFolder, otfFileName)

                            if (woffFile.exists()) {
                                // Convert the downloaded WOFF font into an OTF file
                                Base64().also {
                                    try {
                                        fIn = FileInputStream(woffFile)
                                        if (!otfFile.exists()) {
                                            otfFile.createNewFile()
                                        }
                                        fout = FileOutputStream(otfFile)
                                        // The whole downloaded file is read into memory in 16 KB
                                        // chunks until read returns -1.
                                        val byteArrayOut = ByteArrayOutputStream()
                                        val buff = ByteArray(16384)
                                        var len: Int
                                        do {
                                            len = fIn!!.read(buff, 0, buff.size)
                                            if (len == -1) break;
                                            byteArrayOut.write(buff, 0, len)
                                        } while (true)
                                        val decoded = byteArrayOut.toByteArray()
                                        // The collected bytes reach the encoder through a
                                        // ByteReader positioned at its start, and the bytes of the
                                        // returned value become the content of the .otf file.
                                        val decode = ByteReader(decoded)
                                        decode.seek(0)
                                        val encoded = Base64().encode(decode)
                                        fout?.write(encoded.toByteArray())
                                        log("Font Successfully Converted ${otfFile.name}")
                                    } catch (e: Exception) {
                                        // A partly written .otf file is removed, so a failed
                                        // conversion leaves the face recorded as unavailable.
                                        if (otfFile.exists()) {
                                            otfFile.delete()
                                        }
                                        val message = "Font Conversion Failed ${woffFile.name}. Error: ${e.localizedMessage}"
                                        logError(message)
                                        val exception = Throwable(e.localizedMessage)
                                        val error = Error("Font Conversion Failed", exception)
                                        FirebaseCrashlytics.getInstance().recordException(error)
                                    } finally {
                                        fout?.close()
                                        fIn?.close()
                                    }

                                    // Availability follows whether the .otf file now exists, and
                                    // the downloaded .woff file is deleted either way.
                                    fontAvailability.put(otfFileName, otfFile.exists())
                                    woffFile.delete()
                                }
                            }
                        }

                        // The id is removed before the status check, so this finished download no
                        // longer counts as pending.
                        removeDownloadId(request?.downloadId)
                        if (!continuation.isCompleted) {
                            continuation.resume(areAllFontsDownloaded())
                        }
                    }

                    override fun onProgress(request: DownloadRequest?, totalBytes: Long, downloadedBytes: Long, progress: Int) {
                    }
                }
            }

            // The download runs asynchronously; the continuation is resumed only from the listener
            // callbacks.
            val downloadId = downloadManager.add(downloadRequest)
            downloadIds.add(downloadId)
        }
    }

    /**
     * True only when no download is pending and no recorded face is false; on a false entry the
     * map is replaced with an empty one, so only this check reports the failure and later checks
     * start from a fresh record.
     */
    private fun areAllFontsDownloaded(): Boolean {
        if (downloadIds.isEmpty()) {
            return if (!fontAvailability.containsValue(false)) {
                log("All font SUCCESSFULLY downloaded and converted")
                true
            } else {
                log("Some fonts FAILED download or conversion")
                fontAvailability = HashMap()
                false
            }
        } else {
            return false
        }
    }
}
