/*
 * Serves many unrelated roles from one class. The kind field and the constructor used decide what
 * the untyped slots requester and config hold, and each interface method casts those slots to the
 * type its role needs. For example, a holder built from b_2 keeps a NodeParent for processHit and
 * updatePointers, and kind 7 builds a name-to-handler registry used by wrapRequest. Kind 3 gives
 * pair-style equality, and kind 13 creates instances by reflection. Calling a method meant for
 * another role fails at its cast.
 */
package ripple

import analytics.AnalyticsHost
import analytics.UploadCallback
import analytics.UploadController
import android.database.sqlite.SQLiteException
import android.os.Bundle
import android.os.SystemClock
import androidx.compose.material.ripple.a_2
import androidx.compose.ui.node.b_2
import checks.Guards
import collection.SparseMap
import com.google.android.gms.internal.measurement.b0_2
import com.google.android.gms.internal.measurement.c4_2
import com.google.android.gms.internal.measurement.d0_2
import com.google.android.gms.internal.measurement.q_2
import com.google.android.gms.internal.measurement.r
import com.google.android.gms.internal.measurement.w_2
import com.google.android.gms.internal.measurement.x_2
import com.google.android.gms.internal.measurement.y_2
import com.google.android.gms.internal.measurement.zzbl
import common.ValuePair
import flags.FlagLoader
import flags.FlagRegistry
import instantiation.InstanceFactory
import java.io.ObjectInputStream
import java.lang.reflect.Method
import java.util.Collections
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicReference
import layout.PointerInputNode
import media.MediaRequest
import media.MediaSource
import messaging.MessengerClient
import messaging.PassThrough
import org.json.JSONObject
import org.objenesis.ObjenesisException
import pointer.HitTestParams
import pointer.InputHandler
import pointer.NodeParent
import pointer.PointerId
import pointer.PointerNode
import registry.RegistrySource
import scope.ParamMap
import settings.SettingsSource
import sqlite.SqlQuery
import sqlite.SqlStatement
import tasks.Outcome
import tasks.OutcomeContinuation
import time.DeviceClock
import ui.PointerInputFilterList

class TaggedHolder : SqlQuery, OutcomeContinuation, MediaSource, d0_2, UploadCallback, InstanceFactory {

    @JvmField
    public var kind: Int = 0
    @JvmField
    public var requester: Any? = null
    @JvmField
    public var config: Any? = null

    /**
     * Kind 1: config is a fresh NodeParent, the tree that processHit and updatePointers walk, and
     * requester is the root passed to hit testing.
     */
    public constructor(rootCoordinates: b_2) {
        kind = 1
        requester = rootCoordinates
        config = NodeParent()
    }

    /**
     * The argument order is config, requester, kind, which differs from the (requester, kind,
     * config) constructor below.
     */
    public constructor(config: Any?, requester: Any?, kind: Int) {
        this.kind = kind
        this.config = config
        this.requester = requester
    }

    /**
     * Kind 3 leaves both slots null. Kind 4 gets an AtomicReference and a SparseMap. Kind 7 gets a
     * handler HashMap with a b0_2(1) fallback. Any other kind, such as 0, gets two LinkedHashMaps.
     */
    public constructor(kind: Int) {
        this.kind = kind
        if (kind != 3) {
            if (kind == 4) {
                this.requester = AtomicReference<Any>()
                config = SparseMap<Any, Any>()
                return
            } else if (kind != 7) {
                this.requester = LinkedHashMap<Any, Any>()
                config = LinkedHashMap<Any, Any>()
                return
            } else {
                this.requester = HashMap<Any, Any>()
                config = b0_2(1)
                // Registration order matters: registerHandlers overwrites by name, so a later
                // group replaces an earlier one for the same name.
                registerHandlers(w_2(0))
                registerHandlers(y_2(0))
                registerHandlers(w_2(1))
                registerHandlers(b0_2(0))
                registerHandlers(y_2(1))
                registerHandlers(w_2(2))
                registerHandlers(y_2(2))
                return
            }
        }
        this.requester = null
        config = null
    }

    /**
     * The name becomes requester, with kind 2 and null config, and is what getKey returns.
     */
    public constructor(name: String) : this(name, 2, null)

    public constructor(source: RegistrySource) {
        kind = 12
        // The map is synchronized, so threads can share it without outside locking.
        requester = Collections.synchronizedMap(HashMap<Any, Any>())
        config = source
    }

