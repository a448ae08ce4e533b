package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName as c_2

class DorviriaListReponse(
    @c_2("ephotobooks") var ePhotobooks: MutableList<DorviriaDetails> = arrayListOf(),
    @c_2("pagination") var pagination: DorviRiaPagination = DorviRiaPagination()
) : DeepCopy<DorviriaListReponse> {
    /**
     * The copy has its own list and pagination, but shares the list items.
     */
    override fun deepCopy(): DorviriaListReponse {
        val reponse = DorviriaListReponse()
        reponse.ePhotobooks = ePhotobooks.toMutableList()
        reponse.pagination = pagination.deepCopy()
        return reponse
    }
}
