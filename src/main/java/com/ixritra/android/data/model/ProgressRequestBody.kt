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
            read = inputStream.read(buffer)
            while (read != -1) {
                sink.write(buffer, 0, read)
                // Each post carries only this chunk's byte count, at most 2048, not a running
                // total, and runs on the main thread.
                handler.post(ProgressUpdater(read.toLong(), fileLength))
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
            // This passes the chunk size as the progress value, and totalBytes is not used.
            callback.onProgressUpdate(uploadedBytes.toInt())
        }
    }

    companion object {
        private const val DEFAULT_BUFFER_SIZE = 2048
    }
}
