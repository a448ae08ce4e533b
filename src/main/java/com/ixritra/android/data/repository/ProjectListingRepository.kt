/*
 * Loads the user's project list over GraphQL, sorts each project into an available or a
 * not-available group by checking it against projects stored on the device, and keeps a copy of
 * that grouping in memory. Deleting projects through a mutation then prunes the same in-memory
 * lists, so deletes only show up in lists built by an earlier fetch. Duplicating goes through a
 * REST call: the server copy is merged with the local copy, both are saved locally, and the
 * duplicate's JSON is pushed back with another mutation. Each network method wraps its outcome in
 * ApiResult, and GraphQL errors become a summary string.
 */
package com.ixritra.android.data.repository

import android.content.Context
import app.di3.BaseRepository
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.ixritra.android.DeleteProjectMutation
import com.ixritra.android.GetProjectQuery
import com.ixritra.android.ProjectsQuery
import com.ixritra.android.R
import com.ixritra.android.UpdateProjectJsonMutation
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.api.BaseApi
import com.ixritra.android.data.api.CartApi
import com.ixritra.android.data.model.PrintboxProject
import com.ixritra.android.data.model.ProductFamily
import com.ixritra.android.data.model.ProductSize
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.User
import com.ixritra.android.data.model.createComponentCustomData
import com.ixritra.android.data.model.getAdditionalFields
import com.ixritra.android.data.model.isWebProject
import com.ixritra.android.data.model.mergeServerCopyWithLocalCopy
import com.ixritra.android.data.model.toSimplifiedJson
import com.ixritra.android.data.model.updateAllImageComponents
import crash.CrashReporter
import com.apollographql.apollo.api.Input
import java.util.Locale
import logging.Logger
import app.network3.GraphQlRequestBuilder
import app.dao.QueueDao
import unnamed.GeneralUtils
import app.util2.AppUtils

/**
 * Turns projects from the GraphQL client and the cart REST API into local Project models; local
 * reads and saves go through the base repository's projectDao and saveProject.
 */
