/*
 * Frame asset placed on a slide by x, y, width and height, which toRect turns into a RectF; it
 * also keeps the original image Size, and every float defaults to zero.
 */
package com.ixritra.android.data.model

data class AssetFrameData(var __type: String? = null,
                          override var id: String? = null,
                          var url: String? = null,
                          var originalImageSize: Size = Size(),
                          var x: Float = 0f,
                          var y: Float = 0f,
                          var width: Float = 0f,
                          var height: Float = 0f,
                          var frameToSlideDiagonalRatio: Float = 0f) : PaperModel
