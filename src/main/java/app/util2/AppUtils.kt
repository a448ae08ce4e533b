/*
 * Gathers static helpers that are mostly independent of one another. They cover logging gated by
 * level, index and argument checks that throw formatted messages, a compact hash table whose
 * buckets sit in a byte, short or int array chosen by size, thin wrappers over kotlinx coroutine
 * channel and flow operators, and barcode routines that find a bar pattern in a BitMatrix and
 * decode six-bit codewords. Network failures and GraphQL error responses are turned into
 * user-facing text. The hash helpers share one layout: createTable builds the bucket array,
 * tableGet and tableSet read and write it as unsigned indices, and removeFromTable walks chains
 * stored in a parallel entries array. findRowsWithPattern drives findBarPattern row by row, and
 * findBarPattern scores each candidate with patternVariance.
 */
@file:Suppress("UNCHECKED_CAST")

package app.util2

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.appcompat.R as AppCompatR
import androidx.compose.ui.graphics.colorspace.WhitePoint
import androidx.customview.poolingcontainer.callPoolingContainerOnRelease
import com.apollographql.apollo.api.Response as ErrorResponse
import com.bumptech.glide.Glide
import com.google.zxing.ResultPoint
import com.google.zxing.common.BitMatrix
import com.ixritra.android.R
import com.ixritra.android.data.model.DeepCopy
import com.ixritra.android.util.DeviceUtil
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.DecimalFormat
import java.util.Arrays
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import logging.Logger

open class AppUtils() {

    constructor(variant: Int) : this()

    fun logVerbose(verboseMessage: String) {
        // VERBOSE is below INFO, so this message appears only when Log.isLoggable reports the tag
        // enabled at VERBOSE.
        if (isLoggable(Log.VERBOSE)) {
            Log.v(TAG, verboseMessage, null)
        }
    }

    fun logWarning(warningMessage: String, t: Exception?) {
        // WARN is at or above INFO, so isLoggable always passes here and the warning is always
        // sent, along with the optional throwable's stack trace.
        if (isLoggable(Log.WARN)) {
            Log.w(TAG, warningMessage, t)
        }
    }

    fun apply(value: Any?): Any? {
        // Any value that is not a ByteArray, including null, fails the cast with an exception
        // instead of returning.
        return value as ByteArray
    }

    fun perform() {
    }

    fun isLoggable(priority: Int): Boolean {
        // INFO, WARN, ERROR and ASSERT pass through the first test without consulting the system.
        // VERBOSE and DEBUG depend on the platform's per-tag log level setting, which by default
        // allows only INFO and above.
        return Log.INFO <= priority || Log.isLoggable(TAG, priority)
    }

    fun logDebug(debugMessage: String) {
        // DEBUG is below INFO, so this behaves like logVerbose: silent unless the tag's level is
        // enabled on the device.
        if (isLoggable(Log.DEBUG)) {
            Log.d(TAG, debugMessage, null)
        }
    }

