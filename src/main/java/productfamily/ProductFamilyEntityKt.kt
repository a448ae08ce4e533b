package productfamily

import com.ixritra.android.data.room.model.ProductFamilyEntity
import java.util.Locale

/**
 * A stored family whose platform type is "web" opens in a web page rather than in an editor.
 */
fun ProductFamilyEntity.isWebProduct(): Boolean =
    platformType?.lowercase(Locale.getDefault()) == "web"