class ProjectListingRepository(
    private val context: Context,
    private val gqlClient: GraphQlRequestBuilder,
    private val projectApi: CartApi
) : BaseRepository() {
    /**
     * Queued image data looked up by project id, used to refresh a project's image components
     * before it is duplicated.
     */
    private val queueCache = QueueDao()
    /**
     * Keyed only by the two constants at the bottom of the file. It holds copies of the lists
     * returned by getProjectsFromApi, not the same list objects.
     */
    private val projectLists = hashMapOf<String, MutableList<Project>>()

    /**
     * Returns Failure(null) without a network call when there is no user or no PrintBox session
     * id. The session id is only checked, never sent, and the query is authorised with the token
     * instead.
     */
    suspend fun getProjectsFromApi(user: User?): ApiResult<HashMap<String, MutableList<Project>>> {

        if (user == null) {
            return ApiResult.Failure(null)
        }
        val sessionId = user.printBoxSessionId

        if (sessionId.isNullOrEmpty()) {
            return ApiResult.Failure(null)
        }

        // The token must be non-null here, or this line throws.
        val operation = ProjectsQuery(user.token!!)
        val response =
            BaseApi.graphApiCall { gqlClient.buildRequest(operation.name().name()).query(operation) }

        return if (response.hasErrors()) {
            ApiResult.Failure(errors = AppUtils.buildErrorSummary(response))
        } else {
            val data = response.data;
            if (data != null) {
                // A group's key is added only when its first project arrives, so an empty or null
                // server list gives Success with an empty map and no keys.
                val tempProjects = HashMap<String, MutableList<Project>>()
                val tempAvailableProjects = mutableListOf<Project>()

                val tempNotAvailableProjects = mutableListOf<Project>()

                // Local projects are loaded once per fetch and then searched linearly for each
                // server project; the first id match wins.
                val projects = projectDao.getAllProjects()

                data.projectList?.filterNotNull()?.let { listOfLocalProjects ->
                    for (p in listOfLocalProjects) {
                        val pp = PrintboxProject(
                            productFamily = ProductFamily()
                        )
                        pp.id = p.id
                        pp.name = p.name
                        pp.platform = p.platform
                        pp.mobileProjectStatus = p.mobile_project_status
                        pp.actionUrl = p.action_url
                        pp.productFamily.id = p.product_family_id.toString()
                        pp.productFamily.displayName = p.product_name
                        val json = PrintboxProject.Data()

                        json.productFamilyId = p.product_family_id.toString()
                        json.productId = p.product_id.toString()

                        json.store = p.store
                        json.orderStatus = p.order_status
                        json.isOrderable = p.is_orderable
                        json.isEditable = p.is_editable
                        json.createTime = p.create_time
                        json.updateTime = p.update_time
                        // quantity is taken as always present, while page and photo counts may be
                        // null and stay null.
                        json.orderQuantity = p.quantity.toLong()
                        json.pageCount = p.page_count?.toLong()
                        json.thumbnailUrl = p.thumbnail_url
                        json.photoCount = p.photo_count?.toLong()

                        pp.json = json

                        val project = p.id.let { Project(it, pp) }
                        var localProject: Project? = null

                        for (project in projects) {
                            if (project.id == p.id) {
                                localProject = project
                                break
                            }
                        }
                        // True only for a local project that is migrated and has either its
                        // rotation check or its upload-queue flag explicitly false. A null flag
                        // does not count as false.
                        val isAvailable = (localProject?.isMigratedProject == true) && (
                                localProject.isMigratedAndPhotosRotationAreChecked == false || localProject.isMigratedAndAddedToUploadQueue == false
                                )

                        // Traced cases: a web project always goes to the available group. A
                        // non-web project with no local copy goes to the not-available group. A
                        // local migrated project whose rotation check is false also goes to the
                        // not-available group.
                        if ((localProject != null && !isAvailable) || project.isWebProject) {
                            if (!tempProjects.containsKey(AVAILABLE_PROJECTS)) {
                                tempProjects[AVAILABLE_PROJECTS] = tempAvailableProjects
                            }
                            tempAvailableProjects.add(project)
                        } else {
                            if (!tempProjects.containsKey(NOT_AVAILABLE_PROJECTS)) {
                                tempProjects[NOT_AVAILABLE_PROJECTS] = tempNotAvailableProjects
                            }
                            tempNotAvailableProjects.add(project)
                        }
                    }
                }

                // Cleared first, so groups missing from this fetch also disappear from the cache.
                // Copying keeps later delete pruning from changing the map returned to the caller.
                projectLists.clear()
                tempProjects[AVAILABLE_PROJECTS]?.let { availableProjects ->
                    val listOfAvailableProjects = mutableListOf<Project>()
                    listOfAvailableProjects.addAll(availableProjects)
                    projectLists[AVAILABLE_PROJECTS] = listOfAvailableProjects
                }
                tempProjects[NOT_AVAILABLE_PROJECTS]?.let { notAvailableProjects ->
                    val listOfUnAvailableProjects = mutableListOf<Project>()
                    listOfUnAvailableProjects.addAll(notAvailableProjects)
                    projectLists[NOT_AVAILABLE_PROJECTS] = listOfUnAvailableProjects
                }
                return ApiResult.Success(tempProjects)
            } else {
                // A response with no errors and no data is still treated as a failure.
                return ApiResult.Failure(errors = AppUtils.buildErrorSummary(response))
            }
        }
    }

    /**
     * The cache is pruned only when the mutation succeeds. The result is the live projectLists map
     * itself, so it is empty if no fetch has happened yet.
     */
    suspend fun deleteProjectsFromApi(ids: List<String>)
            : ApiResult<HashMap<String, MutableList<Project>>> {
        val operation = DeleteProjectMutation(ids)
        val response = BaseApi.graphApiCall { gqlClient.buildRequest(operation.name().name()).mutate(operation) }

        return if (response.hasErrors()) {
            ApiResult.Failure(errors = AppUtils.buildErrorSummary(response))
        } else {
            // Modify projectList here
            for ((k, p) in projectLists) {
                when (k) {
                    // Both lists are pruned, so a deleted project leaves the screen.
                    AVAILABLE_PROJECTS, NOT_AVAILABLE_PROJECTS -> {
                        for (delId in ids) {
                            // Matches are collected first and removed afterwards, so the list is
                            // not changed while it is being iterated. Every entry with a matching
                            // id is removed, including duplicates.
                            val deletedProjects: MutableList<Project> = arrayListOf()
                            for (pr in p) {
                                if (pr.id == delId) {
                                    deletedProjects.add(pr)
                                }
                            }
                            p.removeAll(deletedProjects.toSet())
                        }
                    }
                }
            }
            Logger.debug("Delete success");

            return ApiResult.Success(projectLists)
        }
    }

    /**
     * A null project gives Failure(null) at once, and a null s is sent as an empty string.
     */
    suspend fun duplicateProjectFromApi(project: Project?, user: User, s: String?)
            : ApiResult<Project> {
        val pfx = project ?: return ApiResult.Failure(null)

        return when (val result = BaseApi.apiCall {
            projectApi.duplicatePrintboxProject(
                "Bearer ${user.token!!}",
                s.orEmpty(),
                pfx.printboxProject.id!!
            )
        }) {
            is ApiResult.Success -> {
                val pp = result.data ?: return ApiResult.Failure(null)

                // The source project is updated with its queued images and saved before the merge,
                // so the merge starts from the current local state.
                queueCache.getByProjectId(pfx.id!!)?.let {
                    pfx.updateAllImageComponents(it)
                }
                saveProject(pfx)

                val newProject = pfx.mergeServerCopyWithLocalCopy(pp)
                val size = GeneralUtils.getProductSize(newProject)
                // The duplicate's first matching product size drops its base_product_config
                // attribute before the upload and the save.
                size?.attributeValues?.remove("base_product_config")
                // The JSON is uploaded only when s is given. An upload failure is only logged and
                // reported, so it never changes this result.
                if (s != null) {
                    uploadDuplicatedProject(newProject, user, s)
                }
                // The result is whatever saveProject returns; a null from the save turns into
                // Failure(null).
                saveProject(newProject)?.let { ApiResult.Success(it) } ?: ApiResult.Failure(null)
            }
            is ApiResult.Failure -> {
                ApiResult.Failure(errors = result.errors)
            }
            else -> {
                ApiResult.Failure(null)
            }
        }
    }


    /**
     * getProjectListener is passed on as the s argument of the query. A missing user or a missing
     * getProjectListener gives the not-logged-in error string without a network call.
     */
    suspend fun getProject(user: User?, getProjectListener: String?, project: String?): ApiResult<Project> {
        val ret = if (user != null && getProjectListener != null) {
            handleUpdateGetProject(user, getProjectListener, project)
        } else {
            ApiResult.Failure(errors = context.getString(R.string.error_user_not_logged_in))
        }
        return ret
    }

    /**
     * Returns the REST result unchanged, with no local save or merge. Null s and project are sent
     * as empty strings.
     */
    suspend fun duplicateWebProjectFromApi(user: User, s: String?, project: String?): ApiResult<PrintboxProject> {
        val response =
            BaseApi.apiCall { projectApi.duplicatePrintboxProject("Bearer ${user.token}", s.orEmpty(), project.orEmpty()) }
        return response
    }

    /**
     * Throws if the user or its token is null, because of the double-bang on the token.
     */
    suspend fun handleUpdateGetProject(user: User?, s: String?, project: String?): ApiResult<Project> {
        val operation = GetProjectQuery(user?.token!!, s.orEmpty(), project.orEmpty())
        val response = BaseApi.graphApiCall { gqlClient.buildRequest(operation.name().name()).query(operation) }
        if (response.hasErrors()) {
            return ApiResult.Failure(errors = AppUtils.buildErrorSummary(response))
        } else {
            val data = response.data
            data?.getProject?.let {
                // The single size is built from product_id plus fields parsed from the project
                // JSON, marked selected, and becomes the family's only size.
                val productSize =
                    ProductSize(it.product_id.toString(), additionalFields = it.json.getAdditionalFields())
                productSize.isSelected = true
                val productFamily = ProductFamily(productSizes = mutableListOf(productSize))
                val pp = PrintboxProject(it.id, productFamily, it.name)
                pp.platform = it.platform
                pp.actionUrl = it.action_url
                pp.productFamily.id = it.product_family_id.toString()
                pp.productFamily.displayName = it.product_name
                // The platform's raw value is lowercased with the device's default locale; a null
                // platform leaves platformType null.
                pp.productFamily.platformType = it.platform?.rawValue?.lowercase(Locale.getDefault())
                pp.mobileProjectStatus = it.mobile_project_status
                pp.jsonData = it.json

                val familyIdText = it.product_family_id.toString()
                val productIdText = it.product_id.toString()
                pp.json = PrintboxProject.Data(
                    productFamilyId = familyIdText,
                    productId = productIdText,
                    store = it.store,
                    orderStatus = it.order_status,
                    isOrderable = it.is_orderable,
                    isEditable = it.is_editable,
                    createTime = it.create_time,
                    updateTime = it.update_time,
                    orderQuantity = it.quantity.toLong(),
                    pageCount = it.page_count?.toLong(),
                    thumbnailUrl =  it.thumbnail_url,
                    photoCount = it.photo_count?.toLong()
                )

                return ApiResult.Success(Project(it.id, pp))
            }
        }
        // Also reached when the response has no errors but getProject is null.
        return ApiResult.Failure(errors = AppUtils.buildErrorSummary(response))
    }
    /**
     * Sends the duplicate's attributes, params and simplified save data to the server. It returns
     * silently when there is no projectSave or the simplified JSON is null.
     */
    suspend fun uploadDuplicatedProject(project: Project, user: User, s: String) {
        val attributes = JsonObject()
        // A null or empty size list skips the attributes.
        val firstSize: ProductSize? = project.printboxProject.productFamily.productSizes?.firstOrNull()
        firstSize?.attributeValues?.forEach { attributes.addProperty(it.key, it.value) }
        // Nulls are serialized, so params fields that are null still appear as keys; missing
        // params become an empty object.
        val paramsJson = project.printboxProject.params?.let {GsonBuilder().serializeNulls().create().toJsonTree(it)}
        val params = paramsJson ?: JsonObject()
        val projectSave = project.printboxProject.projectSave ?: return
        projectSave.createComponentCustomData()
        val simplifiedJson = projectSave.toSimplifiedJson() ?: return
        val projectId = project.printboxProject.id!!
        val json = project.printboxProject.json
        // A missing page count is sent as 0.
        val pageCount = json?.pageCount?.toInt() ?: 0
        val op = UpdateProjectJsonMutation(
            Input.optional(user.token ?: ""), s, projectId, pageCount, attributes, params, simplifiedJson
        )
        val response = BaseApi.graphApiCall { gqlClient.buildRequest(op.name().name()).mutate(op) }
        if (response.hasErrors()) {
            // Errors are only logged and sent to the crash reporter. Nothing is thrown or returned
            // to the caller.
            Logger.error(AppUtils.buildErrorSummary(response))
            CrashReporter.instance().report(Exception("Uploading duplicate project failed: ${AppUtils.buildErrorSummary(response)}"))

        }
    }


    /** The project stored on this device under [id]; null when there is none. */
    fun getLocalProject(id: String): Project? = projectDao.readModel(id)
}

/**
 * These two keys are the only ones used in both the fetched maps and projectLists.
 */
private const val AVAILABLE_PROJECTS = "available_projects"
private const val NOT_AVAILABLE_PROJECTS = "not_available_projects"
