package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName as c_2

class DorviriaListReponse(
    @c_2("ephotobooks") var ePhotobooks: MutableList<DorviriaDetails> = arrayListOf(),
    @c_2("pagination") var pagination: DorviRiaPagination = DorviRiaPagination()
) : DeepCopy<DorviriaListReponse> {
    /**
     * The copy shares the same list and pagination objects, so changes show in both.
     */
    override fun deepCopy(): DorviriaListReponse {
        val reponse = DorviriaListReponse()
        reponse.ePhotobooks = ePhotobooks
        reponse.pagination = pagination
        return reponse
    }
}
