/*
 * Runs a product-selection screen. It reads a menu's product families and sizes through the
 * product menu DAO, picks or preselects a family and a size, and tells the screen what to do
 * through four MediatorLiveData streams: UI updates, navigation, dialogs and fetch status, each
 * with a mapped copy to observe. setProductMenuId starts the flow by filling productFamilies,
 * starting optional attribute and promotion fetches, and then calling selectInitialProductFamily.
 * After that the screen reports choices through onUserAction, onProductFamilyAction and
 * proceedWithSelection, which all read and change the shared selection fields. postOnMain queues
 * events on the main looper, so observers see them in the order they were posted.
 */
package com.ixritra.android.page.products

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.banner.BannerMedia
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.ProductAttribute
import com.ixritra.android.data.model.ProductFamily
import com.ixritra.android.data.model.PromotionVoucher
import com.ixritra.android.data.repository.ProductMenuRepository
import com.ixritra.android.page.settings.SessionViewModel
import com.ixritra.android.util.AnalyticsManager
import com.ixritra.android.util.DeviceUtil
import ci.FamilyWithAttributes
import com.ixritra.android.data.room.model.ProductFamilyEntity
import ci.ProductSizeEntity
import helpers.letLet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.di.ServiceLocator
import extensions.toProductFamily
import productfamily.isWebProduct

/**
 * Holds the selection state for one screen: selectedProductFamily and selectedProductSize are read
 * and written by nearly every method, so the order of calls decides what each event carries.
 */
class ProductsDetailViewModel(application: Application) : SessionViewModel(application) {

    /**
     * Posted through uiUpdates; the map in the two size-list cases is keyed by each size's
     * groupName, and sizes with no group share the null key.
     */
    sealed class UiUpdate {
        data class ShowProductSizesList(
            val sizesByHeader: Map<String?, List<ProductSizeEntity>>
        ) : UiUpdate()
        data class UpdateBannerAndDescription(
            val productSize: ProductSizeEntity
        ) : UiUpdate()
        data class UpdateProductSizesList(
            val productSize: ProductSizeEntity,
            val sizesByHeader: Map<String?, List<ProductSizeEntity>>
        ) : UiUpdate()
        data class ShowVideoBanner(val banner: BannerMedia.YoutubeVideo) : UiUpdate()
        object HideVideoBanner : UiUpdate()
        data class ApplyPromotion(val voucher: PromotionVoucher) : UiUpdate()
    }

    /**
     * Posted through navigationEvents by proceedWithSelection and selectInitialProductFamily; each
     * one is a single instruction to the screen, not a lasting state.
     */
    sealed class NavigationEvent {
        object NavigateBack : NavigationEvent()
        data class NavigateToPhotoPickerActivity(
            val productFamily: ProductFamily, val promotionVoucher: PromotionVoucher?
        ) : NavigationEvent()

        data class NavigateToWebProductActivity(
            val webUrl: String?, val displayName: String?, val promotionVoucher: PromotionVoucher?,
            val transition: Pair<Int, Int>?
        ) : NavigationEvent()

        data class NavigateToTemplatesPickerActivity(
            val productFamily: ProductFamily, val promotionVoucher: PromotionVoucher?
        ) : NavigationEvent()
        data class NavigateToProductConfigurationActivity(
            val productId: String, val promotionVoucher: PromotionVoucher?
        ) : NavigationEvent()

        object NavigateToProductSizes : NavigationEvent()
        object NavigateToProductFamily : NavigationEvent()
        object NavigateToProductFamilyDetails : NavigationEvent()
        object NoSelection : NavigationEvent()
    }

    /**
     * Posted through dialogEvents; ShowUnsupportedVersion comes from the app-editor version check
     * on a chosen size, and ShowPricedFamilyDialog comes only from the single-web-family case.
     */
    sealed class ErrorEvent {
        data class ShowErrorDialog(val message: String? = null) : ErrorEvent()
        data class ShowProductDetailsEmptyErrorDialog(val productFamilyDisplayName: String? = null) : ErrorEvent()
        object ShowUnsupportedVersion : ErrorEvent()
        object ShowPricedFamilyDialog : ErrorEvent()
    }

