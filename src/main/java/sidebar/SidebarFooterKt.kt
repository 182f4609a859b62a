package sidebar

import androidx.compose.foundation.layout.k_2
import androidx.compose.foundation.layout.n_2
import androidx.compose.ui.e_2
import androidx.compose.ui.platform.n1_2

import d0.i_2
import d0.l_2
import d0.m2_2
import d0.m3_2
import d0.o_2

import q1.f0_2

import r.a0_2
import r.c0_2

import s.w_2

import theme.SidebarColors

import y.u1_2

/**
 * Adds two items to the receiver: the version row with a divider under it, then
 * SidebarFooterComposables' trailing content. modifier reaches only the row, not the divider.
 */
public fun w_2.sidebarFooter(modifier: e_2 = e_2.a_5, versionName: String) {
    // Row showing the version label and the version name, followed by a divider
    w_2.a(this, null, null, l0.c_2.c(-420142727, true, { _: s.b_2, composer: l_2, changed: Int ->
        if ((changed and 0x51) == 16 && composer.u()) {
            composer.D()
        } else {
            if (o_2.I()) {
                o_2.U(-420142727, changed, -1, "jp.co.weltalin.android.presentation.ui.mail.list.sidebar.sidebarFooter.<anonymous> (SidebarFooter.kt:33)")
            }
            // The size 48 is added after the caller's modifier.
            val sizedModifier = n_2.i(modifier, e2.h_2.l(48f))
            val colors = SidebarColors.INSTANCE
            val rowModifier = androidx.compose.foundation.c_2.d(sizedModifier, colors.footerBackground(), null, 2, null)
            val rowAlignment = p0.b_2.a.f()
            composer.e(693286680)
            val rowMeasurePolicy = a0_2.a(r.a_2.a.e(), rowAlignment, composer, 48)
            composer.e(-1323940314)
            val density = composer.T(n1_2.d())
            val layoutDirection = composer.T(n1_2.g())
            val viewConfiguration = composer.T(n1_2.j())
            val nodeCompanion = k1.g_2.k
            val factory = nodeCompanion.a()
            val rowContent = i1.r_2.b(rowModifier)
            if (composer.w() !is d0.e_2) {
                i_2.c()
            }
            composer.t()
            if (composer.n()) {
                composer.x(factory)
            } else {
                composer.I()
            }
            composer.v()
            val updater = m3_2.a(composer)
            m3_2.c(updater, rowMeasurePolicy, nodeCompanion.e())
            m3_2.c(updater, density, nodeCompanion.c())
            m3_2.c(updater, layoutDirection, nodeCompanion.d())
            m3_2.c(updater, viewConfiguration, nodeCompanion.h())
            composer.i()
            rowContent(m2_2.a(m2_2.b(composer)), composer, 0)
            composer.e(2058660585)
            val rowScope = c0_2.a
            // Mask 4194301 has bit 0 set, so the 0L color is ignored in favor of the default. Only
            // size 16 is given.
            val versionLabelStyle = f0_2(0L, e2.u_2.e(16), null, null, null, null, null, 0L, null, null, null, 0L, null, null, null, null, 0L, null, null, null, null, null, 4194301, null)
            val plainModifier = e_2.a_5
            // Weight 1.0 lets the label take the free width, which pushes the version name to the
            // end of the row.
            val weightedModifier = r.b0_2.b(rowScope, plainModifier, 1.0f, false, 2, null)
            val horizontalPadding = 10f
            // Mask 14 leaves only the first padding argument set, so the inset of 10 is applied on
            // that one side.
            u1_2.b("\u30d0\u30fc\u30b8\u30e7\u30f3", k_2.m(weightedModifier, e2.h_2.l(horizontalPadding), 0.0f, 0.0f, 0.0f, 14, null), 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, versionLabelStyle, composer, 6, 1572864, 65532)
            val versionNameStyle = f0_2(0L, e2.u_2.e(16), null, null, null, null, null, 0L, null, null, null, 0L, null, null, null, null, 0L, null, null, null, null, null, 4194301, null)
            // Mask 11 leaves only the third padding argument set, and the 10 goes there.
            u1_2.b(versionName, k_2.m(plainModifier, 0.0f, 0.0f, e2.h_2.l(horizontalPadding), 0.0f, 11, null), 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, versionNameStyle, composer, 48, 1572864, 65532)
            composer.O()
            composer.P()
            composer.O()
            composer.O()
            // The divider comes after the row's closing calls, so it sits below the row rather
            // than inside it. It is sized with 1 and uses the divider color.
            r.e0_2.a(androidx.compose.foundation.c_2.d(n_2.h(n_2.i(plainModifier, e2.h_2.l(1f)), 0.0f, 1, null), colors.divider(), null, 2, null), composer, 0)
            if (o_2.I()) {
                o_2.T()
            }
        }
    }), 3, null)
    w_2.a(this, null, null, SidebarFooterComposables.INSTANCE.getTrailingItemContent(), 3, null)
}
