/*
 * Wraps a platform DatePickerDialog in a fragment. The dialog opens at the given year, month and
 * day, blocks earlier dates, and uses the caller's listeners for the chosen date and for cancel.
 * The no-argument constructor gives null listeners and a 0/0/0 date.
 */
package app.dialogs

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.R

class DatePickerDialogFragment constructor(
    private val dateListener: DatePickerDialog.OnDateSetListener?,
    private val cancelListener: DialogInterface.OnClickListener?,
    private val year: Int,
    private val month: Int,
    private val day: Int,
) : DialogFragment() {

    constructor(): this(null, null, 0, 0, 0)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val context: Context? = this.context
        // With no attached context, the base dialog is returned instead of a date picker.
        if (context == null) {
            return super.onCreateDialog(savedInstanceState)
        }
        // month is passed through unchanged, and DatePickerDialog treats it as 0-based (January is
        // 0).
        val datePickerDialog = DatePickerDialog(
            context,
            R.style.DialogAutoTutorial,
            dateListener, year, month, day
        )

        // 設定可能な最小日付を1秒過去に設定する。これにより「今日」は選択可能となる
        datePickerDialog.getDatePicker().minDate = System.currentTimeMillis() - 1000

        // ボタン表示
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.done_button_auto_tutorial), datePickerDialog)
        // The positive button above passes the dialog itself as its listener, which is how
        // DatePickerDialog delivers the chosen date to dateListener. If cancelListener is null,
        // the negative button just closes the dialog.
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.alert_dialog_cancel_auto_tutorial), cancelListener)

        return datePickerDialog
    }
}
