package app.core.common.screen.editor.book.booklet

import app.util2.PhotoRowAdapter
import app.util2.showPhoto
import com.ixritra.android.R
import com.ixritra.android.data.model.Page
import com.ixritra.android.data.model.getTextTypeComponents

/** One row a page of a book: its photo, and its number or, on the cover, its title. */
fun BookPageAdapter() = PhotoRowAdapter<Page>(R.layout.item_photo_row) { page, position ->
    label.text = page.getTextTypeComponents().firstOrNull { !it.text.isNullOrEmpty() }?.text
        ?: itemView.context.getString(R.string.book_editor_page_number, position + 1)
    photo.showPhoto(page.imageTypeComponents.firstOrNull()?.photo)
}