    /**
     * Kind 13 looks up ObjectInputStream's declared newInstance(Class, Class) once, makes it
     * accessible and keeps it in config for newInstance. A missing method or runtime failure is
     * rethrown as ObjenesisException.
     */
    public constructor(type: Class<*>) {
        kind = 13
        requester = type
        try {
            val m = ObjectInputStream::class.java.getDeclaredMethod("newInstance", java.lang.Class::class.java, java.lang.Class::class.java)
            m.isAccessible = true
            config = m
        } catch (e: NoSuchMethodException) {
            throw ObjenesisException(e)
        } catch (e: RuntimeException) {
            throw ObjenesisException(e)
        }
    }

    public constructor(settings: SettingsSource) {
        kind = 9
        config = FlagRegistry()
        requester = settings
        // This runs after both slots are set, so the holder is complete before flags load.
        FlagLoader.ensureLoaded()
    }

    public constructor(requester: Any?, kind: Int, config: Any?) {
        this.kind = kind
        this.requester = requester
        this.config = config
    }

    /**
     * Only kind 3 uses value equality. It matches a ValuePair whose first equals requester and
     * whose second equals config; every other kind keeps identity equality.
     */
    public override fun equals(obj: Any?): Boolean {
        if (kind != 3) {
            return super.equals(obj)
        }
        if (obj !is ValuePair) {
            return false
        }
        val other = obj
        return other.first == requester && other.second == config
    }

    public override fun hashCode(): Int {
        if (kind != 3) {
            return super.hashCode()
        }
        // Null slots hash to 0 through Kotlin's nullable hashCode, so two null slots give 0 xor 0
        // = 0.
        val i2 = requester.hashCode()
        return i2 xor config.hashCode()
    }

    public override fun toString(): String {
        // A kind 3 holder with slots "a" and "b" prints as Pair{a b}.
        if (kind != 3) return super.toString()
        return "Pair{" + requester + " " + config + "}"
    }

    public override fun forwardTime(j: Long) {
        (requester as MediaSource?)?.forwardTime(j)
    }

    /**
     * Stores q under the config key in the requester ParamMap and returns that same map, not a
     * copy.
     */
    public override fun b(q: q_2): ParamMap {
        (requester as ParamMap).assign(config as String?, q)
        return requester as ParamMap
    }

    /**
     * Binds the config array to 1-based statement positions, and a null array binds nothing.
     * Example: ["x", 5, true] binds string "x" at 1, long 5 at 2 and long 1 at 3. Floats widen to
     * double, and an unlisted type throws.
     */
    public override fun bindArguments(c: SqlStatement) {
        val args = config as Array<*>? ?: return
        for ((i, obj) in args.withIndex()) {
            when (obj) {
                null -> c.bindNull(i + 1)
                is ByteArray -> c.bindBlob(obj, i + 1)
                is Float -> c.bindDouble(i + 1, obj.toDouble())
                is Double -> c.bindDouble(i + 1, obj)
                is Long -> c.bindLong(i + 1, obj)
                is Int -> c.bindLong(i + 1, obj.toLong())
                is Short -> c.bindLong(i + 1, obj.toLong())
                is Byte -> c.bindLong(i + 1, obj.toLong())
                is String -> c.bindString(i + 1, obj)
                is Boolean -> c.bindLong(i + 1, if (obj) 1L else 0L)
                else -> {
                    throw IllegalArgumentException(
                        "Cannot bind $obj at index ${i + 1} " +
                                "Supported types: null, byte[], float, double, long, int, short, byte, string"
                    )
                }
            }
        }
    }

    public override fun getKey(): String? {
        return requester as String?
    }

    /**
     * Calls the reflected method statically with the target class and Object's class, then casts
     * the result to the target. Any failure is wrapped in ObjenesisException.
     */
    public override fun newInstance(): Any? {
        return try {
            (requester as Class<*>).cast((config as Method).invoke(null, requester, Any::class.java))
        } catch (e: Exception) {
            throw ObjenesisException(e)
        }
    }

    /**
     * The request's listener is cleared before the result is forwarded to the wrapped source.
     */
    public override fun onJsonResult(data: JSONObject, url: Int, userId: Long) {
        (config as MediaRequest).listener = null
        (requester as MediaSource?)?.onJsonResult(data, url, userId)
    }

