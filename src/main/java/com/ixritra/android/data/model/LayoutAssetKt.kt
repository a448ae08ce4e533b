/*
 * Extension functions on LayoutAsset that pick one slide, fill slide components with thumbnail
 * URLs from additionalFields, parse layout JSON into typed component subclasses with Gson, and
 * split a layout into slide or cover layout assets. The slide pickers return deep copies, so
 * callers can edit the result without changing the layout. The parser builds slides itself and
 * passes each component through resolveSlideComponentType, which reads monthOffset or offset for
 * calendar components. Each break-into function deep copies the asset, sets type and url, replaces
 * slides and puts back the source's own additionalFields reference.
 */
package com.ixritra.android.data.model

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import java.util.Random
import java.util.UUID
import kotlin.math.abs

/**
 * Returns the first slide whose ratioWidth and ratioHeight both equal the given attribute's. No
 * distance is measured, so a layout with no exact match yields null.
 */
infix fun LayoutAsset.getSlideByNearestAspectRatio(aspectRatioAttribute: ProductAspectRatioAttribute): Slide? {

    if(slides.isEmpty()) return null

    val selectedSlide = slides.find{
        it.productAspectRatioAttribute?.ratioWidth == aspectRatioAttribute.ratioWidth && it.productAspectRatioAttribute?.ratioHeight == aspectRatioAttribute.ratioHeight
    }

    return selectedSlide?.deepCopy()
}

infix fun LayoutAsset.getSlideWithClosestToImageComponentCount(imageComponentCount: Int): Slide? {

    // A requested count of zero returns null rather than picking slides without images.
    if(slides.isEmpty() || 0.equals(imageComponentCount)) return null

    // Distinct image component counts of the slides
    val lst = slides.distinctBy { it.nonThemeImageTypeComponents.size }.map { it.nonThemeImageTypeComponents.size }

    // select Slide layout which has image component count is nearest to imageComponentCount value recived as parameter
    val nearestCount : Int? = lst.sorted().minByOrNull {
        // Ties go to the smaller count because the list is sorted first and minByOrNull keeps the
        // first minimum. For example, counts [4, 1, 3] with 2 requested give distances 1 and 1 for
        // 1 and 3, so 1 is chosen.
        abs(it - imageComponentCount)
    }

    // Get all slides having nearestCount as image component count of slide
    val filteredSlideList = slides.filter { it.nonThemeImageTypeComponents.size == nearestCount }

    // Hint
    // 1. There are more than one slides have image count equal to imageComponentCount. We can choose the slide randomly.
    // 2. If there is no slide matching imageComponentCount then we can choose any nearest slide
    return filteredSlideList.randomOrNull()?.deepCopy()
}

fun LayoutAsset.getSlideAtRandomPosition(): Slide? {

    if(slides.isEmpty()) return null

    val range = 0 until slides.size

    // The bound works out to slides.size, so nextInt yields 0 to size - 1. For three slides that
    // is 0, 1 or 2.
    val pos = Random().nextInt(range.last + 1 - range.first) + range.first

    val selectedSlide = slides[pos]

    return selectedSlide.deepCopy()
}

/**
 * Does nothing when additionalFields is null. Each match uses firstOrNull, so with duplicate ids
 * the first entry wins, and a null url stays null because of url?.plus.
 */
fun LayoutAsset.applyAdditionalFieldData() {
    slides.forEach { slide ->
        additionalFields?.let{
            // Photos
            it.assetsThemePhotoData?.let { assetsPhotoData ->
                slide.imageTypeComponents.filter { it.fileData != null }.forEach{ component ->
                    val photoData = assetsPhotoData.firstOrNull{ data -> data.id == component.fileData?.id }
                    photoData?.apply {
                        // Only image components that already have fileData are looked up here, and
                        // the matched entry's id becomes both the photo id and photoId.
                        component.photo = PrintBoxPhoto(id!!,url?.plus("_thumb_300x300"))
                        component.photoId = id!!
                    }
                }
            }
            // ClipArt
            it.assetsClipartData?.let {  assetsClipArtData->
                slide.clipartTypeComponents.forEach{ component ->
                    val clipData = assetsClipArtData.firstOrNull{ data -> data.id == component.assetId }
                    clipData?.apply {
                        // When no clipart entry matches, the component's existing assetUrl is left
                        // unchanged.
                        component.assetUrl = url?.plus("_thumb_300x300")
                    }
                }
            }
            // Background
            it.assetsBackgroundData?.let { assetsBackgroundData ->
                val primaryId = slide.background?.primary?.fileData?.id
                val secondaryId = slide.background?.secondary?.fileData?.id
                val primaryData = assetsBackgroundData.firstOrNull { data -> data.id == primaryId }
                val secondaryData = assetsBackgroundData.firstOrNull { data -> data.id == secondaryId }
                // Unlike the photo, clipart and mask steps, a missing match here assigns null to
                // assetUrl instead of keeping the old value.
                slide.background?.primary?.assetUrl = primaryData?.url?.plus("_thumb_300x300")
                slide.background?.secondary?.assetUrl = secondaryData?.url?.plus("_thumb_300x300")
            }
            // Mask
            it.assetsMaskData?.let { assetsMaskData ->
                slide.imageTypeComponents.forEach{ component ->
                    val maskData = assetsMaskData.firstOrNull { data -> data.id == component.maskId }
                    // Masks are matched on every image component, not only those with fileData.
                    maskData?.apply {
                        component.maskUrl = url?.plus("_thumb_300x300")
                    }
                }
            }
            //BitmapFrame
            it.assetsFrameData?.let { assetsFrameData ->
                slide.imageTypeComponents.filter { component -> component.bitmapFrameId != null }.forEach { component ->
                    val frameAsset = assetsFrameData.firstOrNull { frameData ->  frameData.id == component.bitmapFrameId }
                    frameAsset?.let {
                        // Stores the whole frame data entry rather than a derived URL.
                        component.frameAssetData = frameAsset
                    }
                }

            }
        }
    }
}

