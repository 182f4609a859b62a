/*
 * Draws a full-width bar, 48dp high, with a 60dp tappable icon slot on the left and a title block
 * that fills the rest. The icon slot crossfades between a back arrow and a menu icon according to
 * `selected`. Its background follows the press state of its own interaction source, so tap
 * feedback is a color swap instead of a ripple. The title block shows the folder name, optionally
 * followed by a count and a small spinner, above the account name. Everything comes from
 * parameters; the only state held is the remembered interaction source.
 */
package app.ui.common

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.contentColorFor
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Menu
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * onClick defaults to a no-op, so a caller that omits it still gets the press color change but no
 * action; titleColor is shared by both texts and the spinner.
 */
@Composable
fun AppBar(
  modifier: Modifier = Modifier,
  titleColor: Color,
  backgroundColor: Color,
  highlightColor: Color,
  iconColor: Color,
  folderName: String,
  count: Int,
  accountName: String,
  selected: Boolean,
  showIcon: Boolean,
  onClick: () -> Unit = {}
) {
  // contentColorFor(backgroundColor) only affects children that set no color of their own, since
  // the icon uses iconColor and the texts use titleColor.
  Surface(
    modifier = modifier,
    shape = RectangleShape,
    color = backgroundColor,
    contentColor = contentColorFor(backgroundColor)
  ) {
    Row(
      modifier = Modifier.fillMaxWidth().height(48.dp),
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.CenterVertically
    ) {
      // The slot is 60dp wide but the button inside is 56dp, and the Row starts at Start, so a 4dp
      // gap is left between the button and the title.
      Row(
        modifier = Modifier.fillMaxHeight().width(60.dp),
        verticalAlignment = Alignment.CenterVertically
      ) {
        CompositionLocalProvider(
          LocalContentAlpha provides ContentAlpha.high
        ) {
          // Remembering the source keeps the same instance across recompositions; a fresh one each
          // time would drop an ongoing press and reset isPressed.
          val interactionSource = remember { MutableInteractionSource() }
          val isPressed by interactionSource.collectIsPressedAsState()
          // With indication set to null there is no ripple, so buttonColor is the only visual
          // press feedback.
          val clickableModifier = Modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = onClick
          )
          // Button background switches to the highlight color while pressed
          val buttonColor = if (isPressed) highlightColor else backgroundColor
          val buttonModifier = Modifier
            .width(56.dp)
            .fillMaxHeight()
            .then(clickableModifier)
            .background(buttonColor)
          // The modifier sits on the Crossfade container, so the click area and background stay
          // fixed while only the icon fades between states.
          Crossfade(
            targetState = selected,
            modifier = buttonModifier
          ) { isSelected ->
            Column(
              modifier = Modifier.fillMaxSize(),
              verticalArrangement = Arrangement.Center,
              horizontalAlignment = Alignment.CenterHorizontally
            ) {
              Icon(
                imageVector = if (isSelected) Icons.AutoMirrored.Outlined.ArrowBack else Icons.Outlined.Menu,
                contentDescription = null,
                tint = iconColor
              )
            }
          }
        }
      }
      // weight(1f) gives this Row all the width left after the fixed 60dp icon slot.
      Row(
        modifier = Modifier.fillMaxHeight().weight(1f),
        verticalAlignment = Alignment.CenterVertically
      ) {
        CompositionLocalProvider(
          LocalContentAlpha provides ContentAlpha.high
        ) {
          Row(
            verticalAlignment = Alignment.CenterVertically
          ) {
            Column(
              modifier = Modifier.weight(1f)
            ) {
              // For example, "Inbox" with count 3 becomes "Inbox（3）" with full-width parentheses,
              // while a count of 0 or less shows just "Inbox".
              val finalFolderName = if (count > 0) "$folderName（$count）" else folderName
              Row(
                verticalAlignment = Alignment.CenterVertically
              ) {
                Text(
                  text = finalFolderName,
                  style = TextStyle(
                    color = titleColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                  )
                )
                // When showIcon is true, an 8dp gap and a 16dp indeterminate spinner follow the
                // name on the same line.
                if (showIcon) {
                  Spacer(
                    modifier = Modifier.width(8.dp)
                  )
                  CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    color = titleColor,
                    strokeWidth = 2.dp
                  )
                }
              }
              // The account name sits under the title line at 12sp in normal weight.
              Text(
                text = accountName,
                style = TextStyle(
                  color = titleColor,
                  fontSize = 12.sp
                )
              )
            }
          }
        }
      }
    }
  }
}
