package app.ui.mail

import androidx.compose.runtime.Immutable

/**
 * アイコン表示
 */
@Immutable
sealed class SenderIconBase : SenderIcon()
