package com.ixritra.android

import androidx.compose.ui.platform.AndroidUiDispatcher
import app.core.common.editor.ComponentHolder
import app.di.ServiceLocator
import kotlin.coroutines.ContinuationInterceptor

/**
 * The application Robolectric builds for each test in place of PBApplication (its "Test" name). Each test
 * gets a new Application, so ServiceLocator's components, which the app builds once per process, are
 * dropped first: a test never sees the preferences or repositories of the one before it.
 */
class TestPBApplication : PBApplication() {
    override fun onCreate() {
        listOf(ServiceLocator, ComponentHolder).forEach { holder -> // the editors keep the locator's component in ComponentHolder
            holder.javaClass.declaredFields.filter { !java.lang.reflect.Modifier.isFinal(it.modifiers) }.forEach {
                it.isAccessible = true
                it.set(holder, null)
            }
        }
        io.evdezo.events2.EvdezoSdk.instance = null // the nudge module too, started once per process
        // WorkManager too: it starts on first use, bound to the Application of that time.
        listOf("sDelegatedInstance", "sDefaultInstance").forEach {
            androidx.work.impl.WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
        }
        // Compose's main dispatcher is made once per process; Robolectric empties the looper and the choreographer
        // after each test, so a frame or dispatch it had asked for then never comes: it would wait for it forever.
        // What the last test's screens had queued on it is dropped.
        (AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher).let { ui ->
            listOf("toRunTrampolined", "toRunOnFrame", "spareToRunOnFrame").forEach {
                (AndroidUiDispatcher::class.java.getDeclaredField(it).apply { isAccessible = true }.get(ui) as MutableCollection<*>).clear()
            }
            listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch").forEach {
                AndroidUiDispatcher::class.java.getDeclaredField(it).apply { isAccessible = true }.setBoolean(ui, false)
            }
        }
        super.onCreate()
    }
}
