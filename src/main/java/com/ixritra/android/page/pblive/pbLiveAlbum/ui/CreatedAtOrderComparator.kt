/*
 * Orders PbLiveImage values by createdAt, the same ordering as CreatedAtComparator.
 */
package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import com.ixritra.android.data.model.PbLiveImage
import java.util.Comparator

/** Sorts images by creation time, oldest first. */
class CreatedAtOrderComparator : Comparator<PbLiveImage> {
   override fun compare(
      o1: PbLiveImage,
      o2: PbLiveImage,
   ): Int {
      // A null createdAt sorts first, as compareValues ranks null below any value.
      return compareValues(o1.createdAt, o2.createdAt)
   }
}
