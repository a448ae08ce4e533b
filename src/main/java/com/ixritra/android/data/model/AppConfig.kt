/*
 * Top-level app configuration read by Gson, whose @SerializedName annotations map snake_case JSON
 * keys onto these properties.
 */
package com.ixritra.android.data.model

import java.util.HashMap

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor; Gson uses it,
 * leaving keys absent from the JSON at these defaults.
 */
data class AppConfig(
    @SerializedName("force_update") val forceUpdate: Boolean? = false,
    val version: String = "",
    @SerializedName("feature_flags") var featureFlags: FeatureFlags? = FeatureFlags(),
    @SerializedName("address_validation_rules") var addressValidationRule: AddressValidationRule? = null,
    @SerializedName("upgradeable_components_mapping") var upgradeableComponentsMapping: List<AttributeMapping>? = null,
    @SerializedName("address_input_fields") var addressInputFields: AddressInputFields? = null,
    @SerializedName("pbx_migration") val pbxMigration: PbxMigration = PbxMigration(),
    @SerializedName("carbon_free_stores") val carbonFreeStores: HashMap<String, CarbonFreeStore> = HashMap<String, CarbonFreeStore>()
)
