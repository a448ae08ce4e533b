/*
 * Starts QueueManagerService for a stored editor project and checks, against the stub shop server,
 * that its photo's bytes reach the server and then the project's save. The service is created and
 * sent a start command directly, and the test polls server state because the uploads finish
 * asynchronously.
 */
package com.ixritra.android.service

import android.content.Intent
import com.ixritra.android.module.advancededitor.EditorJobTest
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.stubs.ShopServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** The upload queue, started as the editor starts it for a new project ("project_id"). */
@RunWith(RobolectricTestRunner::class)
class QueueManagerServiceJobTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun uploadsTheProjectsPhotoAndItsSave() {
        EditorJobTest.signInAnn()
        val photo = EditorJobTest.phonePhoto()
        val uuid = EditorJobTest.storeProject("advanced_designservice", photo)
        val intent = Intent(app, QueueManagerService::class.java).putExtra("project_id", uuid)
        // Start flags 0 and start id 1.
        Robolectric.buildService(QueueManagerService::class.java, intent).create().startCommand(0, 1)

        val state = ShopServer.state
        until("the photo uploaded") { state.photos.values.any { it["uploaded"] == true } }
        val uploaded = state.photos.values.single()
        assertEquals("session-7", uploaded["session"])
        // The stored file, keyed by the photo's id, must match the phone photo byte for byte.
        assertArrayEquals(File(photo.absolutePath!!).readBytes(), state.files[uploaded["id"]])
        until("the project's save uploaded") { state.projects[uuid]!!["json"] != null }
        // The save must report one page.
        assertEquals(1, state.projects[uuid]!!["page_count"])
    }
}
