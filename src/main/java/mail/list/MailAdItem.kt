/*
 * Draws a clickable, full-width placeholder ad row: a square thumbnail plus solid bars standing in
 * for a title, subtitle, description and button, all in the secondary accent on the primary accent
 * background. The thumbnail anchors the layout: the title aligns to its top, and the description
 * and button align to its bottom, so the height the caller passes only changes the space around
 * them.
 */
package mail.list

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import theme.AccentColors

@Composable
fun MailListAdItem(
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Placeholder ad: a thumbnail on the left, bars for the texts and a button on the right
    ConstraintLayout(
        modifier = modifier
            .clickable(onClick = onClick)
            .fillMaxWidth()
            .background(AccentColors.primary)
    ) {
        val (image, title, subtitle, description, button) = createRefs()
        Box(
            modifier = Modifier
                .size(50.dp)
                .background(AccentColors.secondary)
                .constrainAs(image) {
                    // Linking both top and bottom to the parent centres the thumbnail vertically
                    // in whatever height the caller gives.
                    top.linkTo(parent.top)
                    start.linkTo(parent.start, margin = 15.dp)
                    bottom.linkTo(parent.bottom)
                }
        )
        Box(
            modifier = Modifier
                .height(13.dp)
                .background(AccentColors.secondary)
                .constrainAs(title) {
                    top.linkTo(image.top)
                    start.linkTo(image.end, margin = 15.dp)
                    end.linkTo(parent.end, margin = 15.dp)
                    // The title spans from 15dp past the thumbnail to 15dp before the parent's
                    // end; on a 360dp row that is 80 to 345, so 265dp wide.
                    width = Dimension.fillToConstraints
                }
        )
        Box(
            modifier = Modifier
                .height(10.dp)
                .background(AccentColors.secondary)
                .constrainAs(subtitle) {
                    top.linkTo(title.bottom, margin = 7.dp)
                    start.linkTo(title.start)
                    end.linkTo(title.end)
                    width = Dimension.fillToConstraints
                }
        )
        Box(
            modifier = Modifier
                .height(10.dp)
                .background(AccentColors.secondary)
                .constrainAs(description) {
                    start.linkTo(title.start)
                    // The description stops 15dp before the button; in the 360dp example the
                    // button starts at 235, so the description runs from 80 to 220, 140dp wide.
                    end.linkTo(button.start, margin = 15.dp)
                    bottom.linkTo(image.bottom)
                    width = Dimension.fillToConstraints
                }
        )
        Box(
            modifier = Modifier
                .width(110.dp)
                .height(10.dp)
                .background(AccentColors.secondary)
                .constrainAs(button) {
                    bottom.linkTo(image.bottom)
                    // Sharing the title's end keeps the button's right edge 15dp in from the
                    // parent.
                    end.linkTo(title.end)
                }
        )
    }

}
