/*
 * Fetches one product family's attributes through a GraphQL query and turns them into templates,
 * accessories, frame colours and calendar starting months. getProductAttributes is the one loader:
 * it clears and refills the cached lists, sets the two nullable info fields and posts to the
 * LiveData states. findStartingMonth and projectThemeValidation read those caches, so they only
 * reflect the last completed fetch. The store and currency come from AppPreferences and must be
 * set before a fetch can start.
 */
package com.ixritra.android.data.repository

import androidx.lifecycle.MutableLiveData
import app.network3.GraphQlRequestBuilder
import app.support.AppPreferences
import app.support.StringListTypeTokenAlt
import app.util2.AppUtils
import app.di3.ErrorEvent
import extensions.toCalendar
import com.ixritra.android.data.model.toProductAttributes
import com.apollographql.apollo.api.Input
import unnamed.GeneralUtils
import com.ixritra.android.AllProductFamiliesQuery
import com.ixritra.android.data.api.BaseApi
import com.ixritra.android.data.model.AttributeAdditionalField
import com.ixritra.android.data.model.AttributeFrameColor
import com.ixritra.android.data.model.CalendarMonth
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.Template
import com.ixritra.android.data.model.theme
import com.ixritra.android.util.AnalyticsManager
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

/**
 * Holds the results of the latest attribute fetch, both as LiveData for observers and as plain
 * fields for synchronous lookups.
 */
