package app.core.main

import com.ixritra.android.R

/** The ids of the views that the editors of module/editor look up in their layouts. */
object ViewIds {
    val projectNameInputLayout = R.id.projectNameInputLayout
    val projectNameEditText = R.id.projectNameEditText
    val projectNameApplyButton = R.id.projectNameApplyButton
    val projectNameCancelButton = R.id.projectNameCancelButton
    val titleEditText = R.id.titleEditText
    val coverTitleEditText = R.id.coverTitleEditText
    val titleApplyButton = R.id.titleApplyButton
    val titleCancelButton = R.id.titleCancelButton
}