@Suppress("UnstableApiUsage")
fun JsonElement.createCustomGsonParserForSlideComponentTypes(): Gson {
    val typeAdapter: JsonDeserializer<LayoutAsset> =
        JsonDeserializer { jsonElement, typeOfT, context ->
            val layoutAsset: LayoutAsset = Gson().fromJson(jsonElement, LayoutAsset::class.java)
            // When the JSON has no "slides" array, the plainly parsed slides are kept.
            jsonElement.asJsonObject.getAsJsonArray("slides")?.let { jsonSlides ->
                layoutAsset.slides = mutableListOf()
                for (slideJson in jsonSlides) {
                    val slide = Gson().fromJson(slideJson, Slide::class.java)
                    // Each slide object must hold a "components" array. The list is cleared and
                    // refilled in JSON order.
                    val jsonComponents = slideJson.asJsonObject.get("components").asJsonArray
                    slide.components = mutableListOf()
                    for (componentJson in jsonComponents) {
                        slide.components.add(componentJson.resolveSlideComponentType())
                    }
                    layoutAsset.slides.add(slide)
                }
            }
            layoutAsset
        }

    return GsonBuilder()
        .registerTypeAdapter(LayoutAsset::class.java, typeAdapter)
        .create()
}

fun JsonElement.getMonthOffset(): JsonPrimitive {
    // Prefers "monthOffset" and falls back to "offset" when the first key is absent.
    val monthOffsetPrimitve: JsonPrimitive? = asJsonObject.getAsJsonPrimitive("monthOffset")
    if (monthOffsetPrimitve != null)
        return monthOffsetPrimitve
    return asJsonObject.getAsJsonPrimitive("offset")
}

fun JsonElement.resolveSlideComponentType(): Component {
    // Every component object must carry a string "type"; it selects the subclass used for parsing.
    val type = asJsonObject.get("type").asString

    return when(type) {
        Component.ComponentTypes.COMPONENT_TYPE_TEXT.value -> {
            Gson().fromJson(this, TextComponent::class.java)
        }
        Component.ComponentTypes.COMPONENT_TYPE_IMAGE.value -> {
            Gson().fromJson(this, ImageComponent::class.java)
        }
        Component.ComponentTypes.COMPONENT_TYPE_CLIPART.value -> {
            Gson().fromJson(this, ClipartComponent::class.java)
        }
        Component.ComponentTypes.COMPONENT_TYPE_CALENDAR_TABLE.value -> {
            // The month offset is read from the raw JSON after parsing, so either key name fills
            // monthOffset.
            return Gson().fromJson(this, CalendarTableComponent::class.java).apply { monthOffset = getMonthOffset().asInt }
        }

        Component.ComponentTypes.COMPONENT_TYPE_CALENDAR_LABEL_YEAR.value,Component.ComponentTypes.COMPONENT_TYPE_CALENDAR_LABEL_MONTH.value -> {
            return Gson().fromJson(this, CalendarLabelComponent::class.java).apply { monthOffset = getMonthOffset().asInt }
        }
        Component.ComponentTypes.COMPONENT_TYPE_EDITABLE_IMAGE_DATA.value -> {
            Gson().fromJson(this, EditableImageDataComponent::class.java)
        }
        else -> {
            // Unknown types fall back to the base Component, so their subclass-specific fields are
            // not read.
            Gson().fromJson(this, Component::class.java)
        }
    }
}