    /**
     * Only status 200 or 204 with no error counts as success. Success records the time, clears the
     * failure time and deletes the uploaded rows in one transaction. Then it uploads again if
     * still connected with work pending, or reschedules. Failure records the failure time, also
     * the backoff time on 503 or 429, and raises the rows' retry counts.
     */
    public override fun onUploadResult(
        query: String?,
        statusCode: Int,
        error: Throwable?,
        data: ByteArray?,
        nativeHeaders: Map<*, *>?,
    ) {
        val c2 = config as UploadController
        c2.scheduler().checkOnWorkerThread()
        c2.checkInitialized()
        try {
            val bArr = data ?: ByteArray(0)
            // The pending ids are taken and cleared at once, so the next upload cannot reuse this
            // batch.
            val list = c2.pendingRowIds
            Guards.checkNotNull(list)
            c2.pendingRowIds = null
            var networkUploadStatus = statusCode
            if ((networkUploadStatus == 200 || networkUploadStatus == 204) && error == null) {
                try {
                    if (networkUploadStatus == 204) {
                        networkUploadStatus = 204
                    }
                    val lastSuccess = c2.prefs.lastSuccess
                    // fails unless the clock is the device clock
                    c2.clock() as DeviceClock
                    lastSuccess.set(System.currentTimeMillis())
                    c2.prefs.lastFailure.set(0L)
                    c2.updateSchedule()
                    c2.log().verbose.logValues(
                        networkUploadStatus,
                        bArr.size,
                        "Successful upload. Got network response. code, size"
                    )
                    val c4 = c2.store
                    UploadController.ensureInitialized(c4)
                    c4.beginTransaction()
                    try {
                        for (longValue31 in list) {
                            try {
                                val c6 = c2.store
                                UploadController.ensureInitialized(c6)
                                val j = longValue31
                                c6.checkOnWorkerThread()
                                c6.checkInitialized()
                                val sQLiteDatabase = c6.getDatabase()
                                val strArr = arrayOf<String>(j.toString())
                                try {
                                    // Exactly one row must go per id; a row that is already gone
                                    // counts as an error.
                                    if (sQLiteDatabase.delete("queue", "rowid=?", strArr) != 1) {
                                        throw SQLiteException("Deleted fewer rows from queue than expected")
                                    }
                                } catch (e: SQLiteException) {
                                    val log = c6.host.log
                                    AnalyticsHost.ensureInitialized(log)
                                    log.error.logValue(e, "Failed to delete a bundle in a queue table")
                                    throw e
                                }
                            } catch (e2: SQLiteException) {
                                // A failed delete is tolerated only for ids in retryRowIds. Any
                                // other id rethrows, which skips setTransactionSuccessful and ends
                                // up in the database-error handler.
                                val list2 = c2.retryRowIds
                                if (list2 == null || !list2.contains(longValue31)) {
                                    throw e2
                                }
                            }
                        }
                        val c7 = c2.store
                        UploadController.ensureInitialized(c7)
                        c7.setTransactionSuccessful()
                    } finally {
                        val c5 = c2.store
                        UploadController.ensureInitialized(c5)
                        c5.endTransaction()
                    }
                    c2.retryRowIds = null
                    val a2 = c2.network
                    UploadController.ensureInitialized(a2)
                    if (a2.isConnected() && c2.hasPendingWork()) {
                        c2.startUpload()
                    } else {
                        c2.nextUploadAt = -1L
                        c2.updateSchedule()
                    }
                    c2.uploadDisabledAt = 0L
                    return
                } catch (e3: SQLiteException) {
                    c2.log().error.logValue(e3, "Database error while trying to delete uploaded bundles")
                    c2.clock() as DeviceClock
                    c2.uploadDisabledAt = SystemClock.elapsedRealtime()
                    c2.log().verbose.logValue(c2.uploadDisabledAt, "Disable upload, time")
                    return
                }
            }
            c2.log().verbose.logValues(
                networkUploadStatus,
                error,
                "Network upload failed. Will retry later. code, error"
            )
            val lastFailure = c2.prefs.lastFailure
            c2.clock() as DeviceClock
            lastFailure.set(System.currentTimeMillis())
            // Example: a 429 sets both lastFailure and lastBackoff, while a 500 sets only
            // lastFailure.
            if (networkUploadStatus == 503 || networkUploadStatus == 429) {
                val lastBackoff = c2.prefs.lastBackoff
                c2.clock() as DeviceClock
                lastBackoff.set(System.currentTimeMillis())
            }
            val c3 = c2.store
            UploadController.ensureInitialized(c3)
            c3.incrementRetryCount(list)
            c2.updateSchedule()
        } finally {
            // The finally block clears the uploading flag and notifies on every path, including
            // the early returns.
            c2.uploading = false
            c2.onUploadFinished()
        }
    }

