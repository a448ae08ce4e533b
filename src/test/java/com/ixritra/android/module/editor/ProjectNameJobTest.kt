/*
 * These tests check the project-name screen against both the ShopServer state and the local
 * ProjectDao. Each test first calls openNameScreen, which makes a project named "Untitled" in both
 * places and opens the screen on it. Then it types into the name field and taps apply. An accepted
 * name must come back as an OK result and be stored on the server and locally. A name over the
 * limit must leave an error on the input layout, keep the screen open and leave the server's name
 * unchanged.
 */
package com.ixritra.android.module.editor

import android.app.Activity
import android.widget.Button
import app.core.main.ViewIds
import app.dao.ProjectDao
import com.google.android.material.textfield.TextInputEditText
import com.ixritra.android.data.model.PrintboxProject
import com.ixritra.android.data.model.ProductFamily
import com.ixritra.android.data.model.Project
import com.ixritra.android.page.cart.CommerceTestKit
import com.ixritra.android.stubs.ShopServer
import com.ixritra.android.widgets.TextInputLayoutPB
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The name step that the book and slide editors start for a project without a name. */
@RunWith(RobolectricTestRunner::class)
class ProjectNameJobTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Ann's project "Untitled" on the server and on the phone; the name screen opened on it. */
    private fun openNameScreen(): Pair<ProjectNameActivity, String> {
        // The returned user's email picks that account out of the ShopServer users, so newProject
        // files the project under the signed-in user.
        val user = CommerceTestKit.signInWithCart()
        val uuid = ShopServer.state.newProject(ShopServer.state.users[user.email], "PBMY", "Untitled", 1, null, null)["id"] as String
        // The same uuid is written to ProjectDao too, so the local copy and the server both start
        // at "Untitled", which the later assertions compare against.
        ProjectDao().writeModel(Project(uuid, PrintboxProject(uuid, ProductFamily(id = "1", displayName = "Photo book"), "Untitled")))
        return Robolectric.buildActivity(ProjectNameActivity::class.java, ProjectNameActivity.newIntent(app, uuid)).setup().get() to uuid
    }

    @Test
    fun applyingANameRenamesTheProjectAndHandsTheNameBack() {
        val (screen, uuid) = openNameScreen()
        // The text has spaces at both ends, and every assertion below expects the trimmed name, so
        // this proves trimming on all three paths.
        screen.findViewById<TextInputEditText>(ViewIds.projectNameEditText).setText("  Summer 2026 ")
        screen.findViewById<Button>(ViewIds.projectNameApplyButton).performClick()
        // The result and the stored names are read only after until sees the screen finishing, so
        // the checks do not depend on how long the rename takes.
        CommerceTestKit.until("the name screen closed") { screen.isFinishing }

        // The name comes back under "extraProjectNameReturned", the same key that
        // BookEditorRulesTest hands to the book editor after its naming step.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("Summer 2026", shadowOf(screen).resultIntent.getStringExtra("extraProjectNameReturned"))
        assertEquals("Summer 2026", ShopServer.state.projects[uuid]!!["name"])
        assertEquals("Summer 2026", ProjectDao().readModel(uuid)!!.printboxProject.name)
    }

    @Test
    fun aNameOverTheLimitIsRefusedAndTheProjectKeepsItsName() {
        val (screen, uuid) = openNameScreen()
        // 129 characters must be refused, so whatever limit the screen applies lies below 129.
        screen.findViewById<TextInputEditText>(ViewIds.projectNameEditText).setText("x".repeat(129))
        screen.findViewById<Button>(ViewIds.projectNameApplyButton).performClick()
        val layout = screen.findViewById<TextInputLayoutPB>(ViewIds.projectNameInputLayout)
        // The refusal shows up as a non-null error on the input layout, and this polls until it
        // appears.
        CommerceTestKit.until("the error shown") { layout.error != null }

        // A refused name neither closes the screen nor reaches the server.
        assertFalse(screen.isFinishing)
        assertEquals("Untitled", ShopServer.state.projects[uuid]!!["name"])
    }
}
