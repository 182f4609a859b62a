package app.settings

import android.content.DialogInterface
import android.view.View
import app.dialog.DialogArguments

abstract class BaseDialogFragment : BaseContactFragment(), DialogArguments.Listener {
    override fun onDialogShow(dialog: DialogInterface?, fragment: DialogArguments<*>) {}

    /**
     * Reports no button click as handled unless a subclass overrides this.
     */
    override fun onDialogButtonClick(dialog: DialogInterface?, fragment: DialogArguments<*>, which: Int) = false

    override fun onDialogCancel(dialog: DialogInterface?, fragment: DialogArguments<*>) {}

    override fun onDialogViewCreated(dialog: DialogInterface?, fragment: DialogArguments<*>, view: View?) {}

    override fun onDialogCheckedChanged(dialog: DialogInterface?, fragment: DialogArguments<*>, checked: Boolean) {}

    override fun onResume() {
        super.onResume()
        // Runs after super.onResume on every resume, so subclasses refresh against an
        // already-resumed fragment.
        refreshSettings()
    }

    /**
     * onResume のたびに呼ばれる
     */
    abstract fun refreshSettings()
}
