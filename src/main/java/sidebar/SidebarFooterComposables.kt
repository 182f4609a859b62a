package sidebar

import androidx.compose.foundation.layout.k_2
import androidx.compose.foundation.layout.n_2
import androidx.compose.ui.platform.n1_2
import androidx.compose.ui.platform.n4_2

import d0.i_2
import d0.l_2
import d0.m2_2
import d0.m3_2
import d0.o_2

import e2.r_2

import jp.co.weltalin.android.presentation.R

import o.v_2

import theme.NeutralColors

internal object SidebarFooterComposables {
    val lambda1: kotlin.jvm.functions.Function3<s.b_2, l_2, Int, Unit> = l0.c_2.c(
        687628450,
        false,
    ) { _: s.b_2, composer: l_2, changed: Int ->
        // Skip when the inputs are unchanged and the composer allows skipping
        if ((changed and 0x51) == 16 && composer.u()) {
            composer.D()
        } else {
            if (o_2.I()) {
                // The first argument repeats the key 687628450 given to l0.c_2.c. Keep the two
                // equal, and keep U paired with the T call at the end under the same o_2.I()
                // check.
                o_2.U(
                    687628450,
                    changed,
                    -1,
                    "jp.co.weltalin.android.presentation.ui.mail.list.sidebar.ComposableSingletons\$SidebarFooterKt.lambda-1.<anonymous> (SidebarFooter.kt:66)",
                )
            }
            val contentColor = NeutralColors.backgroundLight
            val modifier = androidx.compose.ui.e_2.a_5
            // The 48.0f height is the same value SidebarComposables passes to n_2.i for its
            // spacer.
            val heightModifier = n_2.i(modifier, e2.h_2.l(48.0f))
            val columnModifier = androidx.compose.foundation.c_2.d(heightModifier, contentColor, null, 2, null)
            val horizontalAlignment = p0.b_2.a.e()
            composer.e(-483455358)
            val measurePolicy = r.f_2.a(r.a_2.a.f(), horizontalAlignment, composer, 48)
            composer.e(-1323940314)
            val density: e2.d_2 = composer.T(n1_2.d())
            val layoutDirection: r_2 = composer.T(n1_2.g())
            val viewConfiguration: n4_2 = composer.T(n1_2.j())
            val composeUiNode = k1.g_2.k
            val factory = composeUiNode.a()
            val materializer = i1.r_2.b(columnModifier)
            if (composer.w() !is d0.e_2<*>) {
                i_2.c()
            }
            // factory is used only on the n() branch. t() before and v() after bracket that
            // choice, so keep the three calls in this order.
            composer.t()
            if (composer.n()) {
                composer.x(factory)
            } else {
                composer.I()
            }
            composer.v()
            val writer = m3_2.a(composer)
            // All four writes go through the same writer and stay between v() and i(). Each pairs
            // a value with its own composeUiNode key.
            m3_2.c(writer, measurePolicy, composeUiNode.e())
            m3_2.c(writer, density, composeUiNode.c())
            m3_2.c(writer, layoutDirection, composeUiNode.d())
            m3_2.c(writer, viewConfiguration, composeUiNode.h())
            composer.i()
            materializer(m2_2.a(m2_2.b(composer)), composer, 0)
            composer.e(2058660585)
            val columnScope = r.h_2.a
            val modifier2 = k_2.k(modifier, 0.0f, e2.h_2.l(10.0f), 1, null)
            val painter = n1.c_2.d(R.drawable.presentation_yjlogo, composer, 0)
            v_2.a(
                painter,
                null,
                modifier2,
                null,
                null,
                0.0f,
                null,
                composer,
                440,
                120,
            )
            // Comes after the logo in the column: an n_2.i strip of 1.0f filled with
            // NeutralColors.accentRed.
            r.e0_2.a(
                androidx.compose.foundation.c_2.d(
                    n_2.h(
                        n_2.i(modifier, e2.h_2.l(1.0f)),
                        0.0f,
                        1,
                        null,
                    ),
                    NeutralColors.accentRed,
                    null,
                    2,
                    null,
                ),
                composer,
                0,
            )
            // Three O() calls mirror the three e() calls above, with P() between them. Adding or
            // removing an e() needs a matching change here.
            composer.O()
            composer.P()
            composer.O()
            composer.O()
            if (o_2.I()) {
                o_2.T()
            }
        }
    } as kotlin.jvm.functions.Function3<s.b_2, l_2, Int, Unit>
}
