/*
 * Abstract fragment base that turns DialogArguments.DialogListener callbacks into overridable
 * hooks and refreshes settings on every resume. onButtonClick forwards to onDialogButtonClick and
 * onDialogCreated forwards to onDialogViewCreated. Subclasses must implement refreshSettings.
 */
package app.settings

import android.content.DialogInterface
import android.view.View
import app.dialog.DialogArguments

abstract class BaseDialogFragment : BaseContactFragment(), DialogArguments.DialogListener {
    open fun onDialogShow(dialog: DialogInterface?, fragment: DialogArguments<*>) {}

    /**
     * Default result is false, and onButtonClick returns this value unchanged whenever a subclass
     * does not override it.
     */
    open fun onDialogButtonClick(dialog: DialogInterface?, fragment: DialogArguments<*>, which: Int) = false

    open fun onDialogCancel(dialog: DialogInterface?, fragment: DialogArguments<*>) {}

    open fun onDialogViewCreated(dialog: DialogInterface?, fragment: DialogArguments<*>, view: View?) {}

    open fun onDialogCheckedChanged(dialog: DialogInterface?, fragment: DialogArguments<*>, checked: Boolean) {}

    /**
     * The dialogs this screen opens report through DialogListener; the hooks above receive them.
     */
    override fun onButtonClick(dialog: DialogInterface?, arguments: DialogArguments<*>, which: Int): Boolean =
        onDialogButtonClick(dialog, arguments, which)

    override fun onDialogCreated(dialog: DialogInterface?, arguments: DialogArguments<*>, view: View?) {
        onDialogViewCreated(dialog, arguments, view)
    }

    override fun onResume() {
        super.onResume()
        // Runs after super.onResume, so subclasses refresh once the fragment has resumed.
        refreshSettings()
    }

    /**
     * onResume のたびに呼ばれる
     */
    abstract fun refreshSettings()
}
