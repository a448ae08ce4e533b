/*
 * Default count walks the whole sequence again on every read.
 */
package sequence

interface CountableSequence<T> {
    val sequence: Sequence<T>

    val count: Int
    get() = this.sequence.count()
}
