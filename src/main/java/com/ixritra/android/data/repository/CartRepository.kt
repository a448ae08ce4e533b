/*
 * Keeps one cached Cart for the signed-in user and keeps it in step with the cart service, using
 * GraphQL queries and mutations and one REST call for configured products. getCartFromApi rebuilds
 * the cache from a full answer. The removal, voucher and quantity calls change the cached objects
 * in place from partial answers, so a cart must be loaded before they can succeed. updateCartState
 * stores a cart, saves its item count in preferences and dispatches a state to cartState.
 * Add-to-cart outcomes go to separate LiveData fields, and the three lateinit collaborators must
 * be set before any call uses them.
 */
package com.ixritra.android.data.repository

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.ixritra.android.data.api.CartApi
import com.ixritra.android.data.api.ServerUrls
import com.ixritra.android.data.api.client.RestClient
import com.ixritra.android.data.model.CartVoucher
import com.ixritra.android.data.model.ProductConfigurationCartRequestBody
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.google.gson.JsonParseException
import com.ixritra.android.AddToCartMutation
import com.ixritra.android.ApplyVoucherMutation
import com.ixritra.android.GetCartQuery
import com.ixritra.android.RemoveCartItemMutation
import com.ixritra.android.RemoveVoucherMutation
import com.ixritra.android.UpdateCartItemMutation
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.api.ApiTag
import com.ixritra.android.data.api.BaseApi
import com.ixritra.android.data.model.AddToCartData
import com.ixritra.android.data.model.Cart
import com.ixritra.android.data.model.CartFreePrints
import com.ixritra.android.data.model.CartItem
import com.ixritra.android.data.model.CartItemDiscount
import com.ixritra.android.data.model.CartItemFreePrints
import com.ixritra.android.data.model.CartItemUpsell
import com.ixritra.android.data.model.CartProductDetail
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.Resource
import com.ixritra.android.data.model.Upsell
import com.ixritra.android.data.model.UpsellData
import com.ixritra.android.data.model.User
import com.ixritra.android.util.AnalyticsManager
import app.dao.QueueDao
import app.util2.AppUtils.Companion.buildErrorSummary
import com.apollographql.apollo.api.Response as GraphQlResponse
import com.apollographql.apollo.api.Input
import app.ui2.SingleLiveEvent
import logging.Logger
import app.network3.GraphQlRequestBuilder
import app.support.AppPreferences
import responses.extractCart
import app.di3.ErrorEvent
import java.math.BigDecimal

/**
 * application is used only to build the REST client for configured products; each GraphQL call is
 * built by name through daggerGraphQlClient.
 */
