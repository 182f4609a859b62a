/*
 * Renders a list of content entries as one full-width, padded column on the surface color,
 * choosing a composable for each entry by its content type. Entries are drawn in list order. An
 * empty list yields only the padded, empty surface.
 */
package ui.modal

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import expand.ui.ExpandTextView
import expand.ui.HeadlineContent
import expand.ui.LinkContent
import expand.ui.SpacerContent
import expand.ui.TextContent
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.ContentType
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.ContentsResponse

@Composable
internal fun ModalTextContents(contents: List<ContentsResponse.MainContent>) {
  Surface {
      Column(modifier = Modifier
          .fillMaxWidth()
          .background(MaterialTheme.colorScheme.surface)
          .padding(16.dp)) {
          for (content in contents) {
              // Any type other than the five listed falls through to the empty branch and draws
              // nothing.
              when (content.type) {
                  ContentType.HEADLINE -> HeadlineContent(content.value)
                  ContentType.TEXT -> TextContent(content.value)
                  ContentType.LINK -> LinkContent(content.value)
                  ContentType.SPACER -> SpacerContent()
                  // Unlike the other cases, the expand case receives the whole entry rather than
                  // only its value.
                  ContentType.EXPAND -> ExpandTextView(content)
                  else -> {}
              }
          }
      }
  }
}
