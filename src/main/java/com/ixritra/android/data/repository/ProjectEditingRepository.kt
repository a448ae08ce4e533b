/*
 * Creates, loads, renames, rethemes, syncs and uploads photo-product projects against the shop's
 * GraphQL API and its REST endpoints. Most calls return an ApiResult: GraphQL errors become
 * Failure with a summary built by buildErrorSummary. createPrintboxProject and
 * getProjectSaveWithSlides both turn a server project into a PrintboxProject: they parse its raw
 * JSON into Data, build LayoutAssets for its themes and attach a ProjectSave. uploadProjectSave
 * does the reverse: it fixes the page count, prunes components and sends the simplified save.
 * createProject and fetchUpsells post their results, mapped by toResource, to live data that the
 * screens observe.
 */
package com.ixritra.android.data.repository

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import app.ui2.AnnotationExclusionStrategy
import com.ixritra.android.data.api.BaseApi
import com.ixritra.android.data.api.CartApi
import com.ixritra.android.data.api.EditorProjectApi
import com.ixritra.android.data.api.ProjectStatusRequest
import app.util2.AppUtils.Companion.buildErrorSummary
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.EditorType
import com.ixritra.android.data.model.LayoutAsset
import com.ixritra.android.data.model.setAttributeValue
import com.ixritra.android.data.model.PrintBoxPhotoRequestHeader
import com.ixritra.android.data.model.PrintboxProject
import com.ixritra.android.data.model.ProductAttribute
import com.ixritra.android.data.model.ProductFamily
import com.ixritra.android.data.model.ProductSize
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.ProjectSave
import com.ixritra.android.data.model.Upsell
import com.ixritra.android.data.model.User
import com.ixritra.android.data.model.createCustomGsonParserForSlideComponentTypes
import com.ixritra.android.data.model.addThemeAdditionalFieldsToProjectSave
import com.ixritra.android.data.model.assignNewIds
import com.ixritra.android.data.model.createComponentCustomData
import com.ixritra.android.data.model.editorType
import com.ixritra.android.data.model.shouldShowNotEditableText
import com.ixritra.android.data.model.slideQuantityAdjustment
import com.ixritra.android.data.model.hasValidWorkspaces
import com.ixritra.android.data.model.parseCoverSlideAndContentSlide
import com.ixritra.android.data.model.parseProductParams
import com.ixritra.android.data.model.parseSkinData
import com.ixritra.android.data.model.parseWorkspaceData
import com.ixritra.android.data.model.removeQrCodeImageComponents
import com.ixritra.android.data.model.removeUnknownComponents
import com.ixritra.android.data.model.setThemeJsonFromProjectSaveTemplate
import com.ixritra.android.data.model.toSimplifiedJson
import com.ixritra.android.data.model.updateAllImageComponents
import com.ixritra.android.data.model.toProductAttributes
import com.ixritra.android.type.MobileProjectStatus
import com.ixritra.android.util.LocaleManager
import com.ixritra.android.AllProductFamiliesQuery
import com.ixritra.android.CreateProjectMutation
import com.ixritra.android.GetProjectQuery
import com.ixritra.android.UpdateProjectAttributesMutation
import com.ixritra.android.UpdateProjectJsonMutation
import com.ixritra.android.UpdateProjectMutation
import com.ixritra.android.UpdateProjectNameMutation
import com.ixritra.android.R
import com.apollographql.apollo.api.Input
import unnamed.GeneralUtils
import crash.CrashReporter
import logging.Logger
import assetreader.readAssetJson
import app.network3.GraphQlRequestBuilder
import app.dao.QueueDao
import app.di3.BaseRepository
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.UUID

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * The constructor takes three clients. gqlClient builds named GraphQL requests. projectApi
 * (CartApi) serves upsells, order status and plain URL fetches. printboxApi serves editor photos
 * and theme JSON.
 */