    /**
     * Dispatch runs only if prepare reports a hit, and dispatchMain runs before dispatchFinal.
     * dispatchFinal stands left of ||, so it runs even when the children were hit.
     */
    public fun processHit(f: HitTestParams, z: Boolean): Boolean {
        val hitPathTracker = config as NodeParent
        val pathChildren = f.changes as Map<*, *>
        var hit = hitPathTracker.prepare(pathChildren, requester as PointerInputNode, f, z)
        if (!hit) {
            return false
        }
        val childHits = hitPathTracker.dispatchMain(pathChildren, requester as PointerInputNode, f, z)
        hit = (hitPathTracker.dispatchFinal(f) || childHits)
        return hit
    }

    /**
     * Every zzbl in the group maps its zzb() text to the whole group, replacing any earlier
     * mapping for that name.
     */
    public fun registerHandlers(x: x_2) {
        for (s1 in x.a as ArrayList<zzbl>) {
            (requester as MutableMap<String, Any>).put(s1.zzb().toString(), x)
        }
    }

    public fun removeIndication(indicationInstance: a_2) {
        // The RippleView is looked up before the indication's entry is removed, because removing
        // first would lose the key to the config entry.
        val layoutItem = (requester as MutableMap<Any?, Any?>)[indicationInstance] as RippleView?
        if (layoutItem != null) {
            (config as MutableMap<Any?, Any?>).remove(layoutItem)
        }
        (requester as MutableMap<Any?, Any?>).remove(indicationInstance)
    }

    /**
     * A successful outcome whose Bundle has a "google.messenger" key triggers a resend of config
     * through the messenger, continued inline on the calling thread. Any other outcome, failures
     * included, is returned unchanged.
     */
    public override fun resolveResult(g1: Outcome): Any? {
        val messenger = requester as MessengerClient
        val bundle = config as Bundle?
        var result = g1
        if (g1.isSuccessful()) {
            val response = g1.getResult() as Bundle?
            if (response != null && response.containsKey("google.messenger")) {
                result = messenger.send(bundle).continueWith(Executor { it.run() }, PassThrough.instance)
            }
        }
        return result
    }

    /**
     * Walks the filters from the root, reusing matching children and adding the pointer id to
     * them. The first handler with no matching child ends reuse, and from there each handler gets
     * a new node chained under the previous one. Example: with path A→B stored, filters [A, X, B]
     * reuse A and create X, then a new B under X.
     */
    public fun updatePointers(pointerInputFilters: PointerInputFilterList, l: Long) {
        var parent = config as NodeParent
        val count = pointerInputFilters.size
        var merging = true
        for (i3 in 0 until count) {
            val handler = pointerInputFilters.items[i3] as InputHandler
            if (merging) {
                val children = parent.children
                var found: PointerNode? = null
                for (i5 in 0 until children.size) {
                    val currNode = children.content[i5] as PointerNode
                    if (currNode.handler == handler) {
                        found = currNode
                        break
                    }
                }
                if (found != null) {
                    found.hit = true
                    val pointerId = PointerId(l)
                    val pointerIds = found.pointerIds
                    if (!pointerIds.contains(pointerId)) {
                        pointerIds.add(PointerId(l))
                    }
                    parent = found
                    continue
                }
                merging = false
            }
            val node = PointerNode(handler)
            val pointerId = PointerId(l)
            node.pointerIds.add(pointerId)
            parent.children.add(node)
            parent = node
        }
    }

    public fun wrapRequest(b: ParamMap, value: q_2): q_2 {
        c4_2.c(b)
        // Only r values are routed. Their a field is the name looked up in the requester map,
        // falling back to the b0_2 in config, and any other value is returned unchanged.
        if (value is r) {
            val args = value.b
            val handlers = requester as Map<*, *>
            val name = value.a
            val target: x_2 = if (handlers.containsKey(name)) {
                (requester as Map<*, *>)[name] as x_2
            } else {
                config as b0_2
            }
            return target.a(name, b, args)
        }
        return value
    }

}
