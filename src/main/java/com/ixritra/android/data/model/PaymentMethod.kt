/*
 * Describes one payment option deserialized by Gson, with snake_case JSON keys mapped through
 * SerializedName. Its selection and one-click PayPal flags are also offered as LiveData holders,
 * which the getters create or seed from the plain properties on demand. Constraints keeps rule
 * maps keyed by store.
 */
package com.ixritra.android.data.model

import androidx.lifecycle.MutableLiveData
import com.google.gson.annotations.SerializedName

class PaymentMethod(
    val id: String? = null,
    val name: String? = null,
    val filename: String? = null,
    var isSelected: Boolean,
    @field:SerializedName("env") val environment: String? = null,
    val client: Client? = null,
    @field:SerializedName("one_click_paypal") var oneClickPaypal: Boolean? = null,
    @field:SerializedName("user_paypal_email") var paypalEmail: String? = null,
    var constraints: Constraints? = null,
    @field:SerializedName("info_url") var infoUrl: String? = null
) {

    // Transient fields are not set by Gson, so they may still be null after deserialization
    @Transient
    private var isSelectedLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * The holder is seeded from isSelected only while its value is null, so later changes to
     * isSelected are not copied into it.
     */
    fun isSelectedLiveData(): MutableLiveData<Boolean> {
        if (isSelectedLiveData == null) {
            isSelectedLiveData = MutableLiveData()
            isSelectedLiveData.value = isSelected
        }
        if (isSelectedLiveData.value  == null) {
            isSelectedLiveData.value = isSelected
        }
        return isSelectedLiveData
    }
    /**
     * Replaces the holder; the getter then returns this one and seeds it only if its value is
     * null.
     */
    fun setSelectedLiveData(isSelectedLiveData: MutableLiveData<Boolean>) {
        this.isSelectedLiveData = isSelectedLiveData
    }

    @Transient
    private var oneClickPaypalLiveData: MutableLiveData<Boolean> = MutableLiveData()

    fun getOneClickPaypalLiveData(): MutableLiveData<Boolean> {
        if (oneClickPaypalLiveData == null) {
            oneClickPaypalLiveData = MutableLiveData()
            // A null oneClickPaypal is published as false.
            oneClickPaypalLiveData.value = oneClickPaypal ?: false
        }
        if (oneClickPaypalLiveData.value == null) {
            oneClickPaypalLiveData.value = oneClickPaypal ?: false
        }
        return oneClickPaypalLiveData
    }

    fun setOneClickPaypalLiveData(oneClickPaypalLiveData: MutableLiveData<Boolean>) {
        this.oneClickPaypalLiveData = oneClickPaypalLiveData
    }

    inner class Client(
        val production: String? = null
    )

    inner class Constraints(
        var rules: Map<String, Map<String, Any?>>? = null
    ) {

        /**
         * Reads rules[store]["amount"] and keeps it only if it is a Double. For example,
         * {"sg":{"amount":50}} gives 50.0 for "sg", because Gson reads untyped numbers as Double.
         * A missing store, a missing key or a non-numeric value gives null.
         */
        fun getAmount(store: String): Double? {
            return rules?.get(store)?.get("amount").let {
                it as? Double
            }
        }

    }

    fun isHoolah() = id == "hoolah"

    companion object {
        const val CODE_ZERO_PAYMENT = "zeropayment"
    }
}
