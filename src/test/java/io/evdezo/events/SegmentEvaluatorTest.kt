/*
 * These tests check that a segment built from JSON criteria is satisfied by the events recorded in
 * the shared EventStore for the current user. Each test records events one at a time through the
 * store and re-runs the same evaluator after each step. The first test covers a summed numeric
 * property. The second covers a string property filter joined by "and" with a negated event.
 */
package io.evdezo.events

import android.app.Application
import io.evdezo.core.filters.HSLFiltersInternal
import io.evdezo.core.json.CoreJSONObject
import io.evdezo.core.module.EventData
import io.evdezo.k.EventType
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SegmentEvaluatorTest {

    @Test
    fun recordedEventsSatisfyAnEventHistorySegment() {
        val context = RuntimeEnvironment.getApplication()
        val store = EventStore.getInstance(context)
        // Users who bought for 100 or more in the last day.
        val segment = CoreJSONObject(
            """{"criteria":{"event":{"id":"big_buyers","nm":"purchase","ven":"app","cnt":1,"unit":"day",
               "agg":{"key":"amount","dt":"number","op":"gte","val":100,"agg":"sum"}}}}""")
        val evaluator = SegmentEvaluator(context, "big_buyers", segment, false)
        // No state is kept between calls, so each call reads the store as it stands after the
        // preceding createEvent calls.
        fun evaluate() = evaluator.evaluate(EventData(EventType.INSERT_IPA, "purchaseapp", System.currentTimeMillis()))
        // The events are recorded under this id, which is the user the evaluator is expected to
        // count them for.
        val user = HSLFiltersInternal.getInstance().uniqueId

        // Nothing has been recorded in this test yet, so the sum is below 100.
        assertFalse(evaluate())
        store.createEvent("purchase", "app", user, hashMapOf<String, Any>("amount" to 60))
        // Although its amount of 500 alone would pass, this event does not count towards the sum
        // because its name is "search" and not "purchase".
        store.createEvent("search", "app", user, hashMapOf<String, Any>("amount" to 500))
        assertFalse(evaluate())
        // The two purchase amounts sum to 60 + 50 = 110, which meets "gte" 100, so the segment now
        // holds.
        store.createEvent("purchase", "app", user, hashMapOf<String, Any>("amount" to 50))
        assertTrue(evaluate())
    }

    @Test
    fun propertyConditionsAndNegatedEventsDecideTheSegment() {
        val context = RuntimeEnvironment.getApplication()
        val store = EventStore.getInstance(context)
        // Users who visited from Pune in the last two hours and asked for no refund today.
        val segment = CoreJSONObject(
            """{"criteria":{"and":[
                 {"event":{"id":"pune_visit","nm":"visit","ven":"app","cnt":2,"unit":"hour",
                   "props":{"key":"city","dt":"string","op":"eq","val":"Pune"}}},
                 {"event":{"id":"no_refund","nm":"refund","ven":"app","cnt":1,"unit":"day","neg":true}}]}}""")
        val evaluator = SegmentEvaluator(context, "pune_no_refund", segment, false)
        fun evaluate() = evaluator.evaluate(EventData(EventType.GET_DATA_JOURNS, null, System.currentTimeMillis()))
        val user = HSLFiltersInternal.getInstance().uniqueId

        // A visit fails the "eq" filter when city is "Mumbai", so the first "and" branch stays
        // false.
        store.createEvent("visit", "app", user, hashMapOf<String, Any>("city" to "Mumbai"))
        assertFalse(evaluate())
        // A matching visit within the two-hour window makes both branches true, since no refund
        // has been recorded yet.
        store.createEvent("visit", "app", user, hashMapOf<String, Any>("city" to "Pune"))
        assertTrue(evaluate())
        // A refund event with no properties is enough to trip the negated branch, which turns the
        // whole "and" false.
        store.createEvent("refund", "app", user, null)
        assertFalse(evaluate())
    }
}