class ProductAttributeRepository(
    val api: GraphQlRequestBuilder,
    val sharedPreferenceManager: AppPreferences,
    val analyticsManager: AnalyticsManager
) {

    /**
     * The accessories and frame colour states are posted only when data is found and are never
     * reset by a later fetch.
     */
    val accessoriesState = MutableLiveData<AccessoriesState>()
    val frameColorsState = MutableLiveData<FrameColorsState>()
    val templatesState = MutableLiveData<ErrorEvent<List<Template>>>()
    val startingMonthsState = MutableLiveData<ErrorEvent<List<CalendarMonth>>>()
    /**
     * Points at the same LiveData object as startingMonthsState, so posts to either name reach the
     * same observers.
     */
    val startingMonths: MutableLiveData<ErrorEvent<List<CalendarMonth>>> = startingMonthsState

    /**
     * Cleared and refilled on each successful fetch; the ErrorEvent posted with data is given
     * these same list objects.
     */
    val templates = ArrayList<Template>()
    val frameColorItems = ArrayList<AttributeFrameColor>()
    var accessories: AttributeAdditionalField? = null
    var frameColors: AttributeAdditionalField? = null
    val calendarMonths = ArrayList<CalendarMonth>()

    /** The calendar book editors build it from the application, with the app's own clients. */
    constructor(application: android.app.Application) : this(
        app.di.ServiceLocator.provideAppRepository(application).createAddressApiRetrofitClient(),
        app.di.ServiceLocator.provideAppRepository(application).localeProvider.get(),
        app.di.ServiceLocator.provideAppRepository(application).analyticsManagerProvider.get()
    )

    /** The starting months of a calendar family, under the name the calendar book editors read them by. */
    val calendarStartingMonths get() = startingMonths

    /** Fetches the attributes of the calendar family [familyId] in the store of the app; its months come to [calendarStartingMonths]. */
    fun getCalendarStartingMonthList(familyId: Long, sessionId: String, language: String) {
        // Runs on a new IO scope that nothing keeps. The session id fills the subfamilyId slot and
        // the language fills productConfig. frameId is null, so no frame colours are filtered out.
        kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.IO).launch { getProductAttributes(familyId, sessionId, null, language) }
    }

    /**
     * Posts code 3 to templatesState first. Later errors use code 1 with a message where one
     * exists, and data arrives under code 2. Null subfamily and config values are sent as empty
     * strings.
     */
    suspend fun getProductAttributes(
        familyId: Long,
        subfamilyId: String?,
        frameId: String?,
        productConfig: String?
    ) {
        templatesState.postValue(ErrorEvent(3))
        val store = sharedPreferenceManager.store
        val currency = sharedPreferenceManager.currency

        // Without a store or currency no query is sent, and only templatesState learns of it.
        if (store == null || currency == null) {
            templatesState.postValue(ErrorEvent(1, message = "Error with store"))
            return
        }

        val query = AllProductFamiliesQuery(
            Input.optional(listOf(familyId).map { it.toInt() }),
            store, currency,
            subfamilyId.orEmpty(),
            productConfig.orEmpty()
        )
        // When the result has no data, the elvis branch below posts code 1 with a summary built
        // from the result.
        val result = BaseApi.graphApiCall { api.buildRequest("AllProductFamilies").query(query) }

        result.data?.let { data ->
            val productAttribute =
                data.toProductAttributes().firstOrNull()
            // Returns before any list is cleared, so the cached lists keep their values from the
            // previous fetch.
            if (productAttribute == null) {
                templatesState.postValue(ErrorEvent(1))
                return
            }


            templates.clear()
            // Each theme value becomes one Template, with its fields looked up by id. A
            // product_config of "a,b" yields the config values ["a", "b"].
            productAttribute.getThemes()?.values?.forEach {
                val image = it.additionalFields.firstOrNull { it.id == "image1" }?.value
                val description = it.additionalFields.firstOrNull { it.id == "description" }?.value
                val productConfig = it.additionalFields.firstOrNull { it.id == "product_config" }?.value
                val configValues = productConfig?.split(",")
                templates.add(Template(it.displayName, it.id, image, description, it.additionalFields, configValues))
            }
            // An empty template list is reported, but the method goes on to accessories, frame
            // colours and months.
            if (templates.isNullOrEmpty()) {
                templatesState.postValue(ErrorEvent(1))
            } else {
                templatesState.postValue(ErrorEvent(2, data = templates))
            }

            // Copies only four known field ids into the info fields. Any other id is ignored.
            productAttribute.getAccessories()?.let {
                val accessories = AttributeAdditionalField(it.displayName)
                it.additionalFields.forEach {
                    when (it.id) {
                        "tab_icon" -> accessories.icon = it.value
                        "info_title" -> accessories.title = it.value
                        "info_description" -> accessories.description = it.value
                        "info_cta" -> accessories.cta = it.value
                    }
                }
                accessoriesState.postValue(AccessoriesState.AccessoriesAvailable)
                this.accessories = accessories
            }

            // Takes the frame_colors list from the config entry whose id equals frameId. For
            // example, "white,black" keeps only colours with those ids.
            val productConfigList =
                productAttribute.getProductConfig()?.values?.firstOrNull { it.id == frameId }
                    ?.additionalFields?.firstOrNull { it.id == "frame_colors" }?.value?.split(",")

            frameColorItems.clear()
            productAttribute.getFrameColors()?.let { frameColor ->
                frameColor.values.forEach {
                    val image = it.additionalFields.firstOrNull { it.id == "frame_image" }?.value
                    // When there is no such list, or it is empty, every frame colour is kept.
                    if (productConfigList.isNullOrEmpty() || productConfigList.contains(it.id))
                        frameColorItems.add(AttributeFrameColor(it.displayName, it.id, image))
                }
                // If no colour survives the filter, frameColors keeps its earlier value and no
                // state is posted.
                if (!frameColorItems.isNullOrEmpty()) {
                    val cta = frameColor.additionalFields.firstOrNull { it.id == "info_cta" }?.value
                    val description =
                        frameColor.additionalFields.firstOrNull { it.id == "info_description" }?.value
                    val title = frameColor.additionalFields.firstOrNull { it.id == "info_title" }?.value
                    val icon = frameColor.additionalFields.firstOrNull { it.id == "tab_icon" }?.value

                    this.frameColors =
                        AttributeAdditionalField(frameColor.displayName, icon, cta, title, description)
                    frameColorsState.postValue(FrameColorsState.FrameColorsAvailable)
                }
            }

            calendarMonths.clear()
            productAttribute.getStartingMonth()?.let {
                it.values?.forEach {
                    val item = CalendarMonth(it.displayName, it.id)
                    calendarMonths.add(item)
                }
            }
            // Months are reported on their own LiveData, separate from the template outcome.
            if (calendarMonths.isNullOrEmpty()) {
                startingMonthsState.postValue(ErrorEvent(1, message = "Error getting starting month list"))
            } else {
                startingMonthsState.postValue(ErrorEvent(2, data = calendarMonths))
            }
        } ?: templatesState.postValue(
            ErrorEvent(
                1,
                message = AppUtils.buildErrorSummary(result)
            )
        )

    }

    /**
     * Looks up the project's stored month id in the cached months first. If none matches, it
     * parses the id as a calendar and names it "<English month> <year>". Returns null when the
     * product size has no id or the id cannot be parsed.
     */
    fun findStartingMonth(project: Project): CalendarMonth? {
        GeneralUtils.getProductSize(project)?.calendarStartingMonthId?.let {
            return calendarMonths.firstOrNull { month -> month.id == it } ?: it.toCalendar()
                ?.let { calendar ->
                    CalendarMonth(
                        "${
                            calendar.getDisplayName(
                                Calendar.MONTH,
                                Calendar.LONG,
                                Locale.ENGLISH
                            )
                        } ${calendar.get(Calendar.YEAR)}", it
                    )
                }
        }
        return null
    }

    /**
     * Emits at most one state and then completes, and it emits nothing when the project passes
     * both checks. The theme check wins over the font check.
     */
    fun projectThemeValidation(project: Project) =
        callbackFlow<ThemeValidationState> {
            val fontAssets = project.printboxProject.projectSave?.additionalFields?.fontAssetData

            // The outdated fonts are kept as a JSON string list in preferences, and "[]" is used
            // when the key is absent.
            val outdatedFonts = sharedPreferenceManager.gson.fromJson<List<String>>(
                sharedPreferenceManager.preferences.getString(
                    "key_outdated_fonts", "[]"
                ), StringListTypeTokenAlt().type
            )

            // Because none is true on an empty list, an empty template cache (no fetch yet, or a
            // failed one) marks every theme as not found.
            val themeInvalid = templates.none { it.id == project.theme }
            // Each font family is lowercased before the comparison, so only lowercase entries in
            // the stored list can match.
            val fontMismatch = fontAssets?.any { font -> outdatedFonts?.contains(font.displayFontFamily?.lowercase()) == true } == true
            when {
                themeInvalid -> trySend(ThemeValidationState.ThemeNotFoundState)
                fontMismatch -> trySend(ThemeValidationState.OutdatedFontsState)
            }

            close()
            // callbackFlow requires awaitClose before its block returns. Without it the flow
            // throws IllegalStateException.
            awaitClose {}
        }

    /**
     * Has a single object, so a post signals only that accessories info is ready in the
     * accessories field.
     */
    sealed class AccessoriesState {
        object AccessoriesAvailable : AccessoriesState()
    }

    /**
     * Has a single object, which signals that frameColors and frameColorItems hold at least one
     * colour.
     */
    sealed class FrameColorsState {
        object FrameColorsAvailable : FrameColorsState()
    }


    /**
     * The two outcomes of projectThemeValidation. A project that passes both checks gets neither
     * state.
     */
    sealed class ThemeValidationState {
        object ThemeNotFoundState : ThemeValidationState()
        object OutdatedFontsState : ThemeValidationState()
    }
}
