package sidebar

import androidx.compose.foundation.layout.k_2
import androidx.compose.foundation.layout.n_2
import androidx.compose.ui.e_2
import androidx.compose.ui.platform.n1_2
import androidx.compose.ui.platform.n4_2

import d0.a2_2
import d0.h3_2
import d0.i_2
import d0.k2_2
import d0.l_2
import d0.m2_2
import d0.m3_2
import d0.o_2

import e2.u_2

import i1.b0_2

import jp.co.weltalin.android.presentation.R

import o.v_2

import q.m_2
import q.r_2

import q1.f0_2

import r.a0_2
import r.c0_2

import v0.t1_2

import y.u1_2

fun SidebarExpandableHeaderItem(
    modifier: e_2,
    title: String,
    background: y0.c_2,
    pressedBackground: y0.c_2,
    icon: t1_2?,
    textColor: Long,
    expanded: Boolean,
    onClick: () -> Unit,
    composer: l_2,
    changed: Int,
    defaults: Int
) {
    val restartComposer = composer.q(-584779991)
    // Bit 0 of defaults means the caller left modifier out, and e_2.a_5 is used in its place. The
    // restart lambda passes the same defaults back, so this choice is made again the same way on
    // every re-run.
    val resolvedModifier: e_2 = if ((defaults and 1) != 0) e_2.a_5 else modifier
    if (o_2.I()) {
        o_2.U(
            -584779991,
            changed,
            -1,
            "jp.co.weltalin.android.presentation.ui.mail.list.sidebar.SidebarExpandableHeaderItem (SidebarItem.kt:86)"
        )
    }
    // Interaction source is created once and remembered across recompositions
    restartComposer.e(-492369756)
    var remembered = restartComposer.g()
    // The stored value is compared by identity with the l_2.a.a() marker. Only when the marker is
    // found is a new q.l_2.a() created and stored. Every later pass reuses the stored instance, so
    // the pressed state read at 74 stays tied to one source.
    if (remembered === l_2.a.a()) {
        remembered = q.l_2.a()
        restartComposer.J(remembered)
    }
    restartComposer.O()
    // This unchecked cast assumes the slot filled at 67 holds an m_2. Anything else stored there
    // throws ClassCastException.
    val interactionSource = remembered as m_2
    val companion: e_2.a_2 = e_2.a_5
    val backgroundItem =
        androidx.compose.foundation.e_2.c(companion, interactionSource, null, false, null, null, onClick, 28, null)
    // The pressed flag is read here, and it alone picks pressedBackground over background.
    val painterBackground = if (isPressed(r_2.a(interactionSource, restartComposer, 6))) pressedBackground else background
    // The click modifier is chained after the caller's modifier and the 37 argument.
    val boxModifier = n_2.i(resolvedModifier, e2.h_2.l(37)).d(backgroundItem)

    // Box holding the background image and the row on top of it
    restartComposer.e(733328855)
    val alignmentCompanion: p0.b_2.a_2 = p0.b_2.a
    val boxMeasurePolicy: b0_2 = androidx.compose.foundation.layout.d_2.g(alignmentCompanion.k(), false, restartComposer, 0)
    restartComposer.e(-1323940314)
    val density: e2.d_2 = restartComposer.T(n1_2.d())
    val layoutDirection: e2.r_2 = restartComposer.T(n1_2.g())
    val viewConfiguration: n4_2 = restartComposer.T(n1_2.j())
    val nodeCompanion: k1.g_2.a_2 = k1.g_2.k
    val factory: () -> k1.g_2 = nodeCompanion.a()
    val materializer: (m2_2<k1.g_2>, l_2, Int) -> Unit = i1.r_2.b(boxModifier)
    if (restartComposer.w() !is d0.e_2) {
        i_2.c()
    }
    restartComposer.t()
    if (restartComposer.n()) {
        restartComposer.x(factory)
    } else {
        restartComposer.I()
    }
    restartComposer.v()
    val updater = m3_2.a(restartComposer)
    m3_2.c(updater, boxMeasurePolicy, nodeCompanion.e())
    m3_2.c(updater, density, nodeCompanion.c())
    m3_2.c(updater, layoutDirection, nodeCompanion.d())
    m3_2.c(updater, viewConfiguration, nodeCompanion.h())
    restartComposer.i()
    materializer(m2_2.a(m2_2.b(restartComposer)), restartComposer, 0)
    restartComposer.e(2058660585)
    val boxScope = androidx.compose.foundation.layout.f_2.a
    val contentScale: i1.f_2 = i1.f_2.a.b()
    // The last argument is 104 = 0b1101000. Bits 3, 5 and 6 are set, so the null, 0.0f and null at
    // those positions fall back to their defaults. The painter, modifier and contentScale are the
    // values actually supplied.
    v_2.a(
        painterBackground,
        null,
        n_2.f(companion, 0.0f, 1, null),
        null,
        contentScale,
        0.0f,
        null,
        restartComposer,
        25016,
        104
    )

    // Row with the title and the expand icon
    val rowModifier = n_2.d(resolvedModifier, 0.0f, 1, null)
    val verticalAlignment: p0.b_2.c_2 = alignmentCompanion.f()
    restartComposer.e(693286680)
    val rowMeasurePolicy: b0_2 = a0_2.a(r.a_2.a.e(), verticalAlignment, restartComposer, 48)
    restartComposer.e(-1323940314)
    val density2: e2.d_2 = restartComposer.T(n1_2.d())
    val layoutDirection2: e2.r_2 = restartComposer.T(n1_2.g())
    val viewConfiguration2: n4_2 = restartComposer.T(n1_2.j())
    val factory2: () -> k1.g_2 = nodeCompanion.a()
    val materializer2: (m2_2<k1.g_2>, l_2, Int) -> Unit = i1.r_2.b(rowModifier)
    if (restartComposer.w() !is d0.e_2) {
        i_2.c()
    }
    restartComposer.t()
    if (restartComposer.n()) {
        restartComposer.x(factory2)
    } else {
        restartComposer.I()
    }
    restartComposer.v()
    val updater2 = m3_2.a(restartComposer)
    m3_2.c(updater2, rowMeasurePolicy, nodeCompanion.e())
    m3_2.c(updater2, density2, nodeCompanion.c())
    m3_2.c(updater2, layoutDirection2, nodeCompanion.d())
    m3_2.c(updater2, viewConfiguration2, nodeCompanion.h())
    restartComposer.i()
    materializer2(m2_2.a(m2_2.b(restartComposer)), restartComposer, 0)
    restartComposer.e(2058660585)
    // The 1.0f goes to the title, so the icon added after it comes last in the row.
    val arranged = r.b0_2.b(
        c0_2.a,
        k_2.m(companion, e2.h_2.l(10), 0.0f, 0.0f, 0.0f, 14, null),
        1.0f,
        false,
        2,
        null
    )
    val fontSize = u_2.e(13)
    // The mask 65532 = 0xFFFC leaves bits 0 and 1 clear, so only title and arranged are taken. The
    // f0_2 mask 4194300 = 0x3FFFFC likewise keeps only textColor and fontSize. The expression
    // (changed shr 3) and 0xe takes the bits for title: for changed = 0x30, 0x30 shr 3 = 6, and 6
    // and 0xe = 6.
    u1_2.b(
        title, arranged, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
        f0_2(
            textColor, fontSize, null, null, null, null, null, 0L, null, null, null, 0L, null, null, null, null, 0L,
            null, null, null, null, null, 4194300, null
        ),
        restartComposer,
        (changed shr 3) and 0xe,
        0,
        65532
    )
    // Both branches pick presentation_icn_expand_less when expanded and
    // presentation_icn_expand_more otherwise. A non-null icon only adds the argument built from
    // icon.u(). Its mask 56 = 0b111000 keeps index 6 supplied, while 120 in the null branch also
    // defaults index 6.
    if (icon != null) {
        restartComposer.e(-1123107286)
        // The mask 10 = 0b1010 defaults positions 1 and 3, so only 12 and 14 are used.
        val iconModifier = k_2.m(companion, e2.h_2.l(12), 0.0f, e2.h_2.l(14), 0.0f, 10, null)
        val expandIcon: y0.c_2
        if (expanded) {
            restartComposer.e(-1123107142)
            expandIcon = n1.c_2.d(R.drawable.presentation_icn_expand_less, restartComposer, 0)
            restartComposer.O()
        } else {
            restartComposer.e(-1123107032)
            expandIcon = n1.c_2.d(R.drawable.presentation_icn_expand_more, restartComposer, 0)
            restartComposer.O()
        }
        v_2.a(
            expandIcon,
            null,
            iconModifier,
            null,
            null,
            0.0f,
            v0.u1_2.a_2.b(v0.u1_2.b, icon.u(), 0, 2, null),
            restartComposer,
            440,
            56
        )
        restartComposer.O()
    } else {
        restartComposer.e(-1123106779)
        val iconModifier = k_2.m(companion, e2.h_2.l(12), 0.0f, e2.h_2.l(14), 0.0f, 10, null)
        val expandIcon: y0.c_2
        if (expanded) {
            restartComposer.e(-1123106635)
            expandIcon = n1.c_2.d(R.drawable.presentation_icn_expand_less, restartComposer, 0)
            restartComposer.O()
        } else {
            restartComposer.e(-1123106525)
            expandIcon = n1.c_2.d(R.drawable.presentation_icn_expand_more, restartComposer, 0)
            restartComposer.O()
        }
        v_2.a(expandIcon, null, iconModifier, null, null, 0.0f, null, restartComposer, 440, 120)
        restartComposer.O()
    }
    // These eight closing calls match, in reverse order, the e(...) and t() calls opened for the
    // box and the row. Removing or reordering one leaves them unbalanced.
    restartComposer.O()
    restartComposer.P()
    restartComposer.O()
    restartComposer.O()
    restartComposer.O()
    restartComposer.P()
    restartComposer.O()
    restartComposer.O()
    if (o_2.I()) {
        o_2.T()
    }
    // When z() returns null, no re-run is registered. Otherwise the lambda repeats the call with
    // the resolved values and changed with bit 0 set.
    val scope: k2_2? = restartComposer.z()
    scope?.a { composer2: l_2, _: Int ->
        SidebarExpandableHeaderItem(
            resolvedModifier,
            title,
            background,
            pressedBackground,
            icon,
            textColor,
            expanded,
            onClick,
            composer2,
            a2_2.a(changed or 1),
            defaults
        )
    }
}

