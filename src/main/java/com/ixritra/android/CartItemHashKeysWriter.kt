/*
 * Writes the mutation's cartItemHashKey list element by element while VariablesMarshaller
 * serializes the variables.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.InputFieldWriter

internal class CartItemHashKeysWriter(private val mutation: ApplyVoucherMutation) :
    (InputFieldWriter.ListItemWriter) -> Unit {
    override fun invoke(listItemWriter: InputFieldWriter.ListItemWriter) {
        // Keeps list order and passes null entries to writeString as they are; an empty list
        // writes no elements.
        for (item: String? in mutation.cartItemHashKey) {
            listItemWriter.writeString(item)
        }
    }
}
