/*
 * Loads upgradeable components for a project, either through a GraphQL query per attribute name or
 * through REST calls, and turns each response into an UpgradeableComponent model with its
 * attribute options. Most results are kept in the shared components list, which the name,
 * selection and visibility queries then read. getAllUpgradeableComponentList replaces that list,
 * getAllUpgradeableComponentChildList appends to it, and getUpgradeableComponentRest swaps in
 * entries by name before it marks cart selections. updateAttributes sends the chosen attribute
 * values to the cart and returns the resulting Cart. getUpgradeableComponentList runs the
 * single-attribute editor check in the background and posts its outcome to
 * componentUpgradeLiveData.
 */
package com.ixritra.android.data.repository

import android.content.Context
import kotlinx.coroutines.launch
import app.network3.GraphQlRequestBuilder
import app.util2.AppUtils
import com.ixritra.android.ProjectUpgradesListQuery
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.api.BaseApi
import com.ixritra.android.data.api.CartApi
import com.ixritra.android.data.model.AttributeMapping
import com.ixritra.android.data.model.Cart
import com.ixritra.android.data.model.CartProductDetail
import com.ixritra.android.data.model.UpgradeableComponent
import com.ixritra.android.data.model.updateVisibility
import com.ixritra.android.data.model.getSelectedAttribute

/**
 * 可升级组件仓库
 * 
 * Repository = 数据访问层，封装数据来源的复杂逻辑：
 * 1. 调用 API 获取数据
 * 2. 将 API 返回的 DTO 转换为 Model (toUpgradeableComponents)
 * 3. 对外提供统一的数据接口 (ApiResult<List<UpgradeableComponent>>)
 * 4. 保存已获取的组件列表
 * 
 * 向上（ViewModel）：提供干净的 Kotlin 数据类 (Model)
 * 向下（API）：处理 DTO 转换、网络请求
 */
