/*
 * Pairs a code with an option id and copies both into a new instance.
 */
package com.ixritra.android.data.model

data class VariantAttributeValue(val code: String? = null, val option_id: Int? = null): DeepCopy<VariantAttributeValue> {
    override fun deepCopy(): VariantAttributeValue {
        return VariantAttributeValue(code, option_id)
    }
}
