package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

class DorviriaListReponse(
    @SerializedName("ephotobooks") var ePhotobooks: MutableList<DorviriaDetails> = arrayListOf(),
    @SerializedName("pagination") var pagination: DorviRiaPagination = DorviRiaPagination()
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
