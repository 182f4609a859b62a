/*
 * Wraps content in a Material 3 theme that picks the dark or light color scheme and supplies the
 * shared shapes and typography. The choice comes from isDarkTheme, which reads
 * PrivacyPolicyAgreement.theme as Compose state, so changing the mode recomposes the themed
 * content.
 */
package theme3

import app.privacy.dialog.PrivacyPolicyAgreement
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState

private val darkScheme = darkColorScheme(
    primary = colorLightBlue,
    onPrimary = colorMaroon,
    secondary = colorSlate,
    surface = colorSteel,
    onSurface = colorNavy
)

private val lightScheme = lightColorScheme(
    primary = colorAzure,
    onPrimary = colorOnPrimary,
    secondary = colorRed,
    surface = colorWhite,
    onSurface = colorCrimson
)

@Composable
internal fun PrivacyPolicyAgreementTheme(
    content: @Composable () -> Unit
) {
    MaterialTheme(
        colorScheme = if (isDarkTheme())
            darkScheme
        else
            lightScheme,
        shapes = paddings,
        typography = typography,
        content = content
    )
}

@Composable
internal fun isDarkTheme(): Boolean {
    // collectAsState subscribes to the theme mode, so a new value triggers recomposition. The when
    // covers all three ThemeMode values, so it needs no else branch.
    return when (PrivacyPolicyAgreement.theme.collectAsState().value) {
        ThemeMode.SYSTEM -> {
            // SYSTEM defers to the device's dark-mode setting.
            isSystemInDarkTheme()
        }
        ThemeMode.LIGHT -> {
            false
        }
        ThemeMode.DARK -> {
            true
        }
    }
}
