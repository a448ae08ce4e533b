package com.ixritra.android.data.model

/* The simple book's page helper calls these page and slide functions with the receiver first. */

fun parseToLeftPage(slide: Slide, pageNumber: Int, spreadWidthInPx: Int) = slide.parseToLeftPage(pageNumber, spreadWidthInPx)

fun parseToRightPage(slide: Slide, pageNumber: Int, spreadWidthInPx: Int) = slide.parseToRightPage(pageNumber, spreadWidthInPx)

fun recalculateComponentPositionWithSpine(page: Page, project: Project, spineDefaultSize: Int) =
    page.recalculateComponentPositionWithSpine(project, spineDefaultSize)

fun updateCoverSlideComponentsRelativeToEdgeDimension(slide: Slide, coverWorkspace: PrintboxWorkspace.CoverWorkspace, edgeWidth: Int) =
    slide.updateCoverSlideComponentsRelativeToEdgeDimension(coverWorkspace, edgeWidth)

/** setPhoto of a refreshed page: a photo whose original is missing keeps its stored crop (as a cover photo does). */
fun ImageComponent.setPhoto(
    photo: Photo?,
    editorType: EditorType,
    workspace: PrintboxWorkspace,
    spine: Spine?,
    isMissingOriginal: Boolean
) = setPhoto(photo, editorType, workspace, isCoverPhoto = isMissingOriginal, currentSpine = spine)

/** The front cover of a book's slides (the right half of its first spread), whose scale type the cover was laid out in. */
val List<Slide>.coverPage: Page get() = first().deepCopy().parseToRightPage(1, 1)

/** isVoucherValid() read as a property, as the simple book editor reads it. */
val PromotionVoucher.isVoucherValid: Boolean get() = isVoucherValid()
