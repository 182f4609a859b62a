package theme3

import androidx.compose.material3.Shapes
import e2.h_2
import u.g_2

/**
 * Passed as shapes to PrivacyPolicyAgreementTheme, in steps of 4, 8 and 16.
 */
internal val paddings = Shapes(
    small = g_2.c(h_2.l(4)),
    medium = g_2.c(h_2.l(8)),
    large = g_2.c(h_2.l(16))
)
