package com.ixritra.android.page.products

import android.app.Application
import com.ixritra.android.data.model.ProductFamily
import com.ixritra.android.data.repository.ProductAttributeRepository
import com.ixritra.android.page.settings.SessionViewModel
import app.di.ServiceLocator
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class TemplateListViewModel(application: Application) : SessionViewModel(application) {

    lateinit var productAttributeRepository: ProductAttributeRepository

    init {
        // Injection has to happen here because productAttributeRepository is lateinit and is only
        // read later, in getProductAttributes. The repository is built from the app component, as
        // ProductAttributeViewModel builds it.
        val component = ServiceLocator.provideAppRepository(application)
        userRepository = component.userRepositoryProvider.get()
        productAttributeRepository = ProductAttributeRepository(
            component.createAddressApiRetrofitClient(),
            component.localeProvider.get(),
            component.analyticsManagerProvider.get()
        )
    }

    fun getProductAttributes(productFamily: ProductFamily) {
        viewModelScope.launch {
            // Fetch only when both the family id and the session id are known
            arrayOf(
                productFamily.id,
                this@TemplateListViewModel.userRepository.getUser()?.printBoxSessionId
            ).takeIf { values -> values.all { it != null } }
                ?.filterNotNull()
                ?.apply {
                    // takeIf already rules out nulls, so index 0 is the family id and index 1 the
                    // session id. The family's own attributes are read, with no size to match.
                    productAttributeRepository.getProductAttributes(this[0].toLong(), this[1], null, null)
                }
        }
    }

    sealed class ViewAction {
        object TrackScreen : ViewAction()
    }

    /**
     * TrackScreen reports the template list as the section on display.
     */
    fun onViewAction(action: ViewAction) {
        when (action) {
            ViewAction.TrackScreen -> productAttributeRepository.analyticsManager.reportSectionDisplay("Template List")
        }
    }
}
