/*
 * Fetches upgradeable-component data for the editor's current project and turns the results into
 * LiveData values on the EditorViewModel. The project, repositories and user all come from the
 * view model, each network call runs in viewModelScope on Dispatchers.IO, and results go back to
 * the main looper through Handler posts, which run in the order they were posted.
 * loadEditorUpgradeableComponents loads the components for the project's editor upgradable value,
 * can narrow them by the theme's additional fields, and emits ConfirmUpdate and then an
 * UpdateComponentListAndCtaLayout event on frameColorEvents. loadUpgradeableComponents builds a
 * filtered key list and asks for either the full component list, which leads to the upgrades
 * screen, or the child list, which goes out as a dialog event.
 */
package com.ixritra.android.module.advancededitor.processors

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.viewModelScope
import app.editor.state.DialogEvent
import app.editor.state.EditorEffect as EditorAction
import app.editor.state.NavigationEvent
import app.editor.state.UpdateEvent
import app.editor.state.UpgradeableComponentEvent
import com.ixritra.android.R
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.AttributeMapping
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.UpgradeableComponent
import com.ixritra.android.data.model.getAdditionalFields
import com.ixritra.android.data.model.getAttributeValue
import com.ixritra.android.data.model.editorUpgradableComponents
import com.ixritra.android.data.model.theme
import com.ixritra.android.data.model.setSelectedAttributeById
import com.ixritra.android.data.repository.UpgradeableComponentRepository
import com.ixritra.android.module.advancededitor.EditorViewModel
import extensions.getString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.ixritra.android.util.safeLet

/**
 * Holds no state of its own apart from the lazy mapping below, and reads everything else from
 * editorViewModel.
 */
class UpgradeableComponentProcessor(private val editorViewModel: EditorViewModel) {

    /**
     * This is a getter, so it reads the view model's project again on every access rather than
     * keeping the first one.
     */
    private val project: Project get() = editorViewModel.project
    private val upgradeableComponentRepository: UpgradeableComponentRepository
        get() = editorViewModel.upgradeableComponentRepository

    /**
     * The mapping is read from shared preferences once, on first access, so later changes to that
     * preference are not seen by this instance. When it is null, the key filter skips the mapping
     * step and the list calls pass emptyList().
     */
    val upgradeableComponentsMapping: List<AttributeMapping>? by lazy {
        editorViewModel.userRepository.sharedPreferenceManager.upgradeableComponentsMapping
    }

    // Drops child keys whose parent value has no children, then keys the repository already knows.
    private fun filterUpgradeableComponentKeys(upgradeableComponentProcessor: UpgradeableComponentProcessor): ArrayList<String> {
        // Example: with keys [frame, glass], a mapping named frame with children [glass], and
        // attributeValues[frame] among frame's valueIdsWithoutChildren, glass is dropped. If the
        // repository already knows frame, the result is empty.
        val selectedProductSize = upgradeableComponentProcessor.project.printboxProject.productFamily.selectedProductSize
        // The ArrayList copy lets the removals below leave the product size's own key list
        // unchanged.
        val filteredUpgradeableComponentKeys = ArrayList(selectedProductSize?.upgradeableComponentKeys ?: arrayListOf())
        val attributeValues = upgradeableComponentProcessor.project.printboxProject.productFamily.selectedProductSize?.attributeValues ?: hashMapOf()
        upgradeableComponentProcessor.upgradeableComponentsMapping?.forEach { attributeMapping ->
            attributeMapping.childrenNames.forEach { childName ->
                val parentValue = attributeValues[attributeMapping.name]
                if (childName in filteredUpgradeableComponentKeys && parentValue in attributeMapping.valueIdsWithoutChildren) {
                    // remove deletes only the first matching entry, so a key listed twice keeps
                    // its second copy.
                    filteredUpgradeableComponentKeys.remove(childName)
                }
            }
        }
        // getUpgradeableComponentNames is called once for each remaining key, not once for the
        // whole filter.
        val upgradeableComponentNamesSubtract =
            filteredUpgradeableComponentKeys.filter { !upgradeableComponentProcessor.upgradeableComponentRepository.getUpgradeableComponentNames().contains(it) }
        return ArrayList(upgradeableComponentNamesSubtract)
    }

