package com.ixritra.android.page.pblive.ui.pblivelibrary

import com.ixritra.android.data.model.PbLiveLibraryAlbum

// Orders albums by most recently updated first.
class UpdatedAtComparator : Comparator<PbLiveLibraryAlbum> {
    override fun compare(o1: PbLiveLibraryAlbum, o2: PbLiveLibraryAlbum): Int {
        // Swapping the arguments makes the order descending. Albums whose updatedAt is null sort
        // last.
        return compareValues(o2.updatedAt, o1.updatedAt)
    }
}
