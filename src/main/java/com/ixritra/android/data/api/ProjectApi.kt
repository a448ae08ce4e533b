/*
 * Sends and fetches project data for a store, over Retrofit REST endpoints and Apollo GraphQL
 * queries and mutations. Public methods report through callbacks instead of return values. A null
 * error string means success, and a failure passes a message with null data. Each GraphQL call is
 * built by `buildGraphQlRequest` from its operation name. Failures are logged through `Logger`,
 * tagged in Crashlytics with the project id and passed to `logApiException`.
 * `getAllProjectUpgradeList` runs one upgrade query per attribute by wrapping the Apollo callback
 * in a suspend function.
 */
package com.ixritra.android.data.api

import app.util2.AppUtils
import android.content.Context
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.ixritra.android.GetProjectQuery
import com.ixritra.android.ProjectUpgradesListQuery
import com.ixritra.android.UpdateProjectMutation
import com.ixritra.android.UpdateProjectJsonMutation as UploadProjectSaveMutation
import com.ixritra.android.data.api.client.RestClient
import com.ixritra.android.data.model.Cart
import com.ixritra.android.data.model.LayoutAsset
import com.ixritra.android.data.model.PrintboxProject
import com.ixritra.android.data.model.ProductFamily
import com.ixritra.android.data.model.ProductSize
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.ProjectSave
import com.ixritra.android.data.model.RestApiResponse
import com.ixritra.android.data.model.Skin
import com.ixritra.android.data.model.UpgradeableComponent
import com.ixritra.android.data.model.Upsell
import com.ixritra.android.data.model.User
import com.ixritra.android.data.model.createComponentCustomData
import com.ixritra.android.data.model.getAdditionalFields
import com.ixritra.android.data.model.toSimplifiedJson
import com.ixritra.android.util.DeviceUtil
import app.ui2.AnnotationExclusionStrategy
import com.ixritra.android.util.safeLet
import com.ixritra.android.util.setCustomKeySafely
import java.util.Locale
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The constructor `Context` is used to build the REST client, to check connectivity, and to turn
 * failure causes into readable messages through `AppUtils`.
 */
class ProjectApi(context: Context) : BaseApi(context) {
    /**
     * Retrofit interface for the editor project-params endpoint. Every header is passed explicitly
     * on each call, and `params` is sent as a JSON value in the query string next to
     * `productFamilyId`.
     */
    interface ProjectParamsApi {
        @GET("/api/editor/project-params/")
        fun getProjectParams(
            @Header("Accept-Language") acceptLanguage: String,
            @Header("X-Currency") xCurrency: String,
            @Header("X-Pbx-Store-Name") store: String,
            @Header("X-Version") version: String,
            @Header("X-Editor-Type") editorType: String,
            @Header("Session-Id") session: String,
            @Header("Content-Type") contentType: String,
            @Query("productFamilyId") productFamilyId: String,
            @Query("params") params: JsonElement): Call<JsonElement>
    }

    /**
     * `duplicateProject` and `getUpsell` return a `Call` that must be enqueued or executed. The
     * suspend methods must be called from a coroutine, and the two cart-item methods return
     * `retrofit2.Response`, so the caller checks the HTTP status instead of catching an exception.
     */
    interface ProjectRestApi {
        @POST("/api/v1/{storeCode}/printbox/project/duplicate")
        @Headers("Cache-Control: no-cache")
        @FormUrlEncoded
        fun duplicateProject(
            @Header("Authorization") header: String,
            @Path("storeCode") storeCode: String,
            @Field("uuid") uuid: String
        ): Call<RestApiResponse<PrintboxProject>>

        @GET
        suspend fun getProjectById(@Url url: String): JsonElement

        @GET("/api/v1/{storeCode}/{lang}/cart_item/{hashkey}/upgrade/{attributeName}")
        suspend fun getUpgradeableComponent(
            @Header("Authorization") header: String?,
            @Path("storeCode") storeCode: String,
            @Path("lang") langCode: String,
            @Path("hashkey") hashkey: String,
            @Path("attributeName") attributeName: String
        ): retrofit2.Response<RestApiResponse<UpgradeableComponent>>

