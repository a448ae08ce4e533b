/*
 * Saves a project by its uuid through a GraphQL mutation with the platform set to WEB. It then
 * rebuilds the returned record into a Project that wraps a PrintboxProject. That project's product
 * family holds a single selected size for the saved product. If the response has errors, or no
 * storeProject record, the result is a Failure with an error summary.
 */
package com.ixritra.android.data.repository

import android.content.Context
import com.ixritra.android.SaveWebProjectMutation
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.api.BaseApi
import com.ixritra.android.data.model.PrintboxProject
import com.ixritra.android.data.model.ProductFamily
import com.ixritra.android.data.model.ProductSize
import com.ixritra.android.data.model.Project
import com.ixritra.android.type.ProjectPlatform
import com.apollographql.apollo.api.Input
import app.network3.GraphQlRequestBuilder
import app.util2.AppUtils
import java.util.Locale

class WebProductRepository(
    context: Context,
    private val gqlClient: GraphQlRequestBuilder,
) {

    suspend fun storeProject(projectUuid: String): ApiResult<Project> {
        val saveWebProjectQuery = SaveWebProjectMutation(
            platform = Input.optional(ProjectPlatform.WEB),
            project_uuid = projectUuid,
        )
        val response = BaseApi.graphApiCall {
            gqlClient.buildRequest(
                "SaveWebProject",
            ).mutate(saveWebProjectQuery)
        }
        // Errors win over any returned data, so nothing is mapped when the response carries them.
        if (response.hasErrors()) {
            return ApiResult.Failure(errors = AppUtils.buildErrorSummary(response))
        }
        val storeWebProjectResponse = response.data?.storeProject
        if (storeWebProjectResponse != null) {
            // The product family gets exactly one size, the saved project's product, and marks it
            // selected. For example, productId 42 becomes a size with id "42".
            val productSize = ProductSize(
                productId = storeWebProjectResponse.productId.toString(),
            )
            productSize.isSelected = true
            val productFamily = ProductFamily(
                productSizes = listOf(productSize),
            )
            val project = PrintboxProject(
                id = storeWebProjectResponse.id,
                productFamily = productFamily,
                name = storeWebProjectResponse.name,
            )
            project.platform = storeWebProjectResponse.platform
            // The family id, display name and platform type are set after construction, on the
            // family that the project already holds.
            project.productFamily.id = storeWebProjectResponse.productFamilyId.toString()
            project.productFamily.displayName = storeWebProjectResponse.productName
            // The platform's raw value is lowercased under the device's default locale, and a null
            // platform leaves platformType null.
            project.productFamily.platformType =
                storeWebProjectResponse.platform?.rawValue?.lowercase(Locale.getDefault())
            project.mobileProjectStatus = storeWebProjectResponse.mobileProjectStatus
            // jsonData keeps the raw json from the response, while json is rebuilt field by field
            // from the typed fields.
            project.jsonData = storeWebProjectResponse.json
            // pageCount and photoCount are widened to Long, and a null count stays null.
            project.json = PrintboxProject.Data(
                productFamilyId = storeWebProjectResponse.productFamilyId.toString(),
                productId = storeWebProjectResponse.productId.toString(),
                store = storeWebProjectResponse.store,
                orderStatus = storeWebProjectResponse.orderStatus,
                isOrderable = storeWebProjectResponse.isOrderable,
                isEditable = storeWebProjectResponse.isEditable,
                quantity = storeWebProjectResponse.quantity,
                pageCount = storeWebProjectResponse.pageCount?.toLong(),
                photoCount = storeWebProjectResponse.photoCount?.toLong(),
                createTime = storeWebProjectResponse.createTime,
                updateTime = storeWebProjectResponse.updateTime,
                thumbnailUrl = storeWebProjectResponse.thumbnailUrl,
            )
            // The outer Project reuses the PrintboxProject's id.
            return ApiResult.Success(Project(storeWebProjectResponse.id, printboxProject = project))
        }
        // This Failure is reached only when there are no errors but storeProject is null, so the
        // summary is built from an error-free response.
        return ApiResult.Failure(errors = AppUtils.buildErrorSummary(response))
    }
}
