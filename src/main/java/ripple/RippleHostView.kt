/*
 * Hosts RippleView children without taking any space itself: it measures to zero and lays out
 * nothing. It starts with one RippleView, which is put in both lists, and it is tagged so layout
 * inspection hides it.
 */
package ripple

import android.content.Context
import android.view.ViewGroup
import com.ixritra.android.R

class RippleHostView(context: Context) : ViewGroup(context) {
    @JvmField
    val maxRippleCount = 5
    @JvmField
    val activeRipples = arrayListOf<RippleView>()
    @JvmField
    val rippleViews = arrayListOf<RippleView>()

    /**
     * Kind 0 builds two LinkedHashMaps, the map shape that removeIndication casts requester and
     * config to.
     */
    @JvmField
    val rippleState = TaggedHolder(0)
    @JvmField
    var nextIndex = 1

    init {
        // Children are not clipped to this zero-sized host, so their drawing can still be seen.
        clipChildren = false
        val ripple = RippleView(context)
        addView(ripple)
        activeRipples.add(ripple)
        rippleViews.add(ripple)

        setTag(R.id.hide_in_inspector_tag, true)
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(0, 0)
    }

    public override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {}
}