        /**
         * The attribute name and its new value travel as query parameters, even though this is a
         * PUT. The `product_config` parameter carries the value for `attribute_value`.
         */
        @PUT("/api/v1/{storeCode}/{lang}/cart_item/{hashkey}/upgrade")
        suspend fun upgradeCartItem(
            @Header("Authorization") header: String?,
            @Path("storeCode") storeCode: String,
            @Path("lang") langCode: String,
            @Path("hashkey") hashkey: String,
            @Query("attribute_name") attributeName: String,
            @Query("attribute_value") product_config: String
        ): retrofit2.Response<RestApiResponse<Cart>>

        /**
         * Attribute filters use bracketed query keys, for example `attributes[paper]`, and the
         * page count is sent as an integer.
         */
        @GET("/api/v1/{storeCode}/{lang}/upsell")
        fun getUpsell(
            @Path("storeCode") storeCode: String,
            @Path("lang") lang: String,
            @Query("product_family_id") familyId: String,
            @Query("attributes[product_config]") attributeProductConfig: String,
            @Query("attributes[paper]") attributePaper: String,
            @Query("number_of_pages") pages: Int
        ): Call<RestApiResponse<List<Upsell>>>

    }

    /**
     * Mutable holder for theme JSON URLs, the layout assets loaded from them, and a skin. Every
     * field is nullable and defaults to null, so it can be filled in step by step.
     */
    data class ThemeChangeCallbackData(
        var themeJsonUrl: String? = null,
        var blockThemeJsonUrl: String? = null,
        var coverThemeJsonUrl: String? = null,
        var themeJson: LayoutAsset? = null,
        var coverThemeJson: LayoutAsset? = null,
        var blockThemeJson: LayoutAsset? = null,
        var skin: Skin? = null
    )

    /**
     * Built on first access. `serializeNulls` makes Gson write null fields as JSON null rather
     * than dropping them.
     */
    val restApi: ProjectRestApi by lazy {
        RestClient.getInstance(
            context
        ).createService(
            ProjectRestApi::class.java,
            GsonBuilder().apply {
                serializeNulls()
            }.create(),
            baseUrl
        )
    }

    /**
     * Unlike restApi, this uses PrintboxApiProvider's Gson and base URL.
     */
    private val printboxApi by lazy {
        // Builds the provider with this context and invokes it right away; the result is created
        // once, on first use.
        PrintboxApiProvider(context)()
    }

    private fun parseProjectSave(json: JsonElement): ProjectSave {
        val projectSave = GsonBuilder()
            .addSerializationExclusionStrategy(AnnotationExclusionStrategy())
            .excludeFieldsWithoutExposeAnnotation()
            .create().fromJson(json, ProjectSave::class.java)

        // Saves created from a layout template get a fresh id
        if (projectSave.id?.lowercase(Locale.getDefault())?.startsWith("layoutid") == true) {
            projectSave.id = UUID.randomUUID().toString()
        }

        // Whatever slides the JSON contained, the returned save always starts with an empty slide
        // list.
        projectSave.slides = arrayListOf()

        return projectSave
    }

    /**
     * Sends the token as a Bearer `Authorization` header. Retrofit delivers the callback on
     * Android's main thread. A 2xx response with an empty body yields `(null, null)`.
     */
    fun duplicateProject(
        userToken: String,
        storeCode: String,
        printboxProjectId: String,
        callback: (error: String?, newProject: PrintboxProject?) -> Unit
    ) {
        val call = restApi.duplicateProject("Bearer $userToken", storeCode, printboxProjectId)
        call.enqueue(object : Callback<RestApiResponse<PrintboxProject>> {
            override fun onResponse(
                call: Call<RestApiResponse<PrintboxProject>>,
                response: retrofit2.Response<RestApiResponse<PrintboxProject>>
            ) {
                // `isSuccessful` covers HTTP 200–299; any other status gets a generic message
                // naming the project uuid.
                if (response.isSuccessful) {
                    callback(null, response.body()?.data)
                } else {
                    callback("Duplicating printbox project $printboxProjectId failed", null)
                }
            }

            override fun onFailure(call: Call<RestApiResponse<PrintboxProject>>, t: Throwable) {
                Logger.error(t, "Duplicating printbox project failed")
                // The message comes from the throwable's cause when there is one. Otherwise the
                // generic message is used, and `t`'s own message is only logged.
                t.cause?.let {
                    callback(AppUtils.getErrorMessage(context, it), null)
                } ?: run {
                    callback("Duplicating printbox project $printboxProjectId failed", null)
                }
            }
        })
    }

