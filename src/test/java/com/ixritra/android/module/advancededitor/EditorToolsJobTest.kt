package com.ixritra.android.module.advancededitor

import android.webkit.WebView
import android.widget.TextView
import app.editor.upgrade.UpgradeableComponentDialog
import app.ui.TextInputFragment
import com.ixritra.android.R
import com.ixritra.android.data.model.AttributeAdditionalField
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.openEditor
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction
import com.ixritra.android.module.advancededitor.template.AttributeInfoActivity
import com.ixritra.android.page.cart.CommerceTestKit.started
import com.ixritra.android.page.cart.CommerceTestKit.until
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 3: the editor's tools over a project: text, upgrades and attribute info. */
@RunWith(RobolectricTestRunner::class)
class EditorToolsJobTest {
    @Test
    fun textUpgradesAndAttributeInfoOpenOverTheEditor() {
        val editor = openEditor("advanced_designservice")
        val model = editor.editorViewModel
        model.processNavigation(EditorAction.NavigationAction.NavigateToTextInput(TextView(editor)))
        until("the text input") { editor.supportFragmentManager.findFragmentByTag("tag_slide_editor_text_input_fragment") is TextInputFragment }
        model.processNavigation(EditorAction.NavigationAction.NavigateToEditorUpgradableComponents)
        until("the upgrades picker") { editor.supportFragmentManager.findFragmentByTag("tag_editor_upgradable_components") is UpgradeableComponentDialog }

        model.processNavigation(EditorAction.NavigationAction.NavigateToAttributeInfo(
            AttributeAdditionalField(name = "paper", title = "Lustre paper", description = "<p>Soft sheen</p>")))
        val intent = started(editor)
        assertEquals(AttributeInfoActivity::class.java.name, intent.component!!.className)
        val info = Robolectric.buildActivity(AttributeInfoActivity::class.java, intent).setup().get()
        val page = info.findViewById<WebView>(R.id.attributeInfoWebView)
        assertEquals("<p>Soft sheen</p>", shadowOf(page).lastLoadData.data)
    }
}
