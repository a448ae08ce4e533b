/*
 * Helpers over photo tiles and tile lists: finding a tile by component id, reading, replacing and
 * clearing image components, and turning tiles into slides from one template.
 */
package com.ixritra.android.data.model

/**
 * Returns the first tile holding a component with that id, or null if none does.
 */
fun List<PhotoTile>.getPhotoTileByComponentId(componentId: String): PhotoTile? =
        firstOrNull { pageCollage -> pageCollage.components.firstOrNull { it.id == componentId } != null }

fun PhotoTile.getFirstImageComponent(): ImageComponent? {
    return components.filterIsInstance<ImageComponent>().firstOrNull()
}

fun PhotoTile.setFirstImageComponent(imageComponent: ImageComponent) {
    // Replaces the first image-type component in the tile, so at least one must already exist.
    components[components.indexOf(imageTypeComponents[0])] = imageComponent
}

/**
 * Matches by photo id; matching slots keep their place but lose their photo, photoId and file
 * data.
 */
fun PhotoTile.removePhotoFromComponent(photo: Photo) {
    imageTypeComponents.filter {
        val currentPhoto = it.photo
        currentPhoto != null && currentPhoto.id == photo.id
    }.forEach {
        it.photo = null
        it.photoId = ""
        it.fileData = null
    }
}

fun PhotoTile.getPhotos(): List<Photo> =
        imageTypeComponents.mapNotNull { it.photo }

/**
 * Gives one slide per tile, in list order, each built from its own deep copy of the template
 * slide.
 */
fun List<PhotoTile>.parsePhotoTilesToSlide(slide: Slide): List<Slide> {
    val slidesList: MutableList<Slide> = mutableListOf()
    forEach {
        val newSlide = slide.deepCopy()
        newSlide.components = it.components
        slidesList.add(newSlide)
    }
    return slidesList
}

/** The photos placed in these tiles, empty slots left out. */
fun List<PhotoTile>.countPhotos(): Int = sumOf { it.getPhotos().size }
