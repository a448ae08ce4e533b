/*
 * Describes a file reference by id, repository and type, and copies it field by field so the copy
 * can change without touching the original.
 */
package com.ixritra.android.data.model

class FileData : PaperModel, DeepCopy<FileData> {

    /**
     * The constant here is also the value of RepositoryType.COVER_THEME_PHOTO, so both stay equal.
     */
    companion object Repository {
        const val THEME_PHOTO = "themePhoto"
    }

    override var id: String? = null
    var repository: String? = null

    var __type: String = ""

    override fun deepCopy(): FileData {
        val deepCopy = FileData()
        deepCopy.id = id
        deepCopy.repository = repository
        deepCopy.__type = __type
        return deepCopy
    }

    enum class RepositoryType(val type: String) {
        USER_MEDIA("userMedia"),
        COVER_THEME_PHOTO(THEME_PHOTO)
    }

}