class CartRepository(
    application: Application,
    private val daggerGraphQlClient: GraphQlRequestBuilder,
    private val cartApi: ApiTag
) {
    /**
     * These three are assigned from outside after construction. addToCart and removeItemsFromCart
     * report to analyticsManager, removal reporting also passes productMenuRepository, and
     * updateCartState writes through sharedPreferenceManager, so each must be set before those
     * calls or access throws UninitializedPropertyAccessException.
     */
    lateinit var analyticsManager: AnalyticsManager
    lateinit var sharedPreferenceManager: AppPreferences
    lateinit var productMenuRepository: ProductMenuRepository

    /**
     * The cached cart, which only this class assigns. It stays null until a load succeeds and goes
     * back to null on any load error or through clearCart. The removal, voucher and quantity calls
     * change the objects inside it in place.
     */
    var cart: Cart? = null
        private set

    /** Forgets the cached cart, as after an order is placed; the next load fetches it again. */
    fun clearCart() {
        cart = null
    }
    /**
     * getCartFromApi and updateCartState dispatch states here: 3 at the start of every load, 0 for
     * a missing user or an empty cart, 1 with an optional message on failure, and 2 carrying the
     * cart.
     */
    val cartState = SingleLiveEvent<ErrorEvent<Cart?>>()

    /** The result of an editor's add to cart: status 2 added, 1 failed, 881 the service is down. */
    val checkoutStatusLiveData = MutableLiveData<Resource<AddToCartData>?>()

    /**
     * A Failure whose errorCode is 881 keeps 881 as its status, any other Failure becomes ERROR
     * with its errors, and any other result kind becomes a plain ERROR. postValue lets this be
     * called off the main thread.
     */
    fun postCheckoutStatus(result: ApiResult<AddToCartData>) {
        checkoutStatusLiveData.postValue(when (result) {
            is ApiResult.Success -> Resource<AddToCartData>(Resource.Status.SUCCESS, result.data)
            is ApiResult.Failure -> Resource<AddToCartData>(if (result.errorCode == 881) 881 else Resource.Status.ERROR, null, result.errors)
            else -> Resource<AddToCartData>(Resource.Status.ERROR)
        })
    }

    private val lock = QueueDao()

    /**
     * Turns each item's cartItemable JSON into CartProductDetail. A malformed string throws
     * JsonParseException, and only getCartFromApi catches it.
     */
    private val gson = GsonBuilder().create()

    /**
     * Returned by removeItemsFromCart: the recomputed subtotal, the hash keys that were sent, and
     * the caller's project handed back unchanged.
     */
    data class DeleteCartItemSuccessful(
        val updatedSubTotal: BigDecimal,
        val deletedItems: List<String>,
        val openingProject: Project?
    )

    /**
     * Returned by removeVoucherForCartItem: the changed cached cart, the code of the item's first
     * discount read before the change, and the code the caller passed in.
     */
    data class RemoveCartItemVoucherResultSuccess(
        val cart: Cart,
        val removedVoucherCode: String?,
        val newVoucherCode: String?
    )

    /** The result of the last addToCart, which the upgrade screen observes; null once cleared. */
    val addToCartResult = MutableLiveData<ApiResult<AddToCartData>?>()

    /** Forgets the last add-to-cart result and status, as a screen that observed them goes away. */
    fun clear() {
        // Uses value rather than postValue, so LiveData requires this to run on the main thread.
        addToCartResult.value = null
        checkoutStatusLiveData.value = null
    }

    /** Adds the project to the user's cart and hands the result to addToCartResult too. */
    suspend fun addToCart(user: User, project: Project, voucherCode: String?, cartUpselling: Upsell?): ApiResult<AddToCartData> =
        requestAddToCart(user, project, voucherCode, cartUpselling).also { addToCartResult.postValue(it) }

    /**
     * The user token and the project's printbox id must be non-null, because the !! throws
     * otherwise. The voucher code and the upsell id are sent only when present and as absent input
     * otherwise.
     */
    private suspend fun requestAddToCart(user: User, project: Project, voucherCode: String?, cartUpselling: Upsell?): ApiResult<AddToCartData> {
        val response = BaseApi.graphApiCall {
            daggerGraphQlClient.buildRequest("addToCart").mutate(
                AddToCartMutation(
                    user.token!!, project.printboxProject.id!!,
                    voucherCode?.let { Input.optional(it) } ?: Input.absent(),
                    cartUpselling?.id?.let { Input.optional(it) } ?: Input.absent()
                )
            )
        }

        // GraphQL errors become a Failure: an error text containing project_is_purchased gets code
        // 881, and any other error text gets code 1.
        if (response.hasErrors()) {
            var errorMessage = buildErrorSummary(response)
            if (errorMessage.contains("project_is_purchased")) {
                // Cuts the text from the first customAttributes to the end. For example,
                // "project_is_purchased customAttributes{...}" becomes "project_is_purchased ".
                errorMessage = errorMessage.removeRange(errorMessage.indexOf("customAttributes"), errorMessage.length).toString()
                return ApiResult.Failure(errorMessage, 881)
            } else {
                return ApiResult.Failure(errorMessage, 1)
            }
        } else {
            // A response with neither errors nor data gives a Failure with null errors.
            val resultData = response.data ?: return ApiResult.Failure(null)
            resultData.addToCart?.let { execution ->
                val addToCartData = AddToCartData(
                    execution.id, execution.first_name, execution.last_name, execution.user_id,
                    execution.store_id, execution.email, execution.currency_code, execution.total_quantity,
                    execution.total_tax, execution.total_discount, execution.subtotal, execution.subtotal_with_discount,
                    execution.subtotal_with_tax, execution.is_guest, execution.customer_note, execution.created_at,
                    execution.updated_at, execution.deleted_at, execution.free_prints, execution.cart_items?.filterNotNull()
                )
                // This Cart is built only for the analytics event. It is never stored as the
                // cached cart, so an add does not dispatch to cartState.
                var cart = Cart()
                cart.currencyCode = execution.currency_code
                cart.subTotalWithDiscount = (execution.subtotal_with_discount ?: 0.0).toBigDecimal()

                cart.cartItems = execution.cart_items?.filterNotNull()?.map {
                    val cartItem = CartItem()
                    cartItem.projectId = it.hash_key
                    cartItem.quantity = it.quantity ?: 0
                    cartItem.unitPrice = (it.unit_price ?: 0.0).toBigDecimal()
                    cartItem.subTotal = (it.subtotal ?: 0.0).toBigDecimal()

                    cartItem
                } ?: arrayListOf()

                analyticsManager.reportAddToCartEvent(project, cart, cartUpselling)

                return ApiResult.Success(addToCartData)
            } ?: kotlin.run {
                // A response that has data but no addToCart payload is reported as code 1.
                return ApiResult.Failure(errors = null, errorCode = 1)
            }
        }
    }

    /**
     * Returns the raw response, errors included, and leaves the cached cart alone, so callers
     * choose what to apply.
     */
    suspend fun applyVoucher(token: String, publicKey: String, itemsHashKey: List<String>, voucherCode: String): GraphQlResponse<ApplyVoucherMutation.Data> {
        return BaseApi.graphApiCall {
            daggerGraphQlClient.buildRequest("applyVoucher").mutate(ApplyVoucherMutation(token, publicKey, itemsHashKey, voucherCode))
        }
    }

    /**
     * Without a user nothing is sent. Errors are dropped, and only a cart extracted from the
     * response replaces the cache, treated as a partial answer with fromApi false.
     */
    suspend fun applyVoucherSilently(user: User?, publicKey: String, itemsHashKey: List<String>, voucherCode: String){
        if(user == null)
            return

        val response = applyVoucher(user.token!!, publicKey, itemsHashKey, voucherCode)
        response.extractCart()?.let { cart ->
            updateCartState(cart, false)
        }
    }

    suspend fun getCartFromApi(user: User?, storeToken: String) {
        // State 3 goes out before the user check, so observers see it even when the call returns
        // at once.
        cartState.dispatchValue(ErrorEvent(3))
        if (user == null) {
            Logger.logWarning("User does not exist")
            cartState.dispatchValue(ErrorEvent(0))
            return
        }

        val response = BaseApi.graphApiCall {
            daggerGraphQlClient.buildRequest("getCart").query(
                GetCartQuery(
                    user.token!!, storeToken
                )
            )
        }

        // On errors the cache is cleared before state 1 is dispatched with the error summary.
        if (response.hasErrors()){
            cart = null
            cartState.dispatchValue(ErrorEvent(1, message = buildErrorSummary(response)))
            return
        }

        try {
            val resultData = response.data?.cartShow


            if (resultData != null) {
                // Builds a fresh Cart that replaces the cache as a whole. Null amounts fall back
                // to 0.0, null lists to empty lists and a null threshold to 0.0.
                cart = Cart().apply {
                    currencyCode = resultData.currencyCode
                    freePrints = resultData.freePrints?.let {
                        CartFreePrints(usage = it.usage, balanceAfter = it.balanceAfter, discountAmount = it.discountAmount, productFamilyId = it.productFamilyId)
                    }
                    subTotalWithDiscount = (resultData.subtotalWithDiscount ?: 0.0).toBigDecimal()
                    freeShippingTierThreshold = resultData.freeShippingTierThreshold ?: 0.0
                    freeShippingTierInfoUrl = resultData.freeShippingTierInfoUrl
                    cartItems = resultData.cartItems?.filterNotNull()?.map { executionItem ->
                        CartItem().apply{
                            freePrints = executionItem.freePrints?.let {
                                CartItemFreePrints(usage = it.usage, balanceAfter = it.balanceAfter, discountAmount = it.discountAmount, productFamilyId = it.productFamilyId)
                            }
                            projectId = executionItem.hashKey
                            quantity = executionItem.quantity ?: 0
                            unitPrice = (executionItem.unitPrice ?: 0.0).toBigDecimal()
                            subTotal = (executionItem.subtotal ?: 0.0).toBigDecimal()
                            subTotalWithDiscount = (executionItem.subtotalWithDiscount ?: 0.0).toBigDecimal()
                            subTotalWithoutUpgrade = (executionItem.subtotalWithoutUpgrade ?: 0.0).toBigDecimal()
                            discounts = executionItem.discounts?.filterNotNull()?.map { cartItemDiscount ->
                                CartItemDiscount().apply {
                                    id = (cartItemDiscount.id ?: 0).toLong()
                                    voucherCode = cartItemDiscount.voucherCode
                                    discountAmount = (cartItemDiscount.discountAmount ?: 0.0).toBigDecimal()
                                }
                            } ?: arrayListOf()
                            // This can throw JsonParseException, which is caught below. A parse
                            // failure in any single item throws away the whole cart and dispatches
                            // state 1.
                            cartProductDetail = gson.fromJson<CartProductDetail>(executionItem.cartItemable, CartProductDetail::class.java)
                            freeShippingTierEnabled = executionItem.freeShippingTierEnabled ?: false
                            executionItem.cartItemUpsell?.let {
                                cartItemUpsell = CartItemUpsell(it.id, UpsellData(
                                    it.upsell.id, it.upsell.name, it.upsell.title, it.upsell.productConfig, it.upsell.description, it.upsell.cartDescription
                                ), it.upsellPrice)
                            }
                            // Missing display options leave the quantity adjustable, because the
                            // default is true.
                            displayOptions.quantityAdjustable = executionItem.displayOptions?.adjustQty ?: true
                        }
                    } ?: arrayListOf()
                }

                // fromApi true keeps the free-shipping fields just read from this response instead
                // of copying them from the old cache.
                updateCartState(cart!!, true)
            } else{
                // A response with no errors but no cartShow counts as a failure with no message.
                cart = null
                cartState.dispatchValue(ErrorEvent(1, message = null))
            }

        } catch (e: JsonParseException) {
            Logger.logError("GetCart Failed: " + e.localizedMessage);
            cart = null
            cartState.dispatchValue(ErrorEvent(1, message = null))
        }
    }

    /**
     * Searches the cached items in order. It returns null when no cart is cached or nothing
     * matches, and the first match when ids repeat.
     */
    fun getCartItemByProjectId(projectId: String): CartItem? {
        val cartItems = cart?.cartItems ?: return null
        return cartItems.firstOrNull { cartItem -> cartItem.projectId.equals(projectId)}
    }

    fun getCartProjectIds(): List<String> {
        // Items without a project id are skipped, and with no cached cart the list is empty.
        return cart?.cartItems?.mapNotNull { it.projectId } ?: listOf()
    }

    /**
     * Removes the items with these hash keys on the server, then does the same to the cache. The
     * returned subtotal is the cached subtotal minus the removed items' discounted subtotals, or
     * 0.0 when no cart is cached.
     */
    suspend fun removeItemsFromCart(
        itemsHashKey: List<String>,
        user: User,
        storeToken: String,
        openingProject: Project?
    ): ApiResult<DeleteCartItemSuccessful> {
        val response = BaseApi.graphApiCall {
            daggerGraphQlClient.buildRequest("RemoveCartItem").mutate(
                RemoveCartItemMutation(
                    user.token!!, storeToken, itemsHashKey
                )
            )
        }

        if (response.hasErrors())
            return ApiResult.Failure(buildErrorSummary(response))

        // A success without removeCartItem data falls through to Failure(null) and leaves the
        // cache unchanged.
        response.data?.removeCartItem?.let { result ->
            //Remove items from cart and store those which must be tracked.
            val updatedCartItems = mutableListOf<CartItem>()
            val removedCartItems = mutableListOf<CartItem>()

            // Splits the cached items into kept and removed. Keys that are sent but not cached
            // match nothing.
            cart?.cartItems?.forEach { cartItem ->
                if (!itemsHashKey.contains(cartItem.projectId)) {
                    updatedCartItems.add(cartItem);
                } else {
                    removedCartItems.add(cartItem)
                }
            }

            //Report analytics event of removed items
            removedCartItems.forEach { removedCartItem ->
                analyticsManager.reportRemoveItemFromCart(removedCartItem, cart, productMenuRepository)
            }

            //Report analytics event for empty cart
            val isCartEmpty = updatedCartItems.isEmpty();
            // The empty-cart event fires whenever no cached item is left, which includes the case
            // where no cart is cached.
            if (isCartEmpty) {
                analyticsManager.reportEmptyCartEvent()
            }


            //Update subtotal
            var removedSubtotal: BigDecimal = BigDecimal("0.0");
            // This reads the cached items before cartItems is replaced below; in the other order
            // the removed items could no longer be found. Example: a subtotal of 30.00 minus
            // removed items of 10.00 and 5.00 gives 15.00. A key listed twice is subtracted twice,
            // because indexOfFirst finds the same item each time.
            cart?.cartItems?.let { updatedCart ->
                for (removedProjectId in itemsHashKey) {
                    val removedItemIndex = updatedCart.indexOfFirst { it.projectId == removedProjectId }
                    if (removedItemIndex >= 0) {
                        removedSubtotal = removedSubtotal.add(updatedCart[removedItemIndex].subTotalWithDiscount)
                    }
                }
            }
            var updatedSubtotal: BigDecimal? = cart?.subTotalWithDiscount?.subtract(removedSubtotal)

            // With no cached cart nothing is stored, and the result reports 0.0.
            if (updatedSubtotal != null) {
                cart?.subTotalWithDiscount = updatedSubtotal
            } else {
                updatedSubtotal = BigDecimal("0.0")
            }

            // Nothing is dispatched to cartState here, so observers learn of the removal only
            // through the returned result.
            cart?.cartItems = updatedCartItems
            return ApiResult.Success(DeleteCartItemSuccessful(updatedSubtotal, itemsHashKey, openingProject))
        }
        return ApiResult.Failure(null)
    }

    suspend fun removeVoucherForCartItem(
        user: User?,
        storeToken: String,
        cartItem: CartItem,
        voucherCode: String?
    ): ApiResult<RemoveCartItemVoucherResultSuccess> {
        // The item must have at least one discount, because the id of its first one is sent, and
        // the user token must be non-null. A missing project id is sent as an empty string.
        val response = BaseApi.graphApiCall {
            daggerGraphQlClient.buildRequest("removeVoucher").mutate(
                RemoveVoucherMutation(
                    cartItem.discounts[0].id.toInt(), user?.token!!, storeToken, cartItem.projectId ?: ""
                )
            )
        }

        if (response.hasErrors())
            return ApiResult.Failure(buildErrorSummary(response))

        //Update cart
        response.data?.removeVoucher?.let { updatedCartSummary ->

            val cartNotNull = cart  ?: null
            // This is read before the cached items change, so it names the voucher that was on the
            // item.
            val removedVoucherCode = cartItem.discounts.get(0).voucherCode

            cartNotNull?.let {
                it.currencyCode = updatedCartSummary.currencyCode
                it.subTotalWithDiscount = (updatedCartSummary.subtotalWithDiscount ?: 0.0).toBigDecimal()
                it.freePrints = updatedCartSummary.freePrints?.let {
                    CartFreePrints(usage = it.usage, balanceAfter = it.balanceAfter, discountAmount = it.discountAmount, productFamilyId = it.productFamilyId)
                }
                // Each returned item is matched to its cached item by hash key. first throws
                // NoSuchElementException when nothing matches, so every returned key must already
                // be in the cache.
                updatedCartSummary.cartItems?.filterNotNull()?.forEach { cartItemUpdatedSummary ->
                    val item = it.cartItems.first { item -> item.projectId.equals(cartItemUpdatedSummary.hashKey)}
                    item?.unitPrice = (cartItemUpdatedSummary.unitPrice ?: 0.0).toBigDecimal()
                    item?.subTotal = (cartItemUpdatedSummary.subtotal ?: 0.0).toBigDecimal()
                    item?.subTotalWithoutUpgrade = (cartItemUpdatedSummary.subtotalWithoutUpgrade ?: 0.0).toBigDecimal()
                    item?.subTotalWithDiscount = (cartItemUpdatedSummary.subtotalWithDiscount ?: 0.0).toBigDecimal()
                    // Each returned item must carry a quantity, or the !! throws.
                    item?.quantity = cartItemUpdatedSummary.quantity!!
                    item?.freePrints = cartItemUpdatedSummary.freePrints?.let {
                        CartItemFreePrints(usage = it.usage, balanceAfter = it.balanceAfter, discountAmount = it.discountAmount, productFamilyId = it.productFamilyId)
                    }
                    // The discounts are replaced as a whole, so a null list clears them.
                    item?.discounts = cartItemUpdatedSummary.discounts?.filterNotNull()?.map { voucher ->
                        CartItemDiscount().apply {
                            id = (voucher.id ?: 0).toLong()
                            this.voucherCode = voucher.voucherCode
                            discountAmount = (voucher.discountAmount ?: 0.0).toBigDecimal()
                        }
                    } ?: arrayListOf()

                    // An absent upsell leaves the item's previous upsell in place.
                    cartItemUpdatedSummary.cartItemUpsell?.let { upsell ->
                        item?.cartItemUpsell = CartItemUpsell(upsell.id, UpsellData(
                            upsell.upsell.id, upsell.upsell.name, upsell.upsell.title, upsell.upsell.productConfig, upsell.upsell.description, upsell.upsell.cartDescription
                        ), upsell.upsellPrice)
                    }
                }
            }
            // With fromApi false, updateCartState copies the free-shipping fields across. The
            // cached cart is the same object as the one passed in, so those values stay as they
            // were.
            cartNotNull?.let {
                updateCartState(cartNotNull, false)
                return ApiResult.Success(
                    RemoveCartItemVoucherResultSuccess(
                        cartNotNull,
                        removedVoucherCode,
                        voucherCode
                    )
                )
            }

        }
        // Reached when the response has no data or no cart is cached.
        return ApiResult.Failure(null)
    }

    /**
     * Stores cart as the cache and publishes it. For partial answers (fromApi false) it first
     * copies each item's freeShippingTierEnabled and the cart's info URL and threshold from the
     * currently cached cart, matching items by project id and defaulting to false, null and 0.0.
     * This copy must happen before the cache is replaced.
     */
    fun updateCartState(cart: Cart, fromApi: Boolean) {

        if(!fromApi){
            cart.cartItems.forEach { cartItem ->
                val item = this.cart?.cartItems?.firstOrNull { it.projectId.equals(cartItem.projectId)}
                cartItem.freeShippingTierEnabled = item?.freeShippingTierEnabled ?: false
            }

            cart.freeShippingTierInfoUrl = this.cart?.freeShippingTierInfoUrl
            cart.freeShippingTierThreshold = this.cart?.freeShippingTierThreshold ?: 0.0
        }

        this.cart = cart
        // Saves the item count under key_cart_item_count; apply writes it asynchronously.
        sharedPreferenceManager.preferences.edit().putInt("key_cart_item_count", cart.cartItems.size).apply()

        // An empty cart dispatches state 0 with no data, and any other cart dispatches state 2
        // carrying the stored cart.
        if (cart.cartItems.isEmpty()) {
            cartState.dispatchValue(ErrorEvent(0))
        } else
            cartState.dispatchValue(ErrorEvent(2, data = this.cart))
    }

    /**
     * Sends the item's current quantity field, so the caller sets the wanted quantity on the item
     * first. The cached cart is changed in place and returned, but nothing is dispatched to
     * cartState.
     */
    suspend fun updateCartItemQuantity(user: User?, storeToken: String, cartItem: CartItem): ApiResult<Cart> {
        val response = BaseApi.graphApiCall {
            daggerGraphQlClient.buildRequest("UpdateCartItem").mutate(
                UpdateCartItemMutation(cartItem.quantity, user?.token!!, storeToken, cartItem.projectId ?: ""
                )
            )
        }

        if (response.hasErrors()) {
            return ApiResult.Failure(buildErrorSummary(response), 1)
        } else {
            //Update cart
            val updateCartItemData = response.data?.updateCartItem

            // The update needs both response data and a cached cart. If either is missing, the
            // Failure below carries the summary with code 1.
            val cartNotNull = if (updateCartItemData != null) cart else null
            updateCartItemData?.let { updateCartItem ->

                cartNotNull?.let {
                    it.currencyCode = updateCartItem.currency_code
                    it.subTotalWithDiscount = (updateCartItem.subtotal_with_discount ?: 0.0).toBigDecimal()
                    it.freePrints = updateCartItem.free_prints?.let{
                        CartFreePrints(usage = it.usage, balanceAfter = it.balance_after, discountAmount = it.discount_amount, productFamilyId = it.product_family_id)
                    }


                    updateCartItem.cart_items?.filterNotNull()?.forEach { cartItemUpdatedSummary ->
                        val item = it.cartItems.first { item -> item.projectId.equals(cartItemUpdatedSummary.hash_key ) }
                        item?.unitPrice = (cartItemUpdatedSummary.unit_price ?: 0.0).toBigDecimal()
                        item?.subTotal = (cartItemUpdatedSummary.subtotal ?: 0.0).toBigDecimal()
                        item?.subTotalWithoutUpgrade = (cartItemUpdatedSummary.subtotal_without_upgrade ?: 0.0).toBigDecimal()
                        item?.subTotalWithDiscount = (cartItemUpdatedSummary.subtotal_with_discount ?: 0.0).toBigDecimal()
                        item?.quantity = cartItemUpdatedSummary.quantity!!

                        // This call also parses cartItemable again, and a JsonParseException here
                        // is not caught, so it reaches the caller.
                        item?.cartProductDetail = gson.fromJson<CartProductDetail>(cartItemUpdatedSummary.cart_itemable, CartProductDetail::class.java)

                        cartItemUpdatedSummary.cart_item_upsell?.let {
                            item?.cartItemUpsell = CartItemUpsell(it.id, UpsellData(
                                it.upsell.id, it.upsell.name, it.upsell.title, it.upsell.product_config, it.upsell.description, it.upsell.cart_description
                            ), it.upsell_price)
                        }

                        item?.discounts = cartItemUpdatedSummary.discounts?.filterNotNull()?.map { voucher ->
                            CartItemDiscount().apply {
                                id = (voucher.id ?: 0).toLong()
                                this.voucherCode = voucher.voucher_code
                                discountAmount = (voucher.discount_amount ?: 0.0).toBigDecimal()
                            }
                        } ?: arrayListOf()

                        item?.freePrints = cartItemUpdatedSummary.free_prints?.let{
                            CartItemFreePrints(usage = it.usage, balanceAfter = it.balance_after, discountAmount = it.discount_amount, productFamilyId = it.product_family_id)
                        }
                    }

                }
            }

            cartNotNull?.let {
                return ApiResult.Success(cartNotNull)
            }
            return ApiResult.Failure(buildErrorSummary(response), 1)
        }
    }

    /** The last add of a configured product (the configuration page's); null when none is pending. */
    val resultState = MutableLiveData<ResultState?>()

    /**
     * These are the values of resultState. addConfigurableProjectToCart posts only Success, always
     * with a null voucher, or Failure.
     */
    sealed class ResultState {
        object Loading : ResultState()
        data class Success(val cartVoucher: CartVoucher?) : ResultState()
        data class Failure(val message: String?) : ResultState()
    }

    /**
     * Built on first use with its own default Gson, so the REST client is created only once a
     * configured product is added.
     */
    private val configurableCartApi: CartApi by lazy {
        RestClient.getInstance(application).createService(CartApi::class.java, Gson(), ServerUrls.of("https://api.shop.example"))
    }

    /**
     * Sends [body] to the cart of the user of [userToken] in the store [basketToken]; the answer lands in
     * [resultState]. Sends nothing and returns null without a store or a token.
     */
    fun addConfigurableProjectToCart(userToken: String?, basketToken: String?, body: ProductConfigurationCartRequestBody): Job? {
        if (userToken == null || basketToken == null) return null
        // Runs in a new IO scope that is not bound to any lifecycle, so the returned Job is the
        // only way to cancel it.
        return CoroutineScope(Dispatchers.IO).launch {
            val result = BaseApi.apiCall {
                // The user token is sent as a Bearer value, together with the store token and the
                // current locale.
                configurableCartApi.addConfigurableProject("Bearer $userToken", basketToken, BaseApi.getLocale(), body)
            }
            // Any result other than Success becomes Failure, carrying the errors of an
            // ApiResult.Failure or null for other result kinds.
            resultState.postValue(
                if (result is ApiResult.Success) ResultState.Success(null) else ResultState.Failure((result as? ApiResult.Failure)?.errors)
            )
        }
    }
}