    /**
     * Runs in `GlobalScope`, so it is not cancelled with any screen. `map` suspends on each
     * attribute in turn, so the queries run one after another in list order. Attributes whose
     * response has no data are dropped, and an empty list yields `(null, emptyList())`. For
     * example, `["paper", "cover"]` where paper returns null data gives a one-element list.
     */
    fun getAllProjectUpgradeList(
        token: String,
        projectId: String,
        capacity: Long,
        attributes: List<String>,
        callbackResult: (error: String?, data: List<ProjectUpgradesListQuery.Data>?) -> Unit
    ) {
        // A failure in any query, rethrown by `resumeWithException`, stops the remaining
        // attributes. The handler then reports a single generic error with null data.
        GlobalScope.launch(CoroutineExceptionHandler { _, throwable ->
            Logger.error(throwable, "Get Project upgrade List failed")
            callbackResult("Get Project upgrade List failed", null)
        }) {
            callbackResult(null, attributes.map { upgradable ->
                suspendableGetProjectUpgradeList(token, projectId, capacity, upgradable)
            }.filterNotNull().toList())
        }
    }

    /**
     * Turns Apollo's callback into a suspend result. GraphQL errors in a response are not checked,
     * so they show up only as null `data`. `capacity` is narrowed with `toInt()`, so values above
     * `Int.MAX_VALUE` wrap around.
     */
    private suspend fun suspendableGetProjectUpgradeList(
        token: String,
        projectId: String,
        capacity: Long,
        attribute: String
    ): ProjectUpgradesListQuery.Data? = suspendCancellableCoroutine { continuation ->
        val query = ProjectUpgradesListQuery(familyId = capacity.toInt(), token = token, projectUuid = projectId, attribute = attribute)
        // The operation name is passed to `buildGraphQlRequest` before the query is attached.
        buildGraphQlRequest(ProjectUpgradesListQuery.OPERATION_NAME.name()).query(query)
            .enqueue(object : ApolloCall.Callback<ProjectUpgradesListQuery.Data>() {
                override fun onFailure(e: ApolloException) {
                    continuation.resumeWithException(e)
                }

                override fun onResponse(response: Response<ProjectUpgradesListQuery.Data>) {
                    continuation.resume(response.data)
                }
            })
    }

    /**
     * Maps the `getProject` GraphQL result into a `Project` wrapping a `PrintboxProject` that has
     * one product family and one selected size.
     */
    fun getProject(userToken: String, store: String, projectId: String, callbackResult: (error: String?, data: Project?) -> Unit) {
        val query = GetProjectQuery(userToken, store, projectId)

        buildGraphQlRequest(GetProjectQuery.OPERATION_NAME.name()).query(query)
            .enqueue(object : ApolloCall.Callback<GetProjectQuery.Data>() {
                override fun onFailure(e: ApolloException) {
                    Logger.error(e, e.message ?: "Get project failed")
                    // The project id is set as a Crashlytics key before the exception is logged,
                    // so the report carries it.
                    FirebaseCrashlytics.getInstance().setCustomKey("project_id", projectId)

                    GetProjectQuery.OPERATION_NAME.name().safeLet(e) { endpoint, throwable ->
                        val exception = Exception("$endpoint API call failed: ${throwable.message}")
                        logApiException(exception, endpoint, throwable)
                    }
                    // The error is null when the exception has no cause, so the caller then sees
                    // `(null, null)`, the same as a project that is not found.
                    callbackResult(e.cause?.let { AppUtils.getErrorMessage(context, it) }, null)
                }

                override fun onResponse(response: Response<GetProjectQuery.Data>) {
                    // GraphQL errors take precedence, and any partial data is discarded.
                    if (response.hasErrors()) {
                        return callbackResult(AppUtils.buildErrorSummary(response), null)
                    } else {
                        val projectData = response.data?.getProject
                        // A response without errors but with no project reports neither an error
                        // nor data.
                        if (projectData == null) {
                            callbackResult(null, null)
                            return
                        }
                        // The single product size takes `product_id` as a string and additional
                        // fields taken from the project JSON, and it is marked selected.
                        Project(
                            id = projectData.id,
                            printboxProject = PrintboxProject(
                                projectData.id,
                                ProductFamily(
                                    productSizes = listOf(
                                        ProductSize(
                                            productId = projectData.product_id?.toString(),
                                            additionalFields = projectData.json.getAdditionalFields()
                                        ).apply {
                                            isSelected = true
                                        }
                                    ),
                                ),
                                projectData.name
                            ).apply {
                                platform = projectData.platform
                                actionUrl = projectData.action_url
                                productFamily.id = projectData.product_family_id.toString()
                                productFamily.displayName = projectData.product_name
                                // The platform type is the lowercased raw value of the platform
                                // enum; a missing platform leaves it null.
                                productFamily.platformType = projectData.platform?.rawValue?.lowercase(Locale.getDefault())
                                mobileProjectStatus = projectData.mobile_project_status
                                jsonData = projectData.json
                                // The editor data is read from the project's JSON.
                                json = GsonBuilder().create().fromJson(projectData.json, PrintboxProject.Data::class.java)
                            }
                        ).let {
                            callbackResult(null, it)
                        }
                    }
                }
            })
    }

