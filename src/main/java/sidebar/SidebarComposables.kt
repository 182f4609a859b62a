package sidebar

import androidx.compose.foundation.layout.n_2

import d0.l_2
import d0.o_2

import r.e0_2

internal object SidebarComposables {
    val lambda1: kotlin.jvm.functions.Function3<s.b_2, l_2, Int, Unit> = l0.c_2.c(
        -1121772187,
        false,
    ) { _: s.b_2, composer: l_2, changed: Int ->
        if ((changed and 0x51) == 16 && composer.u()) {
            composer.D()
        } else {
            if (o_2.I()) {
                o_2.U(
                    -1121772187,
                    changed,
                    -1,
                    "jp.co.weltalin.android.presentation.ui.mail.list.sidebar.ComposableSingletons\$SidebarKt.lambda-1.<anonymous> (Sidebar.kt:290)",
                )
            }
            // Only the n_2.i height of 48.0f is set, the same value as the footer column. The flag
            // 6 matches the "start" and "end" calls.
            e0_2.a(
                n_2.i(
                    androidx.compose.ui.e_2.a_5,
                    e2.h_2.l(48.0f),
                ),
                composer,
                6,
            )
            if (o_2.I()) {
                o_2.T()
            }
        }
    } as kotlin.jvm.functions.Function3<s.b_2, l_2, Int, Unit>
}