fun LayoutAsset.breakIntoSlideLayoutAsset(
    url: String,
    frontCover: LayoutAsset?,
    backCover: LayoutAsset?
): LayoutAsset {

    val deepCopyLayoutAsset = this.deepCopy()

    deepCopyLayoutAsset.type = LayoutAsset.SLIDE
    deepCopyLayoutAsset.url = url

    // Slides that belong to the front or back cover are excluded
    val filteredSlides = this.slides.filterNot {
        // Elvis binds tighter than ||, so each side defaults to false when its cover is null.
        // Matching relies on Slide equality.
        frontCover?.slides?.contains(it) ?: false || backCover?.slides?.contains(it) ?: false
    }

    // The filtered slides are the source's own Slide objects, not copies.
    deepCopyLayoutAsset.slides = filteredSlides.toMutableList()
    deepCopyLayoutAsset.additionalFields = this.additionalFields
    return deepCopyLayoutAsset
}

fun LayoutAsset.breakIntoSlideLayoutAssetForSimpleBook(url: String, shouldReverseSlides: Boolean?): LayoutAsset {
    val deepCopyLayoutAsset = this.deepCopy()

    deepCopyLayoutAsset.type = LayoutAsset.SLIDE
    deepCopyLayoutAsset.url = url

    val slides = this.slides.toMutableList()

    shouldReverseSlides?.let {
        if (it == true) {
            // Needs at least one slide. For example, [A, B, C, D] becomes [D, C, B], while null or
            // false keeps the order.
            slides.removeFirst()

            slides.reverse()
        }
    }

    // Order the components of each slide by their x position
    for(slide in slides) {
        if(slide.components.size > 1) {
            // These slides are the source's own objects, so this sort also reorders components in
            // the source layout.
            slide.components.sortWith { lhs: Component, rhs: Component ->
                compareValues(lhs.x, rhs.x)
            }
        }
    }

    deepCopyLayoutAsset.slides = slides
    deepCopyLayoutAsset.additionalFields = this.additionalFields
    return deepCopyLayoutAsset
}

fun LayoutAsset.breakIntoInsideCoverLayoutAssetForSimpleBook(url: String, type: Int): LayoutAsset {
    val deepCopyLayoutAsset = this.deepCopy()

    deepCopyLayoutAsset.type = type
    deepCopyLayoutAsset.url = url
    // Slides are deep-copied here, so replacing their components below leaves the source
    // untouched.
    val slides = this.slides.map { it.deepCopy() }.toMutableList()
    slides.removeAll {
        // Slides with no components are dropped before sides are taken.
        it.components.isNullOrEmpty()
    }

    for (slide in slides) {
        // Only INSIDE_FRONT_COVER takes the right-side components. Every other type takes the left side.
        if (type == LayoutAsset.INSIDE_FRONT_COVER) {
            slide.components = slide.components.rightSideComponents().toMutableList()
        } else {
            slide.components = slide.components.leftSideComponents().toMutableList()
        }
    }

    deepCopyLayoutAsset.slides = slides
    deepCopyLayoutAsset.additionalFields = this.additionalFields
    return deepCopyLayoutAsset
}

fun LayoutAsset.breakIntoInsideFrontLayoutAsset(url: String, count: Int): LayoutAsset {
    val deepCopyLayoutAsset = this.deepCopy()

    deepCopyLayoutAsset.type = LayoutAsset.INSIDE_FRONT_COVER

    deepCopyLayoutAsset.url = url
    // Takes the first count slides. A count larger than the list gives all slides, and a negative
    // count throws.
    deepCopyLayoutAsset.slides = this.slides.take(count).toMutableList()
    deepCopyLayoutAsset.additionalFields = this.additionalFields

    return deepCopyLayoutAsset
}

fun LayoutAsset.breakIntoInsideBackLayoutAsset(url: String, count: Int): LayoutAsset {
    val deepCopyLayoutAsset = this.deepCopy()

    deepCopyLayoutAsset.type = LayoutAsset.INSIDE_BACK_COVER

    deepCopyLayoutAsset.url = url
    // Takes the last count slides, with the same limits as the inside front version.
    deepCopyLayoutAsset.slides = this.slides.takeLast(count).toMutableList()
    deepCopyLayoutAsset.additionalFields = this.additionalFields
    return deepCopyLayoutAsset
}

/**
 * Changes the asset in place and returns it for chaining. Every asset, slide and component gets a
 * fresh random UUID, and layoutAssetSlideId is set to the slide's new id.
 */
fun LayoutAsset.assignNewIds(): LayoutAsset {
    id = UUID.randomUUID().toString()
    slides.forEach { slide ->
        slide.id = UUID.randomUUID().toString()
        slide.layoutAssetSlideId = slide.id

        slide.components.forEach { component ->
            component.id = UUID.randomUUID().toString()
        }
    }
    return this
}
