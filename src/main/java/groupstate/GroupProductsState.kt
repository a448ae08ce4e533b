package groupstate

import com.ixritra.android.data.model.ProductGroupMenu

/** The home page's product groups as they load: loading, none, or the groups to show. */
sealed class GroupProductsState {
    object Loading : GroupProductsState()
    object Empty : GroupProductsState()
    data class SignUpRegister(val groups: List<ProductGroupMenu>) : GroupProductsState()
}
