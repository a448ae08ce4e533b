/*
 * Passes a chosen frame color string to the fragment's view model, which stores it and signals the
 * change.
 */
package com.ixritra.android.module.editor.bookeditor.phototiles

import app.source.main.ui.module.editor.tiles.PhotoTilesBookEditorFragment

class FrameColorSelectedLambda(val fragment: PhotoTilesBookEditorFragment) : Function1<String, Unit> {
    override fun invoke(frameColor: String) {
        fragment.viewModel.updateFrameColor(frameColor)
    }
}