    /**
     * Passed to onUserAction, which handles these three cases with an if/else chain.
     */
    sealed class UserAction {
        /** The sizes screen is shown: the default (or preselected) size is selected. */
        object ProductSizeNone : UserAction()
        object ProductSizeCleared : UserAction()
        data class ProductSizeSelected(val productSize: ProductSizeEntity) : UserAction()
    }

    /**
     * Passed to onProductFamilyAction; only ProductFamilyNone and SelectProductFamily change any
     * state.
     */
    sealed class ProductFamilyAction {

        /** Proceeds with the current selection. */
        object ProductFamilyNone : ProductFamilyAction()
        data class SelectProductFamily(
            val productFamily: ProductFamilyEntity
        ) : ProductFamilyAction()
        object ProductFamilyTapped: ProductFamilyAction()
        object ProductFamilyCleared : ProductFamilyAction()
    }

    /**
     * A single menu load can post Started twice (before the query and before the promotions
     * request) and Finished more than once, so observers should treat these as level changes
     * rather than count them.
     */
    sealed class FetchStatus {
        object Started : FetchStatus()
        object Finished : FetchStatus()
    }

    lateinit var analyticsManager: AnalyticsManager

    /**
     * The family that proceedWithSelection, the size actions and the banner lookup all work from;
     * ProductSizeCleared sets it back to null.
     */
    var selectedProductFamily: ProductFamilyEntity? = null
    var selectedProductSize: ProductSizeEntity? = null
    /**
     * Wins over the first size when ProductSizeNone picks the default, and is the first
     * preselection key tried by selectInitialProductFamily, ahead of the family id and the tag.
     */
    var preselectedProductSizeId: String? = null
    var preselectedProductFamilyId: String? = null
    var preselectedProductFamilyTag: String? = null

    /**
     * A single voucher that overrides the per-family map in getPromotionVoucher and also stops
     * setProductMenuId from requesting family promotions.
     */
    var promotionVoucher: PromotionVoucher? = null
    /**
     * Per-family vouchers keyed by family id, replaced by the result of a successful promotions
     * request.
     */
    var promotionVouchers: HashMap<String, PromotionVoucher>? = null

    var productAttribute: ProductAttribute? = null
    /**
     * When true, a size of the checked family goes straight to the photo picker; the direct
     * photo-picker path sets it back to false after navigating.
     */
    var skipMmabCheck = false

    lateinit var productMenuRepository: ProductMenuRepository

    /**
     * Filled only by setProductMenuId from the DAO query; all family and size lookups by id search
     * this list, not the database.
     */
    var productFamilies: List<FamilyWithAttributes> = emptyList()

    /**
     * Receives true when the chosen size's attributeValueId is among the derived design codes;
     * hardcoverCheckLiveData is the same object under a second name.
     */
    val hardcoverCheck = MediatorLiveData<Boolean>()
    val hardcoverCheckLiveData = hardcoverCheck

    val dialogEvents: MediatorLiveData<ErrorEvent> = MediatorLiveData()

    val fetchStatus: MediatorLiveData<FetchStatus> = MediatorLiveData()

    val navigationEvents = MediatorLiveData<NavigationEvent>()
    val uiUpdates = MediatorLiveData<UiUpdate>()

    /** Each event is delivered as it is; the mapped streams only keep the sources observed. */
    private val <T> T.consumeEvent: T get() = this

    /**
     * Each mapped stream stays subscribed to its source only while it has an active observer, and
     * a null value set on the source passes through the map as null.
     */
    val dialogEventsMapped =
        dialogEvents.map { it.consumeEvent }

    val fetchStatusMapped =
        fetchStatus.map { it.consumeEvent }

    val navigationEventsMapped =
        navigationEvents.map { it.consumeEvent }

    val uiUpdatesMapped =
        uiUpdates.map { it.consumeEvent }

    /**
     * Repositories come from the service locator before the attribute source is added, because the
     * source callback reads productMenuRepository and the banner code reads the other fields.
     */
    init {
        val repository = ServiceLocator.provideAppRepository(application)
        userRepository = repository.userRepositoryProvider.get()
        deviceRepository = repository.deviceRepositoryProvider.get()
        productMenuRepository = repository.productMenuRepositoryProvider.get()
        analyticsManager = repository.analyticsManagerProvider.get()
        // The source belongs to dialogEvents, so attribute changes reach
        // combineSelectedProductFamilyWithAttributes only while dialogEvents has an active
        // observer, for example through dialogEventsMapped; the callback never sets a dialog value
        // itself.
        dialogEvents.addSource(productMenuRepository.attributesLiveData) {

            combineSelectedProductFamilyWithAttributes(selectedProductFamily, it)
        }
    }

