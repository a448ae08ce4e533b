/*
 * Models a delivery option from a JSON response. The selection state is marked @Transient, so it
 * is left out of serialization, and is mirrored into LiveData for observers.
 */
package com.ixritra.android.data.model

import androidx.lifecycle.MutableLiveData

import com.google.gson.annotations.SerializedName

data class DeliveryOption(val type: String?, val id: String?, val attributes: Attributes?, val links: Links?) {
    @Transient
    var isSelected = false

    @Transient
    var isSelectedLiveData: MutableLiveData<Boolean> = MutableLiveData()
        get() {
            // The backing field can still be null when the constructor was bypassed
            if (field == null) {
                field = MutableLiveData()
                // A missing LiveData is rebuilt as unselected, whatever isSelected holds.
                field.value = false
            } else if (field.value == null) {
                // A LiveData that has never been set takes its first value from isSelected. Once a
                // value is set, this getter no longer reads isSelected.
                field.value = isSelected
            }
            return field
        }

    class Attributes(@SerializedName("method_code") val methodCode: String?,
                     @SerializedName("method_name") val methodName: String?,
                     @SerializedName("original_total") val originalTotal: Double?,
                     val total: Double?,
                     @SerializedName("delivery_estimate") val deliveryEstimate: String?,
                     val description: String?) {
        /**
         * The value is always rebuilt from deliveryEstimate and description, and anything assigned
         * is ignored. For example, "2-3 days" and "Tracked" give "2-3 days. Tracked".
         */
        @Transient
        var completeDescription = ""
            get() = "$deliveryEstimate. $description"

    }

    class Links(val self: String?)
}
