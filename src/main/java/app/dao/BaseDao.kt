/*
 * Saves and loads models of one type in the Paper book named by tableKey, with each model stored
 * under its id as the key. Reads and writes catch exceptions, log them, report them to
 * CrashReporter and return null or an empty result in place of a throw. readAll is built on keys
 * and readModel, and writeAll on writeModel.
 */
package app.dao

import crash.CrashReporter
import logging.Logger
import com.ixritra.android.data.model.PaperModel
import io.paperdb.Book
import io.paperdb.Paper
import java.util.UUID

abstract class BaseDao<T : PaperModel>(
    val tableKey: String
) {

    fun destroy() {
        try {
            book.destroy()
        } catch (e: Exception) {
            Logger.log(e, "Error destroying: " + e.message)
            CrashReporter.instance.recordException(e)
        }
    }

    fun readModel(key: String): T? {
        return try {
            book.read(key)
        } catch (e: java.lang.Exception) {
            Logger.log(e, "Error reading: " + e.message)
            CrashReporter.instance.recordException(e)
            null
        }
    }

    fun readAll(): List<T> {
        // Reads the key list once and then loads each model. A key whose read fails or gives null
        // is skipped, so the result can be shorter than the key list.
        val keys = keys

        if (keys.isEmpty())
            return listOf()

        val objects: MutableList<T> = ArrayList()
        for (key in keys) {
            val model = readModel(key)
            if (model != null) {
                objects.add(model)
            }
        }
        return objects
    }

    val keys: List<String>
        get() {
            var keys: List<String> = listOf()
            // Each of the MAX_RETRY_COUNT passes reads all keys. A failed pass leaves keys
            // unchanged, so the result is the last successful read, or an empty list if both
            // passes fail. Only a failure before the last pass sleeps, and only a failure on the
            // last pass is reported.
            for (i in 0 until MAX_RETRY_COUNT) {
                keys = try {
                    book.allKeys
                } catch (e: Exception) {
                    if (i < MAX_RETRY_COUNT - 1) {
                        Thread.sleep(RETRY_DELAY)
                    } else {
                        val exception = Exception("Error getting keys", e)
                        Logger.log(exception, exception.message.toString())
                        CrashReporter.instance.recordException(e)
                    }
                    continue
                }
            }
            return keys
        }

    fun writeModel(objectToSave: T): T? {
        try {
            // A model without an id gets a random UUID before the write, and the id stays on the
            // object even if the write then fails.
            if (objectToSave.id == null) {
                objectToSave.id = UUID.randomUUID().toString()
            }
            book.write(objectToSave.id!!, objectToSave)
        } catch (e: Exception) {
            Logger.log(e, "Error writing: " + e.message)
            CrashReporter.instance.recordException(e)
            return null
        }
        return objectToSave
    }

    fun writeAll(objects: ArrayList<T>) {
        try {
            // writeModel catches its own failures, so a failed model is skipped and the rest are
            // still written.
            for (o in objects)
                writeModel(o)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Fetched from Paper by tableKey on each access, not held in a field.
     */
    private val book: Book
        get() {
            return Paper.book(tableKey)
        }
}

/**
 * The number of key-read passes in keys, and the sleep between them in milliseconds.
 */
private const val MAX_RETRY_COUNT = 2
private const val RETRY_DELAY = 300L
