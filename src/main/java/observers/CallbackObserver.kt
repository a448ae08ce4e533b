/*
 * Implements three callback interfaces in one class, each interpreting the untyped target and
 * payload in its own way. The SQL transaction function reads a batch of events for one context and
 * then attaches each event's metadata rows. The store source either loads or records events,
 * depending on the numeric type. The LiveData observer uses the same type to pick one of several
 * screen handlers. Because target and payload are cast on every call, each type value only works
 * with its matching pair of objects, and a mismatch fails with a ClassCastException when the
 * callback runs.
 */
package observers

import android.database.sqlite.SQLiteDatabase
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.callbacks.CallbackDispatcher
import app.cart.CartMessageState as CartState
import com.ixritra.android.R
import com.ixritra.android.data.api.PushNotificationBody
import com.ixritra.android.data.model.AffiliateInformation
import com.ixritra.android.data.model.User
import com.ixritra.android.module.advancededitor.EditorViewModel
import com.ixritra.android.module.login.SharedAuthenticationViewModel
import com.ixritra.android.module.photopicker.PhotoPickerActivity
import com.ixritra.android.page.affiliate.AffiliateInformationViewModel
import com.ixritra.android.page.cart.CartViewModel
import com.ixritra.android.page.projects.ProjectsViewModel
import consumers.EventRowConsumer
import app.di3.ErrorEvent
import kotlin.jvm.internal.Ref
import persistence.EventStore
import persistence.EventWithMetadata
import persistence.StoredEvent
import app.photopicker.action.PhotoPickerUiEvent
import app.main.observers.DeleteModeEvent
import app.main.observers.ProjectAction
import app.main.observers.ProjectsState
import app.support.setVisible
import synchronization.SqlTransaction
import transport.EventContext

/**
 * All three interfaces share these fields: type selects the branch in fetchData and onChanged,
 * while apply ignores it and always treats target as the EventStore and payload as the
 * EventContext.
 */
