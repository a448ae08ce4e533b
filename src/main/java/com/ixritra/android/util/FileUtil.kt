/*
 * Helpers for files in the app's private storage: naming the file behind a URI, MD5 checksums,
 * chunked copying, making project and cache folders under filesDir, and writing bitmaps as JPEG.
 * The suspend helpers switch to the IO dispatcher themselves, so callers can use them from any
 * coroutine context. writeBitmapToCacheFile joins getDestinationFile, which makes the subfolder,
 * with writeBitmapToFile, which compresses the bitmap into the file. Many failures are logged and
 * returned as null or an empty string, but apacheCopyFile can still throw.
 */
package com.ixritra.android.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.graphics.Bitmap
import com.ixritra.android.data.model.PhonePhoto
import crash.CrashReporter
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger

object FileUtil {

    private const val ONE_KB = 1024L

    private val ONE_KB_BI = BigInteger.valueOf(ONE_KB)

    /**
     * 1,048,576 as a BigInteger, the product of two ONE_KB_BI values.
     */
    private val ONE_MB_BI = ONE_KB_BI.multiply(ONE_KB_BI)

    private const val ONE_MB = ONE_KB * ONE_KB

    /**
     * The name of the file at [uri]: the display name that the content resolver gives for a
     * content URI, else the last path segment; without its extension when [withoutExtension].
     */
    fun getFileName(uri: Uri, contentResolver: ContentResolver, withoutExtension: Boolean): String? {
        var name: String? = null
        // Only content URIs are queried, and the display name is taken from the first row if the
        // cursor has one.
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) name = cursor.getString(0)
            }
        }
        // Used for file URIs, or when the query gives no cursor or no rows.
        if (name == null) name = uri.lastPathSegment
        // Only the last dot splits, so "photo.tar.gz" gives "photo.tar", and a name with no dot
        // comes back whole.
        return if (withoutExtension) name?.substringBeforeLast('.') else name
    }

    /**
     * Returns a string representation of the MD5 checksum of the given file, or null
     * if this cannot be determined for some reason (for example the file may no
     * longer exist).
     */
    fun File.computeMd5(): String? {
        val digest = try {
            MessageDigest.getInstance("MD5")
        } catch (ignored: NoSuchAlgorithmException) {
            ignored.printStackTrace()
            return null
        }
        val fileInputStream = try {
            FileInputStream(this)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return null
        }
        // Reading in 8 KB blocks hashes large files without loading them whole.
        val buffer = ByteArray(8192)
        try {
            while (true) {
                val n = fileInputStream.read(buffer)
                // read returns -1 at end of stream, and a count of zero also ends the loop.
                if (n > 0) {
                    digest.update(buffer, 0, n)
                } else {
                    break
                }
            }
            val result = digest.digest()
            // Signum 1 keeps the value positive. toString(16) drops leading zeros, so padding with
            // spaces and then turning them into zeros restores all 32 hex digits; a 31-digit
            // result gets one leading 0.
            return String.format("%32s", BigInteger(1, result).toString(16)).replace(' ', '0')
        } catch (e: IOException) {
            Logger.log("Unable to process file for MD5: ${e.localizedMessage}")
            return null
        } finally {
            try {
                fileInputStream.close()
            } catch (ignored: IOException) {
                ignored.printStackTrace()
            }
        }
    }

    /**
     * Copies a file to a destination, transferring the contents in chunks on the IO dispatcher.
     * A destination that already has content is returned without copying.
     *
     * @param sourcePath       The source file path
     * @param destinationFile       The destination file
     * @return Returns the destination file, or null if the source file does not exist.
     */
    suspend fun apacheCopyFile(
        sourcePath: String,
        destinationFile: File
    ): File? {
        val sourceFile = File(sourcePath)

        if (!sourceFile.exists()) {
            return null
        }

        // A missing destination is created empty. One that already has bytes counts as a finished
        // copy and is returned untouched, without comparing contents.
        if (!destinationFile.exists()) {
            destinationFile.createNewFile()
        } else if ((destinationFile.exists() && destinationFile.length() > 0)) {
            return destinationFile
        }
        if (destinationFile.exists()) {
            if (destinationFile.isDirectory) {
                throw IOException("Destination '$destinationFile' exists but is a directory")
            }
        }

        val preserveFileDate = false

        return withContext(Dispatchers.IO) {
            FileInputStream(sourceFile).use { fis ->
                FileOutputStream(destinationFile).use { fos ->
                    val input = fis.channel
                    val output = fos.channel
                    val inputSize = input.size()
                    var position = 0L

                    // Each pass asks for at most chunkSize bytes and advances by what transferFrom
                    // actually moved, so a 70 MB source goes over in chunks of 30, 30 and 10 MB.
                    while (position < inputSize) {
                        val remainingInputSize = inputSize - position
                        val numBytesToTransfer = if (remainingInputSize > chunkSize) chunkSize else remainingInputSize
                        position += output.transferFrom(input, position, numBytesToTransfer)
                    }
                }
            }

            // A size mismatch is only logged, and the destination is still returned.
            if (sourceFile.length() != destinationFile.length()) {
                Logger.log("Failed to copy full contents from '$sourceFile' to '$destinationFile'")
            }

            if (preserveFileDate) {
                destinationFile.setLastModified(sourceFile.lastModified())
            }

            destinationFile
        }
    }

    /**
     * 30 MB, which is 31,457,280 bytes: the largest single transferFrom request.
     */
    private val chunkSize = 30 * ONE_MB

    fun getEditedPhotosDirPath(context: Context, projectId: String): String {
        // A per-project folder under the app's private files directory.
        val editedPhotosLocation = "${getFilesDirPath(context)}/Ixritra/$projectId/EditedPhotos/"

        val editedPhotosDir = File(editedPhotosLocation)

        if (!editedPhotosDir.exists()) {
            // The result of mkdirs is only logged, and the path is returned whether or not
            // creation succeeded.
            Logger.log("Directory $editedPhotosLocation created: ${editedPhotosDir.mkdirs()}")
            // Keeps directory out of media-scanner results.
            try {
                File(editedPhotosDir, ".nomedia").createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return editedPhotosDir.path
    }

    fun getFilesDirPath(context: Context) = context.filesDir.toString()

    fun getDestinationFile(
        context: Context,
        destinationFilePath: String,
        subFolderName: String
    ): File {
        // The subfolder is made on demand, but the returned file itself is not created here.
        val destinationDirectory = File(getFilesDirPath(context), subFolderName)

        if (!destinationDirectory.exists()) {
            Logger.log("Directory $destinationDirectory created: ${destinationDirectory.mkdirs()}")
        }
        return File(destinationDirectory, destinationFilePath)
    }

    suspend fun writeBitmapToCacheFile(
        context: Context, photo: PhonePhoto, bitmap: Bitmap, destinationFilePath: String
    ): String {
        val file = getDestinationFile(context, destinationFilePath, photo.cacheSubFolderName)

        val bitmapToFile = writeBitmapToFile(file, bitmap)
        // An empty string means that compression or the write failed.
        return bitmapToFile?.absolutePath ?: ""
    }

    suspend fun writeBitmapToFile(file: File, bitmap: Bitmap): File? {
        return try {
            withContext(Dispatchers.IO) {
                val stream = FileOutputStream(file)
                // Writes JPEG at quality 85. If compress returns false, null is returned instead
                // of the file.
                val compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream)
                stream.flush()
                stream.close()
                return@withContext if (compressed) file else null
            }
        } catch (e: IOException) {
            Logger.logError(e.localizedMessage)
            CrashReporter.getInstance().recordException(e)
            return null
        }
    }
}
