/*
 * Clipart element that adds asset fields and a flip flag to the shared Component fields. Its copy
 * is built in two steps: getParentDeepCopy fills the inherited fields on a new instance, then this
 * class sets its own.
 */
package com.ixritra.android.data.model

import app.ui2.GsonExcluded

class ClipartComponent(
    var state: String? = null,
    var mergeId: String = "",
    var coordinateType: String? = null,
    var assetId: String? = null,
    var imageFlippedHorizontally: Boolean = false,
    @GsonExcluded
    var assetUrl: String? = null,
) : Component() {

    /**
     * The copy gets a new random id from Component's field initializer, because getParentDeepCopy
     * never copies id.
     */
    override fun deepCopy(): Component {
        return getParentDeepCopy(ClipartComponent()).apply {
            state = this@ClipartComponent.state
            mergeId = this@ClipartComponent.mergeId
            coordinateType = this@ClipartComponent.coordinateType
            assetId = this@ClipartComponent.assetId
            imageFlippedHorizontally = this@ClipartComponent.imageFlippedHorizontally
            assetUrl = this@ClipartComponent.assetUrl
        }
    }
}
