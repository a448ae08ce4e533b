/*
 * Selection and visibility helpers over component and option lists. Options are marked selected by
 * index or value, and mappings then hide or show child components depending on another component's
 * selected value.
 */
@file:JvmName("UpgradeableComponentKt")
package com.ixritra.android.data.model

fun List<UpgradeableComponent.UpgradeableComponentAttributes>.getSelectedAttribute(): UpgradeableComponent.UpgradeableComponentAttributes? {
    // When several options are flagged, returns the last one, while the visibility helpers read
    // the first; returns null when none is selected.
    return this.lastOrNull { it.isSelected }
}

fun List<UpgradeableComponent.UpgradeableComponentAttributes>.setSelectedAttributeAtPosition(
    position: Int
) {
    // A position outside the list deselects everything. For example, position 1 in three options
    // gives false, true, false, each pushed to LiveData.
    this.forEachIndexed { index, upgradeableComponentAttributes ->
        upgradeableComponentAttributes.setLiveDataIsSelected(index == position)
    }
}

fun List<UpgradeableComponent.UpgradeableComponentAttributes>.setSelectedAttributeById(
    id: String
) {
    for (option in this) {
        // Sets only the plain flag, so isSelectedLiveData observers see nothing. If no value
        // equals id, all options end up deselected.
        option.isSelected = option.value == id
    }
}

fun List<UpgradeableComponent>.updateVisibility(
    valueIdsToHideChildren: List<AttributeMapping>?
) {
    valueIdsToHideChildren?.let { mappings ->
        for (valueIdWithAttributeName in mappings) {
            // Parent is the first component named in childrenNames. This pass only ever hides and
            // never restores visibility.
            val parent = this.firstOrNull {
                valueIdWithAttributeName.childrenNames.contains(it.name)
            }
            parent ?: continue
            val selectedColorAttribute =
                this.firstOrNull { it.name == valueIdWithAttributeName.name }
                    ?.attributes?.firstOrNull { it.isSelected }?.value
            if (valueIdWithAttributeName.valueIdsWithoutChildren.contains(selectedColorAttribute)) {
                parent.isVisible = false
            }
        }
    }
}

fun List<UpgradeableComponent>.updateVisibilityByUpgradeableKey(
    upgradeableKey: String?, valueIdsToHideChildren: List<AttributeMapping>?
): Boolean {
    var hasVisibilityToUpdate = false
    valueIdsToHideChildren?.let { mappings ->
        val upgradeActionValueIdMapping = mappings.firstOrNull {
            it.name == upgradeableKey
        }
        var selectedUpgradeableValue: String? = null
        if (upgradeActionValueIdMapping != null) {
            selectedUpgradeableValue =
                this.firstOrNull { it.name == upgradeableKey }
                    ?.attributes?.firstOrNull { it.isSelected }?.value
        }
        (upgradeActionValueIdMapping?.childrenNames ?: emptyList()).forEach { childName ->
            val parent = this.firstOrNull { it.name == childName }
            if (parent != null) {
                // Example: selected value "x1" listed in valueIdsWithoutChildren hides a visible
                // child and sets the flag; repeating the call changes nothing. The !! runs only
                // when a mapping exists, since otherwise the loop is empty.
                if (upgradeActionValueIdMapping!!.valueIdsWithoutChildren.contains(
                        selectedUpgradeableValue
                    ) && parent.isVisible
                ) {
                    parent.isVisible = false
                    hasVisibilityToUpdate = true
                } else if (!upgradeActionValueIdMapping.valueIdsWithoutChildren.contains(
                        selectedUpgradeableValue
                    ) && !parent.isVisible
                ) {
                    parent.isVisible = true
                    hasVisibilityToUpdate = true
                }
            }
        }
    }
    // True only if at least one child's isVisible changed.
    return hasVisibilityToUpdate
}
