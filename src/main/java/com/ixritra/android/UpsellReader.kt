/*
 * Builds an Upsell2 from an upsell object by reading Upsell2.FIELDS by index, then reordering the
 * values to fit the constructor.
 */
package com.ixritra.android

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseReader
import com.ixritra.android.ApplyVoucherMutation.Upsell2

internal object UpsellReader : (ResponseReader) -> Upsell2 {
    override fun invoke(reader: ResponseReader): Upsell2 {
        val fields: Array<ResponseField> = Upsell2.FIELDS
        val __typename: String = reader.readString(fields.get(0))!!
        val id: Int? = reader.readInt(fields.get(1))
        val name: String? = reader.readString(fields.get(2))
        val title: String? = reader.readString(fields.get(3))
        val product_config: String? = reader.readString(fields.get(4))
        val description: String? = reader.readString(fields.get(5))
        val cart_description: String? = reader.readString(fields.get(6))
        // The constructor takes name before id, the opposite of the read order above. Because name
        // is String? and id is Int?, swapping these two arguments would not compile.
        return Upsell2(__typename, name, id, title, product_config, description, cart_description)
    }
}
