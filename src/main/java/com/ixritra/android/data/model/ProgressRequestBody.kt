package com.ixritra.android.data.model

import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.FileInputStream
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.BufferedSink

/**
 * Custom body for show progress of uploading file
 *
 * @param file             File to be uploaded
 * @param callback         Called on the main thread after each chunk written to the body of the request
 * @param enableLogging    true - the first call to writeTo writes nothing and resets this flag
 *
 */
class ProgressRequestBody(
        private val file: File,
        private val callback: UploadCallback,
        private var enableLogging: Boolean
) : RequestBody() {

    /**
     * This must equal the bytes writeTo sends, which is the whole file.
     */
    override fun contentLength(): Long {
        return file.length()
    }

    override fun contentType(): MediaType? {
        return "image/*".toMediaType()
    }

    override fun writeTo(sink: BufferedSink) {

        // The first call writes no bytes and clears the flag, so only the second call sends the
        // file.
        if (enableLogging) {
            enableLogging = false
            return
        }

        val fileLength = file.length()
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)

        FileInputStream(file).use { inputStream ->
            val handler = Handler(Looper.getMainLooper())
            var read: Int
            var uploaded = 0L
            read = inputStream.read(buffer)
            while (read != -1) {
                sink.write(buffer, 0, read)
                uploaded += read
                // Each post carries the running total of bytes written and runs on the main thread.
                handler.post(ProgressUpdater(uploaded, fileLength))
                read = inputStream.read(buffer)
            }
        }
    }

    interface UploadCallback {
        fun onProgressUpdate(progress: Int)
    }

    inner class ProgressUpdater constructor(
            private val uploadedBytes: Long,
            private val totalBytes: Long
    ) : Runnable {
        override fun run() {
            // This passes the uploaded share of totalBytes as a percentage.
            callback.onProgressUpdate((100 * uploadedBytes / totalBytes).toInt())
        }
    }

    companion object {
        private const val DEFAULT_BUFFER_SIZE = 2048
    }
}
