/*
 * Events to refresh a component list with its Cta layout, report a selected value, and confirm or
 * dismiss the update.
 */
package app.editor.state

import com.ixritra.android.data.model.AttributeAdditionalField
import com.ixritra.android.data.model.UpgradeableComponent

sealed class UpdateEvent {
    data class UpdateComponentListAndCtaLayout(val upgradableComponent: UpgradeableComponent, val additionalField: AttributeAdditionalField?) : UpdateEvent()
    data class UpdateSelectionSuccess(val value: String) : UpdateEvent()
    object ConfirmUpdate : UpdateEvent()
    object DismissUpdate : UpdateEvent()
}
