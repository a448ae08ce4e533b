package app.pager

import androidx.compose.ui.Modifier
import com.google.accompanist.pager.PagerState
import y.c_2

class PagerModifier(val state: PagerState) : PageCountProvider, c_2 {
    val delegate: c_2 = va.w_2.c

    /**
     * Delegates to state on every call; no count is cached here.
     */
    override fun getPageCount(): Int {
        return state.k()
    }

    // The incoming modifier is ignored; the delegate always starts from an empty Modifier.
    override fun i(modifier: Modifier, density: v0.b_2): Modifier {
        return delegate.i(Modifier, density)
    }
}
