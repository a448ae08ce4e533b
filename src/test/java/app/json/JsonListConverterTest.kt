/*
 * Checks that JsonListConverter.parseFrameColorList reads the frame_color and frame_image keys
 * into each item's color and frameImage, and that a null input gives an empty list instead of
 * failing.
 */
package app.json

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class JsonListConverterTest {

    @Test
    fun readsFrameColoursByTheirJsonNames() {
        val colours = JsonListConverter.parseFrameColorList(
            """[{"frame_color":"#000000","frame_image":"black.png"}]""")
        assertEquals("#000000", colours.single().color)
        assertEquals("black.png", colours.single().frameImage)
        assertTrue(JsonListConverter.parseFrameColorList(null).isEmpty())
    }
}
