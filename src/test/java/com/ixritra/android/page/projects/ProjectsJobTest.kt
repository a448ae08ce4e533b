/*
 * Seeds three projects for the signed-in user on the stub server, opens the projects screen,
 * enters edit mode, picks two projects and deletes them through a confirmation dialog. The screen
 * runs at a fixed size and density with native graphics. Results are checked both in the server's
 * project map and in the window's text views, so the list is shown to follow what the server
 * holds.
 */
package com.ixritra.android.page.projects

import android.content.Intent
import com.ixritra.android.R
import com.ixritra.android.page.products.CatalogueKit
import com.ixritra.android.page.profile.AccountTestKit
import com.ixritra.android.page.products.CatalogueKit.app
import com.ixritra.android.page.products.CatalogueKit.tap
import com.ixritra.android.page.products.CatalogueKit.textView
import com.ixritra.android.page.products.CatalogueKit.waitFor
import com.ixritra.android.shared.CustomDialogFragment
import com.ixritra.android.stubs.ShopServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The user's projects from the profile: listed from the server, edit mode picks two, delete removes them there. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ProjectsJobTest {

    @Test
    fun editModeDeletesPickedProjects() {
        CatalogueKit.signedInWithCatalogue()
        val state = ShopServer.state
        val ann = state.users["ann@example.com"]
        // Three projects differ only in name, so each can be found and tapped by its text.
        listOf("Holiday", "Wedding", "Birthday").forEach { state.newProject(ann, "PBMY", it, 1, 100, emptyMap<String, Any>()) }
        val screen = Robolectric.buildActivity(ProjectsActivity::class.java, Intent(app, ProjectsActivity::class.java)).setup().get()
        // No taps happen until the last seeded name is drawn.
        waitFor("the projects") { textView(screen.window.decorView, "Birthday") }
        assertNotNull(textView(screen.window.decorView, app.getString(R.string.main_projects))) // the bar's title

        // The menu's actions are drawn on the bar (app:showAsAction), not hidden in the overflow.
        tap(screen, "Edit")
        tap(screen, "Holiday")
        tap(screen, "Wedding")
        AccountTestKit.draw(screen, "projects-edit-mode")
        tap(screen, app.getString(R.string.projects_menu_delete))
        // waitFor hands back the dialog fragment once one is attached, so confirm is non-null
        // below.
        val confirm = waitFor("the confirmation") {
            screen.supportFragmentManager.fragments.filterIsInstance<CustomDialogFragment>().firstOrNull()
        }
        confirm.dialogOkayButton.performClick()
        // One project left on the server means both picked ones were removed and the unpicked one
        // kept.
        waitFor("the deletion") { state.projects.size == 1 }
        assertEquals("Birthday", state.projects.values.single()["name"])
        // The list shows what the server holds.
        waitFor("the deleted projects gone from the list") { textView(screen.window.decorView, "Holiday") == null && textView(screen.window.decorView, "Wedding") == null }
        assertNotNull(textView(screen.window.decorView, "Birthday"))
    }
}
