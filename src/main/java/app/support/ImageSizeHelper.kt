/*
 * An ImageDimensionReader subclass under another name that adds no members of its own.
 */
package app.support

import app.image.ImageDimensionReader

class ImageSizeHelper : ImageDimensionReader()
