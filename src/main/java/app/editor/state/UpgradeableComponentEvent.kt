/*
 * Event carrying a whole list of upgradeable components in one update.
 */
package app.editor.state

import com.ixritra.android.data.model.UpgradeableComponent

sealed class UpgradeableComponentEvent {
    data class UpdateUpgradeableComponent(
        val upgradeableComponents: List<UpgradeableComponent>
    ) : UpgradeableComponentEvent()
}
