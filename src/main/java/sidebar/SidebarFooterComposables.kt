package sidebar

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import jp.co.weltalin.android.presentation.R

import theme.NeutralColors

internal object SidebarFooterComposables {
    /**
     * The footer's last item: the logo in a 48-high column, with a 1-high strip in
     * NeutralColors.accentRed under it.
     */
    val logoItem: @Composable LazyItemScope.() -> Unit = {
        Column(
            modifier = Modifier.height(48.0.dp).background(NeutralColors.backgroundLight),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(
                painter = painterResource(R.drawable.presentation_yjlogo),
                contentDescription = null,
                modifier = Modifier.padding(vertical = 10.0.dp),
            )
            // Comes after the logo in the column: a strip of 1.0 filled with
            // NeutralColors.accentRed.
            Spacer(
                modifier = Modifier
                    .height(1.0.dp)
                    .fillMaxWidth()
                    .background(NeutralColors.accentRed),
            )
        }
    }
}
