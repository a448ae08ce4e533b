/*
 * Feeds banner slides to the shared loadImage extension, center-cropped, so the banner library can
 * show product images or plain URLs.
 */
package com.ixritra.android.shared

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.ixritra.android.data.model.ProductImage
import com.youth.banner.loader.ImageLoader
import imageloading.loadImage

class BannerImageLoader: ImageLoader() {
    override fun displayImage(context: Context?, path: Any?, imageView: View?) {
        // ProductImage uses its thumbUrl900 URL; any other type, including null, leaves the view
        // unchanged.
        when (path) {
            is ProductImage -> {
                (imageView as ImageView).loadImage(context!!, path.thumbUrl900, centerCrop = true)
            }
            is String -> {
                (imageView as ImageView).loadImage(context!!, path, centerCrop = true)
            }
        }
    }
}
