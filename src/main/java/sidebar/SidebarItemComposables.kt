package sidebar

import androidx.compose.ui.e_2

import d0.l_2
import d0.o_2

import y.u1_2

internal object SidebarItemComposables {
    val lambda1: kotlin.jvm.functions.Function3<e_2, l_2, Int, Unit> = l0.c_2.c(
        1209869995,
        false,
    ) { _: e_2, composer: l_2, changed: Int ->
        if ((changed and 0x51) == 16 && composer.u()) {
            composer.D()
        } else {
            // Lambdas 1 to 3 run nothing but the trace pair. The skip test (changed and 0x51) ==
            // 16 looks at bits 1, 16 and 64 and passes only when 16 alone is set: 16 can skip if
            // u() allows, while 17 or 80 never do.
            if (o_2.I()) {
                o_2.U(
                    1209869995,
                    changed,
                    -1,
                    "jp.co.weltalin.android.presentation.ui.mail.list.sidebar.ComposableSingletons\$SidebarItemKt.lambda-1.<anonymous> (SidebarItem.kt:171)",
                )
            }
            if (o_2.I()) {
                o_2.T()
            }
        }
    } as kotlin.jvm.functions.Function3<e_2, l_2, Int, Unit>
    val lambda2: kotlin.jvm.functions.Function3<e_2, l_2, Int, Unit> = l0.c_2.c(
        -1255365178,
        false,
    ) { _: e_2, composer: l_2, changed: Int ->
        if ((changed and 0x51) == 16 && composer.u()) {
            composer.D()
        } else {
            if (o_2.I()) {
                o_2.U(
                    -1255365178,
                    changed,
                    -1,
                    "jp.co.weltalin.android.presentation.ui.mail.list.sidebar.ComposableSingletons\$SidebarItemKt.lambda-2.<anonymous> (SidebarItem.kt:172)",
                )
            }
            if (o_2.I()) {
                o_2.T()
            }
        }
    } as kotlin.jvm.functions.Function3<e_2, l_2, Int, Unit>
    val lambda3: kotlin.jvm.functions.Function3<e_2, l_2, Int, Unit> = l0.c_2.c(
        -996260508,
        false,
    ) { _: e_2, composer: l_2, changed: Int ->
        if ((changed and 0x51) == 16 && composer.u()) {
            composer.D()
        } else {
            if (o_2.I()) {
                o_2.U(
                    -996260508,
                    changed,
                    -1,
                    "jp.co.weltalin.android.presentation.ui.mail.list.sidebar.ComposableSingletons\$SidebarItemKt.lambda-3.<anonymous> (SidebarItem.kt:173)",
                )
            }
            if (o_2.I()) {
                o_2.T()
            }
        }
    } as kotlin.jvm.functions.Function3<e_2, l_2, Int, Unit>
    val lambda4: kotlin.jvm.functions.Function3<e_2, l_2, Int, Unit> = l0.c_2.c(
        -2054518206,
        false,
    ) { _: e_2, composer: l_2, changed: Int ->
        if ((changed and 0x51) == 16 && composer.u()) {
            composer.D()
        } else {
            if (o_2.I()) {
                o_2.U(
                    -2054518206,
                    changed,
                    -1,
                    "jp.co.weltalin.android.presentation.ui.mail.list.sidebar.ComposableSingletons\$SidebarItemKt.lambda-4.<anonymous> (SidebarItem.kt:230)",
                )
            }
            // Passes "start" with a null second argument. The flags 6, 0 and mask 0x1fffe are the
            // same as in the "end" call.
            u1_2.b(
                "start",
                null,
                0L,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                6,
                0,
                0x1fffe,
            )
            if (o_2.I()) {
                o_2.T()
            }
        }
    } as kotlin.jvm.functions.Function3<e_2, l_2, Int, Unit>
    val lambda5: kotlin.jvm.functions.Function3<e_2, l_2, Int, Unit> = l0.c_2.c(
        -260332861,
        false,
    ) { localModifier: e_2, composer: l_2, changed: Int ->
        var i = changed
        // Record whether the modifier argument changed
        if ((i and 14) == 0) {
            // This only runs when bits 2, 4 and 8 of i are all clear, so a value the caller
            // already set is kept. R(localModifier) then adds 4 or 2.
            i = i or if (composer.R(localModifier)) 4 else 2
        }
        // 91 covers bits 1, 2, 8, 16 and 64, and skipping needs exactly 18. Example: i = 16 with R
        // false becomes 18 and may skip. With R true it becomes 20, and 20 and 91 is 16, so the
        // body runs.
        if ((i and 91) != 18 || !composer.u()) {
            if (o_2.I()) {
                o_2.U(
                    -260332861,
                    i,
                    -1,
                    "jp.co.weltalin.android.presentation.ui.mail.list.sidebar.ComposableSingletons\$SidebarItemKt.lambda-5.<anonymous> (SidebarItem.kt:233)",
                )
            }
            // The flags take i shifted left by 3, keep bits 16 and 32, and add 6: i = 18 gives 22,
            // and i = 20 gives 38. Mask 0x1fffc differs from 0x1fffe only by the value 2, and only
            // this call passes a non-null second argument.
            u1_2.b(
                "middle",
                localModifier,
                0L,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                (i shl 3) and 112 or 6,
                0,
                0x1fffc,
            )
            if (o_2.I()) {
                o_2.T()
            }
        } else {
            // Reached only when (i and 91) == 18 and u() is true.
            composer.D()
        }
    } as kotlin.jvm.functions.Function3<e_2, l_2, Int, Unit>
    val lambda6: kotlin.jvm.functions.Function3<e_2, l_2, Int, Unit> = l0.c_2.c(
        1533852484,
        false,
    ) { _: e_2, composer: l_2, changed: Int ->
        if ((changed and 0x51) == 16 && composer.u()) {
            composer.D()
        } else {
            if (o_2.I()) {
                o_2.U(
                    1533852484,
                    changed,
                    -1,
                    "jp.co.weltalin.android.presentation.ui.mail.list.sidebar.ComposableSingletons\$SidebarItemKt.lambda-6.<anonymous> (SidebarItem.kt:239)",
                )
            }
            u1_2.b(
                "end",
                null,
                0L,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                6,
                0,
                0x1fffe,
            )
            if (o_2.I()) {
                o_2.T()
            }
        }
    } as kotlin.jvm.functions.Function3<e_2, l_2, Int, Unit>
}
