package app.model.parcelable

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import java.util.Collections

/**
 * Base class for parcelable models.
 * Parcelable objects need to match the field to their respective order.
 *
 * @param P Type of target parcelable (used for type safety)
 */
abstract class ParcelableModel<out P : ParcelableModel<P, E>, out E>(parcel: Parcel) : Parcelable {

    /**
     * Property initializers run in declaration order, so these reads must follow the write order
     * in writeToParcel: image, tags, title, subtitle, label, details.
     */
    val imageUri = parcel.readParcelable<Uri>(Uri::class.java.classLoader)
    val tags: List<String>?

    init {
        val list = mutableListOf<String>()
        parcel.readStringList(list)
        // An empty list is stored as null, so empty and null tags both come back as null.
        tags = if (list.isEmpty()) null else Collections.unmodifiableList(list)
    }

    val title = parcel.readString()
    val subtitle = parcel.readString()
    val label = parcel.readString()

    /**
     * Only productId is copied from the unparcelled metadata. A missing entry leaves the builder's
     * defaults.
     */
    val details = ModelMetadata(ModelMetadata.Builder().also { builder ->
        parcel.readParcelable<ModelMetadata>(ModelMetadata::class.java.classLoader)?.let { builder.productId = it.productId }
    })

    override fun describeContents() = 0

    /**
     * Keep this order in step with the reads above, or fields will shift on read.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeParcelable(imageUri, 0)
        writeStringList(tags)
        writeString(title)
        writeString(subtitle)
        writeString(label)
        writeParcelable(details, 0)
    }
}
