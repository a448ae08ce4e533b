/*
 * Navigation requests, each naming a destination screen and carrying the data that screen needs,
 * from photo picking and image editing to cart, layouts and account pages. Objects carry nothing;
 * data classes compare by their arguments, so two requests with equal fields are equal.
 */
package app.editor.state

import com.ixritra.android.data.model.AttributeAdditionalField
import com.ixritra.android.data.model.AttributeMapping
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.LayoutAsset
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.Spine
import com.ixritra.android.data.model.UpgradeableComponent

sealed class NavigationEvent {
    data class NavigateToPhotoPicker(val projectId: String, val selectedPhotoReferenceKey: String, val ignorePhotoCountLimits: Boolean, val singlePhotoReplace: Boolean) : NavigationEvent()
    object NavigateToSummary : NavigationEvent()
    object NavigateToPreview : NavigationEvent()
    data class NavigateToAttributeInfo(val additionalField: AttributeAdditionalField) : NavigationEvent()

    object NavigateToHome : NavigationEvent()
    data class NavigateToImageEditor(val component: ImageComponent, val project: Project, val spine: Spine?, val isFreeStyleEnabled: Boolean) : NavigationEvent()
    /**
     * freePrintPointsEarned defaults to null, so NavigateToCart() carries no points value.
     */
    data class NavigateToCart(val freePrintPointsEarned: Int? = null) : NavigationEvent()
    object NavigateToMyProjects : NavigationEvent()
    object NavigateToSettings : NavigationEvent()
    /**
     * The mapping list may be null, while the component list must be given, though it may be
     * empty.
     */
    data class NavigateToProductUpgradesScreen(val upgradeableComponents: List<UpgradeableComponent>, val upgradeableComponentsMapping: List<AttributeMapping>?) : NavigationEvent()
    /**
     * selectedAssetId may be null, while slideCount is a required Int with no default.
     */
    data class NavigateToLayoutSelector(
        val layoutAsset: LayoutAsset, 
        val selectedAssetId: String?, 
        val slideCount: Int
    ) : NavigationEvent()
    object NavigateBack : NavigationEvent()
    data class NavigateToTextInput(val softInputMode: Int) : NavigationEvent()
    object NavigateToProfile : NavigationEvent()
    object NavigateToOrders : NavigationEvent()
    object NavigateToAddress : NavigationEvent()
}
