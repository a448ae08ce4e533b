package io.evdezo.nudge

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.ixritra.android.R
import io.evdezo.core.json.CoreJSONObject
import io.evdezo.events2.InternalEventDispatcher
import io.evdezo.ujmtracker.EvdezoInternalEventsListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NudgePromptTest {

    private val events = mutableListOf<Pair<String, HashMap<String, Any>>>()

    @After
    fun tearDown() {
        InternalEventDispatcher.instance.listener = null
    }

    @Test
    fun promptFromJsonShowsOverTheActivityAndIsDismissedByItsButton() {
        InternalEventDispatcher.instance.listener =
            EvdezoInternalEventsListener { name, props -> events.add(name to props) }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val json = CoreJSONObject(
            """{"prompt":{"props":{"maxHeight":"80%","width":{"value":80,"unit":"%"},"position":"MC",
                 "allowAppInteraction":false,"blurBackdrop":false,"spacing":"16px 16px 16px 16px"}},
               "label1":{"props":{"text":"Prints are 20% off today"}},
               "btn1":{"props":{"text":"Maybe later","actionType":"cancel"}}}""")

        assertTrue(PromptController(activity, json, "spring_sale", null).show())
        shadowOf(Looper.getMainLooper()).idle()

        val label = activity.findViewById<TextView>(R.id.label1)
        assertEquals("Prints are 20% off today", label.text.toString())
        assertTrue(label.isShown)
        val button = activity.findViewById<TextView>(R.id.btn1)
        assertEquals("Maybe later", button.text.toString())
        assertTrue(button.isShown)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.prompt_pnc).visibility)
        assertEquals("spring_sale", events.single { it.first == "nh_prompt_show" }.second["prompt_id"])

        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(activity.findViewById(R.id.label1))
        val dismiss = events.single { it.first == "nh_prompt_dismiss" }.second
        assertEquals("true", dismiss["prompt_btn1"])
        assertEquals("cancel", dismiss["type"])
    }
}