    /**
     * Returns an empty string when no country is stored; this value is passed to the attributes
     * request in setProductMenuId.
     */
    fun getCountryCode() = userRepository.sharedPreferenceManager.countryCode ?: ""

    /** Whether the MMAB drawer is showing; the drawer sets it back to false when it goes. */
    val isMmabDrawerShown = MutableLiveData<Boolean>()
    /** The code of the size chosen in the MMAB drawer. */
    var selectedProductCode: String? = null
    /** Set when the drawer's do-it-yourself option is chosen, with the size it keeps: that size then skips the MMAB check. */
    var isDiySelected = false
        set(value) { field = value; skipMmabCheck = value }
    var selectedProduct: ProductSizeEntity? = null

    /** The sizes of a product family from the stored menu, read off the main thread. */
    suspend fun getProductSizes(productFamilyId: String) =
        withContext(Dispatchers.IO) { getProductSizesFromMenu(productFamilyId) }

    /** Clears the chosen size before another one is selected. */
    fun resetProductSelection() {
        selectedProductSize = null
    }

    /** The stored shop currency; empty when none is stored. */
    fun currencyCode() = userRepository.sharedPreferenceManager.currency ?: ""

    /** The session's shop settings, read from the stored preferences. */
    fun session() = Session()

    /**
     * Every read goes straight to the stored preferences, so the values reflect any change made
     * after the Session was created.
     */
    inner class Session {
        val settings = Settings()
    }

    inner class Settings {
        fun countryCode(): String? = userRepository.sharedPreferenceManager.countryCode
        /**
         * Returns the number of currency decimal places stored for the shop.
         */
        fun pricePadding(): Long = userRepository.sharedPreferenceManager.currencyDecimalPlaces
    }

    /**
     * Detaches the attribute source and clears the repository's attribute value, so the attributes
     * loaded for this screen are not left set once the view model is gone.
     */
    override fun onCleared() {
        dialogEvents.removeSource(productMenuRepository.attributesLiveData)
        productMenuRepository.attributesLiveData.value = null
    }

    /**
     * Keeps the attribute entry for the given family's id, then recomputes the video banner from
     * the current size and attribute. When either the id or the map is absent, productAttribute
     * keeps its previous value.
     */
    fun combineSelectedProductFamilyWithAttributes(
        productFamily: ProductFamilyEntity?, attributesMap: Map<String, ProductAttribute>?
    ) {
        letLet(productFamily?.id, attributesMap) { id, m ->
            productAttribute = m[id]
        }
        processShowingVideoBanner()
    }

    /**
     * The DAO query returns families with their sizes; only the first match is used. The result is
     * null both when nothing is found and when the sizes list is empty, so callers see a single
     * "no sizes" case.
     */
    suspend fun getProductSizesFromMenu(
        productFamilyId: String
    ): List<ProductSizeEntity>? {
        val family = productMenuRepository.productMenuRoomDao.getProductFamiliesWithSizes(productFamilyId)
        return family?.
        getOrNull(0)?.
        productSizes?.
        takeIf { it.isNotEmpty() }
    }

    /**
     * A single promotionVoucher always wins. Otherwise the family's entry is used only if
     * isVoucherValid holds. For example, with no single voucher and a map of {"12": v}, the call
     * for "12" returns v when v is valid and null when it is not; a null id also gives null.
     */
    fun getPromotionVoucher(productFamilyId: String?): PromotionVoucher? {
        return promotionVoucher ?: productFamilyId?.let { promotionVouchers?.filterValues { it.isVoucherValid() }?.get(it) }
    }

    fun trackProductFamilyView(productFamily: ProductFamilyEntity) {
        analyticsManager.reportViewProductFamily(productFamily)
    }