    /**
     * Queries one attribute only. Unlike `getProject`, it passes the whole Apollo `Response` on,
     * GraphQL errors included, so the caller must check `hasErrors()` itself.
     */
    fun getProjectUpgradeList(
        token: String,
        projectId: String,
        capacity: Long,
        attribute: String,
        callbackResult: (error: String?, data: Response<ProjectUpgradesListQuery.Data>?) -> Unit
    ) {
        val query = ProjectUpgradesListQuery(
            familyId = capacity.toInt(),
            token = token,
            projectUuid = projectId,
            attribute = attribute
        )

        buildGraphQlRequest(ProjectUpgradesListQuery.OPERATION_NAME.name()).query(query)
            .enqueue(object : ApolloCall.Callback<ProjectUpgradesListQuery.Data>() {
                override fun onFailure(e: ApolloException) {
                    Logger.error(e, e.message ?: "Get upgradeable components failed")
                    FirebaseCrashlytics.getInstance().setCustomKey("project_id", projectId)
                    ProjectUpgradesListQuery.OPERATION_NAME.name().safeLet(e) { endpoint, throwable ->
                        logApiException(Exception("$endpoint API call failed: ${throwable.message}"), endpoint, throwable)
                    }
                    // As in `getProject`, a failure without a cause reports a null error together
                    // with null data.
                    callbackResult(e.cause?.let { AppUtils.getErrorMessage(context, it) }, null)
                }

                override fun onResponse(response: Response<ProjectUpgradesListQuery.Data>) {
                    callbackResult(null, response)
                }

            })
    }

