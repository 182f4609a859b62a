/*
 * Builds a non-cancelable hint dialog with a title, an image and one close button. The image
 * resource id and the screen's shorter side are passed as int arguments, the latter under the
 * max_width key for the image layout.
 */
package app.dialogs

import android.content.Context
import app.R
import app.exitdialog.code.StatusCode
import app.util.ScreenUtils

class ImageHintDialog : MessageDialogBuilder() {
    companion object {
        fun create(context: Context): MessageDialogBuilder {
            val dialog = ImageHintDialog()
            dialog.setAllTexts(
                    context.getString(R.string.register_email_hint_dialog_title),
                    null,
                    context.getString(R.string.common_close),
                    null,
                    null)
                    .setCode(StatusCode.Code1158.code)
                    .setLayout(R.layout.alert_dialog_image_hint)
                    .putIntArg("ymail:args:image_resource_id", R.drawable.image_register_email_hint_png)
                    .putIntArg("ymail:args:max_width", ScreenUtils.getShorterSide(context))
                    .setCancelable(false)
            return dialog
        }
    }
}
