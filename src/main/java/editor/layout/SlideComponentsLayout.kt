/*
 * Turns a slide's components into child views of a ConstraintLayout, with each view pinned by a
 * vertical and a horizontal percentage Guideline. Component x, y, width and height are fractions
 * of the container, and layout sizes are those fractions times containerWidth/containerHeight.
 * Those two values are 0 until onMeasure sees EXACTLY specs, so components added before that get
 * zero-sized params. addComponentView picks a builder for each component type: EditorImageView for
 * photos, a nine-patch FrameCropView for frames, and TextView or ImageView for text, clipart,
 * calendar and editable images. Drag and long-click wiring and updateContent are left to
 * subclasses, and clicks and photo taps go back through EditorLayoutCallback, which finds the
 * component again from the view tags.
 */
package editor.layout

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ImageView.ScaleType.FIT_XY
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.HORIZONTAL
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.VERTICAL
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import app.bitmap.transform.ImageRectCropTransform
import app.slide.drag.FrameCropView
import app.support.ClipartImageListener
import app.support.NinePatchTarget
import app.support.setRotationAroundOrigin
import extensions.orDefault
import app.ui2.FontCache
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.internal.measurement.NumberHelpers
import com.ixritra.android.R
import com.ixritra.android.data.model.AssetFrameData
import com.ixritra.android.data.model.CalendarLabelComponent
import com.ixritra.android.data.model.CalendarTableComponent
import com.ixritra.android.data.model.ClipartComponent
import com.ixritra.android.data.model.Component
import com.ixritra.android.data.model.EditableImageDataComponent
import com.ixritra.android.data.model.FrameDelta
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.PrintboxSlideBackground
import com.ixritra.android.data.model.PrintboxWorkspace
import com.ixritra.android.data.model.Size
import com.ixritra.android.data.model.Skin
import com.ixritra.android.data.model.TextComponent
import com.ixritra.android.data.model.applyBleedData
import com.ixritra.android.data.model.externalFontName
import com.ixritra.android.data.model.fontResource
import com.ixritra.android.data.model.getExternalFontName
import com.ixritra.android.data.model.getFontResource
import com.ixritra.android.data.model.isPrintBoxPhoto
import com.ixritra.android.data.model.isThemePhoto
import com.ixritra.android.data.model.toRect
import com.ixritra.android.widgets.editor.EditorImageView
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * Base layout for one slide. The nullable context is force-unwrapped for the superclass, so a null
 * context throws at construction. The flags decide which children are built (templateMode) and
 * which listeners are attached (shouldDrag, shouldClick, showDelete).
 */
