/*
 * Wraps a TimePickerDialog in a DialogFragment that opens at the given hour and minute in 12-hour
 * mode and uses the app's button labels. The constructor values are kept in fields and handed to
 * the dialog in onCreateDialog.
 */
package app.dialogs

import android.app.Dialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.R

internal class TimePickerFragment(
    private val timeSetListener: TimePickerDialog.OnTimeSetListener? = null,
    private val cancelListener: DialogInterface.OnClickListener? = null,
    private val hour: Int = 0,
    private val minute: Int = 0,
) : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without a context, the default dialog is returned and no picker is built.
        val context = context ?: return super.onCreateDialog(savedInstanceState)
        val timePickerDialog = TimePickerDialog(
            context,
            R.style.AlertDialogTheme,
            timeSetListener,
            hour,
            minute,
            false,
        )

        // ボタンを設定
        timePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), timePickerDialog)
        // The positive button's listener is the picker dialog itself, which passes the chosen time
        // to timeSetListener; the negative button calls cancelListener, and with none the button
        // only closes the dialog.
        timePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), cancelListener)

        return timePickerDialog
    }
}
