/*
 * Adds extension predicates and counts on ApOrder and its projects that decide which actions a
 * project allows and track mobile project upload progress. Local projects are checked through
 * their printboxProject status enum, while remote projects that have no local copy are matched on
 * raw platform and status strings. The uploaded count subtracts local projects still uploading
 * from the size of the local list. Two properties expose two of the functions under separate JVM
 * names.
 */
@file:JvmName("ApOrderKt")

package com.ixritra.android.data.model

import com.ixritra.android.type.MobileProjectStatus
import com.ixritra.android.type.ProjectPlatform

import java.util.Locale

/**
 * Duplication needs the duplicate flag (null counts as false) on a non-Dorviria mobile project
 * that is ready and available locally; any one failing check blocks it.
 */
fun ApOrder.Project.canDuplicate(): Boolean {
    return (displayOptions?.duplicate ?: false) && !isDorviriaProject() && isAvailableInLocal && isMobileProject() && isProjectReady()
}

fun ApOrder.Project.canReOrder(): Boolean {
    return (displayOptions?.reorder ?: false) && !isDorviriaProject()
}

/**
 * A project counts as Dorviria only when its dorviria link carries a file.
 */
fun ApOrder.Project.isDorviriaProject() = dorviria?.link?.file != null

/**
 * Requires localProjects to be non-null; for example, 5 local projects with 2 still uploading
 * gives 3.
 */
fun ApOrder.getNumberOfLocalProjectsUploaded() = localProjects!!.size - localMobileProjectsStillUploading().size

fun ApOrder.hasRemoteProjectsToUpload() = remoteMobileProjectsStillUploading().isNotEmpty()

fun ApOrder.Project.isFixModeEnableForProject(): Boolean {
    // Book, SimpleBook, SingleSlide and any MultiSlides instance enable fix mode; a null product
    // size or editor type gives false.
    return when (productSize?.productSizeEditorType) {
        EditorType.AdvanceEditor.Book -> true
        EditorType.AdvanceEditor.SimpleBook -> true
        is EditorType.AdvanceEditor.MultiSlides -> true
        EditorType.AdvanceEditor.SingleSlide -> true
        else -> false
    }
}

fun ApOrder.Project.isViewModeEnableForProject(): Boolean {
    // Matches exactly the same editor types as fix mode.
    return when (productSize?.productSizeEditorType) {
        EditorType.AdvanceEditor.Book -> true
        EditorType.AdvanceEditor.SimpleBook -> true
        is EditorType.AdvanceEditor.MultiSlides -> true
        EditorType.AdvanceEditor.SingleSlide -> true
        else -> false
    }
}

// Without a local project list no project counts as missing locally.
fun ApOrder.projectsNotAvailableLocally() = projects?.filter { project ->
    localProjects?.none { localProject -> localProject.id == project.printboxUuid } ?: false
} ?: emptyList()

/**
 * A local project is still uploading when it is mobile and has a status other than READY; a null
 * status is not counted.
 */
fun ApOrder.localMobileProjectsStillUploading() = localProjects?.filter { localProject ->
    localProject.printboxProject.platform == ProjectPlatform.MOBILE &&
            localProject.printboxProject.mobileProjectStatus != null &&
            localProject.printboxProject.mobileProjectStatus != MobileProjectStatus.READY
} ?: emptyList()

/**
 * The remote status is a plain string, so READY's raw value is lowercased with the default locale
 * before comparing.
 */
fun ApOrder.remoteMobileProjectsStillUploading() = projectsNotAvailableLocally().filter { project ->
    project.platform == "mobile" &&
            project.mobileProjectStatus != null &&
            project.mobileProjectStatus != MobileProjectStatus.READY.rawValue.lowercase(Locale.getDefault())
}

fun ApOrder.isUploadingLocalProjects() = localMobileProjectsStillUploading().isNotEmpty()

/**
 * A null project list means not ready, while an empty list counts as ready because all() holds
 * when there are no elements.
 */
fun ApOrder.isOrderReady() = projects?.all { project -> project.isProjectReady() } ?: false

fun ApOrder.Project.isMobileProject() = platform == "mobile"

fun ApOrder.Project.isWebProject() = platform == "web"

fun ApOrder.Project.isProjectReady() = mobileProjectStatus == "ready"

/**
 * A configurable product also needs a non-empty product code; a null code gives false.
 */
fun ApOrder.Project.isPCPProject() = configurableProduct && productProperties?.productCode?.isNotEmpty() ?: false

/** The orders list reads these two as properties. */
val ApOrder.isUploadingLocalProjects: Boolean
    /**
     * The JvmName keeps this getter's JVM signature from clashing with the function of the same
     * name.
     */
    @JvmName("isUploadingLocalProjectsValue") get() = isUploadingLocalProjects()

val ApOrder.numberOfLocalProjectsUploaded: Int
    /**
     * Renamed for the same reason, since the default getter name would equal
     * getNumberOfLocalProjectsUploaded.
     */
    @JvmName("numberOfLocalProjectsUploadedValue") get() = getNumberOfLocalProjectsUploaded()
