/*
 * Returns the result of the core animation call for a Long color and an h0_2 spec. It reuses a
 * converter held through the composer for the color's space and builds a new one only when needed.
 */
@file:JvmName("a_2")

package androidx.compose.animation

import a1.s_2
import b1.c_2
import k0.d_2
import sb.n_2
import u.e_2
import u.h0_2
import u.h_2
import u.i0
import xm.l_2

private val defaultSpec = n_2.J0(0.0f, null, 7)

fun a(color: Long, animationSpec: h0_2, composer: d_2): e_2 {
    composer.e(-1942442407)
    val colorSpace: c_2 = s_2.f(color)
    composer.e(1157296644)
    val changed = composer.F(colorSpace)
    var converter = composer.f()
    // the converter is remembered per color space
    if (changed || converter === d_2.a_2.a) {
        val colorToVector: l_2<c_2, i0<s_2, h_2>> = ColorVectorConverterKt.a
        converter = colorToVector.invoke(s_2.f(color))
        composer.z(converter)
    }
    composer.C()
    // The cast takes the value read from f to be the i0 that was passed to z when it was built.
    @Suppress("UNCHECKED_CAST")
    val state = androidx.compose.animation.core.a_2.c(
        s_2(color),
        converter as i0<s_2, h_2>,
        animationSpec,
        null,
        null,
        composer,
        576,
        8
    )
    composer.C()
    return state
}