    companion object {
        private const val TAG = "FirebaseCrashlytics"

        @JvmField
        var instance: AppUtils? = null

        @JvmField
        var fallbackNames: Array<String>? = null

        @JvmField
        val DEFAULT = AppUtils()

        @JvmField
        val SHARED = AppUtils()

        @JvmField
        val COMMON = AppUtils()

        /**
         * CIE xy chromaticity coordinates of standard illuminants C, D50, D60 and D65, in the form
         * Compose's WhitePoint takes.
         */
        @JvmField
        val whitePointC = WhitePoint(0.31006f, 0.31616f)

        @JvmField
        val whitePointD50 = WhitePoint(0.34567f, 0.3585f)

        @JvmField
        val whitePointD60 = WhitePoint(0.32168f, 0.33767f)

        @JvmField
        val whitePointD65 = WhitePoint(0.31271f, 0.32902f)

        /** XYZ tristimulus values of the D50 illuminant. */
        @JvmField
        val ILLUMINANT_D50_XYZ = floatArrayOf(0.964212f, 1.0f, 0.825188f)

        /**
         * Indexed by a four-bit nibble value 0 to 15; toUpperHex reads this table.
         */
        @JvmField
        val HEX_DIGITS_UPPER = charArrayOf(
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
        )

        @JvmField
        val HEX_DIGITS_LOWER = charArrayOf(
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
        )

        @JvmField
        val EMPTY_ATTRS = intArrayOf()

        @JvmField
        val LAYOUT_GRAVITY_ATTRS = intArrayOf(android.R.attr.layout_gravity)

        @JvmField
        val MIN_WIDTH_ATTRS = intArrayOf(android.R.attr.minWidth)

        /**
         * Attribute ids kept in a fixed order, so a value read from a styled attribute set is
         * found at the same position as its id here.
         */
        @JvmField
        val ACTION_MODE_ATTRS = intArrayOf(
            AppCompatR.attr.background, AppCompatR.attr.backgroundSplit,
            AppCompatR.attr.closeItemLayout, AppCompatR.attr.height, AppCompatR.attr.subtitleTextStyle,
            AppCompatR.attr.titleTextStyle
        )

        @JvmField
        val ALERT_DIALOG_ATTRS = intArrayOf(
            android.R.attr.layout, AppCompatR.attr.buttonIconDimen,
            AppCompatR.attr.buttonPanelSideLayout, AppCompatR.attr.listItemLayout, AppCompatR.attr.listLayout,
            AppCompatR.attr.multiChoiceItemLayout, AppCompatR.attr.showTitle, AppCompatR.attr.singleChoiceItemLayout
        )

        @JvmField
        val IMAGE_VIEW_ATTRS = intArrayOf(
            android.R.attr.src, AppCompatR.attr.srcCompat, AppCompatR.attr.tint,
            AppCompatR.attr.tintMode
        )

        @JvmField
        val SEEK_BAR_ATTRS = intArrayOf(
            android.R.attr.thumb, AppCompatR.attr.tickMark, AppCompatR.attr.tickMarkTint,
            AppCompatR.attr.tickMarkTintMode
        )

        @JvmField
        val TEXT_HELPER_ATTRS = intArrayOf(
            android.R.attr.textAppearance, android.R.attr.drawableTop,
            android.R.attr.drawableBottom, android.R.attr.drawableLeft, android.R.attr.drawableRight,
            android.R.attr.drawableStart, android.R.attr.drawableEnd
        )

        @JvmField
        val BLANK_ATTRS = intArrayOf()

        @JvmField
        val VOID_ATTRS = intArrayOf()

        @JvmField
        val BUTTON_BAR_ATTRS = intArrayOf(AppCompatR.attr.allowStacking)

        @JvmField
        val CHECKED_TEXT_VIEW_ATTRS = intArrayOf(
            android.R.attr.checkMark, R.attr.checkMarkCompat,
            R.attr.checkMarkTint, R.attr.checkMarkTintMode
        )

        @JvmField
        val COMPOUND_BUTTON_ATTRS = intArrayOf(
            android.R.attr.button, AppCompatR.attr.buttonCompat, AppCompatR.attr.buttonTint,
            AppCompatR.attr.buttonTintMode
        )

        @JvmField
        val LINEAR_LAYOUT_ATTRS = intArrayOf(
            android.R.attr.gravity, android.R.attr.orientation, android.R.attr.baselineAligned,
            android.R.attr.baselineAlignedChildIndex, android.R.attr.weightSum, AppCompatR.attr.divider,
            AppCompatR.attr.dividerPadding, AppCompatR.attr.measureWithLargestChild, AppCompatR.attr.showDividers
        )

        @JvmField
        val LIST_POPUP_WINDOW_ATTRS = intArrayOf(
            android.R.attr.dropDownHorizontalOffset, android.R.attr.dropDownVerticalOffset
        )

        @JvmField
        val MENU_GROUP_ATTRS = intArrayOf(
            android.R.attr.enabled, android.R.attr.id, android.R.attr.visible,
            android.R.attr.menuCategory, android.R.attr.orderInCategory, android.R.attr.checkableBehavior
        )

        @JvmField
        val NO_ATTRS = intArrayOf()

        @JvmField
        val MENU_VIEW_ATTRS = intArrayOf(
            android.R.attr.windowAnimationStyle, android.R.attr.itemTextAppearance,
            android.R.attr.horizontalDivider, android.R.attr.verticalDivider, android.R.attr.headerBackground,
            android.R.attr.itemBackground, android.R.attr.itemIconDisabledAlpha, AppCompatR.attr.preserveIconSpacing,
            AppCompatR.attr.subMenuArrow
        )

        @JvmField
        val POPUP_WINDOW_ATTRS = intArrayOf(
            android.R.attr.popupBackground, android.R.attr.popupAnimationStyle,
            AppCompatR.attr.overlapAnchor
        )

        @JvmField
        val DIALOG_LIST_PADDING_ATTRS = intArrayOf(
            AppCompatR.attr.paddingBottomNoButtons, AppCompatR.attr.paddingTopNoTitle
        )

        @JvmField
        val ZERO_ATTRS = intArrayOf()

        @JvmField
        val SPINNER_ATTRS = intArrayOf(
            android.R.attr.entries, android.R.attr.popupBackground, android.R.attr.prompt,
            android.R.attr.dropDownWidth, AppCompatR.attr.popupTheme
        )

        @JvmField
        val SWITCH_ATTRS = intArrayOf(
            android.R.attr.textOn, android.R.attr.textOff, android.R.attr.thumb,
            AppCompatR.attr.showText, AppCompatR.attr.splitTrack, AppCompatR.attr.switchMinWidth,
            AppCompatR.attr.switchPadding, AppCompatR.attr.switchTextAppearance, AppCompatR.attr.thumbTextPadding,
            AppCompatR.attr.thumbTint, AppCompatR.attr.thumbTintMode, AppCompatR.attr.track,
            AppCompatR.attr.trackTint, AppCompatR.attr.trackTintMode
        )

        @JvmField
        val BARE_ATTRS = intArrayOf()

        @JvmField
        val CLEAR_ATTRS = intArrayOf()

        @JvmField
        val VIEW_ATTRS = intArrayOf(
            android.R.attr.theme, android.R.attr.focusable, AppCompatR.attr.paddingEnd,
            AppCompatR.attr.paddingStart, AppCompatR.attr.theme
        )

        @JvmField
        val BACKGROUND_TINT_ATTRS = intArrayOf(
            android.R.attr.background, AppCompatR.attr.backgroundTint,
            AppCompatR.attr.backgroundTintMode
        )

        @JvmField
        val VIEW_STUB_ATTRS = intArrayOf(android.R.attr.id, android.R.attr.layout, android.R.attr.inflatedId)

        // Bit position tables (1-based, six bits per codeword) read by readBits
        @JvmField
        val EMPTY_BIT_POSITIONS = byteArrayOf()

        @JvmField
        val TEN_BIT_POSITIONS = byteArrayOf(55, 56, 57, 58, 59, 60, 49, 50, 51, 52)

        @JvmField
        val SIX_BIT_POSITIONS = byteArrayOf(39, 40, 41, 42, 31, 32)

        @JvmField
        val THIRTY_BIT_POSITIONS = byteArrayOf(
            33, 34, 35, 36, 25, 26, 27, 28, 29, 30, 19, 20, 21, 22, 23, 24, 13, 14, 15, 16, 17,
            18, 7, 8, 9, 10, 11, 12, 1, 2
        )

        @JvmField
        val SIX_BIT_POSITION_GROUPS = arrayOf(
            byteArrayOf(39, 40, 41, 42, 31, 32), byteArrayOf(33, 34, 35, 36, 25, 26), byteArrayOf(27, 28, 29, 30, 19, 20),
            byteArrayOf(21, 22, 23, 24, 13, 14), byteArrayOf(15, 16, 17, 18, 7, 8), byteArrayOf(9, 10, 11, 12, 1, 2)
        )

        @JvmField
        val CHARACTER_SETS = arrayOf(
            "",
            "",
            "",
            "",
            ""
        )

        @JvmField
        val GLOBAL = AppUtils()

        @JvmField
        val MAIN = AppUtils()

        @JvmField
        val STANDARD = AppUtils()

        @JvmField
        val NIL_INTS = intArrayOf()

        @JvmField
        val NONE_INTS = intArrayOf()

        @JvmField
        val HOLLOW_INTS = intArrayOf()

        @JvmField
        val VACANT_INTS = intArrayOf()

        @JvmField
        val UNSET_INTS = intArrayOf()

        /**
         * A null src shows the bundled placeholder drawable. Any non-null string, even an empty
         * one, is handed to Glide, which replaces whatever the view currently shows.
         */
        @JvmStatic
        fun loadImageOrPlaceholder(view: ImageView, src: String?) {
            val handle = src?.let {
                Glide.with(view.context)
                    .load(it)
                    .into(view)
            }
            // into() returns a target for any request, so handle is null only when src was null.
            if (handle == null) {
                view.setImageResource(R.drawable.empty_ixritra_album)
            }
        }

        /**
         * Scores how closely the run lengths in counters match pattern once pattern is scaled to
         * the measured width. Zero is a perfect match and POSITIVE_INFINITY a rejection. Only the
         * first counters.size entries of pattern are read, so pattern must be at least that long.
         */
        @JvmStatic
        fun patternVariance(counters: IntArray, pattern: IntArray): Float {
            val numCounters = counters.size
            var total = 0
            var patternLength = 0
            for (i in 0 until numCounters) {
                total += counters[i]
                patternLength += pattern[i]
            }
            if (total < patternLength) {
                // If we don't even have one pixel per unit of bar width, assume this is too small
                // to reliably match, so fail:
                return Float.POSITIVE_INFINITY
            }

            // Example: counters [3,4,2] against pattern [1,2,1] gives total 9 and patternLength 4,
            // so the unit is 2.25 and the per-bar limit is 1.8. The scaled pattern [2.25,4.5,2.25]
            // differs by 0.75, 0.5 and 0.25, giving a result of 1.5/9 ≈ 0.167.
            val unitBarWidth = total.toFloat() / patternLength
            val maxIndividualVariance = unitBarWidth * 0.8f
            var totalVariance = 0f
            for (x in 0 until numCounters) {
                val counter: Int = counters[x]
                val scaledPattern: Float = pattern[x] * unitBarWidth
                val variance: Float = if (counter > scaledPattern) counter - scaledPattern else scaledPattern - counter
                // A single bar that is off by more than 80% of a unit rejects the whole candidate,
                // even when the other bars match well.
                if (variance > maxIndividualVariance) {
                    return Float.POSITIVE_INFINITY
                }
                totalVariance += variance
            }
            // Dividing by the pixel total, not by the number of bars, makes the score a per-pixel
            // average that can be compared across scales.
            return totalVariance / total
        }

        @JvmStatic
        suspend fun yieldCoroutine() = kotlinx.coroutines.yield()

        /**
         * Element indices must lie in [0, size). For example, index 5 with size 5 throws
         * IndexOutOfBoundsException with "index (5) must be less than size (5)".
         */
        @JvmStatic
        fun checkElementIndex(index: Int, size: Int) {
            if (index >= 0 && index < size) {
                return
            }
            val message: String
            if (index >= 0) {
                // A negative size together with a non-negative index counts as a caller error
                // about size, so it throws IllegalArgumentException instead of an index exception.
                if (size < 0) {
                    val sizeMessage = "negative size: $size"
                    throw IllegalArgumentException(sizeMessage)
                }
                message = "%s (%s) must be less than size (%s)".format("index", index, size)
            } else {
                message = "%s (%s) must not be negative".format("index", index)
            }
            throw IndexOutOfBoundsException(message)
        }

        /** Removes the entry for [key] (and [value] when [values] is given) from a hash table; returns its index or -1. */
        @JvmStatic
        fun removeFromTable(
            key: Any?,
            value: Any?,
            mask: Int,
            table: Any,
            entries: IntArray,
            keys: Array<Any?>,
            values: Array<Any?>?
        ): Int {
            // Scrambles the key's hashCode, with a null key hashing as 0. The low bits (hash and
            // mask) choose the bucket, and the remaining high bits serve as a prefix stored in
            // each entry for a cheap pre-check before equals.
            val hash = Integer.rotateLeft((key?.hashCode() ?: 0) * -0x3361d2af, 15) * 0x1b873593
            val tableIndex = hash and mask
            // Buckets hold a 1-based entry index, so 0 means an empty bucket. The entry index is
            // next - 1.
            var next = tableGet(tableIndex, table)
            if (next != 0) {
                val hashPrefixMask = mask.inv()
                val hashPrefix = hash and hashPrefixMask
                var lastEntryIndex = -1
                while (true) {
                    val entryIndex = next - 1
                    // Each entry packs two values: the next entry's 1-based index in the bits of
                    // mask, and this entry's hash prefix in the bits above them.
                    val entry = entries[entryIndex]
                    // When values is null, only the key has to match. When values is given, the
                    // stored value must also be equal, so one exact key/value pair is removed.
                    if ((entry and hashPrefixMask) == hashPrefix && key == keys[entryIndex] &&
                        (values == null || value == values[entryIndex])
                    ) {
                        // Unlinking: if the match is first in its chain, the bucket takes over its
                        // successor. Otherwise the predecessor's link bits are rewritten and its
                        // own hash prefix is kept. The entry's slots in keys and values are not
                        // cleared; the caller gets entryIndex back to deal with them.
                        val newNext = entry and mask
                        if (lastEntryIndex == -1) {
                            tableSet(tableIndex, newNext, table)
                        } else {
                            entries[lastEntryIndex] = (newNext and mask) or (entries[lastEntryIndex] and hashPrefixMask)
                        }
                        return entryIndex
                    }
                    // Example with mask 7: an entry of 0x2B carries prefix 0x28 and next 3, so the
                    // walk continues at entry index 2. An entry whose link bits are 0 ends the
                    // chain.
                    next = entry and mask
                    if (next == 0) {
                        return -1
                    }
                    lastEntryIndex = entryIndex
                }
            }
            return -1
        }

        /**
         * Position indices may equal size, for example an insertion point after the last element,
         * so only index < 0 or index > size is rejected.
         */
        @JvmStatic
        fun checkPositionIndex(index: Int, size: Int) {
            if (index < 0 || index > size) {
                throw IndexOutOfBoundsException(badPositionIndex(index, size, "index"))
            }
        }

        @JvmStatic
        fun tableGet(index: Int, table: Any): Int {
            // Byte and short buckets are read unsigned. For example, a stored byte of -56 comes
            // back as 200, which lets a ByteArray hold indices up to 255.
            if (table is ByteArray) {
                return table[index].toInt() and 0xff
            }
            if (table is ShortArray) {
                return table[index].toInt() and 0xffff
            }
            return (table as IntArray)[index]
        }

        @JvmStatic
        fun checkPositionIndexes(start: Int, end: Int, size: Int) {
            // The message names the first bad bound. With size 5, start 6 reports the start index;
            // start 2 with end 9 reports the end index; start 2 with end 1 gives "end index (1)
            // must not be less than start index (2)".
            if (start < 0 || end < start || end > size) {
                throw IndexOutOfBoundsException(
                    if (start >= 0 && start <= size) {
                        if (end >= 0 && end <= size) {
                            "end index (%s) must not be less than start index (%s)".format(end, start)
                        } else {
                            badPositionIndex(end, size, "end index")
                        }
                    } else {
                        badPositionIndex(start, size, "start index")
                    }
                )
            }
        }

        /** Creates a table sized for [buckets], using the smallest element type that can hold the indices. */
        @JvmStatic
        fun createTable(buckets: Int): Any {
            // Bucket counts must be a power of two, so hash and (buckets - 1) can serve as the
            // mask. For example, 256 gives a ByteArray, 512 a ShortArray and 131072 an IntArray.
            if (buckets < 2 || buckets > 1073741824 || Integer.highestOneBit(buckets) != buckets) {
                throw IllegalArgumentException("must be power of 2 between 2^1 and 2^30: $buckets")
            }
            if (buckets <= 256) {
                return ByteArray(buckets)
            }
            if (buckets <= 65536) {
                return ShortArray(buckets)
            }
            return IntArray(buckets)
        }

        /**
         * Returns a message instead of throwing, so callers can choose the exception type. A
         * negative size still throws IllegalArgumentException directly.
         */
        @JvmStatic
        fun badPositionIndex(index: Int, size: Int, desc: String): String {
            if (index < 0) {
                return "%s (%s) must not be negative".format(desc, index)
            }
            if (size < 0) {
                throw IllegalArgumentException("negative size: $size")
            }
            return "%s (%s) must not be greater than size (%s)".format(desc, index, size)
        }

        @JvmStatic
        fun tableSet(index: Int, entry: Int, table: Any) {
            // Stores only the low 8 or 16 bits, so 200 written to a ByteArray becomes -56 and
            // tableGet reads it back as 200. Values wider than the array's element type lose their
            // upper bits.
            if (table is ByteArray) {
                table[index] = entry.toByte()
                return
            }
            if (table is ShortArray) {
                table[index] = entry.toShort()
                return
            }
            (table as IntArray)[index] = entry
        }

        /** Creates a channel; bits of [defaultsMask] select the default capacity (bit 1) and overflow (bit 2). */
        @JvmStatic
        fun createChannel(
            capacity: Int,
            onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND,
            defaultsMask: Int = 0
        ): Channel<Any?> {
            var requestedCapacity = capacity
            var overflow = onBufferOverflow
            // Bit 1 forces a rendezvous capacity of 0 and bit 2 forces SUSPEND, whatever was
            // passed in for those parameters.
            if ((defaultsMask and 1) != 0) {
                requestedCapacity = 0
            }
            if ((defaultsMask and 2) != 0) {
                overflow = BufferOverflow.SUSPEND
            }
            var bufferCapacity = 1
            val channel: Channel<Any?>
            // The sentinels are kotlinx's channel constants: -2 is BUFFERED, -1 is CONFLATED, 0 is
            // RENDEZVOUS and Int.MAX_VALUE is UNLIMITED. The branches below map each one, with the
            // overflow policy, to a Channel factory call.
            if (requestedCapacity != -2) {
                if (requestedCapacity != -1) {
                    channel = if (requestedCapacity != 0) {
                        if (requestedCapacity != Int.MAX_VALUE) {
                            // A one-slot buffer that drops the oldest element behaves as a
                            // conflated channel, so that kind is used instead.
                            if (requestedCapacity == 1 && overflow == BufferOverflow.DROP_OLDEST) {
                                Channel<Any?>(Channel.CONFLATED)
                            } else {
                                Channel<Any?>(requestedCapacity, overflow)
                            }
                        } else {
                            Channel<Any?>(Channel.UNLIMITED)
                        }
                    } else {
                        // A rendezvous channel has no buffer to drop from, so a non-suspending
                        // overflow policy gets a one-slot buffered channel instead.
                        if (overflow == BufferOverflow.SUSPEND) {
                            Channel<Any?>(Channel.RENDEZVOUS)
                        } else {
                            Channel<Any?>(1, overflow)
                        }
                    }
                } else {
                    if (overflow != BufferOverflow.SUSPEND) {
                        throw IllegalArgumentException("CONFLATED capacity cannot be used with non-default onBufferOverflow")
                    }
                    channel = Channel<Any?>(Channel.CONFLATED)
                }
            } else {
                // With SUSPEND the default buffered size is requested; any other overflow policy
                // keeps bufferCapacity at 1 and builds a one-slot channel that drops on overflow.
                if (overflow == BufferOverflow.SUSPEND) {
                    bufferCapacity = Channel.BUFFERED
                }
                channel = Channel<Any?>(bufferCapacity, overflow)
            }
            return channel
        }

        @JvmStatic
        fun createJob(): CompletableJob {
            // Creates a standalone active job with no parent. Nothing cancels it from outside
            // unless the caller does so.
            return Job()
        }

        @JvmStatic
        fun bufferFlow(flow: Flow<Any?>, defaultsMask: Int): Flow<Any?> {
            var capacity = 0
            // Only two capacities can result: -2 (BUFFERED) when bit 1 is set and 0 otherwise. The
            // overflow policy is SUSPEND when bit 2 is set and falls back to SUSPEND when it is
            // not.
            val requestedCapacity = if ((defaultsMask and 1) != 0) -2 else 0
            var overflow: BufferOverflow? = if ((defaultsMask and 2) != 0) BufferOverflow.SUSPEND else null
            if (requestedCapacity < 0 && requestedCapacity != -2 && requestedCapacity != -1) {
                throw IllegalArgumentException(
                    "Buffer size should be non-negative, BUFFERED, or CONFLATED, but was $requestedCapacity"
                )
            }
            if (requestedCapacity == -1 && overflow != BufferOverflow.SUSPEND) {
                throw IllegalArgumentException("CONFLATED capacity cannot be used with non-default onBufferOverflow")
            }
            if (requestedCapacity == -1) {
                overflow = BufferOverflow.DROP_OLDEST
            } else {
                capacity = requestedCapacity
            }
            return flow.buffer(capacity, overflow ?: BufferOverflow.SUSPEND)
        }

        @JvmStatic
        fun toUpperHex(bytes: ByteArray): String {
            val length = bytes.size
            val builder = StringBuilder(length + length)
            for (i in 0 until length) {
                val digits = HEX_DIGITS_UPPER
                // Masking before the shift keeps the sign bit from spreading. The byte -1 (0xFF)
                // becomes nibbles 15 and 15 and so "FF", and 0x3C becomes "3C".
                builder.append(digits[(bytes[i].toInt() and 0xf0) ushr 4])
                builder.append(digits[bytes[i].toInt() and 0xf])
            }
            return builder.toString()
        }

        @JvmStatic
        fun notifyViewDetached(view: View) {
            // Fires the release listeners registered on this view through the poolingcontainer
            // library, so Compose content hosted in a pooled view can dispose itself.
            view.callPoolingContainerOnRelease()
        }

        @JvmStatic
        fun callbackFlow(builder: suspend ProducerScope<Any?>.() -> Unit): Flow<Any?> {
            // The producer block emits with send or trySend and must suspend in awaitClose before
            // it returns. Otherwise, the flow fails when the block completes.
            return kotlinx.coroutines.flow.callbackFlow(builder)
        }

        @JvmStatic
        fun checkKeyValueNotNull(key: Any?, value: Any?) {
            // The key is checked first, so an entry where both are null reports the null key.
            if (key == null) {
                throw NullPointerException("null key in entry: null=$value")
            } else if (value == null) {
                throw NullPointerException("null value in entry: $key=null")
            }
        }

        @JvmStatic
        fun checkNonnegative(value: Int, name: String) {
            // Zero is accepted; only strictly negative values throw.
            if (value < 0) {
                throw IllegalArgumentException("$name cannot be negative but was: $value")
            }
        }

        @JvmStatic
        suspend fun collectLatestFlow(flow: Flow<Any?>, action: suspend (Any?) -> Unit) {
            // When a new value arrives before action finishes, the running action is cancelled and
            // restarted with the newer value.
            flow.collectLatest(action)
        }

        @JvmStatic
        fun consumeAsFlow(channel: ReceiveChannel<Any?>): Flow<Any?> {
            // The channel is consumed by the first collector. A second collection of the returned
            // flow fails, and the channel is cancelled when collection ends.
            return channel.consumeAsFlow()
        }

        @JvmStatic
        fun checkToIndex(toIndex: Int, size: Int) {
            // Only the upper bound is checked: toIndex equal to size passes, and negative values
            // are not rejected here.
            if (toIndex > size) {
                throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
            }
        }

        @JvmStatic
        fun deepCopyList(list: List<*>): ArrayList<Any?> {
            val copies = ArrayList<Any?>()
            // The list is cast to DeepCopy elements without checking. Any element that does not
            // implement DeepCopy, or a null element, fails during iteration. The result keeps the
            // input order.
            for (copy in list as List<DeepCopy<*>>) {
                copies.add(copy.deepCopy())
            }
            return copies
        }

        @JvmStatic
        fun distinctUntilChangedFlow(flow: Flow<Any?>): Flow<Any?> {
            // Drops each value that equals the one emitted just before it. Equal values separated
            // by different ones still pass.
            return flow.distinctUntilChanged()
        }

        /**
         * Searches one row of matrix for alternating set/unset runs whose widths fit pattern. It
         * returns [start, endExclusive] of the match, or null. counters is used as scratch space,
         * so it must have pattern.size entries.
         */
        @JvmStatic
        fun findBarPattern(
            matrix: BitMatrix,
            column: Int,
            row: Int,
            width: Int,
            pattern: IntArray,
            counters: IntArray
        ): IntArray? {
            Arrays.fill(counters, 0, counters.size, 0)
            var x = column
            var pixelDrift = 0
            // Step back over at most three set pixels to find the bar border
            while (matrix.get(x, row) && x > 0) {
                val nextDrift = pixelDrift + 1
                if (pixelDrift >= 3) {
                    break
                }
                x--
                pixelDrift = nextDrift
            }
            val patternLength = pattern.size
            var patternStart = x
            var counterPosition = 0
            var isWhite = false
            while (x < width) {
                // isWhite false means the current run counts set pixels. A pixel whose colour
                // differs from the run ends that run and starts the next one.
                if (matrix.get(x, row) != isWhite) {
                    counters[counterPosition]++
                } else {
                    // All runs are filled. If the score fails, the oldest set/unset pair is
                    // dropped, the remaining counts shift left by two and the window slides
                    // forward, with the colour order kept intact.
                    if (counterPosition == patternLength - 1) {
                        if (patternVariance(counters, pattern) < 0.42f) {
                            // x is the first pixel after the last run, so the returned end is
                            // exclusive.
                            return intArrayOf(patternStart, x)
                        }
                        patternStart += counters[0] + counters[1]
                        val totalMoveLeft = counterPosition - 1
                        System.arraycopy(counters, 2, counters, 0, totalMoveLeft)
                        counters[totalMoveLeft] = 0
                        counters[counterPosition] = 0
                        counterPosition = totalMoveLeft
                    } else {
                        counterPosition++
                    }
                    counters[counterPosition] = 1
                    isWhite = !isWhite
                }
                x++
            }
            // Covers a match whose last run reaches the right edge. The returned end is then the
            // last column, width - 1.
            if (counterPosition == patternLength - 1 && patternVariance(counters, pattern) < 0.42f) {
                return intArrayOf(patternStart, x - 1)
            }
            return null
        }

        /** Finds the first and last rows in which [pattern] occurs; the result holds four corner points or nulls. */
        @JvmStatic
        fun findRowsWithPattern(
            matrix: BitMatrix,
            height: Int,
            width: Int,
            startRow: Int,
            startColumn: Int,
            pattern: IntArray
        ): Array<ResultPoint?> {
            // Slots 0 and 1 hold the left and right ends of the pattern at its topmost row; slots
            // 2 and 3 hold them at its bottommost row.
            val result = arrayOfNulls<ResultPoint>(4)
            val counters = IntArray(pattern.size)
            var row = startRow
            var found: Boolean
            while (true) {
                if (row >= height) {
                    found = false
                    break
                }
                var location = findBarPattern(matrix, startColumn, row, width, pattern, counters)
                if (location != null) {
                    // After a hit, climbs upward one row at a time while the pattern is still
                    // found, so slots 0 and 1 record the top edge and not just the first sampled
                    // row.
                    while (row > 0) {
                        row--
                        val previousLocation = findBarPattern(matrix, startColumn, row, width, pattern, counters)
                        if (previousLocation == null) {
                            row++
                            break
                        }
                        location = previousLocation
                    }
                    val y = row.toFloat()
                    result[0] = ResultPoint(location!![0].toFloat(), y)
                    result[1] = ResultPoint(location[1].toFloat(), y)
                    found = true
                    break
                }
                // Rows are sampled five apart until the first hit, trading precision for fewer
                // scans.
                row += 5
            }
            var stopRow = row + 1
            if (found) {
                var previousLocation = intArrayOf(result[0]!!.x.toInt(), result[1]!!.x.toInt())
                var skippedRows = 0
                while (stopRow < height) {
                    // Follows the pattern downward, starting each search at the last accepted left
                    // edge. A row counts only if both ends moved by less than 5 pixels, which
                    // keeps the trace on the same symbol.
                    val location = findBarPattern(matrix, previousLocation[0], stopRow, width, pattern, counters)
                    if (location != null && Math.abs(previousLocation[0] - location[0]) < 5 &&
                        Math.abs(previousLocation[1] - location[1]) < 5
                    ) {
                        previousLocation = location
                        skippedRows = 0
                    } else {
                        // Up to 26 rows in a row without a match are tolerated. The 27th ends the
                        // scan.
                        if (skippedRows > 25) {
                            break
                        }
                        skippedRows++
                    }
                    stopRow++
                }
                // Steps back over the missed rows and the extra increment to land on the last
                // matched row. Example: last match at row 20, misses at 21–46, break at 47, and 47
                // - 27 = 20.
                stopRow -= skippedRows + 1
                val y = stopRow.toFloat()
                result[2] = ResultPoint(previousLocation[0].toFloat(), y)
                result[3] = ResultPoint(previousLocation[1].toFloat(), y)
            }
            // A span of fewer than 10 rows is treated as no detection and all four points are
            // cleared. When nothing was found, stopRow - row is 1, so this always holds then.
            if (stopRow - row < 10) {
                Arrays.fill(result, null)
            }
            return result
        }

        /**
         * Flattens a map of keys to lists into one list: each key, followed by the elements of its
         * list. For example, {"a": [1,2], " ": [3]} becomes ["a", 1, 2, 3], because blank string
         * keys and null keys are skipped while their values are kept.
         */
        @JvmStatic
        fun flattenMapKeys(map: Map<*, *>): ArrayList<Any?> {
            val list = ArrayList<Any?>()
            for (key in map.keys) {
                if (key is String) {
                    if (!key.isBlank()) {
                        list.add(key)
                    }
                } else if (key != null) {
                    list.add(key)
                }
                // Each value must be a List or null; any other type fails the cast.
                val values = map[key] as List<*>?
                if (values != null) {
                    list.addAll(values)
                }
            }
            return list
        }

        @JvmStatic
        fun buildErrorSummary(response: ErrorResponse<*>): String {
            var message = ""
            val errors = response.errors
            if (errors != null) {
                // Each error adds lines to the summary. Entries that come from a message and its
                // attributes go on new lines; the attribute dumps are appended to the same line
                // after a space.
                for (error in errors) {
                    val code = error.message
                    val attributes = error.customAttributes
                    // When an attribute key equals the error message, every attribute value is
                    // treated as a map of field errors. Lists add their first element and strings
                    // are added as they are.
                    if (attributes.containsKey(code)) {
                        for (value in attributes.values) {
                            try {
                                val valueMap = value as LinkedHashMap<String, Any>
                                for (errorList in valueMap.values) {
                                    if (errorList is ArrayList<*>) {
                                        message = appendMessage(message, errorList[0]!!.toString())
                                        continue
                                    }
                                    if (errorList is String) {
                                        message = appendMessage(message, errorList)
                                    }
                                }
                            } catch (e: Exception) {
                                // A value that is not a map, an empty list or a null first element
                                // ends up here. The raw value is appended, and any lines added
                                // from that value before the failure stay in the message.
                                Logger.log(e, e.cause.toString())
                                message = appendMessage(message, value.toString())
                            }
                        }
                        continue
                    }
                    if (code.length > 0) {
                        message = appendMessage(message, code)
                    }
                    if (attributes.containsKey("failure_type")) {
                        val failureType = attributes["failure_type"]
                        // For these failure types the whole attribute map is printed after the
                        // message. If the message is still empty, the result starts with a space.
                        if (failureType == "promotion_rule" || failureType == "all_items_has_voucher" ||
                            failureType == "project_is_purchased"
                        ) {
                            message = "$message customAttributes $attributes"
                        }
                    }
                    if (attributes.containsKey("voucher_claimable")) {
                        val claimable = attributes["voucher_claimable"]
                        // Only the string values "1" and "0" trigger the dump; other values of
                        // voucher_claimable add nothing. An error can trigger both this dump and
                        // the failure_type dump.
                        if (claimable == "1" || claimable == "0") {
                            message = "$message customAttributes $attributes"
                        }
                    }
                }
            }
            return message
        }

        /** Adds [addition] to [message] on a line of its own. */
        private fun appendMessage(message: String, addition: String): String {
            // Example: ("", "a") gives "a", and ("a", "b") gives "a\nb", so no leading newline
            // appears.
            return if (message.isEmpty()) addition else "$message\n$addition"
        }

        @JvmStatic
        fun getErrorMessage(context: Context, throwable: Throwable): String? {
            // Connectivity is checked first, so with no network the no-internet text is returned
            // whatever the throwable was. Non-Exception throwables fall back to their own message,
            // which may be null.
            return if (!DeviceUtil.isNetworkConnected(context)) {
                context.getString(R.string.error_no_internet_message)
            } else if (throwable is Exception) {
                getExceptionMessage(throwable, context)
            } else {
                throwable.message
            }
        }

        @JvmStatic
        fun getExceptionMessage(exception: Exception, context: Context): String? {
            // Connection refusals and socket timeouts share one "timeout" message. Unknown hosts
            // get their own text. Anything else returns the exception's message unchanged, which
            // may be null.
            return if (exception is ConnectException || exception is SocketTimeoutException) {
                context.getString(R.string.error_message_something_went_wrong_type_string, "timeout")
            } else if (exception is UnknownHostException) {
                context.getString(R.string.error_message_something_went_wrong_type_string, "host cannot be found")
            } else {
                exception.message
            }
        }

        /** Assembles an integer from the bits at the given 1-based positions, six bits per byte. */
        @JvmStatic
        fun readBits(bytes: ByteArray, bitPositions: ByteArray): Int {
            // The first listed position becomes the highest bit. Example: bytes [3, …] with
            // positions [5, 6]. Position 5 is bit 4, which tests mask 1 shl 1 = 2 in byte 0 and is
            // set; position 6 tests mask 1, also set. The result is 2 + 1 = 3.
            var result = 0
            for (i in bitPositions.indices) {
                val bit = bitPositions[i] - 1
                // Each byte holds six bits, most significant first, so positions 1–6 fall in byte
                // 0 and position 7 is the 32 bit of byte 1.
                val codeword = bytes[bit / 6]
                val isSet = ((1 shl (5 - bit % 6)) and codeword.toInt()) != 0
                result += (if (isSet) 1 else 0) shl (bitPositions.size - i - 1)
            }
            return result
        }

        /** Decodes [length] codewords from [start], switching between [CHARACTER_SETS] on shift and latch codes. */
        @JvmStatic
        fun decodeMessage(start: Int, length: Int, bytes: ByteArray): String {
            val builder = StringBuilder()
            var position = start
            // shift counts the codewords left before set reverts to lastSet. It reaches 0 only
            // after a temporary shift. -1 means no pending shift, and later decrements go further
            // negative without effect.
            var shift = -1
            var set = 0
            var lastSet = 0
            while (position < start + length) {
                // Each codeword is an index into the current character set, so it must be
                // non-negative and within that set's length.
                val c = CHARACTER_SETS[set][bytes[position].toInt()]
                when (c) {
                    '\ufff0', '\ufff1', '\ufff2', '\ufff3', '\ufff4' -> {
                        lastSet = set
                        // The five codes map to sets 0–4 (code minus 0xFFF0). With shift 1,
                        // exactly the next codeword is decoded in that set, and then set returns
                        // to lastSet.
                        set = c.code - 65520
                        shift = 1
                    }
                    '\ufff5' -> {
                        // Switches to set 0 for the next two codewords (and for three in the next
                        // branch), then returns to the previous set.
                        shift = 2
                        lastSet = set
                        set = 0
                    }
                    '\ufff6' -> {
                        shift = 3
                        lastSet = set
                        set = 0
                    }
                    '\ufff7' -> {
                        shift = -1
                        set = lastSet
                        lastSet = set
                        set = 0
                    }
                    '\ufff8' -> {
                        shift = -1
                        // Latches set 1 with no pending shift, so it stays in effect until a later
                        // code changes it.
                        set = 1
                    }
                    '\ufff9' -> {
                        // Cancels a pending shift, so the current set stays active instead of
                        // reverting.
                        shift = -1
                    }
                    '\ufffb' -> {
                        // Five following codewords form a nine digit number
                        position++
                        val first = bytes[position].toInt() shl 24
                        var next = position + 1
                        val second = first + (bytes[next].toInt() shl 18)
                        next++
                        val third = second + (bytes[next].toInt() shl 12)
                        next++
                        val fourth = third + (bytes[next].toInt() shl 6)
                        // The five following codewords supply six bits each, combined most
                        // significant first. For example, codewords 0,0,0,1,2 give 64 + 2 = 66,
                        // printed as "000000066". position ends on the fifth codeword, and the
                        // increment below moves past it.
                        position = next + 1
                        val number = fourth + bytes[position]
                        // The pattern pads to at least nine digits with zeros. A 30-bit value
                        // above 999999999 prints with more digits.
                        builder.append(DecimalFormat("000000000").format(number.toLong()))
                    }
                    else -> {
                        builder.append(c)
                    }
                }
                val nextShift = shift - 1
                // Tests the value before the decrement, so a shift of 1 reverts only after the
                // shifted codeword itself has been decoded.
                if (shift == 0) {
                    set = lastSet
                }
                position++
                shift = nextShift
            }
            // Removes trailing U+FFFC characters, so padding codewords at the end of the message
            // do not show up in the text.
            while (builder.length > 0 && builder[builder.length - 1] == '\ufffc') {
                builder.setLength(builder.length - 1)
            }
            return builder.toString()
        }
    }
}
