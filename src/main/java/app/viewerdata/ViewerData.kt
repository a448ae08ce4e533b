package app.viewerdata

/** The images that an image viewer shows, with the helper it was given to load them. */
class ViewerData<T>(val images: List<T>, val imageLoader: Any?)