class CallbackObserver(
    val target: Any,
    val type: Int,
    val payload: Any
) :
    SqlTransaction.Function,
    EventStore.Source, Observer<Any?> {

    /**
     * Runs with db cast to a SQLiteDatabase. It returns the events in the order they were read,
     * and any event that has metadata rows is replaced in its own position by an
     * EventWithMetadata.
     */
    override fun apply(db: Any?): List<StoredEvent> {
        val eventStore = target as EventStore
        val eventContext = payload as EventContext
        val database = db as SQLiteDatabase

        val result = ArrayList<StoredEvent>()
        // When no context id is found, the event query is skipped and result stays empty, but the
        // metadata query below still runs.
        val contextId = EventStore.findContextId(database, eventContext)

        if (contextId != null) {
            // The limit argument caps the rows at the clock's batch size. With no orderBy, SQLite
            // decides which rows fall inside that limit.
            val cursor = database.query(
                "events",
                arrayOf(
                    "_id", "transport_name", "timestamp_ms",
                    "uptime_ms", "payload_encoding", "payload", "code",
                    "inline"
                ),
                "context_id = ?",
                arrayOf<String>(contextId.toString()),
                /* groupBy= */ null,
                /* having= */ null,
                /* orderBy= */ null,
                eventStore.clock.batchSize().toString()
            )

            // The consumer receives result, and that list is what the rest of this method reads
            // back as the events.
            EventStore.readCursor(
                cursor,
                EventRowConsumer(
                    eventStore,
                    result,
                    eventContext
                )
            )
        }

        // Maps each event id to its metadata entries. The keys are compared with StoredEvent.id()
        // below, so both must use the same Long ids.
        val collectedMap: MutableMap<Long, MutableSet<EventStore.MetadataEntry>> = HashMap()
        val queryBuilder = StringBuilder()
        queryBuilder
            .append("event_id")
            .append(" IN (")

        // Commas go only between ids, so ids 4, 9 and 12 give event_id IN (4,9,12). With no events
        // the clause becomes event_id IN (), which SQLite accepts and which matches no rows.
        for (x in result.indices) {
            val storedEvent = result[x]
            queryBuilder.append(storedEvent.id())
            if (x < result.size - 1) {
                queryBuilder.append(',')
            }
        }
        queryBuilder.append(')')

        val query = queryBuilder.toString()
        // The ids are written into the selection text, so there are no selection arguments, and no
        // limit or order is applied to the metadata rows.
        val cursor = database.query(
            "event_metadata",
            arrayOf("event_id", "name", "value"),
            query,
            null,
            null,
            null,
            null
        )

        // The dispatcher is built with 6 and collectedMap, and collectedMap is read below as the
        // map from id to metadata.
        EventStore.readCursor(cursor, CallbackDispatcher(6, collectedMap))

        // A list iterator is used so that each event can be replaced in place with set, which
        // keeps the size and order of result unchanged.
        val it: MutableListIterator<StoredEvent> = result.listIterator()
        while (it.hasNext()) {
            val finalResult = it.next()

            // Events that have no metadata rows are returned exactly as they were read.
            if (collectedMap.containsKey(finalResult.id())) {
                // The builder starts from the event's existing data, so the name and value pairs
                // below are added to what the event already holds.
                val metadataLoaded =
                    finalResult.data().toBuilder()
                // The !! cannot fail here, because containsKey was just checked for the same id.
                for (metadata in collectedMap[finalResult.id()]!!) {
                    metadataLoaded.add(
                        metadata.name,
                        metadata.value
                    )
                }
                it.set(
                    EventWithMetadata(
                        finalResult.id(),
                        finalResult.context(),
                        metadataLoaded.build()
                    )
                )
            }
        }

        return result
    }

    /**
     * Type 0 returns the events loaded for the payload context. Any other type records the payload
     * events and then returns null. In both cases target must be a DispatcherProvider.
     */
    override fun fetchData(): Any? {
        when (type) {
            0 -> {
                val dispatcherProvider = target as DispatcherProvider
                val eventContext = payload as EventContext

                return dispatcherProvider.eventStore.loadEvents(eventContext)
            }

            else -> {
                val dispatcherProvider = target as DispatcherProvider
                // Only Iterable is checked by this cast, because the element type is erased at
                // runtime.
                val events = payload as Iterable<StoredEvent>
                dispatcherProvider.eventStore.record(events)
            }
        }
        return null
    }

    /**
     * data is the LiveData emission. Type 3 delegates to the editor, type 5 drives the photo
     * picker, and types 4, 6, 7 and the default branch act on ErrorEvent codes.
     */
    override fun onChanged(data: Any?) {
        when (type) {
            // Passes the mediator, the editor view model and the possibly null error event to a
            // static handler.
            3 -> EditorViewModel.onErrorEvent(
                target as MediatorLiveData<*>,
                payload as EditorViewModel,
                data as ErrorEvent<*>?
            )
            // Sign-in outcomes: each ErrorEvent is handled once. consumed is set before the code
            // is read, so a re-emission of the same event object does nothing.
            4 -> {
                @Suppress("UNCHECKED_CAST")
                val viewModel = target as MediatorLiveData<Any?>
                val event = payload as SharedAuthenticationViewModel
                val errorEvent = data as ErrorEvent<*>?

                if (errorEvent != null) {
                    if (!errorEvent.consumed) {
                        errorEvent.consumed = true

                        val code = errorEvent.code
                        // Codes other than 1, 2, 7 and 777 change no state, although the event has
                        // already been marked consumed.
                        if (code == 1) {
                            val errorMessage = errorEvent.message
                            // LiveData values must be set on the main thread, so the update is
                            // posted. It is applied later, after onChanged has returned, and the
                            // message was captured beforehand.
                            Handler(Looper.getMainLooper()).post(
                                Runnable { viewModel.value = SharedAuthenticationViewModel.SignInState.Error(
                                        errorMessage
                                    ) }
                            )
                        } else {
                            var user: User?

                            if (code != 2) {
                                if (code != 7) {
                                    // For 777, data must be a non-null User, and the navigation
                                    // event carries that user.
                                    if (code == 777) {
                                        errorEvent.consumed = true
                                        user = errorEvent.data as User

                                        Handler(Looper.getMainLooper()).post(
                                            Runnable { event.navigationEvent.value = SharedAuthenticationViewModel.NavigationEvent.ShowExistingAccountForMiniUser(
                                                    user
                                                ) }
                                        )
                                    }
                                } else {
                                    // Push notifications are enabled before the Verified state is
                                    // posted.
                                    event.updatePushNotificationSetting(PushNotificationBody(true))
                                    Handler(Looper.getMainLooper()).post(
                                        Runnable { viewModel.value = SharedAuthenticationViewModel.SignInState.Verified }
                                    )
                                }
                            } else {
                                errorEvent.consumed = true
                                // user may be null, which makes the left side null. A null user
                                // therefore counts as a mismatch unless the session's country code
                                // is also null, in which case sign-in completes.
                                user = errorEvent.data as User?
                                if (user?.countryCode != event.currentSession().countryCode()) {
                                    Handler(Looper.getMainLooper()).post(
                                        Runnable { viewModel.value = SharedAuthenticationViewModel.SignInState.CountryMismatch }
                                    )
                                } else {
                                    // Sign-in completes only when the country codes are equal, and
                                    // the call runs before the Verified state is posted.
                                    event.completeSignIn()
                                    Handler(Looper.getMainLooper()).post(
                                        Runnable { viewModel.value = SharedAuthenticationViewModel.SignInState.Verified }
                                    )
                                }
                            }
                        }
                    }
                }
            }
            // Photo picker events: the IntRef holds the last selected count, written by
            // UpdateSelectionTextView and read by Refresh, so the value carries over between
            // emissions.
            5 -> {
                val activity = target as PhotoPickerActivity
                val currentSelectedPhotoCount = payload as Ref.IntRef
                val photoPickerUiEvent = data as PhotoPickerUiEvent?

                if (photoPickerUiEvent == PhotoPickerUiEvent.Clear) {
                    // Clear resets the continue button to its plain label and disables it.
                    activity.binding.continueWithPhotoCountButton.text =
                        activity.getString(R.string.text_continue)

                    // The button stays visible only if the always-visible preference is true. The
                    // preference defaults to false, so the button is normally hidden.
                    activity.binding.continueWithPhotoCountButton.visibility =
                        if (activity.viewModel.settingsRepository().preferences.sharedPreferences.getBoolean("key_photo_picker_continue_button_always_visible", false)) View.VISIBLE else View.GONE
                    activity.binding.continueWithPhotoCountButton.isEnabled = false

                    activity.binding.textMinToMaxPhotos.visibility = View.VISIBLE
                    // The hint is filled with the view model's minimum and maximum counts, for
                    // example 1 and 10.
                    activity.binding.textMinToMaxPhotos.text = activity.getString(
                        R.string.photo_picker_min_to_max_photos,
                        activity.viewModel.minPhotoCount,
                        activity.viewModel.maxPhotoCount
                    )
                    // Invalidating the options menu makes the activity rebuild it for the cleared
                    // selection.
                    activity.invalidateOptionsMenu()
                } else if (photoPickerUiEvent == PhotoPickerUiEvent.Refresh) {
                    // Refresh hides the hint and shows an enabled button labelled with the stored
                    // count. For example, after an update with 3 selected, the label is built from
                    // 3.
                    activity.invalidateOptionsMenu()

                    activity.binding.textMinToMaxPhotos.visibility = View.GONE
                    activity.binding.continueWithPhotoCountButton.isEnabled = true
                    activity.binding.continueWithPhotoCountButton.visibility = View.VISIBLE
                    activity.binding.continueWithPhotoCountButton.text =
                        activity.getString(
                            R.string.photo_picker_continue_with_number_photos,
                            currentSelectedPhotoCount.element
                        )
                } else if (photoPickerUiEvent is PhotoPickerUiEvent.TogglePhotoViewModeSelector) {
                    val photoViewModeSelectorEvent = photoPickerUiEvent
                    activity.binding.photoViewModeSelectorLayout.setVisible(
                        photoViewModeSelectorEvent.shouldShow
                    )
                } else if (photoPickerUiEvent is PhotoPickerUiEvent.UpdatePhotoViewModeSelector) {
                    // Any mode other than full_photo_view selects the grid button, so exactly one
                    // of the two buttons is selected.
                    if (photoPickerUiEvent.photoViewMode == "full_photo_view") {
                        activity.binding.fullPhotoViewModeButton.isSelected = true
                        activity.binding.gridPhotoViewModeButton.isSelected = false
                    } else {
                        activity.binding.fullPhotoViewModeButton.isSelected = false
                        activity.binding.gridPhotoViewModeButton.isSelected = true
                    }
                } else if (photoPickerUiEvent is PhotoPickerUiEvent.UpdateSelectionTextView) {
                    // With a count of at least one, the title is the selection text, then a slash,
                    // then the maximum text; with 3 selected and a maximum of 10, the two
                    // formatted strings are built from 3 and 10. Only this branch stores the
                    // count. At zero the title resets but the stored count stays unchanged, and
                    // negative counts do nothing.
                    if (photoPickerUiEvent.selectedPhotoCount >= 1) {
                        val photoSelectionText =
                            (activity.getString(
                                photoPickerUiEvent.photoSelectionStringRes,
                                photoPickerUiEvent.selectedPhotoCount
                            )
                                    + '/'
                                    + activity.getString(
                                R.string.photo_picker_number_of_photos_selected,
                                activity.viewModel.maxPhotoCount
                            ))

                        activity.setActionBarTitle(photoSelectionText)
                        currentSelectedPhotoCount.element =
                            photoPickerUiEvent.selectedPhotoCount
                    } else if (photoPickerUiEvent.selectedPhotoCount == 0) {
                        activity.setActionBarTitle(activity.getString(R.string.photo_picker_title))
                    }
                }
            }
            // Affiliate events are set on the mediator directly rather than posted, so this branch
            // must run on the main thread.
            6 -> {
                val styleViewModel: MutableLiveData<AffiliateInformationViewModel.UiState> =
                    target as MediatorLiveData<AffiliateInformationViewModel.UiState>
                val event = payload as AffiliateInformationViewModel
                val affiliateInfo = data as ErrorEvent<*>?

                if (affiliateInfo != null) {
                    if (affiliateInfo.consumed) {
                        return  // Already handled
                    }

                    when (affiliateInfo.code) {
                        // Code 1 shows ERROR with the event's message only when isExclusiveSuccess
                        // is true for the repository's information and vouchers. It does not mark
                        // the event consumed.
                        1 -> {
                            if (AffiliateInformationViewModel.isExclusiveSuccess(
                                    event.affiliateInformationRepository.affiliateInformation,
                                    event.affiliateInformationRepository.voucherList
                                )
                            ) {
                                val errorViewState =
                                    AffiliateInformationViewModel.AffiliateInformationViewState.ERROR
                                errorViewState.setErrorMessage(affiliateInfo.message)
                                styleViewModel.setValue(
                                    AffiliateInformationViewModel.UiState(
                                        errorViewState
                                    )
                                )
                            }
                        }

                        2 -> {
                            // Code 2 marks the event consumed even when its data is null, and in
                            // that case no state is emitted.
                            affiliateInfo.consumed = true

                            val affiliateInformation = affiliateInfo.data as AffiliateInformation?
                            if (affiliateInformation != null) {
                                val showLoadingViewState =
                                    AffiliateInformationViewModel.AffiliateInformationViewState.SHOW_AFFILIATE_INFO
                                styleViewModel.setValue(
                                    AffiliateInformationViewModel.UiState(
                                        showLoadingViewState,
                                        affiliateInformation = affiliateInformation
                                    )
                                )
                            }
                        }

                        3 -> {
                            // Code 3 shows the loading state without consuming the event. Any
                            // other code leaves the state unchanged.
                            val loadingViewState =
                                AffiliateInformationViewModel.AffiliateInformationViewState.LOADING_AFFILIATE_INFO
                            styleViewModel.setValue(
                                AffiliateInformationViewModel.UiState(
                                    loadingViewState
                                )
                            )
                        }
                    }
                }
            }

            // Cart events: data is cast without a null check, so a null emission cannot be handled
            // here.
            7 -> {
                @Suppress("UNCHECKED_CAST")
                val viewModel = target as MediatorLiveData<Any?>
                val vm = payload as CartViewModel
                val cartMessage = data as ErrorEvent<*>

                if (cartMessage.code == 111) {
                    Handler(Looper.getMainLooper()).post(Runnable { viewModel.value = CartState.ShowLoading })
                    // The flag is set immediately, before the posted loading state is applied.
                    vm.shouldUpdateCartList = true
                } else if (cartMessage.code == 999) {
                    // The cart list is emptied while the current country code, currency symbol and
                    // timestamp are kept.
                    vm.replaceCartItemList(
                        emptyList(),
                        vm.countryCode,
                        vm.currencySymbol,
                        vm.cartTimestamp
                    )
                    Handler(Looper.getMainLooper()).post(Runnable { viewModel.value = CartState.ShowEmptyState(false) })

                    vm.cartRepository.cartItemEntityList = null // setting the cartItemEntityList to null
                }
            }

            else -> {
                // In this branch target is the ProjectsViewModel and payload is the mediator, the
                // reverse of the order used by types 4 and 7.
                val projectsViewModel = target as ProjectsViewModel
                val mediatorLiveData = payload as MediatorLiveData<ProjectsState?>
                val errorMessage = data as ErrorEvent<*>?

                when (if (errorMessage != null) errorMessage.code else null) {
                    // A null event gives a null key, which matches neither 111 nor 999, so nothing
                    // happens.
                    111 -> {
                        projectsViewModel.onAction(ProjectAction.LoadProjects)
                        Handler(Looper.getMainLooper()).post(Runnable { mediatorLiveData.value = ProjectsState.Loading })
                    }

                    999 -> {
                        // The same Error object goes to both the list state and the mediator. The
                        // three posts run on the main looper in the order they are written.
                        val errorState = ProjectsState.Error
                        Handler(Looper.getMainLooper()).post(Runnable { projectsViewModel.projectListState.value = errorState })
                        Handler(Looper.getMainLooper()).post(Runnable { mediatorLiveData.value = errorState })
                        Handler(Looper.getMainLooper()).post(
                            Runnable { projectsViewModel.uiState.value = DeleteModeEvent.DeleteModeConfirm }
                        )
                    }
                }
            }
        }
    }

}
