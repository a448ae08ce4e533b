/*
 * Implements several callback interfaces with mostly fixed behavior. The success and failure
 * callbacks only log, two lookups return null, one callback does nothing, and h either unwraps a
 * Bundle or throws IOException. The class also sums scroll deltas from an event and wraps an
 * alignment modifier. The companion attaches a page listener to a ViewPager and exposes three
 * separate instances. It also copies collections into arrays, growing or trimming the array when
 * the iterator yields a different count than the reported size.
 */
package app.rpc

import android.os.Bundle
import android.util.Log
import androidx.viewpager.widget.ViewPager
import java.io.File
import java.io.IOException
import wl.c_2

class RpcHelpers : za.o_2, ec.a_2, w.j_2, w6.a_2, y.c_2,
        gm.d_2 {

    override fun f() {
        Log.d ("Unlink Device", "Success");
    }

    override fun c(message: String) {
        Log.d ("Unlink Device", "Failure");
    }

    override fun k(request: s6.b_2?, result: u6.d_2?) {

    }

    override fun j(request: s6.b_2?): File? {
        return null;
    }

    override fun e(result: wa.g?): Any? {
        return null;
    }

    override fun h(pr: ec.g<*>?): Any? {
        // pr must be non-null, or the !! throws NullPointerException. When p() is true, l() is
        // returned cast to Bundle. Otherwise k() is logged only if debug logging for the Rpc tag
        // is enabled, and is then passed as the cause of the IOException.
        if (pr!!.p()) {
            return pr.l() as Bundle?;
        } else if (Log.isLoggable("Rpc", Log.DEBUG)) {
            Log.d("Rpc", "Error making request: " + pr.k())
        }


        throw IOException("SERVICE_NOT_AVAILABLE", pr.k())
    }

    override fun l1.c_2.g(event: l1.l_2): Long {
        // Sums the scroll deltas of all changes, then scales by -64 dp in pixels
        var scroll = z0.c_2(z0.c_2.b)
        val changes = event.a
        val size = changes.size
        for (index in 0 until size) {
            scroll = z0.c_2(z0.c_2.f(scroll.a, changes[index].i))
        }
        return z0.c_2.g(-j0(64f), scroll.a)
    }

    override fun androidx.compose.ui.a_2.i(alignment: v0.b_2): androidx.compose.ui.a_2 {
        return this.E(y.b_2(alignment, false))
    }

    companion object {

        @JvmStatic
        fun addOnPageChangeListener(pager: ViewPager, onPageScrolled:((Any?) -> Unit)? = null, onPageSelected:((Any?) -> Unit)? = null): c_2 {

            // The instance that was attached through pager.b is the same one returned to the
            // caller.
            val pageListener = c_2(null, onPageScrolled, onPageSelected)
            pager.b(pageListener)
            return pageListener
        }

        /**
         * These are three distinct instances, and each carries every interface implementation
         * above because the class has no per-instance state.
         */
        @JvmField
        val unlinkCallback = RpcHelpers();
        @JvmField
        val fileProvider = RpcHelpers()
        @JvmField
        val resultHandler = RpcHelpers()

        @JvmField
        val EMPTY_ARRAY: Array<Any?> = arrayOf()

        @JvmStatic
        fun logError (message: String, vararg args: Any?) {
            args.copyOf()
        }

        @JvmStatic
        fun logInfo(message: String, vararg args: Any?) {
            args.copyOf()
        }

        /**
         * Copies the elements of [collection] into a new array, growing it when the
         * iterator yields more elements than the reported size.
         */
        @JvmStatic
        fun toObjectArray(collection: Collection<*>): Array<Any?> {
            val size = collection.size
            var result = EMPTY_ARRAY
            // An empty collection, or one whose iterator yields nothing, returns the shared
            // EMPTY_ARRAY instead of a new array.
            if (size != 0) {
                val iterator = collection.iterator()
                if (iterator.hasNext()) {
                    result = arrayOfNulls<Any?>(size)
                    var index = 0
                    while (true) {
                        val next = index + 1
                        result[index] = iterator.next()
                        if (next >= result.size) {
                            if (!iterator.hasNext()) return result
                            // The array grows by about half: next 4 gives 13 ushr 1 = 6. If the
                            // new size is not larger than next, it is capped at Int.MAX_VALUE - 2,
                            // and OutOfMemoryError is thrown when next has already reached that
                            // cap.
                            var newSize = next * 3 + 1 ushr 1
                            if (newSize <= next) {
                                newSize = Int.MAX_VALUE - 2
                                if (next >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                            }
                            result = result.copyOf(newSize)
                        } else if (!iterator.hasNext()) {
                            // The iterator ended before the array was filled, so the array is
                            // trimmed to the count read: a reported size of 3 with only 2 elements
                            // gives a length-2 array.
                            result = result.copyOf(next)
                            return result
                        }
                        index = next
                    }
                }
            }
            return result
        }

        /**
         * Copies the elements of [collection] into [array] if it is large enough,
         * otherwise into a new array of the same component type.
         * The slot after the last element is set to null when [array] is used.
         */
        @JvmStatic
        fun toTypedArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
            val size = collection.size
            // Empty input returns the caller's array itself, with slot 0 nulled if the array has
            // one.
            if (size == 0) {
                if (array.size > 0)
                    array[0] = null
                return array
            }
            val iterator = collection.iterator()
            if (!iterator.hasNext()) {
                if (array.size > 0)
                    array[0] = null
                return array
            }

            @Suppress("UNCHECKED_CAST")
            var result =
                if (size <= array.size) array else java.lang.reflect.Array.newInstance(
                    array.javaClass.componentType, size
                ) as Array<Any?>
            var index = 0
            while (true) {
                val next = index + 1
                result[index] = iterator.next()
                if (next >= result.size) {
                    if (!iterator.hasNext()) return result
                    var newSize = next * 3 + 1 ushr 1
                    if (newSize <= next) {
                        newSize = Int.MAX_VALUE - 2
                        if (next >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                    }
                    result = result.copyOf(newSize)
                } else if (!iterator.hasNext()) {
                    // Putting 3 elements into a caller array of 5 sets slot 3 to null. When the
                    // elements fill the array exactly, the earlier branch returns it with no null
                    // marker.
                    if (result === array) {
                        array[next] = null
                        return array
                    }
                    return result.copyOf(next)
                }
                index = next
            }
        }


    }
}