class ProjectEditingRepository(
    private val context: Context,
    private val gqlClient: GraphQlRequestBuilder,
    internal val projectApi: CartApi,
    private val printboxApi: EditorProjectApi,
) : BaseRepository() {

    /**
     * Read in uploadProjectSave by project id, so queued image entries can update the project's
     * image components before the upload.
     */
    private val batchedQueueStore = QueueDao()
    /**
     * Replaced by a new empty list at the start of every upsellProject call; getUpsells returns
     * this same list.
     */
    var upsells: ArrayList<Upsell> = ArrayList()

    /** The project whose change (such as a new name) was just saved, for the screen that waits on it. */
    val projectLiveData = androidx.lifecycle.MutableLiveData<Project>()

    /** The stored project of this id, as the editors and the upload queue look it up; null when there is none. */
    fun findProject(id: String): Project? = getProject(id)

    /** The same look-up under the name the calendar editors call it by. */
    fun getProjectById(id: String): Project? = findProject(id)


    /**
     * Passes the header fields positionally in the order the API method declares them. It returns
     * the bare response body, so an error here is not turned into an ApiResult.Failure.
     */
    suspend fun getAllPhotos(token: String, projectId: String, header: PrintBoxPhotoRequestHeader) =
        printboxApi.getEditorPhotos(
            token, header.language, header.currency, header.store, header.version,
            header.editorType, projectId, header.contentType
        ).body()

    /**
     * Returns the upsell list wrapped by BaseApi.apiCall. The first argument is the store kept in
     * the app preferences, or an empty string when it is unset. The store parameter is passed
     * again further along the argument list.
     */
    suspend fun upsellProject(
        currency: String,
        store: String,
        projectId: String,
        country: Int,
        useConstraints: Int,
        token: String
    ): ApiResult<List<Upsell>> {
        // Cleared before the request, so a failed call leaves an empty list rather than the
        // previous one.
        upsells = ArrayList()
        return BaseApi.apiCall {
            // Read inside the lambda, so the language is the one active when the request runs.
            val language = LocaleManager.getLanguageCode2()
            projectApi.getUpsells(
                app.support.AppPreferences(context.applicationContext as android.app.Application).store ?: "",
                language, currency, store, projectId, country, useConstraints
            )
        }
    }

    /**
     * Asks the server for the order status of every stored project. It saves each project whose
     * status changed and returns true when at least one changed. It returns false when none
     * changed or the call failed, so a caller cannot tell those two cases apart.
     */
    suspend fun checkProjectUploadStatus(token: String, store: String, currency: String) = run {

        val projectList: List<Project> = getAllProjects()
        val projectIds = ArrayList<String>()

        // Projects without a server id are left out of the request, and so they are never updated
        // below.
        projectList.forEach { project -> project.printboxProject.id?.let { projectIds.add(it) } }

        val authorization = "Bearer $token"
        val request = ProjectStatusRequest(projectIds)

        val response = BaseApi.apiCall {
            projectApi.updateProjectOrderStatus(
                authorization,
                store,
                currency,
                request
            )
        }

        if (response is ApiResult.Success) {
            val updatedIds = ArrayList<String>()
            // The response is cast to a map from server project id to status text; a null map
            // makes every look-up below null.
            val data = response.data as HashMap<String?, String>?
            projectList.forEach {
                val updatedStatus = data?.get(it.printboxProject.id)
                // The comparison ignores case, so "ready" matches a stored raw value "READY".
                // Missing ids and unchanged statuses are skipped.
                if (updatedStatus != null && !updatedStatus.equals(
                        it.printboxProject.mobileProjectStatus?.rawValue, ignoreCase = true
                    )
                ) {
                    // A changed project must have a local id here, or this throws.
                    updatedIds.add(it.id!!)

                    // The text is upper-cased before matching. Any text equal to none of the four
                    // raw values becomes UNKNOWN__.
                    it.printboxProject.mobileProjectStatus = when (updatedStatus.uppercase()) {
                        MobileProjectStatus.CREATED.rawValue -> MobileProjectStatus.CREATED
                        MobileProjectStatus.UPLOADING.rawValue -> MobileProjectStatus.UPLOADING
                        MobileProjectStatus.READY.rawValue -> MobileProjectStatus.READY
                        MobileProjectStatus.ERROR.rawValue -> MobileProjectStatus.ERROR
                        else -> MobileProjectStatus.UNKNOWN__
                    }

                    // Each changed project is saved at once, inside the loop, before the method
                    // returns.
                    saveProject(it)
                }

            }

            // For changed ids "a" and "b" the crash key becomes "a, b", the default joinToString
            // separator. A non-fatal exception is recorded as a marker.
            return@run if (updatedIds.isNotEmpty()) {
                CrashReporter.getInstance().setCustomKey("project_id", updatedIds.joinToString())
                CrashReporter.getInstance()
                    .recordException(Exception("Project Status Updated from Printbox!"))
                true
            } else false
        } else {
            // A failed status call reports the same as "nothing changed".
            false
        }
    }


    /**
     * Creates the project on the server. It then rebuilds the local project from the reply: the
     * parsed JSON, the three theme layouts and a ProjectSave. The caller's Project object is
     * changed in place and returned inside Success.
     */
    suspend fun createPrintboxProject(
        project: Project, user: User, store: String, theme: String?
    ): ApiResult<Project> {
        // Written into the caller's first product size before the request, so the theme is also
        // sent in params below and stays on the project.
        if (theme != null) {
            project.printboxProject.productFamily.productSizes?.get(0)?.attributeValues?.put("theme", theme)
        }

        // Builds {"attributeValues": {...}} from the first product size. When there are no sizes
        // the inner object stays empty.
        val params = JsonObject().apply {
            val attr = JsonObject()
            project.printboxProject.productFamily.productSizes?.get(0)?.attributeValues?.forEach {
                attr.addProperty(it.key, it.value)
            }
            add("attributeValues", attr)
        }

        // Preconditions: printboxProject.name and the first size's productId must be non-null, or
        // this throws. An empty size list also throws at get(0). A null family id is sent as an
        // optional null.
        val mutation = CreateProjectMutation(
            token = user.token ?: "",
            store = store,
            name = project.printboxProject.name!!,
            params = Input.optional(
                listOf<JsonElement>(
                    params
                )
            ),
            productFamilyId = Input.optional(
                project.printboxProject.productFamily.id?.toInt()
            ),
            productId = Input.optional(
                project.printboxProject.productFamily.productSizes?.get(0)?.productId?.toInt()!!
            ),
        )

        val response = BaseApi.graphApiCall { gqlClient.buildRequest("CreateProject").mutate(mutation) }

        // Errors are checked before any data is read, so a partial reply with errors is still a
        // Failure.
        if (response.hasErrors())
            return ApiResult.Failure(buildErrorSummary(response))

        val project1 = response.data?.createProject

        if (project1 != null) {
            // The new PrintboxProject keeps only productFamily from the old one. Every other field
            // comes from the server reply.
            val printboxProject = PrintboxProject(
                productFamily = project.printboxProject.productFamily
            )
            printboxProject.apply {
                id = project1.id
                name = project1.name
                platform = project1.platform
                mobileProjectStatus = project1.mobile_project_status

                // Gson fills Data from the raw project JSON, and the three parse helpers then
                // enrich it from that same JSON.
                val updatedJsonData = Gson().fromJson(project1.json, PrintboxProject.Data::class.java).apply {
                    parseCoverSlideAndContentSlide(project1.json)
                    parseWorkspaceData(project1.json)
                    parseSkinData(project1.json)
                }

                json = updatedJsonData

                themeJsonUrl = project1.theme_json_url
                coverThemeJsonUrl = project1.cover_theme_json_url
                blockThemeJsonUrl = project1.block_theme_json_url

                // The cover layout is tagged FRONT_COVER, while the block and theme layouts below are
                // tagged SLIDE. Each gets new ids and takes its URL from the matching URL field
                // when one is present.
                project1.cover_theme_json?.let {
                    coverThemeJson = it.createCustomGsonParserForSlideComponentTypes().fromJson(
                        it, LayoutAsset::class.java
                    ).apply {
                        assignNewIds()
                        type = LayoutAsset.FRONT_COVER
                        coverThemeJsonUrl?.let { url -> this.url = url }
                    }
                }

                project1.block_theme_json?.let {
                    blockThemeJson = it.createCustomGsonParserForSlideComponentTypes().fromJson(
                        it, LayoutAsset::class.java
                    ).apply {
                        assignNewIds()
                        type = LayoutAsset.SLIDE
                        blockThemeJsonUrl?.let { url -> this.url = url }
                    }
                }

                project1.theme_json?.let {
                    themeJson = it.createCustomGsonParserForSlideComponentTypes().fromJson(
                        it, LayoutAsset::class.java
                    ).apply {
                        assignNewIds()
                        type = LayoutAsset.SLIDE
                        themeJsonUrl?.let { url -> this.url = url }
                    }
                }

                // The save comes from the theme layout first and from the block layout second. The
                // cover layout never supplies it. parseProjectSave returns the save with an empty
                // slide list.
                var isUpdatedFromThemeOrBlock = false

                if (themeJson != null) {
                    projectSave = parseProjectSave(
                        project1.theme_json!!
                    )
                    isUpdatedFromThemeOrBlock = true
                } else if (blockThemeJson != null) {
                    projectSave = parseProjectSave(
                        project1.block_theme_json!!
                    )
                    isUpdatedFromThemeOrBlock = true
                }


                // Only the DesignService editor falls back to the bundled template asset. Other
                // editors without a theme or block layout keep whatever projectSave they had,
                // which may be null.
                if (isUpdatedFromThemeOrBlock.not() && project.editorType is EditorType.AdvanceEditor.DesignService) {
                    projectSave = parseProjectSave(
                        readAssetJson(context, "photo_print_project_save.json")
                    )
                    setThemeJsonFromProjectSaveTemplate(context)
                }

                // Runs on every path, after the save has been chosen.
                addThemeAdditionalFieldsToProjectSave()

            }

            // The local id becomes the server id, and the editor version is set to a fixed string.
            project.id = printboxProject.id
            project.printboxProject = printboxProject
            project.editorVersion = "2.116.1"

            // There are three outcomes. A save with valid workspaces succeeds. A save with invalid
            // workspaces records crash keys and returns the contact-support message. No save at
            // all returns Failure(null).
            return if (printboxProject.projectSave != null) {
                if (project.hasValidWorkspaces()) ApiResult.Success(project)
                else {
                    CrashReporter.getInstance().setCustomKey("project_id", "${project.id}")
                    CrashReporter.getInstance().setCustomKey(
                        "product_family_name",
                        "${project.printboxProject.productFamily.displayName}"
                    )
                    CrashReporter.getInstance()
                        .setCustomKey("product_size", "${GeneralUtils.getProductSize(project)?.displayName}")
                    CrashReporter.getInstance()
                        .recordException(Exception("Project created with invalid workspaces!"))
                    ApiResult.Failure(context.getString(R.string.dialog_error_contact_support))
                }
            } else ApiResult.Failure(null)
        }

        // Reached only when the reply had no errors and no createProject data.
        return ApiResult.Failure(buildErrorSummary(response))
    }


    /**
     * Loads a project by server id and returns a Project directly rather than an ApiResult. If the
     * reply carries no project, the !! on projSaveL throws.
     */
    suspend fun getProjectSaveWithSlides(
        projectId: String, store: String, token: String?
    ): Project {
        // A null token is sent as an empty string.
        val query = GetProjectQuery(
            token ?: "", store, projectId
        )

        val r = BaseApi.graphApiCall { gqlClient.buildRequest("GetProject").query(query) }

        val projSaveL: GetProjectQuery.GetProject? = r.data?.getProject

        var jsonUrl = ""

        // Map the GraphQL project to the app's project model
        val printboxProject = PrintboxProject(
            projSaveL!!.id, ProductFamily(
                productSizes = listOf(ProductSize(projSaveL.product_id?.toString())
                    .apply { isSelected = true })
            ), projSaveL.name
        ).apply {
            // The product family gets only one size, built from product_id and marked selected.
            // The fields below fill in the rest from the reply.
            platform = projSaveL.platform
            productFamily.id = projSaveL.product_family_id.toString()
            productFamily.displayName = projSaveL.product_name
            // For example, a platform whose raw value is "IOS" would give "ios", lower-cased in
            // the device locale.
            productFamily.platformType = platform?.rawValue?.lowercase(Locale.getDefault())
            mobileProjectStatus = projSaveL.mobile_project_status
            jsonData = projSaveL.json

            val updatedJsonData = Gson().fromJson(jsonData, PrintboxProject.Data::class.java).apply {
                parseCoverSlideAndContentSlide(jsonData!!)
                parseWorkspaceData(jsonData!!)
                parseSkinData(jsonData!!)
            }
            json = updatedJsonData

            themeJsonUrl = json?.themeJsonUrl
            coverThemeJsonUrl = json?.coverJsonUrl
            blockThemeJsonUrl = json?.blockJsonUrl
            // Precondition: the raw JSON must hold projectSave.url, or this throws. The URL tells
            // the overloaded call below where to fetch the save.
            jsonUrl = jsonData!!.asJsonObject["projectSave"].asJsonObject["url"].asString
        }

        // The result holds only the server id and the rebuilt PrintboxProject.
        val resultProject = Project(id = projSaveL.id, printboxProject = printboxProject)

        // The save and its theme layouts are fetched and rehydrated onto the project.
        getProjectSaveWithSlides(printboxProject, resultProject, jsonUrl)

        return resultProject
    }


    /**
     * Sends each attribute as a string property and returns the project JSON from the reply.
     */
    suspend fun updateProjectAttributes(
        token: String, project: Project, attrs: HashMap<String, String>
    ): ApiResult<JsonElement> {
        var theParams = JsonObject()
        attrs.forEach { (k, v) ->
            theParams.addProperty(k, v)
        }

        val query = UpdateProjectAttributesMutation(
            token, project.id!!, theParams
        )

        val response =
            BaseApi.graphApiCall { gqlClient.buildRequest("UpdateProjectAttributes").mutate(query) }

        if (response.hasErrors()) return ApiResult.Failure(buildErrorSummary(response))

        val j: JsonElement? = response.data?.updateProjectAttributes?.json

        // A reply without errors but without JSON still fails, with a fixed message.
        return if (j == null)
            ApiResult.Failure("Failed to update attributes")
        else ApiResult.Success(j)
    }


    /** Sends the stored project's state on to the server once it is in the cart (the upgrade screen's last step). */
    suspend fun syncProject(project: Project, user: User, currencyCode: String): ApiResult<Project> = updateProjectStatus(project)

    /**
     * Sends the project's mobile status. The status is sent absent when it is null, so the
     * mutation then leaves it out. The server id is required.
     */
    suspend fun updateProjectStatus(project: Project): ApiResult<Project> {
        val query = UpdateProjectMutation(
            projectStatus = project.printboxProject.mobileProjectStatus?.let { Input.optional(it) }
                ?: Input.absent(),
            projectUuid = project.printboxProject.id!!
        )

        val response = BaseApi.graphApiCall { gqlClient.buildRequest("UpdateProject").mutate(query) }

        // On error the message is logged, the project id is set as a crash key and the API
        // exception is reported before the Failure is returned.
        if (response.hasErrors()) {
            val message = buildErrorSummary(response)
            Logger.log(
                message
            )
            CrashReporter.getInstance().setCustomKey("project_id", "${project.id}")
            val exception = Exception("UpdateProject API return error: $message}")
            BaseApi.logApiException(
                exception, "UpdateProject",
                exception
            )
            return ApiResult.Failure(message)
        }

        // Returns the same project object it was given, unchanged.
        return ApiResult.Success(project)
    }


    /**
     * On success this returns the local name rather than an echo from the server. Both the server
     * id and the name must be set.
     */
    suspend fun updateProjectName(
        project: Project, user: User, store: String
    ): ApiResult<String> {
        val query = UpdateProjectNameMutation(
            token = user.token ?: "",
            store = store,
            projectUuid = project.printboxProject.id!!,
            projectName = project.printboxProject.name!!
        )

        val response = BaseApi.graphApiCall { gqlClient.buildRequest("UpdateProjectName").mutate(query) }

        return if (response.hasErrors()) ApiResult.Failure(buildErrorSummary(response))
        else ApiResult.Success(project.printboxProject.name!!)
    }

    /**
     * Fetches the theme URLs for a new theme. For a book, it lays out the block and cover again;
     * for other projects, it only stores the theme URL. This always returns Success, even when the
     * fetch failed.
     */
    suspend fun getThemePrintboxProject(
        token: String, project: Project, theme: String, header: PrintBoxPhotoRequestHeader, storeName: String?
    ): ApiResult<Project> = coroutineScope {
        // Stays null when the project has neither a theme URL nor a block theme URL, so no request
        // is made.
        var response: ApiResult<List<String>>? = null

        // A book's template is its block (and cover) theme; other projects have the one theme.
        if (project.printboxProject.themeJsonUrl != null || project.printboxProject.blockThemeJsonUrl != null) {
            // The job is awaited at once, so response is set before it is read below.
            val job = async {
                response = BaseApi.apiCall {
                    printboxApi.getEditorThemeJson(
                        token, header.language, header.currency, header.store,
                        header.version, header.editorType, project.id!!, storeName,
                        theme, header.contentType, true
                    )
                }
            }
            job.await()
        }

        // Null when no request was made or the request failed.
        val themeUrls = (response as? ApiResult.Success<List<String>>)?.data
        // A book gets its new block theme, then its cover theme, laid out again from their layouts
        if (project.printboxProject.blockThemeJsonUrl != null && themeUrls?.size == 2) project.printboxProject.apply {
            blockThemeJsonUrl = themeUrls[0]; coverThemeJsonUrl = themeUrls[1]
            blockThemeJson = rehydrateLayoutAsset(projectApi.fetchUrl(themeUrls[0]), 0); coverThemeJson = rehydrateLayoutAsset(projectApi.fetchUrl(themeUrls[1]), 1)
        } else project.printboxProject.themeJsonUrl = if (!themeUrls.isNullOrEmpty()) themeUrls[0] else null
        // The theme attribute changes only when the fetch succeeded.
        if (response is ApiResult.Success) project.setAttributeValue("theme", theme)
        return@coroutineScope ApiResult.Success(project)
    }


    /**
     * Prepares the save and uploads it with its page count, attributes and params. Order matters:
     * the count is set first, components are pruned and params parsed, queued images applied,
     * custom data created, and only then is the simplified JSON built.
     */
    suspend fun uploadProjectSave(
        project: Project, user: User, store: String
    ): ApiResult<Project> {
        val pageCount = when (project.editorType) {
            // For a book the count is (slides − 1) × pagePerSlide, minus 2 when
            // shouldShowNotEditableText holds. For example, 11 slides at 2 pages each give 20, or
            // 18 with the adjustment. A null save or slide list throws here.
            EditorType.AdvanceEditor.Book, EditorType.AdvanceEditor.SimpleBook -> {
                ((project.printboxProject.projectSave?.slides?.size?.toLong()!! - 1) * project.printboxProject.productFamily.pagePerSlide).let {
                    if (project.shouldShowNotEditableText) it - 2 else it
                }
            }
            is EditorType.AdvanceEditor.MultiSlides -> {
                // With slideQuantityAdjustment, quantities 2 and 3 count as 5; without it, they
                // count as 2 slides.
                project.printboxProject.projectSave?.slides.let {
                    if (project.slideQuantityAdjustment) it?.sumOf { slide -> slide.quantity }?.toLong() ?: 0L
                    else it?.size?.toLong() ?: 0L
                }
            }
            // A prints project counts its prints: each slide's copies.
            EditorType.BasicEditor.PhotoPrint -> project.printboxProject.projectSave?.slides?.sumOf { it.quantity }?.toLong() ?: 0L
            else -> project.printboxProject.projectSave?.slides?.size?.toLong() ?: 0L
        }

        // When json is null the count is not kept, and the mutation below sends 0.
        project.printboxProject.json?.pageCount = pageCount

        // validating QrCode Image from Image type components.
        project.printboxProject.removeQrCodeImageComponents()

        // validating child and images from checking unknown type
        project.printboxProject.removeUnknownComponents()

        // Fills printboxProject.params for this editor type; these are serialized further down.
        project.printboxProject.parseProductParams(project.editorType)

        project.id?.let {
            batchedQueueStore.getByProjectId(it)?.let { queue ->
                project.updateAllImageComponents(queue)
            }
        }

        // The same attributes sent at creation, but flat, without the attributeValues wrapper.
        val params = JsonObject().also {
            project.printboxProject.productFamily.productSizes?.get(0)?.attributeValues?.forEach { (k, v) ->
                it.addProperty(k, v)
            }
        }

        val prods = project.printboxProject.params?.let {
            // serializeNulls keeps null fields as JSON null instead of dropping them. A null
            // params object sends {}.
            GsonBuilder().serializeNulls().create().toJsonTree(it)
        } ?: JsonObject()

        // A null save fails before any request is made.
        val projectSave = project.printboxProject.projectSave
            ?: return ApiResult.Failure("Project save is null")
        // Runs before toSimplifiedJson, so the custom data is part of what gets sent.
        projectSave.createComponentCustomData()
        val simplifiedJson = projectSave.toSimplifiedJson()
            ?: return ApiResult.Failure("Simplified JSON is null")

        val query = UpdateProjectJsonMutation(
            token = Input.optional(user.token ?: ""),
            store = store,
            projectUuid = project.printboxProject.id!!,
            pageCount = project.printboxProject.json?.pageCount?.toInt()
                ?: 0,
            attributeValues = params,
            params = prods,
            simplifiedJson = simplifiedJson
        )

        val response = BaseApi.graphApiCall { gqlClient.buildRequest("UpdateProjectJson").mutate(query) }

        return if (response.hasErrors()) {
            ApiResult.Failure(buildErrorSummary(response))
        } else ApiResult.Success(project)
    }


    /**
     * Loads the attributes of the given product families and maps the reply with
     * toProductAttributes.
     */
    suspend fun getAttributesOfProductFamilies(
        productFamilyIds: ArrayList<Long>,
        store: String,
        currency: String,
        pbxSessionId: String,
        language: String
    ): ApiResult<List<ProductAttribute>> {

        val ids = ArrayList<Int>()

        // Each Long id is narrowed with toInt, which wraps values outside the Int range.
        productFamilyIds.forEach {
            ids.add(it.toInt())
        }

        val query = AllProductFamiliesQuery(
            Input.optional(ids),
            store,
            currency,
            pbxSessionId,
            language
        )

        val response = BaseApi.graphApiCall { gqlClient.buildRequest("AllProductFamilies").query(query) }

        // Success depends only on data being present. A reply that has data and also errors still
        // succeeds.
        return if (response.data != null) {
            ApiResult.Success(
                (response.data as AllProductFamiliesQuery.AllProductFamiliesData).toProductAttributes()
            )
        } else {
            ApiResult.Failure(buildErrorSummary(response))
        }
    }

    /* The simple book editor's upsell offer: the fetch and the upsell project, each answered through live data. */
    private val upsellsResult = androidx.lifecycle.MutableLiveData<com.ixritra.android.data.model.Resource<List<Upsell>>>()
    private val projectCreateResult = androidx.lifecycle.MutableLiveData<com.ixritra.android.data.model.Resource<Project>>()
    fun getUpsellsResult(): androidx.lifecycle.LiveData<com.ixritra.android.data.model.Resource<List<Upsell>>> = upsellsResult
    fun getProjectCreateResult(): androidx.lifecycle.LiveData<com.ixritra.android.data.model.Resource<Project>> = projectCreateResult
    /**
     * The var upsells already has a JVM getter named getUpsells, so this function needs another
     * JVM name to avoid a signature clash.
     */
    @JvmName("upsellList") fun getUpsells(): ArrayList<Upsell> = upsells

    /** Fetches the upsells of this product in this configuration and page count (the list kept is cleared first). */
    suspend fun fetchUpsells(familyId: String, productConfig: String, paper: String, pageCount: Int, token: String) =
        upsellsResult.postValue(upsellProject(familyId, productConfig, paper, pageCount, pageCount, token).toResource())

    /** Creates [project] on the shop for [user] (whose session [token] is) in the store the app is set to. */
    suspend fun createProject(project: Project, user: User, token: String, context: Context, theme: String?) {
        // The store is read through the context passed in, not the repository's own field. It is
        // an empty string when unset.
        val store = app.support.AppPreferences(context.applicationContext as android.app.Application).store ?: ""
        // Posted from the coroutine, so observers receive it on the main thread.
        projectCreateResult.postValue(createPrintboxProject(project, user, store, theme).toResource())
    }

    /**
     * Success maps to COMPLETE with its data. A Failure with errors maps to ERROR. A Failure
     * without errors maps to EXCEPTION, carrying the raw exception and its message. Any other
     * ApiResult maps to a bare EXCEPTION.
     */
    private fun <T> ApiResult<T>.toResource() = when (this) {
        is ApiResult.Success -> com.ixritra.android.data.model.Resource(com.ixritra.android.data.model.Resource.Status.COMPLETE, data)
        is ApiResult.Failure -> if (errors != null) com.ixritra.android.data.model.Resource<T>(com.ixritra.android.data.model.Resource.Status.ERROR, null, errors)
            else com.ixritra.android.data.model.Resource<T>(com.ixritra.android.data.model.Resource.Status.EXCEPTION, null, rawException?.localizedMessage, rawException)
        else -> com.ixritra.android.data.model.Resource<T>(com.ixritra.android.data.model.Resource.Status.EXCEPTION, null)
    }

    companion object {

        /**
         * Reads only fields marked for exposure, also honouring AnnotationExclusionStrategy.
         */
        fun parseProjectSave(json: JsonElement): ProjectSave {
            val g =
                GsonBuilder().addDeserializationExclusionStrategy(AnnotationExclusionStrategy())
                    .excludeFieldsWithoutExposeAnnotation()
                    .create()
            val projectSave = g.fromJson(json, ProjectSave::class.java)

            projectSave.id?.let {
                // An id that contains a layout id is replaced with a fresh one
                if (it.lowercase(Locale.getDefault()).contains("layoutid")) {
                    projectSave.id = UUID.randomUUID().toString()
                }
            }

            // The slides are always emptied, so callers must attach slides themselves.
            projectSave.slides = ArrayList()

            return projectSave
        }
    }
}