    /**
     * The checks run in a fixed order: a logged-out user with a web family or a chosen size is
     * sent back; a web family opens the web page; a chosen size goes through version, template,
     * configuration and design-code checks; an empty size list shows a dialog; otherwise the sizes
     * screen opens.
     */
    fun proceedWithSelection() {
        val productFamily = selectedProductFamily ?: return

        // Sizes are taken from the in-memory productFamilies loaded by setProductMenuId, not from
        // a fresh query, so they carry the isSelected flags set by the size actions.
        val productFamilyWithAttributes =
            productFamilies.firstOrNull { it.productFamily?.id == productFamily.id }

        val productSizesList = productFamilyWithAttributes?.productSizes

        val promotionVoucher = getPromotionVoucher(productFamily.id)

        if (!isLoggedIn() && (productFamily.isWebProduct() || selectedProductSize != null)) {
            navigationEvents.postOnMain(NavigationEvent.NavigateBack)
            return
        }

        val displayName = productFamily.displayName

        // webview
        if (productFamily.isWebProduct()) {
            trackProductFamilyView(productFamily)
            // The transition is null here, unlike the fade pair used when the only family in the
            // menu is a web family.
            navigationEvents.postOnMain(
                NavigationEvent.NavigateToWebProductActivity(
                    productFamily.actionUrl,
                    displayName,
                    promotionVoucher,
                    null
                )
            )
            return
        }

        // product size selected
        if (selectedProductSize != null) {
            // Both values are checked again here so the nested callbacks below hold non-null pf
            // and ps.
            letLet(selectedProductFamily, selectedProductSize) { pf, ps ->
                fun navigateToPhotoPick() {
                    navigationEvents.postOnMain(
                        NavigationEvent.NavigateToPhotoPickerActivity(pf.toProductFamily(listOf(ps)), promotionVoucher)
                    )
                }

                // Reads the minimum Android app-editor version from the size's extra fields; any
                // missing link in the chain gives a null requirement.
                val additionalFields = ps.additionalFields
                val appEditorConfig = additionalFields?.appEditorConfig
                val androidAppEditorConfig = appEditorConfig?.android
                val minimumRequirement = androidAppEditorConfig?.version

                // any result other than -1, 0 or 1 means the version requirement is not met
                if (DeviceUtil.compareVersion(minimumRequirement) !in -1..1) {
                    dialogEvents.postOnMain(
                        ErrorEvent.ShowUnsupportedVersion
                    )
                } else {
                    // View content is reported only once the version check passes, before choosing
                    // between templates, configuration and photo picking.
                    analyticsManager.reportViewContent(pf, ps)
                    val productId = ps.id
                    // Templates take priority over configuration when a size has both flags.
                    when {
                        ps.showTemplate -> navigationEvents.postOnMain(
                            NavigationEvent.NavigateToTemplatesPickerActivity(
                                pf.toProductFamily(listOf(ps)), promotionVoucher
                            )
                        )
                        ps.isConfigurableProduct -> navigationEvents.postOnMain(
                            NavigationEvent.NavigateToProductConfigurationActivity(productId, promotionVoucher)
                        )
                        else -> {
                            // sizes of family "88" are checked against the design codes of family "24"
                            if (ps.productFamilyId == "88" && !skipMmabCheck) {
                                // If the size has no attributeValueId, this callback returns
                                // without navigating or posting anything.
                                val onHardcoverProductIds: (List<String>) -> Unit = f@{ list ->
                                    val prodId = ps.attributeValueId ?: return@f
                                    when {
                                        list.contains(prodId) -> hardcoverCheck.postOnMain(true)
                                        else -> navigateToPhotoPick()
                                    }
                                }

                                // Turns design sizes into codes comparable with attributeValueId.
                                // For example, "DESIGN-ABC" becomes "MOB_ABC", and an id without
                                // "DESIGN-" stays whole, so "XYZ" becomes "MOB_XYZ".
                                val onDesignedProductSizes: (List<ProductSizeEntity>?) -> Unit = { ps2 ->
                                    val ids = ps2?.mapNotNull { it.attributeValueId } ?: emptyList()

                                    val ids2 = ids.map { id ->
                                        "MOB_${id.substringAfter("DESIGN-")}"
                                    }

                                    onHardcoverProductIds(ids2)
                                }

                                // The design sizes are read after proceedWithSelection has already
                                // returned, so the hardcover result or the photo-picker navigation
                                // arrives later than the banner update below. skipMmabCheck is not
                                // reset on this path.
                                viewModelScope.launch {
                                    val productSizesDesigned: List<ProductSizeEntity>? =
                                        withContext(Dispatchers.IO) {
                                            getProductSizesFromMenu("24")
                                        }

                                    onDesignedProductSizes(productSizesDesigned)
                                }
                            } else {
                                navigateToPhotoPick()
                                // Resetting after navigation makes the skip apply to one proceed
                                // only; isDiySelected keeps its value.
                                skipMmabCheck = false
                            }

                            // Runs as soon as the design lookup is launched, not after it
                            // finishes, so the banner reflects the chosen size straight away.
                            processShowingVideoBanner()
                        }
                    }
                }
            }
            return
        }

        // Reached only when no size is chosen; a null family entry and an empty list both lead to
        // this dialog.
        if (productSizesList.isNullOrEmpty()) {
            dialogEvents.postOnMain(
                ErrorEvent.ShowProductDetailsEmptyErrorDialog(displayName)
            )
            return
        }

        trackProductFamilyView(productFamily)

        // Uses whatever attribute map the repository holds right now; if it is still null,
        // productAttribute keeps its old value and the banner is recomputed from that.
        combineSelectedProductFamilyWithAttributes(productFamily, productMenuRepository.attributesLiveData.value)

        navigationEvents.postOnMain(NavigationEvent.NavigateToProductSizes)

    }