    /**
     * Signals DismissUpdate once the request returns. On failure, or on success with no
     * attributes, it signals ConfirmUpdate and posts the error (null on success). On success with
     * attributes, it marks the selected attribute and emits ConfirmUpdate and the update event,
     * but only when the project has a theme and the additional fields resolve.
     */
    fun loadEditorUpgradeableComponents() {
        val upgradableComponentValue = project.editorUpgradableComponents
        safeLet(
            project.printboxProject.productFamily, upgradableComponentValue
        ) { selectedProductFamily, upgradable ->
            editorViewModel.viewModelScope.launch(Dispatchers.IO) {
                // Each !! throws inside the coroutine when the family id, the user token or the
                // project id is null, so no event after this point is posted.
                val response = upgradeableComponentRepository.getEditorUpgradeableComponentList(
                    selectedProductFamily.id?.toLong()!!,
                    editorViewModel.userRepository.getUser()?.token!!,
                    project.id!!,
                    upgradable
                )
                // DismissUpdate is posted before the response is examined, and the null right
                // after it clears the value, so every path starts with the same pair.
                Handler(Looper.getMainLooper()).post { editorViewModel.frameColorEvents.value = UpdateEvent.DismissUpdate }
                Handler(Looper.getMainLooper()).post { editorViewModel.frameColorEvents.value = null }

                when (response) {
                    is ApiResult.Success -> {
                        val upgradeableComponentData: UpgradeableComponent? = response.data
                        // A null component and an empty attribute list both end up here.
                        if (upgradeableComponentData?.attributes.isNullOrEmpty()) {
                            Handler(Looper.getMainLooper()).post { editorViewModel.frameColorEvents.value = UpdateEvent.ConfirmUpdate }
                            Handler(Looper.getMainLooper()).post { editorViewModel.frameColorEvents.value = null }
                            editorViewModel.postErrorMessage(null)
                        } else {
                            upgradeableComponentData?.let { upgradeableComponent ->
                                val upgradableValue = project.editorUpgradableComponents
                                // The selected value is looked up from the upgradable value, and
                                // the attribute with that id is then marked selected in the
                                // fetched list.
                                val selectedValue = upgradableValue?.let {
                                    project.getAttributeValue(
                                        upgradableValue
                                    )
                                }
                                selectedValue?.let {
                                    upgradeableComponent.attributes?.setSelectedAttributeById(
                                        selectedValue
                                    )
                                }
                                val theme = project.theme
                                // With no theme, nothing is posted after the DismissUpdate pair.
                                theme?.let {
                                    val additionalFields = upgradableValue?.let {
                                        editorViewModel.productAttributeRepository.templates.getAdditionalFields(
                                            theme,
                                            it
                                        )
                                    }
                                    // A null field list also posts nothing further. An empty list
                                    // takes the unfiltered branch below.
                                    additionalFields?.let {
                                        // The list is narrowed when there is at least one
                                        // additional field. For example, fields [a, b] keep
                                        // attributes a and b and drop c. With no fields,
                                        // the list is shown unfiltered.
                                        if (additionalFields.isNotEmpty()) {
                                            val filteredList =
                                                ArrayList<UpgradeableComponent.UpgradeableComponentAttributes>()
                                            upgradeableComponent.attributes?.filter { it.value in additionalFields }
                                                ?.let { filteredList.addAll(it) }
                                            // The filtered list replaces the component's
                                            // attributes in place, so the event below carries only
                                            // the kept attributes. If attributes was null, it
                                            // becomes an empty list.
                                            upgradeableComponent.attributes = filteredList
                                            Handler(Looper.getMainLooper()).post {
                                                editorViewModel.frameColorEvents.value = UpdateEvent.ConfirmUpdate
                                            }
                                            val updateEvent = UpdateEvent.UpdateComponentListAndCtaLayout(
                                                upgradeableComponent,
                                                editorViewModel.productAttributeRepository.accessories
                                            )
                                            Handler(Looper.getMainLooper()).post {
                                                editorViewModel.frameColorEvents.value = updateEvent
                                            }
                                            // Observers see ConfirmUpdate, then the update event,
                                            // then null, in that order, because all three are
                                            // posted to the main looper.
                                            Handler(Looper.getMainLooper()).post { editorViewModel.frameColorEvents.value = null }
                                        } else {
                                            Handler(Looper.getMainLooper()).post {
                                                editorViewModel.frameColorEvents.value = UpdateEvent.ConfirmUpdate
                                            }
                                            val updateEvent = UpdateEvent.UpdateComponentListAndCtaLayout(
                                                upgradeableComponent,
                                                editorViewModel.productAttributeRepository.accessories
                                            )
                                            Handler(Looper.getMainLooper()).post {
                                                editorViewModel.frameColorEvents.value = updateEvent
                                            }
                                            Handler(Looper.getMainLooper()).post { editorViewModel.frameColorEvents.value = null }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    is ApiResult.Failure -> {
                        Handler(Looper.getMainLooper()).post { editorViewModel.frameColorEvents.value = UpdateEvent.ConfirmUpdate }
                        Handler(Looper.getMainLooper()).post { editorViewModel.frameColorEvents.value = null }
                        editorViewModel.postErrorMessage(response.errors)
                    }
                    else -> {}
                }
            }
        }
    }


    /**
     * When isEnable is false, it requests the full list and navigates to the upgrades screen. When
     * it is true, it requests the child list and sends it as a dialog event. Both use the same
     * filtered keys and mapping.
     */
    fun loadUpgradeableComponents(isEnable: Boolean) {
        val selectedProductFamily = project.printboxProject.productFamily
        editorViewModel.viewModelScope.launch(Dispatchers.IO) {
            if (!isEnable) {
                // The nested launch runs on its own, so the return below ends the outer coroutine
                // at once without waiting for this request.
                editorViewModel.viewModelScope.launch(Dispatchers.IO) {
                    val result = upgradeableComponentRepository.getAllUpgradeableComponentList(
                        editorViewModel.userRepository.getUser()?.token!!,
                        project.id!!,
                        selectedProductFamily.id!!.toLong(),
                        filterUpgradeableComponentKeys(this@UpgradeableComponentProcessor),
                        upgradeableComponentsMapping ?: emptyList()
                    )
                    // Success posts ShowDiscardEditsPrompt to dialogState before the navigation
                    // event, and the later title action is posted to the same field.
                    if (result is ApiResult.Success) {
                        Handler(Looper.getMainLooper()).post {
                            editorViewModel.dialogState.value = EditorAction.ShowDiscardEditsPrompt
                        }
                        // A Success that carries null data throws here, so neither the navigation
                        // nor the title updates happen.
                        val data = result.data!!
                        val navigationEvent = NavigationEvent.NavigateToProductUpgradesScreen(
                            data,
                            upgradeableComponentsMapping
                        )
                        Handler(Looper.getMainLooper()).post {
                            editorViewModel.attributesEvents.value = navigationEvent
                        }
                        // Even on the main dispatcher, the title values go through Handler posts,
                        // so they are applied after this block, while setEditorState and
                        // updateButtonState run straight away.
                        withContext(Dispatchers.Main) {
                            editorViewModel.setEditorState(DialogEvent.ShowOffers)
                            val title = editorViewModel.getString(R.string.cart_product_upgrades)
                            Handler(Looper.getMainLooper()).post {
                                editorViewModel.titleLiveData.value = title
                            }
                            val titleAction = EditorAction.UpdateEditorTitle(
                                editorViewModel.getString(R.string.cart_product_upgrades)
                            )
                            Handler(Looper.getMainLooper()).post {
                                editorViewModel.dialogState.value = titleAction
                            }
                            editorViewModel.updateButtonState()
                        }
                    } else if (result is ApiResult.Failure) editorViewModel.postErrorMessage(
                        result.errors, false
                    )
                }
                return@launch
            }
            // This request runs directly in the outer coroutine. The !! calls throw when the
            // token, project id or family id is null, just as in the full-list request.
            val childResult = upgradeableComponentRepository.getAllUpgradeableComponentChildList(
                editorViewModel.userRepository.getUser()?.token!!,
                project.id!!,
                selectedProductFamily.id!!.toLong(),
                filterUpgradeableComponentKeys(this@UpgradeableComponentProcessor),
                upgradeableComponentsMapping ?: emptyList()
            )
            // Only Success and Failure are handled. Any other result posts nothing.
            if (childResult is ApiResult.Success) {
                Handler(Looper.getMainLooper()).post {
                    editorViewModel.dialogState.value = EditorAction.ShowDiscardEditsPrompt
                }
                // A Success that carries null data throws here, after ShowDiscardEditsPrompt has
                // already been posted.
                val childData = childResult.data!!
                val componentEvent = UpgradeableComponentEvent.UpdateUpgradeableComponent(
                    childData
                )
                Handler(Looper.getMainLooper()).post {
                    editorViewModel.dialogEvents.value = componentEvent
                }
            } else if (childResult is ApiResult.Failure) editorViewModel.postErrorMessage(
                childResult.errors, false
            )
        }
    }
}