@SuppressLint("ViewConstructor")
abstract class SlideComponentsLayout @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = DEFAULT_VALUE,
    protected val aspectFitBorder: Boolean = false,
    @JvmField val editorLayoutCallback: EditorLayoutCallback? = null,
    val componentPlaceholder: Int = 0,
    val shouldShowPlusIconWithPlaceholder: Boolean = false,
    val shouldDrag: Boolean = false,
    val shouldClick: Boolean = false,
    val showDelete: Boolean = false,
    val components: List<Component> = arrayListOf(),
    val productId: String? = null,
    var slideBackground: PrintboxSlideBackground? = null,
    protected val templateMode: Boolean = false,
    val skin: Skin? = null,
    val workspace: PrintboxWorkspace.Workspace? = null,
    val pagePerSlide: Int = 1,
    val preRotateLandscapeImage: Boolean = false,
    private val isCalendarLabelTall: Boolean = false
) : ConstraintLayout(
    context!!,
    attrs,
    defStyleAttr
),
    EditorImageView.EditorImageViewCallback {
    /**
     * Multiplier on a CalendarLabelComponent's fractional height in createCalendarLabelView. Tall
     * labels get 1.2 and the rest keep their height unchanged (factor 1).
     */
    private val calendarLabelHeightScale: Float
        get() =
            if (isCalendarLabelTall) {
                1.2f
            } else {
                DEFAULT_HEIGHT_SCALE_FOR_CALENDAR_LABEL
            }
    /**
     * Slide size in pixels with bleed added. Each bleed edge in mm is scaled by container pixels
     * per trim millimetre on its own axis. For example, containerWidth 1000 and trim width 200 mm
     * give 5 px per mm, so 3 mm on the left and on the right make the width 1030. Edges with no
     * value count as 0. Returns null when the workspace or its bleedData is absent.
     */
    private val slideSizeWithBleedInPx: Size?
        get() =
            workspace.let {
                val bleedData = it?.bleedData
                if (bleedData != null) {
                    val slideSize = slideSizeWithoutBleedInMM
                    val leftPaddingPixelH = bleedData.leftBleedInMM?.let { bleed ->
                        (bleed.toFloat() * containerWidth) / slideSize.width
                    } ?: 0.0f
                    val rightPaddingPixelH = bleedData.rightBleedInMM?.let { bleed ->
                        (bleed.toFloat() * containerWidth) / slideSize.width
                    } ?: 0.0f
                    val topPaddingPixelH = bleedData.topBleedInMM?.let { bleed ->
                        (bleed.toFloat() * containerHeight) / slideSize.height
                    } ?: 0.0f
                    val bottomPaddingPixelH = bleedData.bottomBleedInMM?.let { bleed ->
                        (bleed.toFloat() * containerHeight) / slideSize.height
                    } ?: 0.0f
                    Size(
                        containerWidth + leftPaddingPixelH + rightPaddingPixelH,
                        containerHeight + topPaddingPixelH + bottomPaddingPixelH
                    )
                } else null
            }
    /**
     * Trim box in mm, with the width multiplied by pagePerSlide; for example, 210 x 297 with 2
     * pages gives 420 x 297. It is 0 x 0 when the workspace or trim box is missing. Open so
     * subclasses can supply another size.
     */
    open val slideSizeWithoutBleedInMM: Size get() = Size(
        (workspace?.workspaceTrimBox?.width ?: 0.0f).times(pagePerSlide),
        workspace?.workspaceTrimBox?.height ?: 0.0f
    )

    /**
     * Container size in pixels. Only onMeasure writes it, and it stays 0 until a measure pass with
     * exact width and height.
     */
    var containerHeight = 0
    var containerWidth = 0

    /**
     * Receives taps on text and image views (from setComponentTouchListener) and photo taps routed
     * through onPhotoClicked.
     */
    interface EditorLayoutCallback {
        fun onComponentClicked(
            parentView: View,
            component: Component,
            position: Int
        )

        fun onImageComponentUpdated(imageComponent: ImageComponent)
    }

    /**
     * Adds the primary background as position 1 and the secondary as position 2. applyBleedData
     * runs on the result of deepCopy, not on the component held in slideBackground. The third
     * argument is true for the primary and false for the secondary.
     */
    fun addBackgroundComponents() {
        this.slideBackground?.let { slideBackground ->
            slideBackground.primary?.let {
                val component = it.deepCopy()
                component.applyBleedData(
                    workspace,
                    slideSizeWithoutBleedInMM,
                    true,
                    slideBackground.applyPrimaryBackgroundToFullPage
                )
                addComponentView(component, 1)
            }

            slideBackground.secondary?.let {
                // When the primary background is applied to the full page, the secondary is never
                // added.
                if (!slideBackground.applyPrimaryBackgroundToFullPage) {
                    val component = it.deepCopy()
                    component.applyBleedData(
                        workspace,
                        slideSizeWithoutBleedInMM,
                        false,
                        slideBackground.applyPrimaryBackgroundToFullPage
                    )
                    addComponentView(component, 2)
                }
            }
        }
    }

    /**
     * Builds the view or views for one component and adds them in order. For images, the
     * frame-only case is tested before noPhotoContent because both require templateMode and a null
     * photo. So a template image with a frame URL shows just its frame, and one without a URL is
     * skipped. Otherwise a frame URL gives the image followed by the frame, so the frame comes
     * later in child order and sits above the image.
     */
    fun addComponentView(
        component: Component,
        position: Int
    ) {
        if (component is ImageComponent) {
            val isFrameContent =
                templateMode && component.frameAssetData?.url != null && component.photo == null

            val noPhotoContent =
                templateMode && component.photo == null

            val hasFrame = component.frameAssetData?.url != null

            when {
                isFrameContent -> {
                    val frameView = createFrameView(component)
                    addView(frameView)
                }

                noPhotoContent -> {
                    // skip this component
                }

                hasFrame -> {
                    val imageView = createImageView(component, position)
                    val frameView = createFrameView(component)
                    addView(imageView)
                    addView(frameView)
                }

                else -> {
                    val imageView = createImageView(component, position)
                    addView(imageView)
                }
            }
        } else {
            // Guidelines for non-image components sit at the component's x/y fractions. They are
            // added even when a template text component is skipped below.
            val startGuideline = createGuideline(
                VERTICAL,
                component.x
            )

            val topGuideline = createGuideline(
                HORIZONTAL,
                component.y
            )

            addView(startGuideline)
            addView(topGuideline)

            when (component) {
                is TextComponent -> {
                    // Only template mode drops text components with null or empty text; outside
                    // it, they still get a view.
                    var shouldAddTextComponent = true
                    if (templateMode) {
                        shouldAddTextComponent = !component.text.isNullOrEmpty()
                    }

                    if (shouldAddTextComponent) {
                        val layoutParams =
                            createLayoutParams(
                                startGuideline,
                                topGuideline,
                                component.width,
                                component.height
                            )

                        val textView = createTextView(
                            component,
                            layoutParams
                        )

                        // The position and id tags are what setComponentTouchListener reads to
                        // find this component again on a tap.
                        setViewTags(
                            photo = null,
                            position,
                            component.id,
                            textView
                        )

                        if (shouldClick) {
                            textView.setComponentTouchListener()
                        }

                        addView(textView)
                    }
                }

                is ClipartComponent -> {
                    // Clipart is drawn stretched (FIT_XY) to the fractional rectangle and rotated
                    // around its origin by the component's rotation.
                    val layoutParams =
                        createLayoutParams(
                            startGuideline,
                            topGuideline,
                            component.width,
                            component.height
                        )
                    layoutParams.validate()
                    val imageView = ImageView(context)
                    imageView.layoutParams = layoutParams
                    imageView.maxHeight = layoutParams.height
                    imageView.maxWidth = layoutParams.width
                    imageView.setRotationAroundOrigin(component.rotation.toFloat())
                    imageView.scaleType = FIT_XY
                    imageView.requestLayout()

                    // Views of 5px or less are loaded through a listener instead of directly into the view
                    val isLoadSuccess = layoutParams.width > 5 && layoutParams.height > 5
                    // With no assetUrl the ImageView is still added, just without an image. Glide
                    // first shows a thumbnail at THUMBNAIL_SIZE_FACTOR of the full size.
                    component.assetUrl?.let { url ->
                        Glide.with(imageView.context).load(Uri.parse(url))
                            .thumbnail(THUMBNAIL_SIZE_FACTOR)
                            .apply(RequestOptions().skipMemoryCache(false))
                            .let {
                                if (isLoadSuccess) it.into(imageView)
                                else it.listener(ClipartImageListener(imageView)).submit()
                            }
                    }
                    addView(imageView)
                }

                is CalendarTableComponent -> {
                    val calendarView = createCalendarTemplateView(component, startGuideline, topGuideline)
                    addView(calendarView)
                }
                is CalendarLabelComponent -> {
                    val calendarView = createCalendarLabelView(component, startGuideline, topGuideline)
                    addView(calendarView)
                }

                is EditableImageDataComponent -> {
                    // Editable images fill their rectangle with the component's background colour
                    // and then draw the asset cropped to imageRect.
                    val layoutParams =
                        createLayoutParams(
                            startGuideline,
                            topGuideline,
                            component.width,
                            component.height
                        )
                    layoutParams.validate()
                    val imageView = ImageView(context)
                    imageView.layoutParams = layoutParams
                    imageView.maxHeight = layoutParams.height
                    imageView.maxWidth = layoutParams.width
                    imageView.scaleType = FIT_XY
                    imageView.requestLayout()
                    val bgColor = component.getHexBackgroundColor()
                    // Color.parseColor throws IllegalArgumentException if the hex string can't be
                    // parsed.
                    imageView.setBackgroundColor(Color.parseColor(bgColor))
                    // The memory cache is skipped, and only the transformed resource is cached on
                    // disk.
                    component.assetUrl?.let { url ->
                        Glide.with(imageView.context).load(Uri.parse(url))
                            .thumbnail(THUMBNAIL_SIZE_FACTOR)
                            .apply(
                                RequestOptions.bitmapTransform(ImageRectCropTransform(component.imageRect))
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .skipMemoryCache(true)
                            ).into(imageView)
                    }
                    addView(imageView)
                }
            }
        }
    }

    /**
     * Called from createImageView for image slots that may be dragged; see the conditions there.
     */
    abstract fun setComponentOnDragListener(
        view: View
    )

    /**
     * Called from createImageView only for slots that hold a photo that is ready (not PrintBox,
     * not awaiting download, not face detecting).
     */
    abstract fun setComponentOnLongClickListener(
        view: View
    )

    /**
     * Builds the EditorImageView for an ImageComponent. It adds the guidelines itself, sizes the
     * view from the component's fractions and wires listeners from the photo state. It returns the
     * view without adding it; addComponentView does that.
     */
    fun createImageView(
        component: ImageComponent,
        position: Int
    ): EditorImageView {
        var imageWidth = component.width

        val imageX = component.x

        val imageY = component.y

        val topGuideline = createGuideline(
            HORIZONTAL,
            imageY
        )

        // Only when aspectFitBorder is enabled and the personalizeId is ASPECTFIT_BORDER is the
        // image narrowed and centred, ignoring component.x.
        val startGuideline = if (aspectFitBorder && component.personalizeId == "ASPECTFIT_BORDER") {
            // Shrink to two thirds of the width and center horizontally
            imageWidth *= (1 / 1.5f)
            // containerWidth cancels out, leaving (1 - imageWidth) / 2 as a fraction. For example,
            // a width of 0.9 becomes 0.6, which gives a start guideline at 0.2.
            val horizontalPadding =
                (containerWidth - (imageWidth * containerWidth)) / 2 / containerWidth.toFloat()
            createGuideline(
                VERTICAL,
                horizontalPadding
            )
        } else {
            createGuideline(
                VERTICAL,
                imageX
            )
        }

        addView(startGuideline)
        addView(topGuideline)

        val layoutParams =
            createLayoutParams(startGuideline, topGuideline, imageWidth, component.height)
        layoutParams.validate()
        // Theme photos always count as high resolution, whatever isHighResolution says.
        val isHighRes =
            if (component.isThemePhoto()) true else component.isHighResolution
        val isUploadFail = component.isUploadFail
        val imageView = EditorImageView(
            context = context,
            attrs = null,
            imageViewWidth = layoutParams.width,
            imageViewHeight = layoutParams.height,
            containerHeight = containerHeight,
            containerWidth = containerWidth,
            imageComponent = component,
            showDeleteButton = showDelete,
            highRes = isHighRes,
            uploadFailOverlayVisible = isUploadFail,
            imageViewPlaceholder = componentPlaceholder,
            showPlusIcon = shouldShowPlusIconWithPlaceholder,
            preRotateLandscapeImage = preRotateLandscapeImage
        )
        imageView.layoutParams = layoutParams
        imageView.maxHeight = layoutParams.height
        imageView.maxWidth = layoutParams.width
        // imageRotated counts quarter turns, so 3 gives 270 degrees. This applies only to theme
        // photos, before the component rotation is set around the origin.
        if (component.isThemePhoto()) {
            imageView.rotation = component.imageRotated * 90.0f
        }
        imageView.editorImageViewCallback = this
        imageView.setRotationAroundOrigin(component.rotation.toFloat())
        imageView.requestLayout()
        imageView.setPhotoAndUri(component.photo)
        if (component.isThemePhoto()) {
            imageView.hideProgressBar(false)
        }

        val isPrintBoxPhoto = component.photo?.isPrintBoxPhoto() ?: false

        val emptyImage = component.photo == null

        // A photo with no local file URI still needs downloading. Such a photo gets neither drag
        // nor long click.
        val needsDownload =
            component.photo != null && component.photo?.fileUriString.isNullOrBlank()

        val faceDetecting = component.photo?.isFaceDetecting == true

        // A ready photo gets drag and long click, and an empty slot gets drag only. PrintBox
        // photos, photos awaiting download and photos under face detection get neither.
        if (!isPrintBoxPhoto &&
            !emptyImage &&
            shouldDrag &&
            !needsDownload &&
            !faceDetecting
        ) {
            setComponentOnDragListener(imageView)
            setComponentOnLongClickListener(imageView)
        } else if (!isPrintBoxPhoto && emptyImage && shouldDrag && !faceDetecting) {
            setComponentOnDragListener(imageView)
        }
        // Taps are ignored while face detection runs, even if shouldClick is set.
        if (shouldClick && !faceDetecting) {
            imageView.setComponentTouchListener()
        }

        setViewTags(
            component.photo,
            position,
            component.id,
            imageView
        )

        return imageView
    }

    /**
     * Builds the nine-patch frame around an image component. frameAssetData and its url must be
     * non-null, otherwise the !! throws; addComponentView only calls this when the url is set. The
     * frame image is scaled by the slide-to-frame diagonal ratio, and the view extends past the
     * image rectangle by the scaled cap insets.
     */
    fun createFrameView(
        component: ImageComponent
    ): FrameCropView {
        val frameAsset = component.frameAssetData!!

        val x = component.x * containerWidth

        val y = component.y * containerHeight

        val w = component.width * containerWidth

        val h = component.height * containerHeight

        val rect = frameAsset.toRect()

        // Without bleed data, the container size itself is the slide size used for the diagonal.
        val frameSlideSize = slideSizeWithBleedInPx
            ?: Size(containerWidth.toFloat(), containerHeight.toFloat())
        val slideDiagonal = sqrt(
            frameSlideSize.width.pow(2.0f) +
                frameSlideSize.height.pow(2.0f)
        )

        val originalFrameSize = frameAsset.originalImageSize
        val frameDiagonal = sqrt(
            originalFrameSize.width.pow(2.0f) +
                originalFrameSize.height.pow(2.0f)
        )

        val scaledFrameSize = Size()
        scaledFrameSize.width = frameAsset.scaleFrameDimension(
            slideDiagonal,
            frameDiagonal,
            frameAsset.originalImageSize.width
        ).toFloat()
        scaledFrameSize.height = frameAsset.scaleFrameDimension(
            slideDiagonal,
            frameDiagonal,
            frameAsset.originalImageSize.height
        ).toFloat()

        // Top and left insets come straight from the asset rect. Right and bottom are the
        // distances from the rect's edges to the original image's right and bottom edges, all
        // scaled the same way.
        val capinsetRect = Rect()
        capinsetRect.top = frameAsset.scaleFrameDimension(
            slideDiagonal,
            frameDiagonal,
            rect.top
        )
        capinsetRect.left = frameAsset.scaleFrameDimension(
            slideDiagonal,
            frameDiagonal,
            rect.left
        )
        capinsetRect.right = frameAsset.scaleFrameDimension(
            slideDiagonal,
            frameDiagonal,
            frameAsset.originalImageSize.width - rect.right
        )
        capinsetRect.bottom = frameAsset.scaleFrameDimension(
            slideDiagonal,
            frameDiagonal,
            frameAsset.originalImageSize.height - rect.bottom
        )

        // frameRect.right and .bottom hold the frame's full width and height, not edge positions.
        // They become the layout size below, while top/left are the image origin moved up and left
        // by the insets.
        val frameRect = RectF()
        frameRect.top = y - capinsetRect.top
        frameRect.left = x - capinsetRect.left
        frameRect.right = w + capinsetRect.left + capinsetRect.right
        frameRect.bottom = h + capinsetRect.top + capinsetRect.bottom

        val frameDelta = FrameDelta(
            capinsetRect,
            frameRect,
            scaledFrameSize
        )

        // The pixel origin turns back into guideline fractions. For example, x = 100 px with a 20
        // px left inset and containerWidth 1000 gives 0.08.
        val pX = frameDelta.frameRect.left / containerWidth
        val pY = frameDelta.frameRect.top / containerHeight
        val startGuideline = createGuideline(
            VERTICAL,
            pX
        )
        val topGuideline = createGuideline(
            HORIZONTAL,
            pY
        )

        addView(startGuideline)
        addView(topGuideline)

        val layoutParams = ConstraintLayout.LayoutParams(
            frameDelta.frameRect.right.roundToInt(),
            frameDelta.frameRect.bottom.roundToInt()
        )
        layoutParams.leftToLeft = startGuideline.id
        layoutParams.topToTop = topGuideline.id

        val imgUrl = component.frameAssetData!!.url!!
        val capInsetRect = frameDelta.capInsetRect
        val scaledImageSize = frameDelta.scaledImageSize

        layoutParams.validate()
        val imageView = FrameCropView(context, capInsetRect)
        imageView.layoutParams = layoutParams
        imageView.maxHeight = layoutParams.height
        imageView.maxWidth = layoutParams.width
        imageView.scaleType = FIT_XY
        imageView.requestLayout()

        // The bitmap is delivered to a NinePatchTarget sized to the scaled frame image, and the
        // FrameCropView was given the same scaled cap insets.
        Glide.with(imageView.context)
            .asBitmap()
            .load(imgUrl)
            .apply(
                RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .skipMemoryCache(false)
            )
            .into(
                NinePatchTarget(
                    scaledImageSize.width.toInt(),
                    scaledImageSize.height.toInt(),
                    imageView
                )
            )
        return imageView
    }

    /**
     * Creates a TextView for a TextComponent from the given params but does not add it.
     * setTextAppearance runs before applyFontSize and setTextColor because a style's text size and
     * colour would otherwise replace the values set from the component.
     */
    open fun createTextView(
        component: TextComponent,
        layoutParams: ConstraintLayout.LayoutParams
    ): TextView {
        layoutParams.validate()
        val textView = TextView(context)
        textView.layoutParams = layoutParams
        textView.maxHeight = layoutParams.height
        textView.maxWidth = layoutParams.width
        textView.setRotationAroundOrigin(component.rotation.toFloat())
        applyTextAlignment(component, textView)
        when {
            component.bold && component.italic -> {
                textView.setTextAppearance(R.style.PB_Font_Secondary_BoldItalic)
            }
            component.bold -> {
                textView.setTextAppearance(R.style.PB_Font_Secondary_Bold)
            }
            component.italic -> {
                textView.setTextAppearance(R.style.PB_Font_Secondary_Italic)
            }
            else -> textView.setTextAppearance(R.style.PB_Font_Secondary)
        }
        applyFontSize(component.fontSize, textView)
        // A missing colour falls back to black; a malformed one makes Color.parseColor throw.
        val color = component.color.orDefault(DEFAULT_TEXT_COLOR)
        textView.setTextColor(Color.parseColor(color))
        setTextIfPresent(component, textView)
        return textView
    }

    /**
     * The calendar table is a fixed drawable stretched to the component's rectangle. Only the
     * component's geometry is used.
     */
    private fun createCalendarTemplateView(
        component: CalendarTableComponent,
        startGuideline: Guideline,
        topGuideline: Guideline
    ): View {
        val layoutParams = createLayoutParams(startGuideline, topGuideline, component.width, component.height)
        layoutParams.validate()
        val imageView = ImageView(context)
        imageView.layoutParams = layoutParams
        imageView.maxHeight = layoutParams.height
        imageView.maxWidth = layoutParams.width
        imageView.setImageResource(R.drawable.img_wall_calendar_landscape_month_template_with_offset)
        imageView.scaleType = FIT_XY
        imageView.requestLayout()

        return imageView
    }

    private fun createCalendarLabelView(
        component: CalendarLabelComponent,
        startGuideline: Guideline,
        topGuideline: Guideline
    ): View {
        // Height is the fractional height times calendarLabelHeightScale, plus 4 dp converted to
        // pixels. For example, 0.05 of a 1000 px container at scale 1.2 is 60 px before the
        // margin.
        val layoutParams = createLayoutParams(startGuideline, topGuideline, component.width, component.height * calendarLabelHeightScale)
        layoutParams.height += NumberHelpers.dpToPx(MARGIN_OF_CALENDAR_LABEL_TO_BOTTOM, context)
        layoutParams.validate()
        val textView = TextView(context)
        textView.layoutParams = layoutParams
        textView.maxHeight = layoutParams.height
        textView.maxWidth = layoutParams.width
        // No padding, no font padding and a single line keep the label inside the tight box
        // computed above.
        textView.setPadding(0, 0, 0, 0)
        textView.includeFontPadding = false
        textView.maxLines = 1
        textView.isSingleLine = true
        component.textAlign?.let { align ->
            when (align) {
                "left" -> textView.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
                "center" -> textView.textAlignment = View.TEXT_ALIGNMENT_CENTER
                "right" -> textView.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
            }
        }
        component.verticalAlign?.let { align ->
            when (align) {
                "top" -> textView.gravity = Gravity.TOP
                "middle" -> textView.gravity = Gravity.CENTER_VERTICAL
                "bottom" -> textView.gravity = Gravity.BOTTOM
            }
        }
        when {
            component.bold && component.italic -> {
                textView.setTextAppearance(R.style.PB_Font_Secondary_BoldItalic)
            }
            component.bold -> {
                textView.setTextAppearance(R.style.PB_Font_Secondary_Bold)
            }
            component.italic -> {
                textView.setTextAppearance(R.style.PB_Font_Secondary_Italic)
            }
            else -> textView.setTextAppearance(R.style.PB_Font_Secondary)
        }
        textView.setTextColor(Color.parseColor(component.color.orDefault(DEFAULT_TEXT_COLOR)))
        // A typeface from FontCache wins, and otherwise the component's font style resource is
        // applied. The font size is set afterwards, so a style's size can't replace it.
        val typeface =
            FontCache.loadTypeface(context, component.externalFontName)
        typeface?.let {
            textView.typeface = typeface
        } ?: kotlin.run {
            textView.setTextAppearance(component.fontResource)
        }
        applyFontSize(component.fontSize, textView)
        textView.text = component.text

        return textView
    }

    /**
     * Same font choice as for calendar labels: use the external typeface if FontCache returns one,
     * else apply the font style resource.
     */
    fun applyFont(
        component: TextComponent,
        textView: TextView
    ) {
        val typeface =
            FontCache.loadTypeface(context, component.getExternalFontName())
        typeface?.let {
            textView.typeface = typeface
        }?: kotlin.run {
            textView.setTextAppearance(component.getFontResource())
        }
    }

    /**
     * Scales a print font size to the screen. shortLength / oneMillimeterPixel is the container's
     * short side in screen millimetres, and dividing by the slide's short side in trim millimetres
     * gives the screen-to-print ratio. For example, 800 px at 10 px/mm over 200 mm gives 0.4, so a
     * 12 pt font becomes 4.8 pt.
     */
    fun applyFontSize(
        fontSize: Float,
        textView: TextView
    ) {
        val slideSize = slideSizeWithoutBleedInMM
        val minFraction = min(slideSize.height, slideSize.width)
        val oneMillimeterPixel = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_MM,
            1.0f,
            context.resources.displayMetrics
        )
        val shortLength = min(containerHeight, containerWidth)
        val textSize = shortLength / oneMillimeterPixel / minFraction * fontSize
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_PT,
            textSize
        )
    }

    /**
     * Width goes through the open toPixelH, while height is always containerHeight times the
     * fraction, truncated. For example, 0.25 of 1000 is 250 px. Both depend on the container size
     * already being measured.
     */
    fun createLayoutParams(
        startGuideline: Guideline,
        topGuideline: Guideline,
        componentWidth: Float,
        componentHeight: Float
    ): ConstraintLayout.LayoutParams {
        val collectionWidth = componentWidth.toPixelH()
        val collectionHeight =
            (containerHeight * componentHeight).toInt()
        val layoutParams = ConstraintLayout.LayoutParams(
            collectionWidth,
            collectionHeight
        )
        layoutParams.leftToLeft = startGuideline.id
        layoutParams.topToTop = topGuideline.id
        return layoutParams
    }

    /**
     * guidePercent places the guideline at that fraction of the parent's width or height. A fresh
     * generated id lets layout params constrain to it. Callers must add the guideline to this
     * layout themselves.
     */
    fun createGuideline(
        align: Int,
        position: Float
    ): Guideline {
        val guideline = Guideline(context)
        val params = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.orientation = align
        params.guidePercent = position
        params.validate()
        guideline.layoutParams = params
        guideline.id = View.generateViewId()
        return guideline
    }

    /**
     * Finds the image component whose photo equals the tapped one. first throws
     * NoSuchElementException if no component in components holds it.
     */
    final override fun onPhotoClicked(photo: Photo) {
        val component = components.filterIsInstance<ImageComponent>()
            .first { it.photo == photo }
        editorLayoutCallback?.onImageComponentUpdated(component)
    }

    /**
     * Looks up the component by the id tag at tap time and ignores taps when none matches. The
     * position tag is cast to Int, which setViewTags always sets.
     */
    private fun View.setComponentTouchListener() {
        setOnClickListener {
            val component = components.firstOrNull { it.id == getTag(R.id.componentId) }
                ?: return@setOnClickListener
            editorLayoutCallback?.onComponentClicked(
                this,
                component,
                getTag(R.id.position) as Int
            )
        }
    }

    /**
     * Delegates to toPixelWidth; both are open, so subclasses can change the width conversion.
     */
    open fun Float.toPixelH(): Int {
        return toPixelWidth(this)
    }

    /** [resourceValue], a fraction of the container's width, in pixels (truncated). */
    open fun toPixelWidth(resourceValue: Float): Int = (resourceValue * containerWidth).toInt()

    /**
     * Records the container size only when both specs are EXACTLY, and keeps earlier values
     * otherwise. Children already built keep the params computed from the old values.
     */
    final override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = View.MeasureSpec.getSize(heightMeasureSpec)
        if (widthMode == View.MeasureSpec.EXACTLY &&
            heightMode == View.MeasureSpec.EXACTLY
        ) {
            containerHeight =
                heightSize
            containerWidth =
                widthSize
        }
        super.onMeasure(
            widthMeasureSpec,
            heightMeasureSpec
        )
    }

    /**
     * Each size change posts a white background, so it is set after the current layout pass rather
     * than during it.
     */
    final override fun onSizeChanged(
        w: Int,
        h: Int,
        oldw: Int,
        oldh: Int
    ) {
        post {
            setBackgroundColor(Color.WHITE)
        }
        super.onSizeChanged(
            w,
            h,
            oldw,
            oldh
        )
    }

    abstract fun updateContent()

    /**
     * Centres text both horizontally and vertically.
     */
    internal fun setCenterTextAlignment(textView: TextView) {
        textView.gravity = Gravity.CENTER_VERTICAL
        textView.textAlignment = View.TEXT_ALIGNMENT_CENTER
    }

    /**
     * Styles an empty text slot with a dashed grey background and a white hint. The alpha applies
     * to the whole view, hint included.
     */
    internal fun setEmptyTextComponentBackground(textView: TextView) {
        textView.background = ContextCompat.getDrawable(context, R.drawable.bg_component_grey_with_dashed_stroke_and_slight_alpha)
        textView.hint = context.getString(R.string.editor_text)
        textView.setHintTextColor(ContextCompat.getColor(context, R.color.white))
        textView.alpha = EMPTY_TEXT_COMPONENT_BACKGROUND_ALPHA
    }

    companion object {
        private const val THUMBNAIL_SIZE_FACTOR = 0.4f
        const val DEFAULT_VALUE = 0
        private const val DEFAULT_HEIGHT_SCALE_FOR_CALENDAR_LABEL = 1f
        private const val DEFAULT_TEXT_COLOR = "#000000"
        private const val MARGIN_OF_CALENDAR_LABEL_TO_BOTTOM = 4
        private const val EMPTY_TEXT_COMPONENT_BACKGROUND_ALPHA = 0.4f

        /**
         * Maps the textAlign and verticalAlign strings onto the view. Null or unknown values leave
         * the view's current alignment or gravity as it is.
         */
        fun applyTextAlignment(
            component: TextComponent,
            textView: TextView
        ) {
            component.textAlign?.let { align ->
                when (align) {
                    "left" -> textView.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
                    "center" -> textView.textAlignment = View.TEXT_ALIGNMENT_CENTER
                    "right" -> textView.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
                }
            }
            component.verticalAlign?.let { align ->
                when (align) {
                    "top" -> textView.gravity = Gravity.TOP
                    "middle" -> textView.gravity = Gravity.CENTER_VERTICAL
                    "bottom" -> textView.gravity = Gravity.BOTTOM
                }
            }
        }

        /**
         * Leaves any existing text in place when the component text is null or empty.
         */
        fun setTextIfPresent(
            component: TextComponent,
            textView: TextView
        ) {
            if (component.text.isNullOrEmpty().not()) {
                textView.text = component.text
            }
        }

        /**
         * The position tag is always written, and the photo tag is always overwritten, cleared to
         * null when there is no photo. The component id tag is set only when the id is non-null,
         * so a null id keeps whatever id tag the view already had.
         */
        fun setViewTags(
            photo: Photo?,
            position: Int,
            componentId: String?,
            view: View
        ) {
            view.setTag(
                R.id.position,
                position
            )
            photo?.let { view.setTag(R.id.photo, it) } ?: view.setTag(R.id.photo, null)
            componentId?.let {
                view.setTag(R.id.componentId, it)
            }
        }

        /**
         * Scales one frame-image measure to slide pixels: ratio * slideDiagonal * dimension /
         * frameDiagonal, rounded. For example, a ratio of 0.1, a slide diagonal of 1000, a frame
         * diagonal of 500 and a dimension of 200 give 40.
         */
        fun AssetFrameData.scaleFrameDimension(
            slideDiagonal: Float,
            frameDiagonal: Float,
            dimension: Float
        ): Int {
            return (
                frameToSlideDiagonalRatio * slideDiagonal * dimension / frameDiagonal
            ).roundToInt()
        }
    }
}
