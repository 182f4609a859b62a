package app.ui.mail

import androidx.annotation.DrawableRes

/**
 * A sender icon drawn from a drawable resource of the app, e.g. the mark of an official sender.
 */
data class SenderResourceIcon(@DrawableRes val iconResId: Int) : SenderIconBase()
