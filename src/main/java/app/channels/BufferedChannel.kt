package app.channels

import extensions.ViewModelExtensionsKt

/**
 * A channel that can both send and receive elements.
 */
interface BufferedChannel<E> : SendingChannel<E>, ReceivingChannel<E> {
    companion object ChannelDefaults {
        /**
         * The value comes from the system property kotlinx.coroutines.channels.defaultBuffer, with
         * a default of 64 and a range of 1 to 2147483646.
         */
        val defaultBufferCapacity = ViewModelExtensionsKt.systemProp(
            "kotlinx.coroutines.channels.defaultBuffer",
            64,
            1,
            2147483646
        ).toInt()
    }
}
