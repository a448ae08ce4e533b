package com.ixritra.android.page.dorviria

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.di.ServiceLocator
import app.dorviria.DorviriaListEvent
import app.dorviria.ListState
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.DorviriaDetails
import com.ixritra.android.data.repository.DorviRiaRepository
import com.ixritra.android.page.settings.SessionViewModel
import kotlinx.coroutines.launch

/** A message for the e-photobooks screen, such as why a list could not be loaded. */
data class Message(val text: String?)

/** The e-photobook to open: its file, or the project it was made from. */
data class IxritraId(val fileId: String?, val projectId: String?)

/**
 * The e-photobooks lists: the user's own books ("owner") and those shared with them ("shared"),
 * each loaded page by page from the server.
 */
class DorviRiaViewModel(application: Application) : SessionViewModel(application) {

    private val dorviRiaRepository: DorviRiaRepository

    private val listStates = mapOf(LIST_OWNER to MutableLiveData<ListState>(), LIST_SHARED to MutableLiveData<ListState>())
    /** The last page loaded of each list; 0 before the first. */
    private val pages = mutableMapOf(LIST_OWNER to 0, LIST_SHARED to 0)
    /** Lists whose last request returned no books, so there is nothing more to ask for. */
    private val finished = mutableSetOf<String>()

    val liveDataByKey: Map<String, LiveData<ListState>> = listStates
    val messages = MutableLiveData<List<Message>>()
    val ixritraDetails = MutableLiveData<IxritraId>()

    init {
        val component = ServiceLocator.provideAppRepository(application)
        userRepository = component.userRepositoryProvider.get()
        deviceRepository = component.deviceRepositoryProvider.get()
        dorviRiaRepository = component.dorviRiaRepositoryProvider.get()
    }

    fun handleAction(event: DorviriaListEvent) {
        when (event) {
            is DorviriaListEvent.DeepLink -> ixritraDetails.value = IxritraId(event.dorviRiaFileId, event.projectId)
            // Nothing is tracked when the screen comes back.
            DorviriaListEvent.Resumed -> {}
            DorviriaListEvent.Refresh -> listStates.keys.forEach { loadPage(it, 1) }
            is DorviriaListEvent.LoadList -> loadPage(event.listKey, 1)
            is DorviriaListEvent.ChangeList -> {
                // A list is extended only once it shows books, and only while pages keep coming.
                val state = listStates[event.listKey]?.value
                if (state is ListState.Loaded && !state.loadingMore && event.listKey !in finished) {
                    loadPage(event.listKey, (pages[event.listKey] ?: 0) + 1)
                }
            }
            is DorviriaListEvent.ItemClicked ->
                ixritraDetails.value = IxritraId(event.details.url?.fileId, event.details.id?.toString())
            // Starting a new book happens outside this screen.
            DorviriaListEvent.CreateClicked -> {}
        }
    }

    /**
     * Page 1 replaces the list (the placeholder shows meanwhile); a later page is appended to the
     * books already shown. A failure keeps the books shown and reports the server's message.
     */
    private fun loadPage(listKey: String, page: Int) {
        val state = listStates[listKey] ?: return
        val shown = (state.value as? ListState.Loaded)?.dorviRiaItems.orEmpty()
        state.value = if (page == 1) ListState.Loading else ListState.Loaded(shown, loadingMore = true)
        viewModelScope.launch {
            when (val result = dorviRiaRepository.getDorviriaList(userRepository.getUser(), page, listKey)) {
                is ApiResult.Success -> {
                    val books: List<DorviriaDetails> = result.data?.ePhotobooks.orEmpty()
                    pages[listKey] = page
                    if (books.isEmpty()) finished.add(listKey) else finished.remove(listKey)
                    val all = if (page == 1) books else shown + books
                    state.value = if (all.isEmpty()) ListState.Empty else ListState.Loaded(all, loadingMore = false)
                }
                is ApiResult.Failure -> {
                    state.value = if (shown.isEmpty()) ListState.Empty else ListState.Loaded(shown, loadingMore = false)
                    messages.value = listOf(Message(result.errors))
                }
                ApiResult.Loading -> {}
            }
        }
    }

    companion object {
        const val LIST_OWNER = "owner"
        const val LIST_SHARED = "shared"
    }
}
