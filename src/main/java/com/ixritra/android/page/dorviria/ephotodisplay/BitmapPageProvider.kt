/*
 * Supplies two-page spreads to a page-curl view from a list of image URLs. fillPage maps each
 * spread index to two list positions and fills texture slot 1 (left) and slot 2 (right). Each side
 * comes from an LRU bitmap cache or from a Glide load, whose target later sets the texture, asks
 * the curl view to re-render and caches the bitmap. Sides without an image get a blank bitmap in
 * the background colour. If setObserver has not been called, finished loads still set the texture
 * but request no re-render.
 */
package com.ixritra.android.page.dorviria.ephotodisplay

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.LruCache
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.ixritra.android.R
import com.ixritra.android.widgets.curlview.CurlView
import androidx.core.content.ContextCompat
import app.curl.TextureState
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BitmapPageProvider(activity: DorviRiaViewerActivity,
        val imagePageList: ArrayList<String>,
        private val pageCount: Int) : CurlView.PageProvider {

    private val context: Context = activity

    /**
     * Page curl observer.
     */
    private var observer: CurlView.Observer? = null


    /**
     * LruCache's default sizeOf counts each entry as 1, so this holds at most 30 bitmaps and
     * evicts the least recently used one first.
     */
    private val bitmapCache: LruCache<String, Bitmap> = LruCache(30)

    init {
        GlobalScope.launch {
        }
    }


    /**
     * Glide target that fills slot 1 of the spread it was created for.
     */
    internal class LeftPageLoadTarget(private val texture: TextureState,
                                      private val provider: BitmapPageProvider,
                                      private val url: String?) : CustomTarget<Bitmap>() {


        override fun onResourceReady(
                bitmapCopy: Bitmap,
                transition: Transition<in Bitmap>?
        ) {
            // Copies into a mutable bitmap that belongs to the texture and the cache rather than
            // to Glide.
            val bit = bitmapCopy.copy(bitmapCopy.config, true)
            texture.setTexture(bit, 1)
            (provider.observer as CurlView.CurlObserver?)?.curlView?.requestRender()
            provider.bitmapCache.put(url, bit)

        }

        /**
         * The texture keeps its own copy, so there is nothing to release here.
         */
        override fun onLoadCleared(placeholder: Drawable?) {
        }

    }

    /**
     * Same as LeftPageLoadTarget but fills slot 2.
     */
    internal class RightPageLoadTarget(private val texture: TextureState,
                                       private val provider: BitmapPageProvider,
                                       private val url: String?) : CustomTarget<Bitmap>() {

        override fun onResourceReady(
                bitmapCopy: Bitmap,
                transition: Transition<in Bitmap>?
        ) {

            val bit = bitmapCopy.copy(bitmapCopy.config, true)
            texture.setTexture(bit, 2)
            (provider.observer as CurlView.CurlObserver?)?.curlView?.requestRender()
            provider.bitmapCache.put(url, bit)

        }

        override fun onLoadCleared(placeholder: Drawable?) {
        }
    }

    override fun setObserver(mObserver: CurlView.CurlObserver) {
        this.observer = mObserver
    }

    /**
     * Two images per spread, so the count is halved with integer division: 7 images give 3
     * spreads.
     */
    override fun getPageCount(): Int = pageCount / 2

    override fun fillPage(
            page: TextureState,
            pageWidth: Int,
            pageHeight: Int,
            pageIndex: Int
    ) {

        // Spread 0 reads positions 1 and 2, and spread 3 reads positions 7 and 8.
        val posL = (2 * pageIndex) + 1
        val posR = (2 * pageIndex) + 2


        // load left page
        if (posL > -1 && posL - 1 < (imagePageList.size - 1) &&
                imagePageList[posL] != null) {
            val url = imagePageList[posL]
            // A cache hit sets the texture at once; on a miss, slot 1 is filled only when
            // LeftPageLoadTarget receives the bitmap.
            val cacheImage: Bitmap? = bitmapCache.get(url)
            if (cacheImage != null) {
                page.setTexture(cacheImage, 1)
            } else {
                Glide.with(context).asBitmap().load(url).into(LeftPageLoadTarget(
                        page, this, url
                ))
            }
        } else {
            // Load space
            val b = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888)
            // The blank page matches the requested page size and uses the viewer's background
            // colour.
            b.eraseColor(ContextCompat.getColor(context, R.color.dorviria_background))
            page.setTexture(b, 1)
        }

        // load right page
        if (posR > -1 && posR - 1 < (imagePageList.size - 1) &&
                imagePageList[posR] != null) {
            val url = imagePageList[posR]
            // Same cache-or-load choice as the left side, for slot 2.
            val cacheImage: Bitmap? = bitmapCache.get(url)
            if (cacheImage != null) {
                page.setTexture(cacheImage, 2)
            } else {

                Glide.with(context).asBitmap().load(url).into(
                        RightPageLoadTarget(
                                page,
                                this, url
                        )
                )
            }
        } else {
            // Load space
            val c = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888)
            c.eraseColor(ContextCompat.getColor(context, R.color.dorviria_background))
            page.setTexture(c, 2)

        }

    }
}
