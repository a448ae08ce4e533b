/*
 * Selectable picker option named by its display name, or "unknown" when that is null, and able to
 * deep-copy itself.
 */
package com.ixritra.android.data.model

data class Option(
    val code: String? = null,
    val displayName: String? = null,
    val id: Int? = null,
    var variants: List<String>? = null,
    var additionalFields: List<ProductConfigurationAdditionalFields>? = null
) : PickerItem, DeepCopy<Option> {

    var isSelected = false

    override val name: String
        get() = displayName ?: "unknown"

    /**
     * The copy starts with isSelected false, shares the same variants list, deep-copies each
     * additional field, and turns null additional fields into an empty list.
     */
    override fun deepCopy(): Option = Option(
        code,
        displayName,
        id,
        variants,
        arrayListOf<ProductConfigurationAdditionalFields>().apply {
            additionalFields?.forEach { i ->
                add(i.deepCopy())
            }
        }
    )

}
