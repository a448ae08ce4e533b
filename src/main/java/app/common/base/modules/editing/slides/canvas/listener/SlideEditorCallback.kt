package app.common.base.modules.editing.slides.canvas.listener

/** What the single-canvas editor shows of its slides beside them. */
interface SlideEditorCallback {
    fun showLowResWarning(lowResCount: Int)
}
