/*
 * These tests build a prompt from JSON, show it over a bare activity through PromptController and
 * check both its views and the internal events it reports. The show helper sets a listener that
 * collects every event into a list and shows the prompt. It runs the main looper so the views
 * exist, and the tests then click or touch those views. Dismissal is checked in two ways: the
 * element views leave the hierarchy, and an "nh_prompt_dismiss" event names what dismissed the
 * prompt.
 */
package io.evdezo.nudge

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.ixritra.android.R
import io.evdezo.core.json.CoreJSONObject
import io.evdezo.events2.InternalEventDispatcher
import io.evdezo.ujmtracker.EvdezoInternalEventsListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

    /**
     * Holds each internal event as its name paired with its properties, in arrival order, for the
     * assertions to search.
     */
    private val events = mutableListOf<Pair<String, HashMap<String, Any>>>()

    @After
    fun tearDown() {
        // The dispatcher is reached through a shared instance, so its listener is cleared to stop
        // it collecting events for later tests.
        InternalEventDispatcher.instance.listener = null
    }

    /**
     * elements is spliced in as further top-level JSON members after "prompt", and props is added
     * inside the prompt's props. anchorOf can add and return a view for the prompt to point at.
     */
    private fun show(elements: String, props: String = "\"position\":\"MC\"", anchorOf: (Activity) -> View? = { null }): Activity {
        InternalEventDispatcher.instance.listener =
            EvdezoInternalEventsListener { name, props -> events.add(name to props) }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val anchor = anchorOf(activity)
        // Runs pending main-thread work so that a view added by anchorOf is laid out before the
        // prompt is placed.
        shadowOf(Looper.getMainLooper()).idle()
        val json = CoreJSONObject(
            """{"prompt":{"props":{"maxHeight":"80%","width":{"value":80,"unit":"%"},$props,
                 "allowAppInteraction":false,"blurBackdrop":false,"spacing":"16px 16px 16px 16px"}},$elements}""")
        assertTrue(PromptController(activity, json, "spring_sale", anchor).show())
        // Lets the prompt finish attaching its views before the tests look them up by id.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun promptFromJsonShowsOverTheActivityAndIsDismissedByItsButton() {
        val activity = show(
            """"label1":{"props":{"text":"Prints are 20% off today"}},
               "btn1":{"props":{"text":"Maybe later","actionType":"cancel"}}""")

        val label = activity.findViewById<TextView>(R.id.label1)
        assertEquals("Prints are 20% off today", label.text.toString())
        assertTrue(label.isShown)
        val button = activity.findViewById<TextView>(R.id.btn1)
        assertEquals("Maybe later", button.text.toString())
        assertTrue(button.isShown)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.prompt_pnc).visibility)
        // single() requires exactly one show event, and its prompt_id carries the id that was
        // passed to the controller.
        assertEquals("spring_sale", events.single { it.first == "nh_prompt_show" }.second["prompt_id"])

        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(activity.findViewById(R.id.label1))
        val dismiss = events.single { it.first == "nh_prompt_dismiss" }.second
        // The dismiss event marks the element that caused it with a "prompt_" key, and "type"
        // gives the button's actionType.
        assertEquals("true", dismiss["prompt_btn1"])
        assertEquals("cancel", dismiss["type"])
    }

    @Test
    fun submitWaitsForTheRequiredRatingAndReportsIt() {
        // Clears any rating kept from an earlier test, so that Send starts out disabled.
        NudgePrompt.resultValues.clear()
        val activity = show(
            """"rating":{"props":{"ratingImg":"star","maxCount":5,"selectedColor":"#FFB300","gap":"0px"}},
               "btn1":{"props":{"text":"Send","actionType":"submit"}}""")
        val send = activity.findViewById<TextView>(R.id.btn1)
        assertFalse(send.isEnabled)

        // Clicking the child at index 2, the third of maxCount 5 stars, selects a rating of 3.
        activity.findViewById<LinearLayout>(R.id.rating_layout).getChildAt(2).performClick()
        assertTrue(send.isEnabled)
        send.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val dismiss = events.single { it.first == "nh_prompt_dismiss" }.second
        assertEquals("3", dismiss["prompt_rating"])
        assertEquals("submit", dismiss["type"])
        assertNull(activity.findViewById(R.id.rating_layout))
    }

    @Test
    fun tooltipPointsUpAtItsAnchorFromBelowAndABackdropTouchDismissesIt() {
        var anchor: View? = null
        val activity = show("\"label1\":{\"props\":{\"text\":\"Tap to order\"}}",
            "\"calloutType\":\"tooltip\",\"placement\":\"bottom\"") {
            Button(it).also { button ->
                anchor = button
                it.findViewById<ViewGroup>(android.R.id.content)
                    .addView(button, FrameLayout.LayoutParams(100, 50).apply { topMargin = 200; leftMargin = 100 })
            }
        }
        val location = IntArray(2).also { anchor!!.getLocationOnScreen(it) }
        val promptLocation = IntArray(2).also { activity.findViewById<View>(R.id.p_shadow_container).getLocationOnScreen(it) }
        // The prompt's top has to sit below the anchor's bottom edge, which is its top plus 50.
        assertTrue(promptLocation[1] > location[1] + 50)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.iv_arrow_top).visibility)
        // With the prompt below the anchor, only the upper arrow is shown, pointing up at the
        // anchor.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.iv_arrow_bottom).visibility)

        val backdrop = activity.findViewById<View>(R.id.view_opaque)
        // A down touch at (5, 5) lands on the backdrop away from the prompt. With
        // allowAppInteraction false, this touch dismisses the prompt.
        backdrop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))

        assertNull(activity.findViewById(R.id.label1))
        assertEquals("true", events.single { it.first == "nh_prompt_dismiss" }.second["prompt_backdrop"])
    }
}
