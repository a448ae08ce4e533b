/*
 * Fetches one upgradeable component per URL, one request after another, and delivers them in URL
 * order. The first failed request throws, so the callback runs only when every request succeeds,
 * and an empty URL list gives an empty result list.
 */
package com.ixritra.android.data.api

import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.UpgradeableComponent

class ProjectUpgradeListRest internal constructor(
    private val projectApi: ProjectApi,
    private val list: List<String>,
    private val accessToken: String,
    private val projectId: String,
    private val productId: String,
    private val platform: String,
    private val callback: (error: String?, list: List<UpgradeableComponent>?) -> Unit
) {

    suspend fun fetch() {
        val result = mutableListOf<UpgradeableComponent>()
        for (url in list) {
            when (val r = BaseApi.apiCall { projectApi.restApi.getUpgradeableComponent("Bearer $accessToken", projectId, productId, platform, url) }) {
                is ApiResult.Success -> {
                    result.add(r.data)
                }
                is ApiResult.Failure -> throw Exception(r.errors)
                else -> throw Exception()
            }
        }
        callback(null, result.toList())
    }
}
