package sidebar

import androidx.compose.foundation.layout.k_2
import androidx.compose.foundation.layout.n_2
import androidx.compose.ui.e_2

import d0.a2_2
import d0.h3_2
import d0.l_2
import d0.o_2

import o.v_2

import q.m_2
import q.r_2

import r.b0_2

/**
 * Sized with 50 and 30, with a shape built from 3 and a border of 1 in borderColor. modifier must
 * be non-null unless bit 0 of defaultFlags is set.
 */
fun SidebarButton(modifier: e_2?, contentColor: Long, pressedContentColor: Long, borderColor: Long, icon: y0.c_2, enabled: Boolean, onClick: () -> Unit, composer: l_2, changed: Int, defaultFlags: Int) {
    val currentComposer = composer.q(1937914963)
    // Bit 0 of defaultFlags asks for the default modifier
    val resolvedModifier = if ((defaultFlags and 1) != 0) e_2.a_5 else modifier
    if (o_2.I()) o_2.U(1937914963, changed, -1, "jp.co.weltalin.android.presentation.ui.mail.list.sidebar.SidebarButton (SidebarButton.kt:35)")
    // Remembered interaction source shared by the button and the pressed state
    currentComposer.e(-492369756)
    var rememberedValue = currentComposer.g()
    // A new source is made only on the l_2.a.a() marker, so the button and the pressed flag share
    // one instance across passes.
    if (rememberedValue === l_2.a.a()) {
        val newSource = q.l_2.a()
        currentComposer.J(newSource)
        rememberedValue = newSource
    }
    currentComposer.O()
    val interactionSource = rememberedValue as m_2
    val pressed = isPressed(r_2.a(interactionSource, currentComposer, 6))
    // Colors switch between contentColor and pressedContentColor while pressed. onClick's flags
    // move from 0x380000 to 0xe (shr 18), and enabled's move from 0x70000 to 0x380 (shr 9).
    y.h_2.c(onClick, n_2.i(n_2.m(resolvedModifier, e2.h_2.l(50f)), e2.h_2.l(30f)), enabled, interactionSource, null, u.g_2.c(e2.h_2.l(3f)), o.h_2.a(e2.h_2.l(1f), borderColor), y.f_2.a.h(if (pressed) pressedContentColor else contentColor, 0L, 0L, currentComposer, y.f_2.l shl 9, 6), k_2.a(e2.h_2.l(0f)), l0.c_2.b(currentComposer, 932261701, true, { outlinedButtonScope: b0_2, innerComposer: l_2, i: Int ->
        if ((i and 81) == 16 && innerComposer.u()) {
            innerComposer.D()
        } else {
            if (o_2.I()) o_2.U(932261701, i, -1, "jp.co.weltalin.android.presentation.ui.mail.list.sidebar.SidebarButton.<anonymous> (SidebarButton.kt:64)")
            v_2.a(icon, null, null, null, null, 0.0f, null, innerComposer, 56, 124)
            if (o_2.I()) o_2.T()
        }
    }) as (b0_2, l_2, Int) -> Unit, currentComposer, (changed shr 18 and 0xe) or 0x36000c00 or (changed shr 9 and 0x380), 16)
    if (o_2.I()) o_2.T()
    // Restart the composition with the same arguments
    var endRestartGroup = currentComposer.z()
    // Runs again with the same arguments and defaultFlags, with bit 0 of changed set before
    // a2_2.a.
    if (endRestartGroup != null) endRestartGroup.a(fun(innerComposer: l_2, force: Int) { SidebarButton(resolvedModifier, contentColor, pressedContentColor, borderColor, icon, enabled, onClick, innerComposer, a2_2.a(changed or 1), defaultFlags) })
}

private fun isPressed(state: h3_2<Boolean>): Boolean {
    return state.value
}
