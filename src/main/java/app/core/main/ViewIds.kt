/*
 * Maps view resource ids to named properties, so editor code can look its views up through one
 * object. Each property equals the R.id of the same name. The groups are the project name and
 * title inputs with their apply and cancel buttons, the slide editor screen, and the calendar last
 * page's two presentation layouts.
 */
package app.core.main

import com.ixritra.android.R

/** The ids of the views that the editors of module/editor look up in their layouts. */
object ViewIds {
    /**
     * The project name input, with the apply and cancel buttons that go with it.
     */
    val projectNameInputLayout = R.id.projectNameInputLayout
    val projectNameEditText = R.id.projectNameEditText
    val projectNameApplyButton = R.id.projectNameApplyButton
    val projectNameCancelButton = R.id.projectNameCancelButton
    /**
     * The title inputs: titleEditText and coverTitleEditText are separate ids, with one pair of
     * apply and cancel buttons.
     */
    val titleEditText = R.id.titleEditText
    val coverTitleEditText = R.id.coverTitleEditText
    val titleApplyButton = R.id.titleApplyButton
    val titleCancelButton = R.id.titleCancelButton

    // The slide editors (activity_slide_editor).
    val editorMainLayout = R.id.editorMainLayout
    val lowResTextview = R.id.lowResTextview
    val photoAdjustmentTextView = R.id.photoAdjustmentTextView
    /**
     * The pager that the calendar slide editors register their page change listener on.
     */
    val slideEditorViewPager = R.id.slideEditorViewPager
    /**
     * The calendar slide editors hide this layout and editorShuffleListContainer in setupViews,
     * since a print has no layouts to pick from.
     */
    val editorShuffleLayout = R.id.editorShuffleLayout
    val editorShuffleListContainer = R.id.editorShuffleListContainer
    val slideEditorShuffleRecyclerView = R.id.slideEditorShuffleRecyclerView
    val slideEditorColorPickerRecyclerView = R.id.slideEditorColorPickerRecyclerView
    val slideEditorButtonLayout = R.id.slideEditorButtonLayout
    val slideEditorAddPhotoLayout = R.id.slideEditorAddPhotoLayout
    val slideEditorAddPhotoImageView = R.id.slideEditorAddPhotoImageView
    val slideEditorAddPhotoTitle = R.id.slideEditorAddPhotoTitle
    val slideEditorDeletePhotoLayout = R.id.slideEditorDeletePhotoLayout
    val slideEditorDeletePhotoImageView = R.id.slideEditorDeletePhotoImageView
    val slideEditorDeletePhotoTitle = R.id.slideEditorDeletePhotoTitle
    val slideEditorPhotoCollectionsLayout = R.id.slideEditorPhotoCollectionsLayout
    val slideEditorPhotoCollectionsRecyclerView = R.id.slideEditorPhotoCollectionsRecyclerView
    val slideEditorViewBlocker = R.id.slideEditorViewBlocker

    // The calendar slide editor's last page (cell_slide_calendar_last_page).
    val calendarPrintPresentationLayout = R.id.calendarPrintPresentationLayout
    /**
     * The last-page binding draws the print in calendarPrintPresentationLayout and the next print
     * in this layout.
     */
    val secondaryCalendarPrintPresentationLayout = R.id.secondaryCalendarPrintPresentationLayout
}
