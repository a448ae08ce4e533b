package app.util2

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.ixritra.android.R
import com.ixritra.android.data.model.UpgradeableComponent

/**
 * Loads pictures (URLs, file URIs) into ImageViews through Glide, and the small view helpers that
 * the data bindings call for their image cells.
 */
object ImageLoader {

    /** Hands an upload's error and the path of its file to [onError] when both are known. */
    @JvmStatic
    fun handleUploadError(errorDescription: String?, path: String?, onError: (String, String) -> Unit) {
        if (errorDescription != null && path != null) onError(errorDescription, path)
    }

    /** The hosts whose links the QR scanner accepts. */
    @JvmField
    val SUPPORTED_HOSTS = listOf("globalshop.example", "regionalshop.example", "shortlink.example", "qrlanding.example")

    /** Loads [url] into [imageView], cropped to fill it. */
    @JvmStatic
    fun loadImage(imageView: ImageView, context: Context?, url: String?) {
        loadImage(imageView, context, url, false, 0, 0)
    }

    /**
     * Loads [url] into [imageView]: [fitCenter] shows the whole picture (icons, logos), else it is
     * cropped to fill the view; [placeholder] (a drawable id, 0 for none) shows while loading and
     * when there is no picture.
     */
    @JvmStatic
    fun loadImage(imageView: ImageView, context: Context?, url: String?, fitCenter: Boolean, placeholder: Int) {
        loadImage(imageView, context, url, fitCenter, placeholder, 0)
    }

    /** As above, with the corners rounded by [cornerRadius] pixels (0 keeps them square). */
    @JvmStatic
    fun loadImage(
        imageView: ImageView, context: Context?, url: String?, fitCenter: Boolean, placeholder: Int,
        cornerRadius: Int
    ) {
        var options = RequestOptions().transform(
            *listOfNotNull(if (fitCenter) FitCenter() else CenterCrop(),
                if (cornerRadius > 0) RoundedCorners(cornerRadius) else null).toTypedArray()
        )
        if (placeholder != 0) options = options.placeholder(placeholder).error(placeholder)
        if (url.isNullOrBlank() && placeholder != 0) {
            imageView.setImageResource(placeholder)
            return
        }
        Glide.with(context ?: imageView.context).load(url).apply(options).into(imageView)
    }

    /** Same as [loadImage] with a context, a fit-center flag and a placeholder. */
    @JvmStatic
    fun load(imageView: ImageView, context: Context?, url: String?, fitCenter: Boolean, placeholder: Int) {
        loadImage(imageView, context, url, fitCenter, placeholder, 0)
    }

    /**
     * Loads [url] at [scaledDensity] times the view's size; with [darkModeEnabled] the picture is
     * dimmed while the app shows its night theme.
     */
    @JvmStatic
    @JvmOverloads
    fun load(imageView: ImageView, url: String?, scaledDensity: Float = 1f, darkModeEnabled: Boolean = false,
             cornerRadius: Int = 0) {
        var request: RequestBuilder<*> = Glide.with(imageView.context).load(url).sizeMultiplier(scaledDensity)
        if (cornerRadius > 0) request = request.transform(CenterCrop(), RoundedCorners(cornerRadius))
        request.into(imageView)
        val night = imageView.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK ==
                Configuration.UI_MODE_NIGHT_YES
        if (darkModeEnabled && night) {
            imageView.setColorFilter(Color.rgb(190, 190, 190), PorterDuff.Mode.MULTIPLY)
        } else {
            imageView.clearColorFilter()
        }
    }

    @JvmStatic
    fun loadImage(imageView: ImageView, url: String?, scaledDensity: Float) =
        load(imageView, url, scaledDensity, false, 0)

    @JvmStatic
    fun loadImage(imageView: ImageView, url: String?, scaledDensity: Float, darkModeEnabled: Boolean) =
        load(imageView, url, scaledDensity, darkModeEnabled, 0)

    @JvmStatic
    fun loadImage(imageView: ImageView, url: String?, scaledDensity: Float, darkModeEnabled: Boolean, cornerRadius: Int) =
        load(imageView, url, scaledDensity, darkModeEnabled, cornerRadius)

    /**
     * Photo cells: shows the file at [uri] when the photo is on the phone, else its
     * [thumbnailUrl], else [placeholderUrl]; [centerCrop] fills the cell, else the whole photo shows.
     */
    @JvmStatic
    fun loadImage(imageView: ImageView, uri: Uri?, thumbnailUrl: String?, placeholderUrl: String?, centerCrop: Boolean) {
        val source: Any? = uri ?: thumbnailUrl ?: placeholderUrl
        val options = if (centerCrop) RequestOptions().centerCrop() else RequestOptions().fitCenter()
        Glide.with(imageView.context).load(source).apply(options).into(imageView)
    }

