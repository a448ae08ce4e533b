/*
 * Routes callbacks from several framework interfaces through one class: each instance pairs an
 * integer kind with a target object, and each interface method casts target, and usually its
 * argument, to the types that kind implies before acting. apply either sends one gzip-compressed
 * JSON POST over HttpURLConnection and turns the outcome into a TransportBackend.Response, or
 * folds cursor rows into a map of metadata sets. produce runs metrics and event-store jobs, and
 * onChanged applies observed emissions to activities and fragments. onSuccess, then,
 * onEventPublished and onActivityResult ignore kind and always cast target to one fixed type. kind
 * and target are fixed at construction, so the creator must pass a target whose type matches both
 * kind and the interface the instance is handed out as; a mismatch fails with ClassCastException
 * when the callback runs.
 */
package app.callbacks

import android.content.Intent
import android.database.Cursor
import android.telephony.TelephonyManager
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuInflater
import android.widget.CompoundButton
import android.widget.RadioButton
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.view.menu.MenuAdapter
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.ListPopupWindow
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import logging.Logger
import app.base.BaseFragment
import app.bookeditor.fragments.ComponentMenuItemClickListener
import cct.TransportBackend
import cctmodel.ServerResponse
import app.clicks.MultiClickListener
import com.bumptech.glide.Glide
import com.google.firebase.encoders.EncodingException
import com.google.firebase.messaging.FirebaseMessaging
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskExecutors
import com.google.firebase.messaging.d0_2
import com.google.firebase.perf.config.RemoteConfigManager
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import com.ixritra.android.data.model.Country
import com.ixritra.android.data.model.ResultDataWrapper
import com.ixritra.android.data.model.theme
import com.ixritra.android.module.address.EditAddressActivity
import com.ixritra.android.module.advancededitor.EditorActivity
import com.ixritra.android.module.advancededitor.bookeditor.BookEditorBookListFragment
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction
import com.ixritra.android.module.advancededitor.layoutselector.EditorLayoutSelectorFragment
import com.ixritra.android.module.advancededitor.template.TemplateSelectionFragment
import com.ixritra.android.module.advancededitor.upgradablecomponent.ProductUpgradeViewModel
import com.ixritra.android.module.advancededitor.upgradablecomponent.ProductUpgradesActivity
import com.ixritra.android.module.login.ConfirmCountryListener
import com.ixritra.android.module.login.CountryUpdateActivity
import com.ixritra.android.module.login.LoginActivity
import com.ixritra.android.module.login.LoginFragment
import com.ixritra.android.module.login.ResetPasswordFragment
import com.ixritra.android.module.login.SharedAuthenticationViewModel
import com.ixritra.android.module.photopicker.SocialMediaAuthViewModel
import connector.DeferredConnector
import app.onboarding.country.CountrySelectionState
import databinding.UpgradeOptionBinding
import deferred.Event
import deferred.EventListener
import deferred.PlaceholderListener
import app.editor.EditorFragment
import app.editor.EmptyClickListener
import app.editor.SlideEditorBottomLayoutFragment
import editor.SlideSelectionListener
import app.editor.state.EditorEffect
import app.editor.state.NavigationEvent
import app.socialauth.GooglePhotosPickerFragment
import app.events.InstagramAuthFragment
import googlephotos.OnOkayListener
import app.socialauth.PhotoPickerDismissListener
import listeners.ResultListener
import logging.Logs
import app.login.listeners.CountryUpdateLauncher
import app.login.listeners.EmailValidationResult
import app.login.listeners.LogoutDialogListener
import persistence.EventCleaner
import persistence.EventStore
import persistence.MetricsStore
import app.photopicker.action.ControllerEvent
import app.photopicker.action.Dismissal
import app.photopicker.action.GooglePhotoEvent
import pickerui.AuthPromptFragment
import pickerui.PhotoListFragment
import addressstate.AddressEvent
import runnables.FragmentRunnable
import scheduling.EventUploader
import scheduling.WorkStarter
import app.events.InstagramAuthFragment as SocialAuthFragment
import synchronization.SyncGuard
import app.ui.listeners.ProductUpgradesActivityCloseListener
import upgrades.UpgradeOptionsAdapter
import app.ui.listeners.UpgradeableComponentAdapter
import app.support.setVisible
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.concurrent.CountDownLatch
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

/**
 * Both fields are public JVM fields set once in the constructor. kind selects a branch in apply,
 * produce, onChanged and onFailure; a value that no when lists falls into that when's else branch,
 * so an unexpected kind is handled as the default case rather than rejected.
 */
