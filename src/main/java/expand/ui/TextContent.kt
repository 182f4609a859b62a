/*
 * Supplies composables for text content blocks: bold headlines, plain paragraphs, a fixed-height
 * spacer and tappable links. Each text block draws at 14sp and defaults to a shared justified
 * style with 21sp line height. The link block hands its own text to the platform URI handler when
 * tapped.
 */
package expand.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private val defaultTextStyle = TextStyle(
    textAlign = TextAlign.Justify, lineHeight = 21.sp,
)

@Composable
fun HeadlineContent(text: String, style: TextStyle = defaultTextStyle) {
    // Explicit fontSize and fontWeight override any values in the passed style.
    Text(text = text, style = style, fontSize = 14.sp, fontWeight = FontWeight.Bold)
}

@Composable
fun SpacerContent() {
    Spacer(modifier = Modifier.height(30.dp))
}

@Composable
fun TextContent(text: String, style: TextStyle = defaultTextStyle) {
    Text(text = text, style = style, fontSize = 14.sp)
}

@Composable
fun LinkContent(text: String, style: TextStyle = defaultTextStyle) {
    val uriHandler = LocalUriHandler.current
    ClickableText(
        AnnotatedString(text),
        style = style.copy(
            color = MaterialTheme.colorScheme.primary,
            fontSize = 14.sp,
            textDecoration = TextDecoration.Underline
        )
    ) {
        // The link text itself is the URI to open
        uriHandler.openUri(text)
    }
}
