package app.ui.mail

import androidx.compose.runtime.Immutable

/**
 * 宛先一式
 * @property to TO
 * @property cc CC
 * @property bcc BCC
 */
@Immutable
data class UiRecipientAddresses(
    val to: List<UiAddress>,
    val cc: List<UiAddress>,
    val bcc: List<UiAddress>,
)