/**
 * The only reader of the interaction state. It returns the current value and does not transform
 * it.
 */
private fun isPressed(state: h3_2<Boolean>): Boolean {
    return state.value
}

fun SidebarHeaderItem(
    modifier: e_2,
    title: String,
    background: y0.c_2,
    textColor: Long,
    composer: l_2,
    changed: Int,
    defaults: Int
) {
    val restartComposer = composer.q(-685013189)
    // Same rule as in SidebarExpandableHeaderItem: defaults bit 0 swaps in e_2.a_5. Here no click
    // or interaction state is attached to the box.
    val resolvedModifier: e_2 = if ((defaults and 1) != 0) e_2.a_5 else modifier
    if (o_2.I()) {
        o_2.U(
            -685013189, changed, -1,
            "jp.co.weltalin.android.presentation.ui.mail.list.sidebar.SidebarHeaderItem (SidebarItem.kt:40)"
        )
    }
    val boxModifier = n_2.i(resolvedModifier, e2.h_2.l(37))

    // Box holding the background image and the row on top of it
    restartComposer.e(733328855)
    val alignmentCompanion: p0.b_2.a_2 = p0.b_2.a
    val boxMeasurePolicy: b0_2 = androidx.compose.foundation.layout.d_2.g(alignmentCompanion.k(), false, restartComposer, 0)
    restartComposer.e(-1323940314)
    val density: e2.d_2 = restartComposer.T(n1_2.d())
    val layoutDirection: e2.r_2 = restartComposer.T(n1_2.g())
    val viewConfiguration: n4_2 = restartComposer.T(n1_2.j())
    val nodeCompanion: k1.g_2.a_2 = k1.g_2.k
    val factory: () -> k1.g_2 = nodeCompanion.a()
    val materializer: (m2_2<k1.g_2>, l_2, Int) -> Unit = i1.r_2.b(boxModifier)
    if (restartComposer.w() !is d0.e_2) {
        i_2.c()
    }
    restartComposer.t()
    if (restartComposer.n()) {
        restartComposer.x(factory)
    } else {
        restartComposer.I()
    }
    restartComposer.v()
    val updater = m3_2.a(restartComposer)
    m3_2.c(updater, boxMeasurePolicy, nodeCompanion.e())
    m3_2.c(updater, density, nodeCompanion.c())
    m3_2.c(updater, layoutDirection, nodeCompanion.d())
    m3_2.c(updater, viewConfiguration, nodeCompanion.h())
    restartComposer.i()
    materializer(m2_2.a(m2_2.b(restartComposer)), restartComposer, 0)
    restartComposer.e(2058660585)
    val boxScope = androidx.compose.foundation.layout.f_2.a
    val contentScale: i1.f_2 = i1.f_2.a.b()
    val companion: e_2.a_2 = e_2.a_5
    v_2.a(
        background,
        null,
        n_2.f(companion, 0.0f, 1, null),
        null,
        contentScale,
        0.0f,
        null,
        restartComposer,
        25016,
        104
    )

    // Row with the title
    val rowModifier = n_2.d(resolvedModifier, 0.0f, 1, null)
    val verticalAlignment: p0.b_2.c_2 = alignmentCompanion.f()
    restartComposer.e(693286680)
    val rowMeasurePolicy: b0_2 = a0_2.a(r.a_2.a.e(), verticalAlignment, restartComposer, 48)
    restartComposer.e(-1323940314)
    val density2: e2.d_2 = restartComposer.T(n1_2.d())
    val layoutDirection2: e2.r_2 = restartComposer.T(n1_2.g())
    val viewConfiguration2: n4_2 = restartComposer.T(n1_2.j())
    val factory2: () -> k1.g_2 = nodeCompanion.a()
    val materializer2: (m2_2<k1.g_2>, l_2, Int) -> Unit = i1.r_2.b(rowModifier)
    if (restartComposer.w() !is d0.e_2) {
        i_2.c()
    }
    restartComposer.t()
    if (restartComposer.n()) {
        restartComposer.x(factory2)
    } else {
        restartComposer.I()
    }
    restartComposer.v()
    val updater2 = m3_2.a(restartComposer)
    m3_2.c(updater2, rowMeasurePolicy, nodeCompanion.e())
    m3_2.c(updater2, density2, nodeCompanion.c())
    m3_2.c(updater2, layoutDirection2, nodeCompanion.d())
    m3_2.c(updater2, viewConfiguration2, nodeCompanion.h())
    restartComposer.i()
    materializer2(m2_2.a(m2_2.b(restartComposer)), restartComposer, 0)
    restartComposer.e(2058660585)
    val rowScope = c0_2.a
    val fontSize = u_2.e(13)
    val headerTextStyle = f0_2(
        textColor, fontSize, null, null, null, null, null, 0L, null, null, null, 0L, null, null, null, null, 0L,
        null, null, null, null, null, 4194300, null
    )
    // The title gets (changed shr 3) and 0xe for its own bits, ORed with 0x30 for the modifier
    // built in place. For changed = 0x10 that gives 2 or 0x30 = 0x32.
    u1_2.b(
        title,
        k_2.m(companion, e2.h_2.l(10), 0.0f, 0.0f, 0.0f, 14, null),
        0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
        headerTextStyle,
        restartComposer,
        ((changed shr 3) and 0xe) or 0x30,
        0,
        65532
    )
    restartComposer.O()
    restartComposer.P()
    restartComposer.O()
    restartComposer.O()
    restartComposer.O()
    restartComposer.P()
    restartComposer.O()
    restartComposer.O()
    if (o_2.I()) {
        o_2.T()
    }
    val scope: k2_2? = restartComposer.z()
    scope?.a { composer2: l_2, _: Int ->
        SidebarHeaderItem(
            resolvedModifier,
            title,
            background,
            textColor,
            composer2,
            a2_2.a(changed or 1),
            defaults
        )
    }
}