public class CallbackDispatcher(@JvmField val kind: Int, @JvmField val target: Any?)
    : ResultListener, SyncGuard.GuardedWork, EventStore.StoreFunction, EventListener, Continuation<Any?, Any?>,
    OnSuccessListener<Any?>, OnFailureListener, Observer<Any?>, ActivityResultCallback<ActivityResult> {

    /**
     * Receives the value of a successful Task as o. The flag is computed inside
     * synchronized(autoInit), so autoInit.a() and the read of autoInit.c happen under the same
     * monitor that any other code synchronizing on autoInit uses.
     */
    public override fun onSuccess(o: Any?) {
        val messaging = target as FirebaseMessaging
        val subscriber = o as d0_2
        val store = FirebaseMessaging.m
        val autoInit = messaging.g
        // The block yields a non-null Boolean: if c is true or false that value is used as is, and
        // only a null c falls back to messaging.a.g(). For example, a c of false gives false
        // without consulting the fallback.
        val enabled: Boolean = synchronized(autoInit) {
            autoInit.a()
            val explicitlyEnabled = autoInit.c
            explicitlyEnabled ?: messaging.a.g()
        }
        // Both conditions must hold, enabled true and a non-null result from subscriber.h.a();
        // otherwise the method returns without touching subscriber again.
        if (enabled && subscriber.h.a() != null) {
            // subscriber.g is read under subscriber's own monitor and f(0L) is called only when
            // that read gave false. The lock covers only the read and is released before f runs.
            val syncRunning: Boolean = synchronized(subscriber) {
                subscriber.g
            }
            if (!syncRunning) {
                subscriber.f(0L)
            }
        }
    }

    /**
     * For kind 1, performs one HTTP POST and returns a TransportBackend.Response; for any other
     * kind, reads a Cursor into the target map and returns null.
     */
    public override fun apply(o: Any?): Any? {
        val a1 = kind
        val b1 = target
        when (a1) {
            1 -> {
                // The request supplies url, apiKey and body; the backend supplies the read timeout
                // and the encoder that writes the body.
                val backend = b1 as TransportBackend
                val request = o as TransportBackend.Request
                val url = request.url
                val tag = Logs.tag("CctTransportBackend")
                // Level 4 is Log.INFO, so the URL is logged only when INFO is loggable for the
                // derived tag.
                if (Log.isLoggable(tag, 4)) {
                    Log.i(tag, String.format("Making request to: %s", url))
                }
                // openConnection does not connect yet; the connection is opened when outputStream
                // is first requested inside the try below, which is why connection failures are
                // caught there.
                val httpURLConnection = request.url.openConnection() as HttpURLConnection
                // The connect timeout is fixed at 30000 ms, 30 seconds, while the read timeout
                // comes from the backend.
                httpURLConnection.setConnectTimeout(30000)
                httpURLConnection.setReadTimeout(backend.readTimeout)
                httpURLConnection.setDoOutput(true)
                // Redirects are not followed automatically; 301, 302 and 307 are returned to the
                // caller with the parsed Location URL instead.
                httpURLConnection.setInstanceFollowRedirects(false)
                httpURLConnection.setRequestMethod("POST")
                httpURLConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.6"))
                // The body is gzip-compressed below, so the Content-Encoding header must say gzip.
                // Accept-Encoding gzip allows a compressed reply, which the response code path
                // unwraps when the server marks it so.
                httpURLConnection.setRequestProperty("Content-Encoding", "gzip")
                httpURLConnection.setRequestProperty("Content-Type", "application/json")
                httpURLConnection.setRequestProperty("Accept-Encoding", "gzip")
                val str = request.apiKey
                // The API key header is added only when the request carries a key; a null key
                // omits the header entirely.
                if (str != null) {
                    httpURLConnection.setRequestProperty("X-Goog-Api-Key", str)
                }
                // The nested use blocks close the gzip stream before the raw output stream.
                // Closing GZIPOutputStream writes its trailer, so the compressed body is complete
                // only once the inner block has exited.
                try {
                    val outputStream = httpURLConnection.outputStream
                    outputStream.use {
                        val gZIPOutputStream = GZIPOutputStream(it)
                        gZIPOutputStream.use { stream ->
                            val bufferedWriter = BufferedWriter(OutputStreamWriter(stream))
                            backend.encoder.encode(bufferedWriter, request.body)
                        }
                    }
                } catch (e1: ConnectException) {
                    // ConnectException and UnknownHostException are IOException subtypes, so their
                    // clauses must precede the IOException clause or they would be reported as
                    // 400. These 500 statuses are produced locally without any server reply, and
                    // nextRequestMillis is 0.
                    Logs.error("CctTransportBackend", "Couldn't open connection, returning with 500", e1)
                    return TransportBackend.Response(500, null, 0L)
                } catch (e1: UnknownHostException) {
                    Logs.error("CctTransportBackend", "Couldn't open connection, returning with 500", e1)
                    return TransportBackend.Response(500, null, 0L)
                } catch (e1: EncodingException) {
                    Logs.error("CctTransportBackend", "Couldn't encode request, returning with 400", e1)
                    return TransportBackend.Response(400, null, 0L)
                } catch (e1: IOException) {
                    // Any other I/O failure while opening the connection or writing the body is
                    // reported as 400, the same status as an encoding failure.
                    Logs.error("CctTransportBackend", "Couldn't encode request, returning with 400", e1)
                    return TransportBackend.Response(400, null, 0L)
                }
                // Reading responseCode blocks until the server's status line has been received, or
                // the read timeout expires.
                val responseCode = httpURLConnection.responseCode
                val num = responseCode
                val statusTag = Logs.tag("CctTransportBackend")
                if (Log.isLoggable(statusTag, 4)) {
                    Log.i(statusTag, String.format("Status Code: %d", num))
                }
                // Logs.debug takes the header value first, then the tag, then the format,
                // producing for example Content-Type: application/json; a missing header passes
                // null as the value.
                Logs.debug(httpURLConnection.getHeaderField("Content-Type"), "CctTransportBackend", "Content-Type: %s")
                Logs.debug(httpURLConnection.getHeaderField("Content-Encoding"), "CctTransportBackend", "Content-Encoding: %s")
                // The redirect statuses 301, 302 and 307 skip the body and go to the Location
                // handling below; any other status that is not 200, for example 503, returns at
                // once with no URL and nextRequestMillis 0.
                if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
                    if (responseCode != 200) {
                        return TransportBackend.Response(responseCode, null, 0L)
                    }
                    // Only a 200 response has its body read and parsed.
                    val inputStream = httpURLConnection.inputStream
                    return inputStream.use {
                        // When the server marks the reply with Content-Encoding gzip, the stream
                        // is wrapped in GZIPInputStream; otherwise the raw stream is parsed
                        // directly.
                        val responseStream: InputStream =
                            if ("gzip" == httpURLConnection.getHeaderField("Content-Encoding")) GZIPInputStream(it) else it
                        responseStream.use { body ->
                            val nextRequestMillis =
                                ServerResponse.parse(BufferedReader(InputStreamReader(body))).nextRequestMillis
                            // The value parsed from the body becomes the response's third field;
                            // for example a parsed value of 60000 yields Response(200, null,
                            // 60000).
                            TransportBackend.Response(responseCode, null, nextRequestMillis)
                        }
                    }
                }
                // A redirect without a Location header yields a null headerField, and constructing
                // URL from null throws, so the exception leaves apply.
                val headerField = httpURLConnection.getHeaderField("Location")
                return TransportBackend.Response(responseCode, URL(headerField), 0L)
            }
            else -> {
                // Groups rows by the long in column 0; the strings in columns 1 and 2 become one
                // MetadataEntry. The cursor is read from its current position to its end and is
                // not closed here.
                @Suppress("UNCHECKED_CAST")
                val metadataByEvent = b1 as MutableMap<Long, MutableSet<EventStore.MetadataEntry>>
                val cursor = o as Cursor
                val encoding = EventStore.PROTO_ENCODING
                while (cursor.moveToNext()) {
                    val eventId = cursor.getLong(0)
                    // The first row for an id creates its set, so rows for id 7 carrying two
                    // different string pairs end up as one set of two entries under key 7. A
                    // repeated pair is dropped only if MetadataEntry's equals treats the two as
                    // equal.
                    var entries = metadataByEvent[eventId]
                    if (entries == null) {
                        entries = HashSet<EventStore.MetadataEntry>()
                        metadataByEvent[eventId] = entries
                    }
                    entries.add(EventStore.MetadataEntry(cursor.getString(1), cursor.getString(2)))
                }
                // The result is left in the map passed as target at construction; the return value
                // is always null.
                return null
            }
        }
    }

    /**
     * Only resultCode -1, which is Activity.RESULT_OK, is forwarded; cancelled or other results
     * are ignored. The null check mirrors lateinit behaviour, throwing
     * UninitializedPropertyAccessException if the view model was never set before the result
     * arrived.
     */
    public override fun onActivityResult(result: ActivityResult) {
        val fragment = target as SocialAuthFragment
        val activityResult = result as ActivityResult
        val initialState = SocialAuthFragment.INITIAL_STATE
        if (activityResult.resultCode == -1) {
            val viewModel = fragment.socialMediaAuthViewModel
                ?: throw UninitializedPropertyAccessException("lateinit property socialMediaAuthViewModel has not been initialized")
            // The result Intent, which ActivityResult may report as null, is handed to the view
            // model inside a parse action.
            viewModel.handleAction(SocialMediaAuthViewModel.Action.ParseInstagramSigninIntentResult(activityResult.data))
        }
    }

    /**
     * The whole step runs under the connector's monitor, so the delegate check and the enqueue
     * happen together with respect to other code synchronized on the same connector. While the
     * delegate is still a PlaceholderListener the event is also kept in pending, and in every case
     * it goes to the current delegate.
     */
    public override fun onEventPublished(event: Event) {
        val connector = target as DeferredConnector
        synchronized(connector) {
            if (connector.delegate is PlaceholderListener) {
                connector.pending.add(event)
            }
            connector.delegate.onEventPublished(event)
        }
    }

    /**
     * kind 2 returns the loaded metrics, 3 resets the uploader's metrics store and returns null, 4
     * returns the cleaner's result, and any other kind schedules the store's active contexts and
     * returns null.
     */
    public override fun produce(): Any? {
        val obj = target
        when (kind) {
            2 -> {
                return (obj as MetricsStore).loadMetrics()
            }
            3 -> {
                (obj as EventUploader).metricsStore.resetMetrics()
                return null
            }
            4 -> {
                return (obj as EventCleaner).cleanUp()
            }
            else -> {
                val workStarter = obj as WorkStarter
                // Each context loaded from the event store is passed to the scheduler with 1 as
                // the second argument; an empty result schedules nothing.
                for (transportContext in workStarter.eventStore.loadActiveContexts()) {
                    workStarter.scheduler.schedule(transportContext, 1)
                }
                return null
            }
        }
    }

    /**
     * Counts the latch down once for whatever Task it is given, without reading the task's result
     * or exception, and returns null. A thread waiting on a latch created with count 1 resumes
     * after the first call.
     */
    public override fun then(task: Task<Any?>): Any? {
        val countDownLatch = target as CountDownLatch
        val executor = TaskExecutors.MAIN_THREAD
        countDownLatch.countDown()
        return null
    }

    /**
     * Observer callback: kind selects which screen target is and which event type value is cast
     * to. Every branch returns after handling its event, and event subtypes that no if-chain
     * matches are ignored silently.
     */
    public override fun onChanged(value: Any?) {
        val obj = this.target
        when (this.kind) {
            12 -> {
                // ShowProgress and HideProgress drive the progress dialog. Finish sets result -1
                // (RESULT_OK) only when success is true, so a failed finish closes with the
                // default cancelled result. ShowError shows the message through the base activity.
                val editAddressActivity = obj as EditAddressActivity
                val addressEvent = value as AddressEvent
                val defaultCode = EditAddressActivity.DEFAULT_CODE
                if (addressEvent is AddressEvent.ShowProgress) {
                    editAddressActivity.showProgressDialog(null, addressEvent.message)
                } else if (addressEvent is AddressEvent.HideProgress) {
                    editAddressActivity.dismissDialogIfShowing()
                } else if (addressEvent is AddressEvent.Finish) {
                    if (addressEvent.success) {
                        editAddressActivity.setResult(-1)
                    }
                    editAddressActivity.finish()
                } else if (addressEvent is AddressEvent.ShowError) {
                    BaseActivity.showErrorMessage(editAddressActivity, addressEvent.message, 2)
                }
                return
            }
            13 -> {
                // Kinds 13 and 23 hand the whole event to a static handler on the screen class
                // instead of handling it here.
                EditorActivity.handleEvent(obj as EditorActivity, value as NavigationEvent)
                return
            }
            14 -> {
                val bookEditorBookListFragment = obj as BookEditorBookListFragment
                val editorAction2 = value as EditorEffect
                val defaultSlideIndex = BookEditorBookListFragment.DEFAULT_SLIDE_INDEX
                // The smooth scroll starts first, and the runnable posted on the same RecyclerView
                // 500 ms later receives the effect once the scroll has had time to move.
                if (editorAction2 is EditorEffect.ScrollToPosition) {
                    // binding!! throws NullPointerException if the fragment's view binding is null
                    // when the effect arrives, for example after its view is gone.
                    val fragmentBookEditorBinding = bookEditorBookListFragment.binding!!
                    fragmentBookEditorBinding.recyclerView.smoothScrollToPosition(editorAction2.position)
                    val fragmentBookEditorBinding2 = bookEditorBookListFragment.binding!!
                    fragmentBookEditorBinding2.recyclerView.postDelayed(
                        FragmentRunnable(bookEditorBookListFragment, 8, editorAction2), 500L
                    )
                } else if (editorAction2 is EditorEffect.SetupAndShowPopUpMenu) {
                    val imageComponent = editorAction2.imageComponent
                    val slideIndex = editorAction2.slideIndex
                    val popUpMenuFeature = editorAction2.menuFeature
                    // A MenuBuilder is inflated without being shown so that its items can be
                    // filtered and then displayed through a ListPopupWindow with a custom row
                    // layout.
                    val menuBuilder = MenuBuilder(bookEditorBookListFragment.context)
                    MenuInflater(bookEditorBookListFragment.context).inflate(R.menu.menu_slide_editor_image_component, menuBuilder)
                    val visibleItems = menuBuilder.visibleItems
                    // Only the actions enabled for this component stay visible in the pop-up.
                    for (menuItem in visibleItems) {
                        // Any item whose id is not one of the four handled ones is hidden. For
                        // example, if the feature marks only edit and remove as visible, the popup
                        // shows exactly those two rows.
                        when (menuItem.itemId) {
                            R.id.action_edit -> menuItem.setVisible(popUpMenuFeature.edit.visible)
                            R.id.action_remove -> menuItem.setVisible(popUpMenuFeature.remove.visible)
                            R.id.action_reupload -> menuItem.setVisible(popUpMenuFeature.reupload.visible)
                            R.id.action_swap -> menuItem.setVisible(popUpMenuFeature.swap.visible)
                            else -> menuItem.setVisible(false)
                        }
                    }
                    val menuAdapter = MenuAdapter(
                        menuBuilder, LayoutInflater.from(bookEditorBookListFragment.context), true,
                        R.layout.cell_editor_image_compent
                    )
                    // Forcing icons makes each row display its menu item's icon in the custom cell
                    // layout.
                    menuAdapter.setForceShowIcon(true)
                    // requireContext throws IllegalStateException if the fragment is detached,
                    // unlike the nullable context used above for inflation. The width later set
                    // from 120 dp becomes 240 px at density 2.0, and at density 2.625 the product
                    // 315.0 is truncated by toInt to 315.
                    val listPopupWindow = ListPopupWindow(bookEditorBookListFragment.requireContext())
                    listPopupWindow.anchorView = editorAction2.anchorView
                    listPopupWindow.setAdapter(menuAdapter)
                    listPopupWindow.setOnItemClickListener(ComponentMenuItemClickListener(popUpMenuFeature, bookEditorBookListFragment, imageComponent, slideIndex, listPopupWindow))
                    // 120 dp in pixels.
                    listPopupWindow.setContentWidth((120 * bookEditorBookListFragment.resources.displayMetrics.density).toInt())
                    listPopupWindow.show()
                }
                return
            }
            15 -> {
                val editorLayoutSelectorFragment = obj as EditorLayoutSelectorFragment
                val navigationEvent = value as NavigationEvent
                val initialIndex = EditorLayoutSelectorFragment.INITIAL_INDEX
                // Only NavigateToLayoutSelector is handled. fixedLayout is true only when the
                // asset's nullable type equals 1, so a null type or any other value counts as not
                // fixed.
                if (navigationEvent is NavigationEvent.NavigateToLayoutSelector) {
                    val layoutAsset = navigationEvent.layoutAsset
                    val project = editorLayoutSelectorFragment.editorViewModel.project
                    val adapter = editorLayoutSelectorFragment.adapter
                    adapter.project = project
                    // toMutableList copies the slides, so later changes to the adapter's list do
                    // not reach the asset's own list.
                    adapter.slides = layoutAsset.slides.toMutableList()
                    adapter.selectedSlide = navigationEvent.selectedSlide
                    val type = layoutAsset.type
                    adapter.fixedLayout = type != null && type == 1
                    adapter.pagePosition = navigationEvent.pagePosition
                }
                return
            }
            16 -> {
                val slideEditorBottomLayoutFragment = obj as SlideEditorBottomLayoutFragment
                val editorAction22 = value as EditorEffect
                val fragmentDefaultIndex = SlideEditorBottomLayoutFragment.defaultIndex
                // Each Toggle effect shows or hides one section. When shown, the frame and
                // accessory sections also get their label, click handling by the fragment and an
                // icon loaded by Glide.
                if (editorAction22 is EditorEffect.TogglePresetSelection) {
                    val presetLayout = slideEditorBottomLayoutFragment.binding!!.presetLayoutSlideEditor
                    presetLayout.setVisible(editorAction22.visible)
                } else if (editorAction22 is EditorEffect.ToggleFrameSelection) {
                    val frameColorLayout = slideEditorBottomLayoutFragment.binding!!.frameColorLayoutSlideEditor
                    frameColorLayout.setVisible(editorAction22.visible)
                    if (editorAction22.visible) {
                        val bottomBarBinding = slideEditorBottomLayoutFragment.binding!!
                        val additionalField = editorAction22.frameColorField
                        bottomBarBinding.frameColorTextSlideEditor.setText(additionalField.name)
                        slideEditorBottomLayoutFragment.binding!!.frameColorLayoutSlideEditor.setOnClickListener(slideEditorBottomLayoutFragment)
                        // The frame icon request is scoped to the image view, while the accessory
                        // request below is scoped to the fragment; both load into their own
                        // ImageView.
                        val requestBuilder = Glide.with(slideEditorBottomLayoutFragment.binding!!.frameColorImageSlideEditor)
                            .load(additionalField.icon)
                        requestBuilder.into(slideEditorBottomLayoutFragment.binding!!.frameColorImageSlideEditor)
                    }
                } else if (editorAction22 is EditorEffect.ToggleAccessorySelection) {
                    val accessoryLayout = slideEditorBottomLayoutFragment.binding!!.accessoryLayoutSlideEditor
                    accessoryLayout.setVisible(editorAction22.visible)
                    if (editorAction22.visible) {
                        slideEditorBottomLayoutFragment.binding!!.accessoryLayoutSlideEditor.setOnClickListener(slideEditorBottomLayoutFragment)
                        val bottomBarBinding = slideEditorBottomLayoutFragment.binding!!
                        val additionalField2 = editorAction22.accessoryField
                        // A null accessory field clears the label and skips the Glide call, so the
                        // image view keeps whatever it showed before.
                        val s: String? = if (additionalField2 != null) additionalField2.name else null
                        bottomBarBinding.accessoryTextSlideEditor.setText(s)
                        if (additionalField2 != null && additionalField2.icon != null) {
                            val requestBuilder = Glide.with(slideEditorBottomLayoutFragment).load(additionalField2.icon)
                            requestBuilder.into(slideEditorBottomLayoutFragment.binding!!.accessoryImageSlideEditor)
                        }
                    }
                } else if (editorAction22 is EditorEffect.ToggleTemplateSelection) {
                    val templateLayout = slideEditorBottomLayoutFragment.binding!!.templateLayoutSlideEditor
                    templateLayout.setVisible(editorAction22.visible)
                }
                return
            }
            17 -> {
                val editorFragment = obj as EditorFragment
                val editorAction23 = value as EditorEffect
                val defaultRestoreCurrentPosition = EditorFragment.DEFAULT_POSITION
                // The view model is told about the banner, or the fix button, only when that view
                // moves from GONE (8) to VISIBLE (0). Repeated warnings while it is already
                // visible therefore send the show event once.
                if (editorAction23 is EditorEffect.ShowLowResWarning) {
                    if (editorAction23.config.enabled) {
                        if (editorFragment.binding!!.lowResBanner.getVisibility() == 8) {
                            editorFragment.editorViewModel.onAction(EditorAction.ProjectAction.LowResBannerShowEvent)
                        }
                        editorFragment.binding!!.lowResBanner.setVisibility(0)
                        val editorBinding = editorFragment.binding!!
                        // The low-resolution count fills the string resource's placeholder; for
                        // example a count of 3 yields the template with 3 in it.
                        val lowResText = editorFragment.getString(R.string.editor_low_res, editorAction23.lowResCount)
                        editorBinding.lowResText.setText(lowResText)
                        if (editorAction23.showFix) {
                            if (editorFragment.binding!!.picsartFixButton.root.getVisibility() == 8) {
                                editorFragment.editorViewModel.onAction(EditorAction.ProjectAction.PicsartFixButtonShowEvent)
                            }
                            editorFragment.binding!!.picsartFixButton.root.setVisibility(0)
                        } else {
                            editorFragment.binding!!.picsartFixButton.root.setVisibility(8)
                        }
                    }
                } else if (editorAction23 is EditorEffect.ShowPhotoUploadInProgress) {
                    editorFragment.binding!!.lowResBanner.setVisibility(8)
                } else if (editorAction23 is EditorEffect.ShowStretchedPhotosWarning) {
                    if (editorAction23.config.enabled) {
                        editorFragment.binding!!.stretchedPhotosWarning.setVisibility(0)
                    }
                } else if (editorAction23 is EditorEffect.ShowRetryPrompt) {
                    editorFragment.binding!!.stretchedPhotosWarning.setVisibility(8)
                } else if (editorAction23 is EditorEffect.ShowPhotoUploadFailBanner) {
                    // getQuantityString chooses the plural form from num and also formats num into
                    // it; in English, 1 selects the singular form and 5 the plural form with 5
                    // inserted.
                    val num = editorAction23.failedCount
                    val appCompatTextView2 = editorFragment.binding!!.statusBanner
                    appCompatTextView2.setVisibility(0)
                    appCompatTextView2.setText(
                        appCompatTextView2.getResources().getQuantityString(R.plurals.photos_failed_to_upload, num, num)
                    )
                    val editorTopBar4 = editorFragment.binding!!
                    // MultiClickListener receives the fragment, 2 and a tag string; the same
                    // wiring is used again below with a different tag.
                    val clickListener = MultiClickListener(editorFragment, 2, "broken_image")
                    editorTopBar4.statusBanner.setOnClickListener(clickListener)
                } else if (editorAction23 is EditorEffect.HideBanner) {
                    val banner = editorFragment.binding!!.statusBanner
                    banner.setVisibility(0)
                    banner.setText(editorFragment.getString(R.string.everything_looks_good_save_to_proceed))
                    banner.setBackgroundResource(R.color.green_banner)
                    banner.setOnClickListener(EmptyClickListener(0))
                    banner.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_tick, 0, 0, 0)
                    val editorTopBar6 = editorFragment.binding!!
                    val clickListener = MultiClickListener(editorFragment, 2, "all_img_fixed")
                    editorTopBar6.statusBanner.setOnClickListener(clickListener)
                } else if (editorAction23 is EditorEffect.ShowLayoutPicker) {
                    val list = editorAction23.slides
                    val editorTopBar7 = editorFragment.binding!!
                    // All adapter work in this branch is skipped when slideAdapter is null, though
                    // the listener and list steps are checked separately.
                    val slideLayoutPickerAdapter = editorFragment.slideAdapter
                    if (slideLayoutPickerAdapter != null) {
                        slideLayoutPickerAdapter.listener = SlideSelectionListener(editorFragment)
                    }
                    if (slideLayoutPickerAdapter != null) {
                        val items = slideLayoutPickerAdapter.items
                        // The adapter's list is refilled in place, so any other holder of the
                        // items reference sees the new slides too.
                        items.clear()
                        items.addAll(list)
                        var matched = false
                        val initialType = editorAction23.aspectRatioId
                        // Select the first slide whose aspect ratio matches, else reset the selection.
                        if (initialType != null) {
                            slideLayoutPickerAdapter.selectedAspectRatioId = initialType
                            // For example, with aspectRatioId r2 and slides whose ratio ids are
                            // r1, r2, r2, position 1 is selected. With no match, or a null id, the
                            // selected id becomes empty and the position 0.
                            val slide = list.firstOrNull { it.productAspectRatioAttribute?.id == initialType }
                            if (slide != null) {
                                slideLayoutPickerAdapter.selectedPosition = list.indexOf(slide)
                                matched = true
                            }
                        }
                        if (!matched) {
                            slideLayoutPickerAdapter.selectedAspectRatioId = ""
                            slideLayoutPickerAdapter.selectedPosition = 0
                        }
                        // A full notifyDataSetChanged is used because both the list contents and
                        // the selected position may have changed.
                        slideLayoutPickerAdapter.notifyDataSetChanged()
                    }
                } else if (editorAction23 is EditorEffect.UploadProgress.ShowBannerWithProgress) {
                    val progressBannerRoot = editorFragment.binding!!.slideEditorLayoutProgressBannerLayout.root
                    progressBannerRoot.setVisible(false)
                } else if (editorAction23 is EditorEffect.UploadProgress.ProgressUpdate) {
                    // Progress effects act only when config.enabled is true; ProgressUpdate passes
                    // its own completed flag, while the photo-count variant below always passes
                    // false.
                    if (editorAction23.config.enabled) {
                        editorFragment.showProgressBanner(editorAction23.completed, editorAction23.title)
                        editorFragment.updateProgress(editorAction23.uploadedCount, editorAction23.totalCount)
                    }
                } else if (editorAction23 is EditorEffect.UploadProgress.ShowBannerWithPhotoCount) {
                    if (editorAction23.config.enabled) {
                        editorFragment.showProgressBanner(false, editorAction23.title)
                        editorFragment.updateProgress(editorAction23.uploadedCount, editorAction23.totalCount)
                    }
                }
                return
            }
            18 -> {
                val templateSelectionFragment = obj as TemplateSelectionFragment
                val editorAction24 = value as EditorEffect
                val initialValue = TemplateSelectionFragment.initialValue
                // Only ShowDefaultBanner is handled: the adapter's selectedTheme becomes the
                // string form of the project's theme, the list redraws and then the fragment is
                // dismissed. Either missing lateinit value throws before anything changes.
                if (editorAction24 is EditorEffect.ShowDefaultBanner) {
                    val adapter2 = templateSelectionFragment.templatesAdapter
                        ?: throw UninitializedPropertyAccessException("lateinit property templatesAdapter has not been initialized")
                    val vm = templateSelectionFragment.bookEditorViewModel
                        ?: throw UninitializedPropertyAccessException("lateinit property bookEditorViewModel has not been initialized")
                    adapter2.selectedTheme = vm.getProject().theme.toString()
                    adapter2.notifyDataSetChanged()
                    templateSelectionFragment.dismiss()
                }
                return
            }
            19 -> {
                val productUpgradesActivity = obj as ProductUpgradesActivity
                val viewResult = value as ProductUpgradeViewModel.ViewResult
                val defaultIndex = ProductUpgradesActivity.DEFAULT_INDEX
                // ComponentListLoaded builds and installs a new adapter.
                // UpdateUpgradeableComponentList reuses that adapter and does nothing while
                // upgradeAdapter is still null, that is, before any list has loaded.
                if (viewResult is ProductUpgradeViewModel.ViewResult.ComponentListLoaded) {
                    val list2 = viewResult.components
                    val list3 = viewResult.attributeMappings
                    val selectedPosition = viewResult.selectedPosition
                    productUpgradesActivity.upgradeAdapter = UpgradeableComponentAdapter(list2, productUpgradesActivity, list3, productUpgradesActivity, selectedPosition)
                    val productUpgradesBinding5 = productUpgradesActivity.binding
                        ?: throw UninitializedPropertyAccessException("lateinit property binding has not been initialized")
                    val recyclerView = productUpgradesBinding5.recyclerView
                    // setHasFixedSize tells RecyclerView that adapter content changes do not alter
                    // the view's own size, so updates can skip a full relayout of the list.
                    recyclerView.setHasFixedSize(true)
                    recyclerView.setLayoutManager(LinearLayoutManager(recyclerView.getContext()))
                    recyclerView.setAdapter(productUpgradesActivity.upgradeAdapter)
                } else if (viewResult is ProductUpgradeViewModel.ViewResult.UpdateUpgradeableComponentList) {
                    val upgradeAdapter = productUpgradesActivity.upgradeAdapter
                    if (upgradeAdapter != null) {
                        upgradeAdapter.updateComponents(viewResult.components)
                    }
                } else if (viewResult is ProductUpgradeViewModel.ViewResult.ShowProgressDialog) {
                    productUpgradesActivity.showProgressDialog(null, viewResult.message)
                } else if (viewResult is ProductUpgradeViewModel.ViewResult.ShowErrorDialog) {
                    val message = viewResult.message
                    BaseActivity.showAppDialog(productUpgradesActivity, productUpgradesActivity.getString(R.string.general_error), message, false, null, ProductUpgradesActivityCloseListener(productUpgradesActivity), false, null, null, false, null, 972)
                } else if (viewResult is ProductUpgradeViewModel.ViewResult.ShowAttributePreview) {
                    productUpgradesActivity.showUpgradeableComponentDialog(viewResult.component, viewResult.attribute)
                } else if (viewResult == ProductUpgradeViewModel.ViewResult.HideProgressDialog) {
                    productUpgradesActivity.dismissDialogIfShowing()
                } else if (viewResult is ProductUpgradeViewModel.ViewResult.CloseActivity) {
                    // The view model's result code is set before finish, so the launching screen
                    // receives that code.
                    productUpgradesActivity.setResult(viewResult.resultCode)
                    productUpgradesActivity.finish()
                }
                return
            }
            20 -> {
                val upgradeOptionBinding = obj as UpgradeOptionBinding
                // Copies a Boolean emission onto the option's radio button; setChecked notifies
                // any checked-change listener on that button when the state actually changes.
                val isChecked = value as Boolean
                val defaultPosition = UpgradeOptionsAdapter.OptionViewHolder.DEFAULT_POSITION
                val compoundButton: CompoundButton = upgradeOptionBinding.radioButton as RadioButton
                compoundButton.setChecked(isChecked)
                return
            }
            21 -> {
                val countryUpdateActivity = obj as CountryUpdateActivity
                val countrySelectionState = value as CountrySelectionState
                val defaultIndex2 = CountryUpdateActivity.DEFAULT_INDEX
                // CountryListError shows the message, CountryListSuccess chooses and displays a
                // starting country, and Loading reveals the form and enables Continue.
                if (countrySelectionState is CountrySelectionState.CountryListError) {
                    BaseActivity.showErrorMessage(countryUpdateActivity, countrySelectionState.message, 2)
                } else if (countrySelectionState is CountrySelectionState.CountryListSuccess) {
                    // Prefer the SIM card's country, then the network's (not on CDMA phones).
                    var simCountryIso: String?
                    try {
                        // The string "phone" is Context.TELEPHONY_SERVICE. Any exception from the
                        // lookup, the cast or the telephony calls is logged and treated as no
                        // country found.
                        val systemService = countryUpdateActivity.getSystemService("phone")
                        val telephonyManager = systemService as TelephonyManager
                        simCountryIso = telephonyManager.getSimCountryIso()
                        // A blank or null SIM value falls back to the network value only when the
                        // phone type is not 2, PHONE_TYPE_CDMA. A blank network value, or a CDMA
                        // phone, ends with null.
                        if (!(simCountryIso == null || simCountryIso.isBlank())) {
                            Logger.info("Country code from SIM card: " + simCountryIso)
                        } else if (telephonyManager.getPhoneType() != 2) {
                            simCountryIso = telephonyManager.getNetworkCountryIso()
                            if (!(simCountryIso == null || simCountryIso.isBlank())) {
                                Logger.info("Country code from SIM network: " + simCountryIso)
                            } else {
                                simCountryIso = null
                            }
                        } else {
                            simCountryIso = null
                        }
                    } catch (e: Exception) {
                        Logger.error(e, e.message ?: "Error getting country from SIM card")
                        simCountryIso = null
                    }
                    val country: Country?
                    if (simCountryIso != null) {
                        val countryViewModel = countryUpdateActivity.viewModel
                            ?: throw UninitializedPropertyAccessException("lateinit property viewModel has not been initialized")
                        // The match ignores case, so a lower-case code such as de matches a
                        // country whose code is DE; with no match, country stays null.
                        country = countryViewModel.countries.firstOrNull { it.code.equals(simCountryIso, true) }
                    } else {
                        country = null
                    }
                    if (country != null) {
                        val countryViewModel = countryUpdateActivity.viewModel
                            ?: throw UninitializedPropertyAccessException("lateinit property viewModel has not been initialized")
                        countryViewModel.selectedCountry = country
                        val binding5 = countryUpdateActivity.binding
                            ?: throw UninitializedPropertyAccessException("lateinit property binding has not been initialized")
                        binding5.countryName.setText(country.name)
                    } else {
                        // Without a match the first listed country is selected; an empty list
                        // selects null and sets the name to null, which clears the text.
                        val countryViewModel = countryUpdateActivity.viewModel
                            ?: throw UninitializedPropertyAccessException("lateinit property viewModel has not been initialized")
                        val firstCountry = countryViewModel.countries.firstOrNull()
                        val countryViewModel2 = countryUpdateActivity.viewModel
                            ?: throw UninitializedPropertyAccessException("lateinit property viewModel has not been initialized")
                        countryViewModel2.selectedCountry = firstCountry
                        val binding6 = countryUpdateActivity.binding
                            ?: throw UninitializedPropertyAccessException("lateinit property binding has not been initialized")
                        val countryName: String? = if (firstCountry != null) firstCountry.name else null
                        binding6.countryName.setText(countryName)
                    }
                } else if (countrySelectionState is CountrySelectionState.Loading) {
                    // The binding is null-checked before each use; if it was never set, the first
                    // check throws before any view changes.
                    val binding7 = countryUpdateActivity.binding
                        ?: throw UninitializedPropertyAccessException("lateinit property binding has not been initialized")
                    binding7.contentLayout.setVisibility(0)
                    val binding8 = countryUpdateActivity.binding
                        ?: throw UninitializedPropertyAccessException("lateinit property binding has not been initialized")
                    binding8.continueButton.setEnabled(true)
                    val binding9 = countryUpdateActivity.binding
                        ?: throw UninitializedPropertyAccessException("lateinit property binding has not been initialized")
                    binding9.progressView.hide()
                }
                return
            }
            22 -> {
                val loginActivity = obj as LoginActivity
                val signInState = value as SharedAuthenticationViewModel.SignInState
                val defaultValue = LoginActivity.defaultValue
                // Error and SignedOut both show an error message, SignedOut with a fixed string;
                // Authenticated opens a dialog whose listener gets the activity; Verified finishes
                // through finishWithActionUrl.
                if (signInState is SharedAuthenticationViewModel.SignInState.Error) {
                    BaseActivity.showErrorMessage(loginActivity, signInState.message, 2)
                } else if (signInState is SharedAuthenticationViewModel.SignInState.SignedOut) {
                    BaseActivity.showErrorMessage(loginActivity, loginActivity.getString(R.string.photo_picker_google_signin_canceled), 2)
                } else if (signInState is SharedAuthenticationViewModel.SignInState.Authenticated) {
                    BaseActivity.showAppDialog(loginActivity, loginActivity.getString(R.string.dialog_email_required), loginActivity.getString(R.string.dialog_need_email_address), false, loginActivity.getString(R.string.dialog_ok_got_it), LogoutDialogListener(loginActivity), false, null, null, false, null, 960)
                } else if (signInState is SharedAuthenticationViewModel.SignInState.MissingCountry) {
                    // The intent is copied before launch, and request code 1 identifies the
                    // country screen's result when it returns to the activity.
                    val intent = Intent(loginActivity, CountryUpdateActivity::class.java)
                    loginActivity.startActivityForResult(Intent(intent), 1)
                } else if (signInState is SharedAuthenticationViewModel.SignInState.CountryMismatch) {
                    val loginViewModel = loginActivity.loginViewModel
                        ?: throw UninitializedPropertyAccessException("lateinit property loginViewModel has not been initialized")
                    // The user state's country value fills the placeholder in both the message and
                    // the positive button text.
                    val countryName = loginViewModel.getUserState().country.getValue()
                    val title = loginActivity.getString(R.string.login_update_country)
                    val message = loginActivity.getString(R.string.login_choose_country, countryName)
                    val negativeText = loginActivity.getString(R.string.login_no_choose_again)
                    val countryUpdateLauncher = CountryUpdateLauncher(loginActivity)
                    // ConfirmCountryListener is attached to the positive choice and
                    // CountryUpdateLauncher to the negative one.
                    BaseActivity.showAppDialog(loginActivity, title, message, false, loginActivity.getString(R.string.login_yes_country, countryName), ConfirmCountryListener(loginActivity), false, negativeText, countryUpdateLauncher, true, null, 544)
                } else if (signInState is SharedAuthenticationViewModel.SignInState.Verified) {
                    loginActivity.finishWithActionUrl()
                }
                return
            }
            23 -> {
                LoginFragment.handleLoginState(obj as LoginFragment, value as ResultDataWrapper<*>)
                return
            }
            24 -> {
                val resetPasswordFragment = obj as ResetPasswordFragment
                val emailValidationResult = value as EmailValidationResult
                val defaultId = ResetPasswordFragment.DEFAULT_ID
                // EmailValid calls R() on the fragment manager only when the manager is not null;
                // EmailInvalid puts the message on the input layout.
                if (emailValidationResult is EmailValidationResult.EmailValid) {
                    val fragmentManager = resetPasswordFragment.fragmentManager
                    if (fragmentManager != null) {
                        fragmentManager.R()
                    }
                } else if (emailValidationResult is EmailValidationResult.EmailInvalid) {
                    val fragmentResetPasswordBinding = resetPasswordFragment.binding!!
                    // setError with a message shows it under the field; a null message would clear
                    // any error shown there.
                    fragmentResetPasswordBinding.emailInputLayout.setError(emailValidationResult.message)
                }
                return
            }
            25 -> {
                val authPromptFragment = obj as AuthPromptFragment
                val dismissal = value as Dismissal
                val defaultState = AuthPromptFragment.DEFAULT_STATE
                // Only Acknowledge submits Cancel to the view model; other dismissals leave it
                // untouched.
                if (dismissal == Dismissal.Acknowledge) {
                    val viewModel2 = authPromptFragment.socialMediaAuthViewModel
                        ?: throw UninitializedPropertyAccessException("lateinit property socialMediaAuthViewModel has not been initialized")
                    viewModel2.submit(SocialMediaAuthViewModel.Action.Cancel)
                }
                return
            }
            26 -> {
                val photoListFragment = obj as PhotoListFragment
                val controllerEvent2 = value as ControllerEvent
                val defaultPage = PhotoListFragment.DEFAULT_PAGE
                if (controllerEvent2 == ControllerEvent.Close) {
                    val fragmentPhotoPickerBinding = photoListFragment.binding!!
                    fragmentPhotoPickerBinding.swipeRefreshLayout.setRefreshing(true)
                } else if (controllerEvent2 == ControllerEvent.Open) {
                    val fragmentPhotoPickerBinding2 = photoListFragment.binding!!
                    fragmentPhotoPickerBinding2.swipeRefreshLayout.setRefreshing(false)
                }
                return
            }
            27 -> {
                val baseFragment2 = obj as InstagramAuthFragment
                val googleSignInState = value as SocialMediaAuthViewModel.State
                val defaultCount = InstagramAuthFragment.defaultCount
                // On SignInFailed a popup offers a relogin button whose listener receives the
                // failure's sign-in intent; other states are ignored.
                if (googleSignInState is SocialMediaAuthViewModel.State.SignInFailed) {
                    val signInIntent = googleSignInState.signInIntent
                    BaseFragment.showPopup(baseFragment2, baseFragment2.getString(R.string.general_error), baseFragment2.getString(R.string.photo_picker_google_photos_signin_failed_try_relogin), false, baseFragment2.getString(R.string.photo_picker_dialog_button_relogin), OnOkayListener(baseFragment2, signInIntent), false, null, null, 448)
                }
                return
            }
            else -> {
                // Idle sets up the list and triggers a refresh, LoadGooglePhotoList replaces every
                // photo, UpdateGooglePhotoList appends a page, and ShowTokenErrorDialog opens a
                // relogin popup.
                val googlePhotosPickerFragment = obj as GooglePhotosPickerFragment
                val googlePhotoEvent = value as GooglePhotoEvent
                val defaultCount2 = GooglePhotosPickerFragment.photoAdapterDefault
                if (googlePhotoEvent == GooglePhotoEvent.Idle) {
                    googlePhotosPickerFragment.setupRecyclerView()
                    googlePhotosPickerFragment.onRefresh()
                } else if (googlePhotoEvent is GooglePhotoEvent.LoadGooglePhotoList) {
                    val photoAdapter = googlePhotosPickerFragment.photoRecyclerViewAdapter
                        ?: throw UninitializedPropertyAccessException("lateinit property photoRecyclerViewAdapter has not been initialized")
                    val photos = googlePhotoEvent.photos
                    val nextPageToken = googlePhotoEvent.nextPageToken
                    // A null nextPageToken leaves the adapter's previous token in place rather
                    // than overwriting it with null.
                    if (nextPageToken != null) {
                        photoAdapter.nextPageToken = nextPageToken
                    }
                    val adapterPhotos = photoAdapter.photos
                    adapterPhotos.clear()
                    adapterPhotos.addAll(photos)
                    photoAdapter.notifyDataSetChanged()
                } else if (googlePhotoEvent is GooglePhotoEvent.UpdateGooglePhotoList) {
                    val adapter3 = googlePhotosPickerFragment.photoRecyclerViewAdapter
                        ?: throw UninitializedPropertyAccessException("lateinit property photoRecyclerViewAdapter has not been initialized")
                    val photos = googlePhotoEvent.photos
                    val nextPageToken = googlePhotoEvent.nextPageToken
                    if (nextPageToken != null) {
                        adapter3.nextPageToken = nextPageToken
                    }
                    // itemCount is read before appending and used as the start of the inserted
                    // range; for example a count of 20 plus 10 new photos calls
                    // notifyItemRangeInserted(20, 10), covering positions 20 to 29.
                    val itemCount = adapter3.getItemCount()
                    val adapterPhotos = adapter3.photos
                    adapterPhotos.addAll(photos)
                    adapter3.notifyItemRangeInserted(itemCount, photos.size)
                } else if (googlePhotoEvent is GooglePhotoEvent.ShowTokenErrorDialog) {
                    val message = googlePhotoEvent.message
                    BaseFragment.showPopup(googlePhotosPickerFragment, googlePhotosPickerFragment.getString(R.string.general_error), message, false, googlePhotosPickerFragment.getString(R.string.photo_picker_dialog_button_relogin), PhotoPickerDismissListener(googlePhotosPickerFragment), false, null, null, 448)
                }
                return
            }
        }
    }

    /**
     * kind 10 passes the exception to RemoteConfigManager's static b together with the target; any
     * other kind passes it to the static c on the target's own class.
     */
    public override fun onFailure(e1: Exception) {
        when (kind) {
            10 -> {
                RemoteConfigManager.b(target as RemoteConfigManager, e1)
            }
            else -> {
                com.pritanor.android.d.h_2.c(target as com.pritanor.android.d.h_2, e1)
            }
        }
    }
}
