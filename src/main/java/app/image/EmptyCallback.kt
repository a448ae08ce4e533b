/*
 * A single shared StateListener that ignores every PainterState.
 */
package app.image

import app.painter.PainterState
import app.painter.StateListener

object EmptyCallback : StateListener {
    override fun onState(state: PainterState) {
    }
}
