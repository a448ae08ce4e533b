/*
 * Per-action menu settings; each Feature defaults to disabled at position -1.
 */
package app.editor.state

data class PopUpMenuFeature(
    val edit: Feature = Feature(),
    val swap: Feature = Feature(),
    val remove: Feature = Feature(),
    val retryUpload: Feature = Feature()
) {
    data class Feature(
        val isEnabled: Boolean = false,
        val position: Int = -1
    )
}