    /**
     * Every branch reads the sizes of selectedProductFamily from productFamilies and changes their
     * isSelected flags in place, so the lists sent in UI updates share those objects.
     */
    fun onUserAction(action: UserAction) {
        if (action == UserAction.ProductSizeNone) {
            val fromFamilies: List<ProductSizeEntity>? =
                selectedProductFamily
                    ?.id
                    ?.let { productFamilyId ->
                        productFamilies
                            .find { it.productFamily?.id == productFamilyId }
                    }?.productSizes

            // Returns with no events when there is no family or the family is not in
            // productFamilies.
            if (fromFamilies == null) return

            // If the preselected id matches no size, no size is marked selected and
            // selectedProductSize keeps whatever it held before.
            val productSizeId =
                preselectedProductSizeId ?: fromFamilies.getOrNull(0)?.id

            // At most one size per id is marked selected; for example, with sizes a, b, c and no
            // preselection, a becomes selected and b and c are cleared.
            fromFamilies.forEach { productSize ->
                when {
                    productSize.id == productSizeId -> {
                        productSize.isSelected = true
                        selectedProductSize = productSize
                    }
                    else -> productSize.isSelected = false
                }
            }

            // The banner and description update goes out before the grouped list, and both are
            // queued in that order on the main looper.
            selectedProductSize?.let {

                uiUpdates.postOnMain(UiUpdate.UpdateBannerAndDescription(it))

                processShowingVideoBanner()
            }

            // groupBy keeps groups in the order their first size appears, so the screen's sections
            // follow the menu order.
            val listWithGroupsMap =
                fromFamilies.groupBy { productSize ->
                    productSize.groupName
                }

            uiUpdates.postOnMain(UiUpdate.ShowProductSizesList(listWithGroupsMap))

            // The family cannot be null here, because fromFamilies was only found through its id.
            val promo = getPromotionVoucher(selectedProductFamily!!.id)
            promo?.let {
                uiUpdates.postOnMain(UiUpdate.ApplyPromotion(promo!!))
            }

        } else if (action == UserAction.ProductSizeCleared) {
            // setValue must run on the main thread, so this branch is only valid when called from
            // it; the other fields are cleared without posting any event.
            uiUpdates.value = null
            selectedProductFamily = null
            selectedProductSize = null
            productAttribute = null
        } else if (action is UserAction.ProductSizeSelected) {

            // Without a selected family there is no list to update, so the tapped size is ignored.
            if (selectedProductFamily == null) return

            val fromFamilies: List<ProductSizeEntity>? =
                selectedProductFamily
                    ?.id
                    ?.let { productFamilyId ->
                        productFamilies
                            .find { it.productFamily?.id == productFamilyId }
                    }?.productSizes

            if (fromFamilies != null) {
                fromFamilies.forEach { productSize ->
                    when {
                        // Tapping a size that is already selected matches neither branch: it stays
                        // selected and selectedProductSize is left as it was.
                        productSize.id == action.productSize.id && !productSize.isSelected -> {
                            productSize.isSelected = true
                            selectedProductSize = productSize
                        }
                        productSize.id != action.productSize.id -> productSize.isSelected = false
                    }
                }

                // The list update is sent only when some size is held, and it carries the held
                // size, not necessarily the tapped one.
                selectedProductSize?.let {
                    val listWithGroupsMap =
                        fromFamilies.groupBy { productSize ->
                            productSize.groupName
                        }

                    uiUpdates.postOnMain(UiUpdate.UpdateProductSizesList(it, listWithGroupsMap))
                }
            }

            // Runs even when the family was not found, so the banner still follows whatever size
            // is held.
            processShowingVideoBanner()
        }
    }

