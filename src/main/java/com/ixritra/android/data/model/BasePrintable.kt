/*
 * Requires a mutable component list and an editor DPI, and derives image-component views and an id
 * lookup from that list.
 */
package com.ixritra.android.data.model

/**
 * Abstract set of properties that a printable model has to implement.
 */
interface BasePrintable {
    var components: MutableList<Component>
    var editorDpi: Int

    /**
     * Recomputed from components on every read, dropping theme photos; the lookup by id searches
     * only this list.
     */
    val nonThemeImageTypeComponents: List<ImageComponent>
        get() = this.imageTypeComponents.filter { c ->
            !(c.isThemePhoto())
        }.toList()

    val imageTypeComponents: List<ImageComponent>
        get() = this.components.filterIsInstance<ImageComponent>().toList()

    fun getNonThemeImageComponentById(componentId: String): ImageComponent? =
        this.nonThemeImageTypeComponents.firstOrNull {c -> c.id == componentId}

}