    /** Same as the photo cell [loadImage]; the caption goes to the view's content description. */
    @JvmStatic
    fun bindImage(imageView: ImageView, uri: Uri?, thumbnailUrl: String?, caption: String?, centerCrop: Boolean) {
        imageView.contentDescription = caption
        loadImage(imageView, uri, thumbnailUrl, null, centerCrop)
    }

    /** Calls [callback] with the three values when none of them is null, else gives null. */
    @JvmStatic
    fun <A, B, C, R> loadWithSize(path: A?, tryWidth: B?, tryHeight: C?, callback: (A, B, C) -> R): R? =
        if (path != null && tryWidth != null && tryHeight != null) callback(path, tryWidth, tryHeight) else null

    /** Scales [bitmap] down to fit within [maxWidth] x [maxHeight], keeping its aspect ratio. */
    @JvmStatic
    fun scaleBitmap(bitmap: Bitmap?, maxWidth: Int, maxHeight: Int): Bitmap? {
        if (bitmap == null) return null
        val ratio = minOf(maxWidth.toFloat() / bitmap.width, maxHeight.toFloat() / bitmap.height)
        if (ratio >= 1f) return bitmap
        return Bitmap.createScaledBitmap(bitmap, maxOf(1, (bitmap.width * ratio).toInt()),
            maxOf(1, (bitmap.height * ratio).toInt()), true)
    }

    /** Binding adapter: the view shows when [visible] is true and is gone otherwise. */
    @JvmStatic
    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @JvmStatic
    fun bindVisible(view: View, visible: Boolean) = setVisible(view, visible)

    @JvmStatic
    fun setShowDeleteOnView(view: View, showDelete: Boolean) = setVisible(view, showDelete)

    /** Binding adapter: a click on [view] runs [listener]. */
    @JvmStatic
    fun setOnClick(view: View, listener: View.OnClickListener?) = view.setOnClickListener(listener)

    @JvmStatic
    fun setClickListener(view: View, listener: View.OnClickListener?) = setOnClick(view, listener)

    @JvmStatic
    fun setOnClickHandler(view: View, listener: View.OnClickListener?) = setOnClick(view, listener)

    /** Binding adapter: a long press on [view] runs [listener] as a click. */
    @JvmStatic
    fun bindLongClick(view: View, listener: View.OnClickListener?) {
        view.setOnLongClickListener(listener?.let { l -> View.OnLongClickListener { l.onClick(it); true } })
    }

    /**
     * Fills the attribute preview [view] (its thumbnail, name and description) from [attributes],
     * then hands the view to [onReady].
     */
    @JvmStatic
    fun loadAttributePreview(
        view: View?,
        attributes: UpgradeableComponent.UpgradeableComponentAttributes?,
        onReady: (View?) -> Unit
    ) {
        view?.run {
            findViewById<TextView>(R.id.attributePreviewNameTextView).text = attributes?.displayName
            findViewById<TextView>(R.id.attributePreviewDescriptionTextView).text = attributes?.description
            loadImage(findViewById(R.id.attributePreviewImageView), context, attributes?.thumbnail)
        }
        onReady(view)
    }
}

/** Loads [url] into this view, cropped to fill it, with the drawable [drawable] (0 for none) as placeholder. */
fun ImageView.loadImage(url: String?, drawable: Int = 0) =
    ImageLoader.loadImage(this, context, url, false, drawable)

/** Loads [url] into this view through [context], with [imagePlaceholder] (0 for none) as placeholder. */
fun ImageView.loadImage(context: Context, url: String?, imagePlaceholder: Int = 0) =
    ImageLoader.loadImage(this, context, url, false, imagePlaceholder)

/**
 * Loads [url] into this view over a grey background of opacity [bgColoring] (0 to 1), that shows
 * while the picture loads; [showStroke] draws a thin grey border around it.
 */
fun ImageView.loadImage(url: String?, bgColoring: Float, showStroke: Boolean) {
    background = GradientDrawable().apply {
        setColor(Color.argb((bgColoring.coerceIn(0f, 1f) * 255).toInt(), 128, 128, 128))
        if (showStroke) setStroke(1, Color.GRAY)
    }
    Glide.with(context).load(url).centerCrop().into(this)
}
