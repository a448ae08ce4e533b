package app.channels

import kotlinx.coroutines.channels.a_2
import kotlinx.coroutines.internal.LockFreeLinkedListNode
import kotlinx.coroutines.internal.s_2
import sb.ViewFinder

/**
 * Conditional insertion of a send node into the list of [channel]
 */

class ChannelClosedCheckNode(
    affected: SendNode,
    val channel: a_2 // the channel whose state decides the insertion
) : LockFreeLinkedListNode.a_2(affected) {

    // Returns null to let the insertion go ahead, otherwise the failure marker.
    override fun c(affected: Any?): s_2? {
        // A non-null result fails the insertion, so the send node is linked only while channel.n()
        // returns true.
        return if (channel.n()) {
            null
        } else ViewFinder.conditionFalse
    }
}
