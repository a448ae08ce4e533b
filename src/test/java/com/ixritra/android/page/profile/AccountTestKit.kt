/*
 * Helpers shared by Robolectric tests. They seed Ann in the stub server and the app's user
 * repository, answer a runtime permission request, and serve a test-set cursor from a media
 * ContentProvider. They also poll the main looper until a condition holds, write window
 * screenshots, and find and click Compose semantics nodes. find and tap build on nodes, which
 * gathers every node under every Compose root in the decor view; find polls with until, so callers
 * need not wait for composition first. Shared state lives in the stub server, the repository and
 * PhoneMedia.rows.
 */
package com.ixritra.android.page.profile

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.di.ServiceLocator
import com.ixritra.android.data.model.User
import com.ixritra.android.data.repository.UserRepository
import com.ixritra.android.stubs.ShopServer
import com.ixritra.android.stubs.json
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** What the account tests share: a signed-in user of the stand-in server, waiting, and taps on composables. */
internal object AccountTestKit {
    const val EMAIL = "ann@example.com"

    /** The phone's media provider, answering with the rows a test sets. */
    open class PhoneMedia : ContentProvider() {
        /**
         * A companion var, so every PhoneMedia instance answers with the same cursor; it stays
         * null until a test assigns it and keeps its value across tests.
         */
        companion object { var rows: Cursor? = null }
        override fun onCreate() = true
        /**
         * Uri, projection, selection and sort order are all ignored.
         */
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) = rows
        override fun getType(uri: Uri): String? = null
        /**
         * Writes change nothing: insert gives null, and delete and update report 0 rows.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    /** The phone's own permission dialog for its photos, which [activity] asked for, answered by the user. */
    fun answerPhotosPrompt(activity: Activity, allow: Boolean) {
        val asked = shadowOf(activity).lastRequestedPermission
        // The request must be exactly these two permissions, in this order.
        assertEquals(listOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.ACCESS_MEDIA_LOCATION), asked.requestedPermissions.toList())
        // Granted before the result is delivered, so a permission check made in the callback sees
        // them granted.
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*asked.requestedPermissions)
        val result = if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // One result per requested permission, all the same; for example, two permissions denied
        // gives [DENIED, DENIED].
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { result })
    }

    fun repository(): UserRepository =
        ServiceLocator.provideAppRepository(RuntimeEnvironment.getApplication()).userRepositoryProvider.get()

    /** The server holds Ann (Malaysia) and the app is signed in as her. */
    fun signIn(): User {
        ShopServer.start(); ShopServer.reset()
        ShopServer.state.users[EMAIL] = json("id" to "7", "email" to EMAIL, "first_name" to "Ann", "last_name" to "Lee",
            "password" to "secret1", "country_code" to "MY", "store" to "PBMY")
        val repo = repository()
        // Country MY, store PBMY and currency MYR are the preferences the signed-in state rests
        // on.
        repo.sharedPreferenceManager.countryCode = "MY"
        repo.sharedPreferenceManager.store = "PBMY"
        repo.sharedPreferenceManager.currency = "MYR"
        // Only token is set, not identityToken; the saved User is also returned to the caller.
        return User(id = "7", email = EMAIL, token = ShopServer.state.newToken(EMAIL)).apply {
            firstName = "Ann"; lastName = "Lee"; repo.saveUser(this)
        }
    }

    /**
     * Unlike CatalogueKit.waitFor, it checks before advancing, so a condition that already holds
     * returns without any looper step.
     */
    fun until(what: String, done: () -> Boolean) {
        val end = System.nanoTime() + 20_000_000_000 // 20 s of real time: CI machines can be slow
        while (System.nanoTime() < end) {
            if (done()) return
            // Each pass advances the main looper 20 ms, then sleeps 10 ms of real time so
            // background threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(10)
        }
        throw AssertionError("never: $what")
    }

    /** Draws the activity's window as a user sees it to target/screens/NAME.png (the test class runs in native graphics mode). */
    fun draw(activity: Activity, name: String): File {
        val root = activity.window.decorView
        // The window must already be laid out, because createBitmap rejects a zero width or
        // height.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The folder is under the basedir system property, or the working directory without it,
        // and is created when missing.
        val file = File(File(System.getProperty("basedir") ?: ".", "target/screens").apply { mkdirs() }, "$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: ${file.absolutePath}")
        // Returns the file written, so callers can place related images beside it.
        return file
    }

    fun nodes(activity: Activity): List<SemanticsNode> {
        val roots = ArrayList<ViewRootForTest>()
        // Depth-first walk collecting every view that is a Compose test root.
        fun walk(v: View) { if (v is ViewRootForTest) roots += v; if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
        walk(activity.window.decorView)
        val all = ArrayList<SemanticsNode>()
        // Pre-order flattening: each node is added before its children.
        fun add(n: SemanticsNode) { all += n; n.children.forEach(::add) }
        roots.forEach { add(it.semanticsOwner.rootSemanticsNode) }
        return all
    }

    /**
     * Joins all text entries of the node, or gives "" when it has none.
     */
    fun SemanticsNode.label(): String = config.getOrNull(SemanticsProperties.Text)?.joinToString("") { it.text }.orEmpty()
    fun SemanticsNode.tag(): String? = config.getOrNull(SemanticsProperties.TestTag)
    /**
     * A node counts as enabled when it carries no Disabled property.
     */
    fun SemanticsNode.enabled(): Boolean = config.getOrNull(SemanticsProperties.Disabled) == null

    /** The clickable node with this test tag or text, once composed. */
    fun find(activity: Activity, tagOrText: String): SemanticsNode {
        var found: SemanticsNode? = null
        until("'$tagOrText' shown") {
            // A match needs the tag or text and an OnClick action; the first in traversal order
            // wins.
            found = nodes(activity).firstOrNull { (it.tag() == tagOrText || it.label() == tagOrText) &&
                it.config.getOrNull(SemanticsActions.OnClick) != null }
            found != null
        }
        return found!!
    }

    fun tap(activity: Activity, tagOrText: String) {
        // Runs the node's OnClick action directly with no touch events, then advances the looper
        // 50 ms so its effects are processed.
        find(activity, tagOrText).config.getOrNull(SemanticsActions.OnClick)!!.action!!.invoke()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }
}
