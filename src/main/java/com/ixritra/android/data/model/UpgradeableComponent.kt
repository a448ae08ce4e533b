/*
 * Gson model of an upgradeable attribute and its selectable options, plus transient UI state: a
 * visibility flag per component and a LiveData mirror of each option's selection.
 */
package com.ixritra.android.data.model

import androidx.lifecycle.MutableLiveData

import java.math.BigDecimal

import com.google.gson.annotations.SerializedName

class UpgradeableComponent(
    @field:SerializedName("attribute_name")
    var name: String? = null,

    @field:SerializedName("attribute_display_name")
    var displayName: String? = null,

    var attributes: List<UpgradeableComponentAttributes>? = null
) {

    /**
     * Not serialized. The list helpers in UpgradeableComponentKt hide or show components by
     * flipping this flag.
     */
    @Transient
    var isVisible: Boolean = true

    /**
     * Inner class, so each option keeps a reference to its enclosing UpgradeableComponent.
     */
    inner class UpgradeableComponentAttributes(
        @field:SerializedName("upgrade_amount")
        var amount: BigDecimal = BigDecimal(0.0),

        @field:SerializedName("attribute_value")
        var value: String? = null,

        @field:SerializedName("attribute_display_name")
        var displayName: String? = null,

        @field:SerializedName("attribute_description")
        var description: String? = null,

        @field:SerializedName("attribute_thumbnail")
        var thumbnail: String? = null,

        var isSelected: Boolean = false,

        var isRecommended: Boolean = false
    ) {

        @Transient
        var isSelectedLiveData: MutableLiveData<Boolean> = MutableLiveData()
            get() {
                // The transient field may be left unset when the object is deserialized
                if (field == null) {
                    field = MutableLiveData()
                    field.value = isSelected
                }
                if (field.value == null) {
                    field.value = isSelected
                }
                return field
            }

        /**
         * Keeps the plain flag and LiveData observers in step, unlike assigning isSelected
         * directly. LiveData.setValue must be called on the main thread.
         */
        fun setLiveDataIsSelected(isSelected: Boolean) {
            this.isSelected = isSelected
            isSelectedLiveData.value = isSelected
        }
    }
}