    /**
     * Looks up the "youtubeVideo" value id on the selected size and the "youtubeVideo" attribute
     * definition, then finds the matching value. Any missing piece posts HideVideoBanner, so the
     * banner is always either shown or hidden after this call.
     */
    fun processShowingVideoBanner() {

        val uiUpdate =
            letLet(
                selectedProductSize?.attributeValues?.get("youtubeVideo"),
                productAttribute?.attributes?.get("youtubeVideo")
            ) { valRef, attrRef ->
                val selectedValue =
                    attrRef.values.find { it.id == valRef }

                // Each flag is true only for the exact text "1"; a missing key compares null with
                // "1" and gives false. For example, mute "1", autoplay "0" and no loop give mute
                // true, autoPlay false and loop false.
                val youtubeBanner =
                    selectedValue?.let {
                        val properties = it.run {
                            // Fields without an id are dropped, and if two fields share an id,
                            // toMap keeps the later value.
                            additionalFields.mapNotNull { f ->
                                f.id?.let { id ->
                                    id to f.value
                                }
                            }.toMap()
                        }
                        // videoId falls back to an empty string when the field is absent.
                        UiUpdate.ShowVideoBanner(
                            BannerMedia.YoutubeVideo(
                                mute = properties["mute"].equals("1", ignoreCase = false),
                                playSinLine = properties["playsinline"].equals("1", ignoreCase = false),
                                autoPlay = properties["autoplay"].equals("1", ignoreCase = false),
                                showControls = properties["controls"].equals("1", ignoreCase = false),
                                loop = properties["loop"].equals("1", ignoreCase = false),
                                videoId = properties["videoId"] ?: ""
                            )
                        )
                    }

                youtubeBanner ?: UiUpdate.HideVideoBanner
            } ?: UiUpdate.HideVideoBanner

        uiUpdates.postOnMain(uiUpdate)
    }