    /**
     * Sends only the mobile project status. `id!!` throws before any request is made if the
     * Printbox project has no id.
     */
    fun updateProjectStatus(
        project: Project,
        callbackResult: (error: String?) -> Unit
    ) {

        // `Input.optional` marks a null status as absent, so the field is left out of the mutation
        // rather than sent as null.
        val mpStatus = Input.optional(project.printboxProject.mobileProjectStatus)
        val mutation = UpdateProjectMutation(project.printboxProject.id!!, mpStatus)

        buildGraphQlRequest(UpdateProjectMutation.OPERATION_NAME.name()).mutate(mutation)
            .enqueue(object : ApolloCall.Callback<UpdateProjectMutation.UpdateProjectData>() {
                override fun onFailure(e: ApolloException) {
                    // Crash reporting is limited to the first attempt (`retryCount == 0`) and the
                    // last allowed one. For example, `retryCount == 2` without reaching the
                    // maximum is only logged locally.
                    val dontSend =
                        project.retryCount == 0 || project.hasReachedMaximumRetries

                    // Failures are also reported only while a network connection is present, so
                    // offline failures never reach `logApiException`.
                    if (DeviceUtil.isNetworkConnected(context)) {
                        if (dontSend) {
                            FirebaseCrashlytics.getInstance().setCustomKeySafely("project_id", project.id)
                            UpdateProjectMutation.OPERATION_NAME.name().safeLet(e) { endpoint, throwable ->
                                val exception = Exception("$endpoint API call failed: ${throwable.message}")
                                logApiException(exception, endpoint, throwable)
                            }
                        }
                    }
                    Logger.error(
                        e, "Update project status failed for ${project.id}: ${e.message}"
                    )
                    // On failure the error string is never null; the fallback message covers a
                    // missing cause.
                    callbackResult(e.cause?.let { AppUtils.getErrorMessage(context, it) } ?: "Update project status failed")
                }

                override fun onResponse(response: Response<UpdateProjectMutation.UpdateProjectData>) {
                    // GraphQL errors are summarised, logged and returned as the error, even though
                    // the call itself succeeded.
                    if (response.hasErrors()) {
                        val error = AppUtils.buildErrorSummary(response)
                        Logger.error(error)
                        callbackResult(error)
                    } else {
                        callbackResult(null)
                    }
                }

            })
    }

    /**
     * Uploads the project save together with product configuration, params and page count. It
     * needs a non-null save, a non-null Printbox project id and non-null simplified JSON.
     */
    fun uploadProjectSave(
        project: Project,
        user: User,
        store: String,
        callbackResult: (error: String?) -> Unit
    ) {
        // Product configuration comes only from the first product size's attribute values; a null
        // size list or null values give an empty object.
        val productConfig = JsonObject().also { productConfig ->
            project.printboxProject.productFamily.productSizes?.get(0)?.attributeValues?.forEach {
                productConfig.addProperty(it.key, it.value)
            }
        }

        // Null fields inside `params` are written explicitly so the server receives them. Missing
        // params become an empty object.
        val params = project.printboxProject.params?.let {
            // Must use serializeNulls
            GsonBuilder().apply {
                serializeNulls()
            }.create().toJsonTree(it)
        } ?: JsonObject()

        project.printboxProject.projectSave?.let { projectSave ->
            // Ensure component customData is filled in correctly
            projectSave.createComponentCustomData()

            projectSave.toSimplifiedJson()?.let { projectSaveJson ->
                val mm = UploadProjectSaveMutation(
                    Input.fromNullable(user.token ?: ""),
                    store,
                    project.printboxProject.id!!,
                    project.printboxProject.json?.pageCount?.toInt() ?: 0,
                    productConfig,
                    params,
                    projectSaveJson
                )

                buildGraphQlRequest(UploadProjectSaveMutation.OPERATION_NAME.name()).mutate(mm)
                    .enqueue(object : ApolloCall.Callback<UploadProjectSaveMutation.Data>() {
                        override fun onFailure(e: ApolloException) {
                            // The same first-or-last-retry rule as `updateProjectStatus` decides
                            // reporting, but here without the connectivity check.
                            if (project.retryCount == 0 || project.hasReachedMaximumRetries) {
                                FirebaseCrashlytics.getInstance().setCustomKeySafely("project_id", project.id)
                                UploadProjectSaveMutation.OPERATION_NAME.name().safeLet(e) { endpoint, throwable ->
                                    logApiException(Exception("$endpoint API call failed: ${throwable.message}"), endpoint, throwable)
                                }
                            }
                            Logger.error(e, "Upload project failed for ${project.id}")
                            callbackResult(e.cause?.let { AppUtils.getErrorMessage(context, it) } ?: "Upload project failed")
                        }

                        override fun onResponse(response: Response<UploadProjectSaveMutation.Data>) {
                            if (response.hasErrors()) {
                                callbackResult(AppUtils.buildErrorSummary(response))
                            } else {
                                callbackResult(null)
                            }
                        }
                    })
            } ?: run {
                // No request is sent; the caller gets this message when the save cannot be
                // simplified to JSON.
                callbackResult("Simplified JSON is null")
            }
        } ?: run {
            // Without a project save nothing is uploaded, and only this error is reported.
            callbackResult("Project save is null")
        }
    }
}
