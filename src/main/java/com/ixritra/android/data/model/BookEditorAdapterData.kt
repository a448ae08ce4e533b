package com.ixritra.android.data.model

interface BookEditorAdapterData {

    /**
     * Exposed as a mutable list, unlike the read-only list in BasePrintable.
     */
    val imageTypeComponents: MutableList<ImageComponent>
    /**
     * Check if the image components are of high resolution
     */
    fun checkIfImageComponentsAreHighResolution(project : Project)
}