class UpgradeableComponentRepository(
    private val context: Context,
    private val gqlClient: GraphQlRequestBuilder,
    private val projectApi: CartApi
) {

    /**
     * Shared state for the whole repository: the fetch methods write it and the query methods read
     * it, so its contents depend on which fetch ran last and in what order.
     */
    val components: ArrayList<UpgradeableComponent> =
        ArrayList<UpgradeableComponent>()


    // Mapping (DTO -> Model)
    // 将 GraphQL 生成的 DTO 列表转换为业务模型列表
    private fun toUpgradeableComponents(dtoList: List<ProjectUpgradesListQuery.Data>): List<UpgradeableComponent> {
        // Maps in input order, so each response yields exactly one model at the same position.
        return dtoList.map { toUpgradeableComponent(it) }
    }

    // Mapping (DTO -> Model)
    // 可升级组件：格式转化
    private fun toUpgradeableComponent(dto: ProjectUpgradesListQuery.Data): UpgradeableComponent {
        // Options are gathered into this local list and assigned only after the loop, so a
        // response with no projectUpgradesList or no attributes still gets an empty, non-null
        // attribute list.
        val attributes = ArrayList<UpgradeableComponent.UpgradeableComponentAttributes>()
        return UpgradeableComponent().apply {
            displayName = dto.projectUpgradesList?.attribute_display_name
            name = dto.projectUpgradesList?.attribute_name

            // filterNotNull drops null entries before mapping, so a null option neither produces a
            // model nor stops the others.
            dto.projectUpgradesList?.attributes?.filterNotNull()?.forEach {
                // UpgradeableComponentAttributes is an inner class of the component being built
                attributes.add(UpgradeableComponentAttributes().apply {
                    amount = it.upgrade_amount?.toBigDecimal()!!
                    description = it.attribute_description
                    displayName = it.attribute_display_name
                    isRecommended = it.is_recommended?.toBoolean()!!
                    isSelected = it.is_selected?.toBoolean()!!
                    thumbnail = it.attribute_thumbnail
                    value = it.attribute_value
                })
            }
            this.attributes = attributes
        }


    }

	// 获取组件属性列表
    suspend fun getAllUpgradeableComponentChildList(
        token: String,
        projectUuid: String,
        familyId: Long,
        attributesToFetch: ArrayList<String>,
        attributeMappings: List<AttributeMapping>
    ): ApiResult<List<UpgradeableComponent>> {
        return try {
            // Sends one request per attribute name, one after another in list order; each
            // attribute that comes back with GraphQL errors maps to null instead of aborting the
            // others.
            val response = attributesToFetch.map { attributeToFetch ->
                val queryUpgradableComps =
                    ProjectUpgradesListQuery(
                        familyId.toInt(),
                        token,
                        projectUuid,
                        attributeToFetch
                    )

                val graphResponseUpgradablePhone = BaseApi.graphApiCall {
                    gqlClient.buildRequest("ProjectUpgradesList")
                        .query(queryUpgradableComps)
                }

                val graphErrors = graphResponseUpgradablePhone.errors
                // Only the first error's message is kept and logged; the attribute is then
                // skipped.
                if(graphErrors != null && graphErrors.isNotEmpty())
                {
                    // Server error: log it and skip this attribute
                    val serverException =
                        Exception(graphErrors.first().message)
                    BaseApi.logApiException(
                        serverException,
                        "ProjectUpgradesList",
                        serverException
                    )
                    null
                }
                else {
                    // Reached only when the errors list is null or empty, and the response data is
                    // then used as is.
                    graphResponseUpgradablePhone.data!!
                }

            }
            // Filter null response (handle exception)
            val upgradeableComps = toUpgradeableComponents(response.filterNotNull())
            // Appends to whatever is already there without clearing, so a repeated attribute name
            // adds a second entry with that name.
            components.addAll(upgradeableComps)
            components.updateVisibility(attributeMappings)


            // Return list if not empty
            if(upgradeableComps.isNotEmpty()) ApiResult.Success(components)
            else ApiResult.Failure(null)
        } catch (e: Exception) {
            // Prefers a context-aware message derived from the exception's cause and falls back to
            // the exception's own message, which may be null.
            ApiResult.Failure(e.cause?.let {
                AppUtils.getErrorMessage(context, it)
            } ?: e.message)
        }
    }

    // 获取全量可升级component
    suspend fun getAllUpgradeableComponentList(
        token: String,
        projectUuid: String,
        familyId: Long,
        attributesToFetch: ArrayList<String>,
        attributeMappings: List<AttributeMapping>
    ): ApiResult<List<UpgradeableComponent>> {
        return try {
            // Clearing comes before any request, so if a request then throws, the list stays empty
            // instead of holding the old results.
            components.clear()  // Clear the previously fetched component list

            // Same per-attribute flow as the child-list fetch: requests run in order and an
            // attribute with GraphQL errors is logged and skipped.
            val responses = attributesToFetch.map { attributeToFetch ->
                val queryUpgradableComps =
                    ProjectUpgradesListQuery(
                        familyId.toInt(),
                        token,
                        projectUuid,
                        attributeToFetch
                    )

                val graphResponseUpgradablePhone = BaseApi.graphApiCall {
                    gqlClient.buildRequest("ProjectUpgradesList")
                        .query(queryUpgradableComps)
                }


                val graphErrors = graphResponseUpgradablePhone.errors
                if (graphErrors != null && graphErrors.isNotEmpty()) {
                    // Backend error: log it and skip this attribute
                    val serverException =
                        Exception(graphErrors.first().message)
                    BaseApi.logApiException(
                        serverException,
                        "ProjectUpgradesList",
                        serverException
                    )
                    null
                } else {
                    graphResponseUpgradablePhone.data!!
                }
            }

            val upgradeableComps = toUpgradeableComponents(responses.filterNotNull())
            components.addAll(upgradeableComps)
            components.updateVisibility(attributeMappings)

            // Example: 3 attribute names where one returns errors gives 2 components, so the
            // result is Success with a list of 2.
            if (upgradeableComps.isNotEmpty()) ApiResult.Success(components) else ApiResult.Failure(null)
        } catch (e: Exception) {
            // Return to interface error text
            ApiResult.Failure(e.cause?.let {
                AppUtils.getErrorMessage(context, it)
            } ?: e.message)
        }
    }

    /**
     * Has no try/catch of its own, so exceptions from the call reach the caller. It also leaves
     * the components list untouched.
     */
    suspend fun getEditorUpgradeableComponentList(
        familyId: Long,
        token: String,
        projectUuid: String,
        attributeToFetch: String
    ): ApiResult<UpgradeableComponent> {
        val queryUpgradableComps =
            ProjectUpgradesListQuery(
                familyId.toInt(),
                token,
                projectUuid,
                attributeToFetch
            )
        val graphResponse = BaseApi.graphApiCall {
            gqlClient
                .buildRequest("ProjectUpgradesList")
                .query(queryUpgradableComps)
        }
        return when {
            // Any GraphQL error turns the whole result into a Failure carrying the summary built
            // by AppUtils.buildErrorSummary.
            graphResponse.hasErrors() -> { // GraphQL error response
                ApiResult.Failure(AppUtils.buildErrorSummary(graphResponse))
            }

            else -> {
                // A response without errors but with null data yields Failure(null).
                graphResponse.data?.let {
                    val upgradeableComp = toUpgradeableComponent(it)
                    if (upgradeableComp.attributes.isNullOrEmpty()) {
                        ApiResult.Success(upgradeableComp)
                    }
                    else {
                        ApiResult.Success(upgradeableComp)
                    }
                } ?: ApiResult.Failure(null)
            }
        }
    }

    /**
     * Names come in list order and may be null when the response lacked attribute_name.
     */
    fun getUpgradeableComponentNames() = components.map { it.name }

    /**
     * Keeps only visible components that have at least one selected option and maps each name to
     * the value of its first selected option. The map follows list order, and if two components
     * share a name, the later one's value wins.
     */
    fun getSelectedValuesMap(): LinkedHashMap<String?, String?> =
        components.filter { it.isVisible }
            .filter { upgradeableComponent -> upgradeableComponent.attributes?.any { it.isSelected } == true }
            .associate { upgradeableComponent ->
                upgradeableComponent.name to upgradeableComponent.attributes?.firstOrNull { it.isSelected }?.value
            } as LinkedHashMap<String?, String?>

    //region Rest
    suspend fun getUpgradeableComponentRest(token: String,
                                            projectUuid: String,
                                            familyId: String,
                                            edition: String,
                                            attributesToFetch: List<String>,
                                            selectedAttributes: List<CartProductDetail.Attribute>,
                                            attributeMappings: List<AttributeMapping>): ApiResult<List<UpgradeableComponent>> {
        try {
            // This local list shadows the field, so the shared list is only changed after
            // every attribute request has succeeded.
            val components = ArrayList<UpgradeableComponent>()
            // Requests run one at a time; the first Failure or unexpected result throws and ends
            // the loop, so the shared list is not touched.
            for (attributeToFetch in attributesToFetch) {
                val response = BaseApi.apiCall {
                    projectApi.getUpgradeableComponent("Bearer $token",
                        projectUuid, familyId, edition, attributeToFetch)
                }

                when (response) {
                    is ApiResult.Success -> response.data?.let { components.add(it) }                    // Can be null
                    is ApiResult.Failure -> throw Exception(response.errors)
                    else -> throw Exception()
                }
            }

            // Check if valid
            if(components.isNotEmpty()) { // Non-empty
                // Earlier results of the same names are removed first, so repeated calls do not add
                // the same components again.
                this.components.removeAll { old -> components.any { it.name == old.name } }
                // New entries go to the end of the list, after the surviving entries with other
                // names.
                this.components.addAll(components)
                // Runs over the whole shared list with attributeMappings, not only the newly added
                // entries.
                this.components.updateVisibility(attributeMappings)
                // Selections are marked after the list is rebuilt so that the fresh entries
                // receive them. Earlier selections are not cleared first.
                selectAttributes(selectedAttributes)

                // Returns the shared list, which also contains entries from earlier fetches with
                // other names.
                return ApiResult.Success(this.components)
            }
            else { // empty
                return ApiResult.Failure(null)
            }
        }
        catch (e: Exception) { // Exception
            return  ApiResult.Failure(e.cause?.let {
                AppUtils.getErrorMessage(context, it)
            } ?: e.message)
        }
    }

    /**
     * For each cart attribute, marks the first option whose value matches in the first component
     * with the same name. Names or values that don't match are ignored, and no option is ever
     * deselected. Example: ("ram", "16") sets isSelected on the first "16" option of the first
     * "ram" component.
     */
    fun selectAttributes(selectedAttributes: List<CartProductDetail.Attribute>) {
        selectedAttributes.forEach {attribute ->
            components.firstOrNull { it.name == attribute.attributeName }                                   // find matching upgradeable component
                ?.attributes?.firstOrNull { upgradeableAttributeComponent ->    // find matching upgradeable component attribute
                    upgradeableAttributeComponent.value == attribute.value }
                ?.isSelected = true                                                          // set attribute selected
        }
    }

    /**
     * Sends one cart update per entry of selectedAttributes, all under the same rootAttribute.
     */
    suspend fun updateAttributes(token: String, project_id: String, edition: String, rootAttribute: String, selectedAttributes: Map<String, String>): ApiResult<Cart> {
        return try {
            // Entries are sent one after another in map iteration order; the first failing request
            // throws, so later entries are not sent.
            val responses = selectedAttributes.map { selectedAttribute ->
                val response = BaseApi.apiCall {
                    projectApi.upgradeCartItem(
                        "Bearer $token",
                        project_id,
                        edition,
                        rootAttribute,
                        selectedAttribute.key,
                        selectedAttribute.value
                    )
                }

                // A Success whose data is null maps to null and is dropped when the last cart is
                // chosen below.
                when (response) {
                    is ApiResult.Success -> response.data
                    is ApiResult.Failure -> throw Exception(response.errors)
                    else -> throw Exception()
                }
            }

            // The cart from the latest request that returned one is used. An empty map yields
            // Failure(null).
            responses.filterNotNull().lastOrNull()?.let {
                ApiResult.Success(it)
            } ?: ApiResult.Failure(null)
        } catch (e: Exception) { // Exception
            ApiResult.Failure(e.cause?.let {
                AppUtils.getErrorMessage(context, it)
            } ?: e.message)
        }
    }
    //endregion

    fun hasUpgradeableComponent(upgradeableKey: String) = components.any { it.name == upgradeableKey }

    /** The attribute chosen on the upgrade screen: the first selected one of the visible components. */
    fun getSelectedAttribute() = components.filter { it.isVisible }
        .firstNotNullOfOrNull { it.attributes?.getSelectedAttribute() }


    /** The result of the editors' upgrade check (getUpgradeableComponentList): error or success. */
    val componentUpgradeLiveData = androidx.lifecycle.MutableLiveData<com.ixritra.android.data.model.Resource<UpgradeableComponent>?>()

    /**
     * The editors' upgrade check: loads the project's upgradeable component of this attribute on
     * the IO threads and posts the result to componentUpgradeLiveData.
     */
    fun getUpgradeableComponentList(token: String, projectId: String, familyId: Long, attributeToFetch: String) {
        // Each call starts a new coroutine on the IO dispatcher, so the result is delivered with
        // postValue rather than setValue.
        kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.IO).launch {
            // This catch covers exceptions thrown by getEditorUpgradeableComponentList, which has
            // no handler of its own, and turns them into the same Failure message form as the
            // other methods.
            val result: ApiResult<UpgradeableComponent> = try {
                getEditorUpgradeableComponentList(familyId, token, projectId, attributeToFetch)
            } catch (e: Exception) {
                ApiResult.Failure(e.cause?.let {
                    AppUtils.getErrorMessage(context, it)
                } ?: e.message)
            }
            // Success becomes SUCCESS with the component. A Failure becomes ERROR with its
            // message, and any other ApiResult becomes ERROR with a null message.
            componentUpgradeLiveData.postValue(when (result) {
                is ApiResult.Success -> com.ixritra.android.data.model.Resource<UpgradeableComponent>(com.ixritra.android.data.model.Resource.Status.SUCCESS, result.data)
                else -> com.ixritra.android.data.model.Resource<UpgradeableComponent>(com.ixritra.android.data.model.Resource.Status.ERROR, null, (result as? ApiResult.Failure)?.errors)
            })
        }
    }
}
