package sidebar

import androidx.compose.foundation.layout.k_2
import androidx.compose.foundation.layout.n_2
import androidx.compose.ui.e_2
import androidx.compose.ui.platform.n1_2

import d0.a2_2
import d0.h3_2
import d0.i_2
import d0.l_2
import d0.m2_2
import d0.m3_2
import d0.o_2

import jp.co.weltalin.android.presentation.R

import o.v_2

import q.m_2
import q.r_2

import q1.f0_2

import r.a0_2
import r.c0_2

import theme.SidebarColors

import v0.t1_2
import v0.u1_2

import y.q1_2

/**
 * The whole bar calls onClickSettings, and a separate button inside it calls onClickThemeSettings.
 * modifier must be non-null unless bit 0 of defaultFlags is set, because it is dereferenced with
 * !! below.
 */
fun SidebarBottomNavigation(modifier: e_2?, settingsIcon: y0.c_2, tint: t1_2?, labelColor: Long, background: y0.c_2, pressedBackground: y0.c_2, contentColor: Long, pressedContentColor: Long, onClickSettings: () -> Unit, onClickThemeSettings: () -> Unit, composer: l_2, changed: Int, defaultFlags: Int) {
    var bg: e_2
    val currentComposer = composer.q(-1904557554)
    // Bit 0 of defaultFlags asks for the default modifier
    val resolvedModifier = if ((defaultFlags and 1) != 0) e_2.a_5 else modifier
    if (o_2.I()) o_2.U(-1904557554, changed, -1, "jp.co.weltalin.android.presentation.ui.mail.list.sidebar.SidebarBottomNavigation (SidebarBottomNavigation.kt:51)")
    // Remembered interaction source shared by the click handler and the pressed state
    currentComposer.e(-492369756)
    var rememberedValue = currentComposer.g()
    // A new source is made only when the slot holds the l_2.a.a() marker. After that the stored
    // instance comes back on every pass, so the click handler and the pressed flag keep watching
    // the same source.
    if (rememberedValue === l_2.a.a()) {
        val it = q.l_2.a()
        currentComposer.J(it)
        rememberedValue = it
    }
    currentComposer.O()
    val interactionSource = rememberedValue as m_2
    val pressed = isPressed(r_2.a(interactionSource, currentComposer, 6))
    // The background follows pressed, so each press and release re-runs this body to swap between
    // the two images.
    val effectiveBackground = if (pressed) {
        pressedBackground
    } else {
        background
    }
    // The click handler is on a fresh modifier chained after resolvedModifier, so the caller's
    // modifiers come first. The bar is then sized with 48.
    bg = n_2.h(n_2.i(resolvedModifier!!.d(androidx.compose.foundation.e_2.c(e_2.a_5, interactionSource, null, false, null, null, onClickSettings, 28, null)), e2.h_2.l(48f)), 0.0f, 1, null)
    q1_2.a(bg, null, 0L, 0L, null, 0.0f, l0.c_2.b(currentComposer, 199764298, true, { composer2: l_2, i: Int ->
        if ((i and 11) == 2 && composer2.u()) {
            composer2.D()
        } else {
            if (o_2.I()) o_2.U(199764298, i, -1, "jp.co.weltalin.android.presentation.ui.mail.list.sidebar.SidebarBottomNavigation.<anonymous> (SidebarBottomNavigation.kt:80)")
            val alignments = p0.b_2.a
            val boxModifier = n_2.o(e_2.a_5, alignments.h(), false, 2, null)

            // Box holding the background image and the row
            composer2.e(733328855)
            val boxMeasurePolicy = androidx.compose.foundation.layout.d_2.g(alignments.k(), false, composer2, 0)
            composer2.e(-1323940314)
            val boxDensity = composer2.T(n1_2.d())
            val boxLayoutDirection = composer2.T(n1_2.g())
            val boxViewConfiguration = composer2.T(n1_2.j())
            val nodeCompanion = k1.g_2.k
            val boxFactory = nodeCompanion.a()
            val boxContent = i1.r_2.b(boxModifier)
            if (composer2.w() !is d0.e_2) {
                i_2.c()
            }
            composer2.t()
            if (composer2.n()) {
                composer2.x(boxFactory)
            } else {
                composer2.I()
            }
            composer2.v()
            val boxUpdater = m3_2.a(composer2)
            m3_2.c(boxUpdater, boxMeasurePolicy, nodeCompanion.e())
            m3_2.c(boxUpdater, boxDensity, nodeCompanion.c())
            m3_2.c(boxUpdater, boxLayoutDirection, nodeCompanion.d())
            m3_2.c(boxUpdater, boxViewConfiguration, nodeCompanion.h())
            composer2.i()
            boxContent(m2_2.a(m2_2.b(composer2)), composer2, 0)
            composer2.e(2058660585)
            val boxScope = androidx.compose.foundation.layout.f_2.a
            val contentScale = i1.f_2.a.b()
            // Background image, switched while pressed
            v_2.a(effectiveBackground, null, n_2.f(e_2.a_5, 0.0f, 1, null), null, contentScale, 0.0f, null, composer2, 25016, 104)

            // Row with the settings entry and the theme settings button
            val rowModifier = k_2.m(n_2.d(e_2.a_5, 0.0f, 1, null), e2.h_2.l(11f), 0.0f, e2.h_2.l(8f), 0.0f, 10, null)
            val rowAlignment = alignments.f()
            composer2.e(693286680)
            val arrangement = r.a_2.a
            val rowMeasurePolicy = a0_2.a(arrangement.e(), rowAlignment, composer2, 48)
            composer2.e(-1323940314)
            val rowDensity = composer2.T(n1_2.d())
            val rowLayoutDirection = composer2.T(n1_2.g())
            val rowViewConfiguration = composer2.T(n1_2.j())
            val rowFactory = nodeCompanion.a()
            val rowContent = i1.r_2.b(rowModifier)
            if (composer2.w() !is d0.e_2) {
                i_2.c()
            }
            composer2.t()
            if (composer2.n()) {
                composer2.x(rowFactory)
            } else {
                composer2.I()
            }
            composer2.v()
            val rowUpdater = m3_2.a(composer2)
            m3_2.c(rowUpdater, rowMeasurePolicy, nodeCompanion.e())
            m3_2.c(rowUpdater, rowDensity, nodeCompanion.c())
            m3_2.c(rowUpdater, rowLayoutDirection, nodeCompanion.d())
            m3_2.c(rowUpdater, rowViewConfiguration, nodeCompanion.h())
            composer2.i()
            rowContent(m2_2.a(m2_2.b(composer2)), composer2, 0)
            composer2.e(2058660585)
            val rowScope = c0_2.a
            val innerArrangement = arrangement.e()
            val innerAlignment = alignments.f()
            val innerRowModifier = r.b0_2.b(rowScope, e_2.a_5, 1.0f, false, 2, null)

            // Weighted inner row with the settings icon and label
            composer2.e(693286680)
            val innerMeasurePolicy = a0_2.a(innerArrangement, innerAlignment, composer2, 54)
            composer2.e(-1323940314)
            val innerDensity = composer2.T(n1_2.d())
            val innerLayoutDirection = composer2.T(n1_2.g())
            val innerViewConfiguration = composer2.T(n1_2.j())
            val innerFactory = nodeCompanion.a()
            val innerContent = i1.r_2.b(innerRowModifier)
            if (composer2.w() !is d0.e_2) {
                i_2.c()
            }
            composer2.t()
            if (composer2.n()) {
                composer2.x(innerFactory)
            } else {
                composer2.I()
            }
            composer2.v()
            val innerUpdater = m3_2.a(composer2)
            m3_2.c(innerUpdater, innerMeasurePolicy, nodeCompanion.e())
            m3_2.c(innerUpdater, innerDensity, nodeCompanion.c())
            m3_2.c(innerUpdater, innerLayoutDirection, nodeCompanion.d())
            m3_2.c(innerUpdater, innerViewConfiguration, nodeCompanion.h())
            composer2.i()
            innerContent(m2_2.a(m2_2.b(composer2)), composer2, 0)
            composer2.e(2058660585)
            // Settings icon, tinted only when a tint is given
            if (tint != null) {
                composer2.e(-2066025914)
                // tint.u() is passed through u1_2.a_2.b to color the icon, while the other branch
                // passes null there. Each branch has its own key (-2066025914, -2066025500), so
                // the two calls are kept apart when tint switches between null and non-null.
                v_2.a(settingsIcon, null, n_2.i(n_2.m(e_2.a_5, e2.h_2.l(24f)), e2.h_2.l(32f)), null, null, 0.0f, u1_2.a_2.b(u1_2.b, tint.u(), 0, 2, null), composer2, 440, 56)
                composer2.O()
            } else {
                composer2.e(-2066025500)
                v_2.a(settingsIcon, null, n_2.i(n_2.m(e_2.a_5, e2.h_2.l(24f)), e2.h_2.l(32f)), null, null, 0.0f, null, composer2, 440, 120)
                composer2.O()
            }
            r.e0_2.a(n_2.m(e_2.a_5, e2.h_2.l(10f)), composer2, 6)
            val labelModifier = n_2.i(e_2.a_5, e2.h_2.l(21f))
            val fontSize = e2.u_2.e(16)
            // The label uses size 16. Style mask 4194300 leaves bit 0 clear, so labelColor, the
            // first argument, is used instead of its default.
            y.u1_2.b("設定", labelModifier, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, f0_2(labelColor, fontSize, null, null, null, null, null, 0L, null, null, null, 0L, null, null, null, null, 0L, null, null, null, null, null, 4194300, null), composer2, 54, 0, 65532)
            // This run mirrors the calls that opened the inner row, in reverse. The outer row and
            // the box end the same way further down, so the order must keep following the nesting.
            composer2.O()
            composer2.P()
            composer2.O()
            composer2.O()

            // Theme settings button
            val themeButtonBorder = SidebarColors.INSTANCE.buttonBorder()
            val themeIcon = n1.c_2.d(R.drawable.presentation_icn_kisekae_sb_btn, composer2, 0)
            // This moves the caller's 3-bit flags into SidebarButton's slots. contentColor sits at
            // 0x380000 in changed and lands at 0x70 after shr 15. pressedContentColor moves from
            // 0x1c00000 to 0x380. onClickThemeSettings is shifted by 9 instead and moves from
            // 0x70000000 to 0x380000.
            val shiftedChanged = changed shr 15
            SidebarButton(null, contentColor, pressedContentColor, themeButtonBorder, themeIcon, true, onClickThemeSettings, composer2, (shiftedChanged and 0x380) or ((shiftedChanged and 0x70) or 0x38c00) or ((changed shr 9) and 0x380000), 1)
            composer2.O()
            composer2.P()
            composer2.O()
            composer2.O()
            composer2.O()
            composer2.P()
            composer2.O()
            composer2.O()
            if (o_2.I()) o_2.T()
        }
    }) as (l_2, Int) -> Unit, currentComposer, 1572864, 62)
    if (o_2.I()) o_2.T()
    // Restart the composition with the same arguments
    var endRestartGroup = currentComposer.z()
    // Runs again with the same arguments, passing resolvedModifier and the unchanged defaultFlags,
    // with bit 0 of changed set before a2_2.a.
    if (endRestartGroup != null) endRestartGroup.a(fun(composer2: l_2, force: Int) { SidebarBottomNavigation(resolvedModifier, settingsIcon, tint, labelColor, background, pressedBackground, contentColor, pressedContentColor, onClickSettings, onClickThemeSettings, composer2, a2_2.a(changed or 1), defaultFlags) })
}

private fun isPressed(state: h3_2<Boolean>): Boolean {
    return state.value
}