    // selects a product family when there is only one, or when one is preselected by size id, family id or tag
    fun selectInitialProductFamily() {
        // Chooses by family count: one family is selected outright, several are resolved through
        // the preselection keys, and none shows an error dialog. Finished is posted after every
        // branch.
        when {
            productFamilies.size == 1 -> {
                selectedProductFamily = productFamilies[0].productFamily
                trackProductFamilyView(selectedProductFamily!!)
                combineSelectedProductFamilyWithAttributes(selectedProductFamily!!, productMenuRepository.attributesLiveData.value)

                // A web family gets both the web-page navigation, with fade transitions, and the
                // priced-family dialog, queued in that order.
                if (selectedProductFamily?.isWebProduct() == true) {
                    val promotionVoucher = getPromotionVoucher(selectedProductFamily!!.id)
                    navigationEvents.postOnMain(
                        NavigationEvent.NavigateToWebProductActivity(
                            selectedProductFamily!!.actionUrl,
                            selectedProductFamily!!.displayName,
                            promotionVoucher,
                            Pair(android.R.anim.fade_in, android.R.anim.fade_out)
                        )
                    )
                    dialogEvents.postOnMain(ErrorEvent.ShowPricedFamilyDialog)
                } else {
                    navigationEvents.postOnMain(NavigationEvent.NavigateToProductFamily)
                }
            }
            productFamilies.size > 1 -> {
                // Copying into locals lets isNullOrEmpty smart-cast the values and gives the
                // lambdas below one stable value each.
                val preselectedProductSizeId = preselectedProductSizeId
                val preselectedProductFamilyId = preselectedProductFamilyId
                val preselectedProductFamilyTag = preselectedProductFamilyTag
                when {
                    // Only the first non-empty key is tried. If the size id matches no family's
                    // sizes, no navigation event is posted and the family and tag keys are not
                    // tried.
                    preselectedProductSizeId.isNullOrEmpty().not() -> {
                        val productFamilyWithAttributes =
                            productFamilies
                                .firstOrNull { it.productSizes?.any { it.id == preselectedProductSizeId } == true }

                        val productFamily = productFamilyWithAttributes?.productFamily
                        if (productFamily != null) {

                            trackProductFamilyView(productFamily)
                            selectedProductFamily = productFamily

                            // This one family id goes to the family screen; every other family
                            // found by size id goes to the family details screen.
                            if (productFamily.id == "153") {
                                navigationEvents.postOnMain(NavigationEvent.NavigateToProductFamily)
                            } else {
                                navigationEvents.postOnMain(NavigationEvent.NavigateToProductFamilyDetails)
                            }
                        }
                    }
                    preselectedProductFamilyId.isNullOrEmpty().not() -> {
                        val productFamilyWithAttributes =
                            productFamilies
                                .firstOrNull { it.productFamily?.id == preselectedProductFamilyId }

                        val productFamily = productFamilyWithAttributes?.productFamily
                        if (productFamily != null) {
                            trackProductFamilyView(productFamily)
                            selectedProductFamily = productFamily

                            navigationEvents.postOnMain(NavigationEvent.NavigateToProductFamily)
                        }
                    }
                    // Only the tag case posts NoSelection when nothing matches; the size-id and
                    // family-id cases then post nothing.
                    preselectedProductFamilyTag.isNullOrEmpty().not() -> {
                        val productFamilyWithAttributes =
                            productFamilies
                                .firstOrNull { it.productFamily?.code == preselectedProductFamilyTag }

                        val productFamily = productFamilyWithAttributes?.productFamily

                        // A web family found by tag posts NoSelection and then runs
                        // proceedWithSelection, which either sends a logged-out user back or opens
                        // the web page.
                        if (productFamily?.isWebProduct() == true) {
                            selectedProductFamily = productFamily
                            navigationEvents.postOnMain(NavigationEvent.NoSelection)
                            proceedWithSelection()
                        } else if (productFamily != null) {
                            trackProductFamilyView(productFamily)
                            selectedProductFamily = productFamily

                            navigationEvents.postOnMain(NavigationEvent.NavigateToProductFamily)
                        } else {
                            navigationEvents.postOnMain(NavigationEvent.NoSelection)
                        }
                    }
                    else -> {
                        navigationEvents.postOnMain(NavigationEvent.NoSelection)
                    }
                }
            }
            else -> {
                // Reached when productFamilies is empty, for example when this is called before a
                // menu has been loaded.
                dialogEvents.postOnMain(ErrorEvent.ShowErrorDialog())
            }
        }

        // Queued after every event above, so observers see the selection result before the load
        // ends.
        fetchStatus.postOnMain(FetchStatus.Finished)
    }

