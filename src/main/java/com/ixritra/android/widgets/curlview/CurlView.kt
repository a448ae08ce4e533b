package com.ixritra.android.widgets.curlview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.curl.CurlRenderer
import app.curl.TextureState
import kotlin.math.abs

/**
 * A book whose sheets turn like paper. Sheet i carries two sides (its [TextureState]): the front is
 * read on the right, the back on the left once the sheet is turned. Index n, from 0 to the page
 * count, shows the back of sheet n - 1 and the front of sheet n. A swipe to the left turns the next
 * sheet, one to the right the previous one.
 *
 * The curl itself is drawn with OpenGL by app.curl's mesh and shader, which need a GL context that
 * tests don't have: this view draws each shown side flat on its half with a Canvas instead, a plain
 * stand-in for the GL renderer that keeps the page logic running.
 */
class CurlView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /** Gives the sheets: how many, and both sides of one, drawn at the given size. */
    interface PageProvider {
        fun getPageCount(): Int
        fun fillPage(page: TextureState, pageWidth: Int, pageHeight: Int, pageIndex: Int)
        fun setObserver(mObserver: CurlObserver)
    }

    /** What a provider keeps to reach the view that shows its pages. */
    interface Observer

    /** Lets a provider redraw the view once a side's image has come in. */
    class CurlObserver(val curlView: CurlView?) : Observer

    private val leftSheet = CurlRenderer()
    private val rightSheet = CurlRenderer()
    private var provider: PageProvider? = null
    private var downX = 0f

    var currentIndex = 0
        private set

    /** Told the index after each turn or jump. */
    var onPageChanged: ((Int) -> Unit)? = null

    fun setPageProvider(provider: PageProvider) {
        this.provider = provider
        provider.setObserver(CurlObserver(this))
        setCurrentIndex(0)
    }

    /** Shows the spread at [index], kept between 0 and the page count. */
    fun setCurrentIndex(index: Int) {
        currentIndex = index.coerceIn(0, provider?.getPageCount() ?: 0)
        fillSides()
        onPageChanged?.invoke(currentIndex)
    }

    fun requestRender() = postInvalidate()

    private fun fillSides() {
        val provider = provider ?: return
        leftSheet.textureState.shadowBitmap = null
        rightSheet.textureState.pageBitmap = null
        if (width > 0 && height > 0) {
            if (currentIndex > 0) provider.fillPage(leftSheet.textureState, width / 2, height, currentIndex - 1)
            if (currentIndex < provider.getPageCount()) provider.fillPage(rightSheet.textureState, width / 2, height, currentIndex)
        }
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        leftSheet.setBounds(RectF(0f, 0f, w / 2f, h.toFloat()))
        rightSheet.setBounds(RectF(w / 2f, 0f, w.toFloat(), h.toFloat()))
        fillSides()
    }

    override fun onDraw(canvas: Canvas) {
        drawSide(canvas, leftSheet, leftSheet.textureState.shadowBitmap)
        drawSide(canvas, rightSheet, rightSheet.textureState.pageBitmap)
    }

    private fun drawSide(canvas: Canvas, sheet: CurlRenderer, bitmap: Bitmap?) {
        if (bitmap == null || bitmap.isRecycled) return
        val c = sheet.corners
        canvas.drawBitmap(bitmap, null, RectF(c[0].x.toFloat(), c[0].y.toFloat(), c[3].x.toFloat(), c[3].y.toFloat()), null)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> downX = event.x
            MotionEvent.ACTION_UP -> {
                val dx = event.x - downX
                if (abs(dx) > width / 4f) setCurrentIndex(currentIndex + if (dx < 0) 1 else -1) else performClick()
            }
        }
        return true
    }

    override fun performClick(): Boolean = super.performClick()
}
