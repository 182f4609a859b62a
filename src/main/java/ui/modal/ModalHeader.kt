/*
 * Draws a modal's header: a bold centered title above a fixed drawable image, with a large pale
 * circle painted behind both whose lower edge follows the title. Layout callbacks on the
 * container, the canvas and the title write root-coordinate positions into three local variables.
 * The Canvas draw lambda reads them to place the circle. These are plain variables rather than
 * Compose state, so they are reset to zero on each recomposition and writing them does not itself
 * request a redraw.
 */
package ui.modal

import android.graphics.Color as AndroidColor
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import jp.co.weltalin.android.privacypolicyagreement.sdk.R
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.ContentsResponse
import theme3.colorMaroon

/**
 * Only the title is read from the header value; the image always comes from the same drawable
 * resource.
 */
@Composable
fun ModalHeader(header: ContentsResponse.Header) {
    // Positions measured during layout and read while drawing the background circle
    var containerLeftRoot = 0f
    // Subtracted from every root-coordinate value in the draw lambda, so it must hold the Canvas's
    // own root position, not the container's.
    var canvasTopLeftRoot = Offset.Zero
    // Despite its name, this holds the title's bottom edge in root coordinates, padding included,
    // not a height.
    var titleHeightRoot = 0f

    // The same value sets the radius and lifts the center upward, so only the circle's lower arc
    // comes down into the header area.
    val circleRadius = 500.dp

    // The circle's center x is this container's left edge, so the circle is centered on that edge
    // and only its right half lies over the header.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background)
            .onGloballyPositioned { coordinates ->
                containerLeftRoot = coordinates.boundsInRoot().topLeft.x
            },
        contentAlignment = Alignment.TopCenter,
    ) {
        // Drawn before the Column so the circle sits behind the title and image. The circle's
        // lowest point is 60dp below the title's bottom: with the title bottom at 300px and
        // density 2, center y is 300 + 120 - 1000 = -580px and the circle reaches down to 420px.
        // Center x is the container's left edge; root positions are shifted into the Canvas's
        // own coordinates before drawing.
        Canvas(
            modifier = Modifier
                .fillMaxHeight()
                .onGloballyPositioned { coordinates ->
                    canvasTopLeftRoot = coordinates.positionInRoot()
                },
            onDraw = {
                val circleY = titleHeightRoot - canvasTopLeftRoot.y + 60.dp.toPx() - circleRadius.toPx()
                drawCircle(
                    color = Color(AndroidColor.parseColor("#ECF6FF")),
                    radius = circleRadius.toPx(),
                    center = Offset(containerLeftRoot - canvasTopLeftRoot.x, circleY),
                )
            }
        )

        // Title first, then image, so the circle's edge is tied to the title and not to the image.
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier.fillMaxWidth()
        ) {
            // The 30dp top padding is applied before the position callback, so it lies inside the
            // measured bounds and pushes the recorded bottom, and with it the circle, 30dp lower.
            Text(
                text = header.title,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 30.dp)
                    .onGloballyPositioned { coordinates ->
                        titleHeightRoot = coordinates.boundsInRoot().bottom
                    },
                textAlign = TextAlign.Center,
                color = colorMaroon,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
            )

            // requiredHeight comes before padding, so the 10dp and 14dp paddings sit inside the
            // 200dp, leaving 176dp for the drawable.
            Image(
                painter = painterResource(id = R.drawable.header_image),
                contentDescription = "Header Image",
                modifier = Modifier
                    .requiredHeight(200.dp)
                    .padding(top = 10.dp, bottom = 14.dp),
                contentScale = ContentScale.Fit
            )
        }
    }

}
