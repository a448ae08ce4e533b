/*
 * Models one form step whose answer is either picked from options or typed as text, with deep
 * copies for editing.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

data class Step (
    val code: String? = null,
    val displayName: String? = null,
    val id: Int? = null,
    val isRequired: Boolean = false,
    val minLength: Int? = null,
    val maxLength: Int? = null,
    var options: MutableList<Option>? = null,
    val type: Type? = null,
    var textValue: String? = null
) : DeepCopy<Step> {

    /**
     * Falls back to the step's own display name when no option is selected.
     */
    fun getPreviousSelection(): String? {
        return getSelectedOption()?.displayName ?: displayName
    }

    enum class Type {
        @SerializedName("text_select")
        TEXT_SELECT,
        @SerializedName("image_select")
        IMAGE_SELECT,
        @SerializedName("text")
        TEXT
    }

    /**
     * Options are copied one by one, and a null list becomes an empty mutable list.
     */
    override fun deepCopy(): Step = Step(
        code,
        displayName,
        id,
        isRequired,
        minLength,
        maxLength,
        options?.map { it.deepCopy() }?.toMutableList() ?: mutableListOf(),
        type,
        textValue
    )
}
