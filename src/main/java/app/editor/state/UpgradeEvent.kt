/*
 * Upgrade events to preview one attribute, show the upgrade list, hide the upgrade dialog, clear
 * upgrades, or request an attribute check with a value and key that may both be null.
 */
package app.editor.state

import com.ixritra.android.data.model.UpgradeableComponent

// Upgrade functionality as sealed class
sealed class UpgradeEvent {
    data class ShowAttributePreviewDialog(
        val upgradeableName: String?,
        val attribute: UpgradeableComponent.UpgradeableComponentAttributes?
    ) : UpgradeEvent()

    object ShowUpgradeList : UpgradeEvent()
    object HideUpgradeDialog : UpgradeEvent()
    object ClearUpgrades : UpgradeEvent()
    data class CheckForUpdateAttribute(
        val attributeValue: String?,
        val upgradeableKey: String?
    ) : UpgradeEvent()
}
