/*
 * Shows a dialog that cannot be cancelled, lists the account names from the "accounts" argument
 * and passes the user's yes or no to the parent fragment. onAttach binds the parent as the
 * DialogCallback before onCreateDialog wires the buttons to it.
 */
package app.accounts

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.alerts.DialogCallback
import jp.co.weltalin.android.ymail.R

class AccountDialogFragment : androidx.fragment.app.DialogFragment() {

    lateinit var listener: app.alerts.DialogCallback

    /**
     * This is read once, on first use. A missing argument or array gives an empty list, which
     * leaves the message blank.
     */
    private val accounts by lazy { arguments?.getStringArray("accounts")?.toList() ?: listOf() }

    init {
        // Back presses and touches outside the dialog do not dismiss it.
        isCancelable = false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            // The callback comes from the hosting fragment, not the activity, so a parent that is
            // not a DialogCallback fails here at attach time.
            listener = parentFragment as DialogCallback
        } catch (_: ClassCastException) {
            throw ClassCastException("$context must implement NoticeDialogListener")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return activity?.let {
            val builder = AlertDialog.Builder(it)
            val inflater = requireActivity().layoutInflater
            val dialogLayout = inflater.inflate(R.layout.fragment_account_dialog, null).apply {
                findViewById<TextView>(R.id.yes)!!.setOnClickListener { onConfirmClick(it) }
                findViewById<TextView>(R.id.no)!!.setOnClickListener { onCancelClick(it) }
                // Each name goes on its own line with a bullet prefix, so ["main", "work"] becomes
                // "・main" and "・work".
                findViewById<TextView>(R.id.message)!!.text = accounts.joinToString("\n") { "・$it" }
            }
            builder.setView(dialogLayout)
            builder.create()
        } ?: throw IllegalStateException("Activity cannot be null")
    }

    private fun onConfirmClick(view: View?) {
        listener.onPositive(this)
    }

    private fun onCancelClick(view: View?) {
        listener.onNegative(this)
    }

    companion object
}