fun SidebarItem(
    modifier: e_2,
    leading: (e_2, l_2, Int) -> Unit,
    content: (e_2, l_2, Int) -> Unit,
    trailing: (e_2, l_2, Int) -> Unit,
    background: y0.c_2,
    composer: l_2,
    changed: Int,
    defaults: Int
) {
    val restartComposer = composer.q(1628289529)
    // Bits 1, 2, 4 and 8 of defaults stand for modifier, leading, content and trailing. Each set
    // bit swaps in the matching SidebarItemComposables.INSTANCE slot, and the restart lambda
    // resends the same defaults.
    val resolvedModifier: e_2 = if ((defaults and 1) != 0) e_2.a_5 else modifier
    val resolvedLeading = if ((defaults and 2) != 0) SidebarItemComposables.INSTANCE.leading() else leading
    val resolvedContent = if ((defaults and 4) != 0) SidebarItemComposables.INSTANCE.content() else content
    val resolvedTrailing = if ((defaults and 8) != 0) SidebarItemComposables.INSTANCE.trailing() else trailing
    if (o_2.I()) {
        o_2.U(
            1628289529,
            changed,
            -1,
            "jp.co.weltalin.android.presentation.ui.mail.list.sidebar.SidebarItem (SidebarItem.kt:169)"
        )
    }
    // SidebarItem passes 47 here, where the two header items pass 37.
    val boxModifier = n_2.i(resolvedModifier, e2.h_2.l(47))

    // Box holding the background image and the row on top of it
    restartComposer.e(733328855)
    val alignmentCompanion: p0.b_2.a_2 = p0.b_2.a
    val boxMeasurePolicy: b0_2 = androidx.compose.foundation.layout.d_2.g(alignmentCompanion.k(), false, restartComposer, 0)
    restartComposer.e(-1323940314)
    val density: e2.d_2 = restartComposer.T(n1_2.d())
    val layoutDirection: e2.r_2 = restartComposer.T(n1_2.g())
    val viewConfiguration: n4_2 = restartComposer.T(n1_2.j())
    val nodeCompanion: k1.g_2.a_2 = k1.g_2.k
    val factory: () -> k1.g_2 = nodeCompanion.a()
    val materializer: (m2_2<k1.g_2>, l_2, Int) -> Unit = i1.r_2.b(boxModifier)
    if (restartComposer.w() !is d0.e_2) {
        i_2.c()
    }
    restartComposer.t()
    if (restartComposer.n()) {
        restartComposer.x(factory)
    } else {
        restartComposer.I()
    }
    restartComposer.v()
    val updater = m3_2.a(restartComposer)
    m3_2.c(updater, boxMeasurePolicy, nodeCompanion.e())
    m3_2.c(updater, density, nodeCompanion.c())
    m3_2.c(updater, layoutDirection, nodeCompanion.d())
    m3_2.c(updater, viewConfiguration, nodeCompanion.h())
    restartComposer.i()
    materializer(m2_2.a(m2_2.b(restartComposer)), restartComposer, 0)
    restartComposer.e(2058660585)
    val columnScope = androidx.compose.foundation.layout.f_2.a
    val contentScale: i1.f_2 = i1.f_2.a.b()
    val companion: e_2.a_2 = e_2.a_5
    v_2.a(
        background,
        null,
        n_2.f(companion, 0.0f, 1, null),
        null,
        contentScale,
        0.0f,
        null,
        restartComposer,
        25016,
        104
    )

    // Row with the leading, content and trailing slots
    val rowModifier = k_2.m(n_2.d(companion, 0.0f, 1, null), e2.h_2.l(10), 0.0f, 0.0f, 0.0f, 14, null)
    val verticalAlignment: p0.b_2.c_2 = alignmentCompanion.f()
    restartComposer.e(693286680)
    val rowMeasurePolicy: b0_2 = a0_2.a(r.a_2.a.e(), verticalAlignment, restartComposer, 48)
    restartComposer.e(-1323940314)
    val density2: e2.d_2 = restartComposer.T(n1_2.d())
    val layoutDirection2: e2.r_2 = restartComposer.T(n1_2.g())
    val viewConfiguration2: n4_2 = restartComposer.T(n1_2.j())
    val factory2: () -> k1.g_2 = nodeCompanion.a()
    val materializer2: (m2_2<k1.g_2>, l_2, Int) -> Unit = i1.r_2.b(rowModifier)
    if (restartComposer.w() !is d0.e_2) {
        i_2.c()
    }
    restartComposer.t()
    if (restartComposer.n()) {
        restartComposer.x(factory2)
    } else {
        restartComposer.I()
    }
    restartComposer.v()
    val updater2 = m3_2.a(restartComposer)
    m3_2.c(updater2, rowMeasurePolicy, nodeCompanion.e())
    m3_2.c(updater2, density2, nodeCompanion.c())
    m3_2.c(updater2, layoutDirection2, nodeCompanion.d())
    m3_2.c(updater2, viewConfiguration2, nodeCompanion.h())
    restartComposer.i()
    materializer2(m2_2.a(m2_2.b(restartComposer)), restartComposer, 0)
    restartComposer.e(2058660585)
    val rowScope = c0_2.a
    // Each slot gets its own bits shifted into the 0x70 position. For changed = 0x1C00, trailing
    // gets ((0x1C00 shr 6) and 0x70) or 6 = 0x76. Leading and trailing also OR in 6 for the
    // companion argument, and content gets no such bits because its modifier is built at 480.
    resolvedLeading(companion, restartComposer, (changed and 0x70) or 6)
    // Content receives the 1.0f argument, so it sits between leading and trailing, which get the
    // plain companion.
    resolvedContent(r.b0_2.b(rowScope, companion, 1.0f, false, 2, null), restartComposer, (changed shr 3) and 0x70)
    resolvedTrailing(companion, restartComposer, ((changed shr 6) and 0x70) or 6)
    restartComposer.O()
    restartComposer.P()
    restartComposer.O()
    restartComposer.O()
    restartComposer.O()
    restartComposer.P()
    restartComposer.O()
    restartComposer.O()
    if (o_2.I()) {
        o_2.T()
    }
    val scope: k2_2? = restartComposer.z()
    scope?.a { composer2: l_2, _: Int ->
        SidebarItem(
            resolvedModifier,
            resolvedLeading,
            resolvedContent,
            resolvedTrailing,
            background,
            composer2,
            a2_2.a(changed or 1),
            defaults
        )
    }
}
