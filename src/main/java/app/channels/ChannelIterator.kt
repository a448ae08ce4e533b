/*
 * Iterator whose hasNext may suspend before next returns an element.
 */
package app.channels

interface ChannelIterator<out T> {
    suspend operator fun hasNext(): Boolean
    operator fun next(): T
}
