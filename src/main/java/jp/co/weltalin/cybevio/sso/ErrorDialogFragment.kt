/*
 * Shows an alert dialog built from an ErrorDialogConfig and reports button taps and cancellation
 * back to the hosting context. The companion's show() puts the config in the fragment arguments,
 * onCreate reads it back into errorDialogConfig, and onCreateDialog builds the AlertDialog from
 * it. onAttach sets the listener before any of these callbacks can fire. It uses the context when
 * the context implements ErrorDialogListener and a no-op listener otherwise. Every callback goes
 * through listener.get() and is skipped when that returns null.
 */
package jp.co.weltalin.cybevio.sso

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import kotlinx.parcelize.Parcelize
import java.lang.ref.WeakReference

class ErrorDialogFragment : DialogFragment() {
    /**
     * Set in onCreate, so reading it earlier throws UninitializedPropertyAccessException;
     * listeners get the fragment and can read requestCode here to tell dialogs apart.
     */
    lateinit var errorDialogConfig: ErrorDialogConfig

    /**
     * Every method has an empty default body, so a host overrides only the events it cares about.
     */
    interface ErrorDialogListener {
        fun onPositiveButtonClicked(errorDialogFragment: ErrorDialogFragment) {
            // Do Nothing.
        }

        fun onNegativeButtonClicked(errorDialogFragment: ErrorDialogFragment) {
            // Do Nothing.
        }

        fun onCancelled(errorDialogFragment: ErrorDialogFragment) {
            // Do Nothing.
        }
    }

    // Used when the attached context does not implement ErrorDialogListener; relies on the no-op defaults.
    private class DefaultErrorDialogListener : ErrorDialogListener

    /**
     * A null title leaves the dialog without a title, and the negative button appears only when
     * negativeButtonText is non-null; being Parcelable lets it travel in the arguments bundle.
     */
    @Parcelize
    data class ErrorDialogConfig(
        val requestCode: Int,
        val message: String,
        val title: String? = null,
        val positiveButtonText: String = "OK",
        val negativeButtonText: String? = null
    ) : Parcelable

    /**
     * Assigned in onAttach; a weak reference so the dialog does not keep the attached context
     * alive.
     */
    private lateinit var listener: WeakReference<ErrorDialogListener>

    /**
     * The listener is told first, then the fragment is dismissed, tolerating a state that has
     * already been saved.
     */
    private fun onPositiveClicked(fragment: ErrorDialogFragment, dialog: DialogInterface, which: Int) {
        fragment.listener.get()?.onPositiveButtonClicked(fragment)
        fragment.dismissAllowingStateLoss()
    }

    private fun onNegativeClicked(fragment: ErrorDialogFragment, dialog: DialogInterface, which: Int) {
        fragment.listener.get()?.onNegativeButtonClicked(fragment)
        fragment.dismissAllowingStateLoss()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A context that does not implement the interface makes the cast throw ClassCastException,
        // which lands in onFailure.
        runCatching {
            listener = WeakReference(context as ErrorDialogListener)
        }.onFailure {
            listener = WeakReference(DefaultErrorDialogListener())
        }
    }

    /**
     * Runs for cancellation such as the back key, not for the button taps, which dismiss instead.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener.get()?.onCancelled(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config = arguments?.getParcelable<ErrorDialogConfig>(ERROR_DIALOG_CONFIG_KEY)
        // Throws IllegalStateException when the fragment was created without going through show().
        checkNotNull(config) { "ErrorDialogConfig can not be null" }
        errorDialogConfig = config
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = activity ?: throw IllegalStateException("Activity can be null")

        val builder = AlertDialog.Builder(context)
        builder.setTitle(errorDialogConfig.title)
        builder.setMessage(errorDialogConfig.message)
        builder.setPositiveButton(errorDialogConfig.positiveButtonText) { dialog, which ->
            onPositiveClicked(this, dialog, which)
        }
        // Adds the negative button only when text was supplied.
        errorDialogConfig.negativeButtonText?.let { negativeButtonText ->
            builder.setNegativeButton(negativeButtonText) { dialog, which ->
                onNegativeClicked(this, dialog, which)
            }
        }

        return builder.create()
    }

    companion object {
        /**
         * Each call adds a new instance under the given tag; commitAllowingStateLoss avoids an
         * exception after state is saved, at the risk of the transaction being lost.
         */
        internal fun show(fragmentManager: FragmentManager, tag: String, errorDialogConfig: ErrorDialogConfig) {
            val fragment = ErrorDialogFragment()
            val args = Bundle().apply {
                putParcelable(ERROR_DIALOG_CONFIG_KEY, errorDialogConfig)
            }
            fragment.arguments = args
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.add(fragment, tag)
            fragmentTransaction.commitAllowingStateLoss()
        }

        private const val ERROR_DIALOG_CONFIG_KEY = "ERROR_DIALOG_CONFIG_KEY"
    }
}
