package mail.list

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import jp.co.weltalin.android.presentation.R

@Composable
fun MailListLoading(
    modifier: Modifier = Modifier,
    mailListEmptyColor: Color,
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Decorative icon, so no content description; the text beside it carries the meaning. The
        // SrcIn tint keeps only the drawable's shape and fills it with `mailListEmptyColor`, so the icon
        // matches the text.
        Image(
            painter = painterResource(id = R.drawable.presentation_icn_mail_blue),
            contentDescription = null,
            modifier = Modifier.padding(end = 10.dp),
            colorFilter = ColorFilter.tint(color = mailListEmptyColor, blendMode = BlendMode.SrcIn),
        )
        Text(
            text = "読み込み中…",
            style = TextStyle(
                color = mailListEmptyColor,
                fontSize = 27.sp,
            ),
        )
    }
}
