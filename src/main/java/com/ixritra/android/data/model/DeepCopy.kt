package com.ixritra.android.data.model

/**
 * Interface which says that object can be deep copied
 */
interface DeepCopy<T> {
    /**
     * The result must share no mutable state with the original.
     */
    fun deepCopy(): T
}