    /**
     * Starts a menu load: the DAO query fills productFamilies, attributes are requested when the
     * user has a session id, and promotions may be requested before selectInitialProductFamily
     * runs.
     */
    fun setProductMenuId(menuId: String) {
        // If the query result is null or empty, the coroutine posts the error dialog and Finished at
        // the check below. productFamilies keeps its old value and no selection follows.
        fetchStatus.postOnMain(FetchStatus.Started)
        viewModelScope.launch {
            val productFamiliesWithAttributes = productMenuRepository.productMenuRoomDao.getProductFamiliesWithSizes(menuId)

            if (productFamiliesWithAttributes.isNullOrEmpty()) {
                dialogEvents.postOnMain(ErrorEvent.ShowErrorDialog())
                fetchStatus.postOnMain(FetchStatus.Finished)
                return@launch
            }

            // The fetches below read this list, so it must be set before their family ids are
            // built.
            this@ProductsDetailViewModel.productFamilies = productFamiliesWithAttributes

            // attributes
            userRepository.getUser()?.printBoxSessionId?.let { printBoxSessionId ->
                val productFamiliesIds = productFamilies
                    .filter { it.productFamily?.isWebProduct() == false }
                    .mapNotNull { it.productFamily?.id }

                // The stored shop serves as the attribute bundle, and "en" is passed as the
                // language; an empty store gives an empty string. The request runs in its own
                // coroutine, so its result can arrive before or after the selection.
                val attributeBundle = userRepository.sharedPreferenceManager.store.orEmpty()
                val bundle = "en"

                viewModelScope.launch {
                    productMenuRepository.getAttributesForProductFamilies(
                        productFamiliesIds, attributeBundle, getCountryCode(), printBoxSessionId, bundle
                    )
                }
            }

            // promotions
            val shouldFetchPromotions =
                userRepository.sharedPreferenceManager.preferences.getBoolean("key_should_fetch_product_family_promotions", false)
            // Promotions are requested only when the stored flag is set and no single voucher was
            // provided; web families are left out of the id list.
            if (shouldFetchPromotions && promotionVoucher == null) {
                val productFamiliesIds = productFamilies
                    .filter { it.productFamily?.isWebProduct() == false }
                    .mapNotNull { it.productFamily?.id }

                val productFamiliesIdsArray = productFamiliesIds.toTypedArray()
                if (productFamiliesIdsArray.isNotEmpty()) {
                    viewModelScope.launch {

                        // When offline, the selection runs at once with no promotions request.
                        if (!DeviceUtil.isNetworkConnected(getApplication())) {
                            selectInitialProductFamily()
                            return@launch
                        }

                        fetchStatus.postOnMain(FetchStatus.Started)

                        val attributeBundle = userRepository.sharedPreferenceManager.store.orEmpty()
                        val response =
                            productMenuRepository.getProductFamiliesPromotions(attributeBundle, productFamiliesIdsArray)

                        // All three results lead to selectInitialProductFamily, so the screen
                        // always gets a selection; only a Success with data replaces
                        // promotionVouchers.
                        when (response) {
                            is ApiResult.Success -> {
                                response.data?.let {
                                    promotionVouchers = it
                                    // Covers a family selected before the promotions arrived; a
                                    // family chosen afterwards gets its voucher through
                                    // getPromotionVoucher when the sizes screen opens.
                                    selectedProductFamily?.let { productFamily ->
                                        val promo = getPromotionVoucher(productFamily.id)
                                        promo?.let {
                                            uiUpdates.postOnMain(UiUpdate.ApplyPromotion(promo))
                                        }
                                    }
                                }
                                selectInitialProductFamily()
                            }
                            is ApiResult.Failure -> {
                                selectInitialProductFamily()
                            }
                            ApiResult.Loading -> {
                                selectInitialProductFamily()
                            }
                        }
                    }
                    // Returning here leaves the selection to the promotions coroutine, so
                    // selectInitialProductFamily is not called twice.
                    return@launch
                }

                // Reached when every family is a web family, so there are no ids to request
                // promotions for.
                selectInitialProductFamily()
            } else {
                // Finished is queued here and again inside selectInitialProductFamily; the
                // ApplyPromotion for the single voucher is queued after both.
                fetchStatus.postOnMain(FetchStatus.Finished)
                selectInitialProductFamily()
                promotionVoucher?.let { uiUpdates.postOnMain(UiUpdate.ApplyPromotion(it)) }
            }
        }
    }

    /**
     * SelectProductFamily only stores the family, with no tracking and no event;
     * proceedWithSelection or a size action must follow for the screen to react.
     */
    fun onProductFamilyAction(action: ProductFamilyAction) {
        when (action) {
            // ProductFamilyNone repeats the full proceedWithSelection checks with the current state.
            ProductFamilyAction.ProductFamilyNone -> proceedWithSelection()
            is ProductFamilyAction.SelectProductFamily ->
                selectedProductFamily = action.productFamily
            // these actions only require the analytics manager to be initialized
            is ProductFamilyAction.ProductFamilyTapped ->
                analyticsManager
            is ProductFamilyAction.ProductFamilyCleared ->
                analyticsManager
        }
    }
}

// sets the value on the main thread
private fun <T> MediatorLiveData<T>.postOnMain(value: T) {
    // Each value gets its own runnable on the main looper, so quick successive calls are delivered
    // one by one in call order instead of being merged the way postValue merges them.
    Handler(Looper.getMainLooper()).post { this.value = value }
}
