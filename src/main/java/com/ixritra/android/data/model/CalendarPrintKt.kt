/*
 * List and page helpers for calendar prints: marking the fixed first and last pages, finding a
 * page by component id, collecting user photos and detaching a photo. For an empty list, the
 * non-draggable positions come out as 0 and -1.
 */
package com.ixritra.android.data.model

/**
 * Wall-calendar front and back are not draggable
 */
fun List<CalendarPrint>.arrayForPositionOfNonDraggableWallCalendarPrints(): Array<Int> =
    arrayOf(0, this.size - 1)

fun List<CalendarPrint>.getCalendarPrintByComponentId(componentId: String): CalendarPrint? {
    return this.find { print ->
        print.components.any { it.id == componentId }
    }
}

val CalendarPrint.photos: MutableList<Photo>
    get() = mutableListOf<Photo>().apply {
        // Photos for which isPrintBoxPhoto is true are left out. A photo used by two components is
        // added twice.
        imageTypeComponents.filter { it.photo != null }.forEach { c ->
            c.photo?.let {
                if (!it.isPrintBoxPhoto()) {
                    add(it)
                }
            }
        }
    }

fun CalendarPrint.removePhotoFromComponent(photo: Photo) {
    this.imageTypeComponents.forEach { imgComp ->
        if (imgComp.photo?.id == photo.id) {
            // The photo, its id and its file data are cleared together. Every component matching
            // the photo id is cleared, not just the first.
            imgComp.photo = null
            imgComp.photoId = ""
            imgComp.fileData = null
        }
    }
}
