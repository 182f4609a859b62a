/*
 * Shows an alert dialog on launch, logs that it appeared, and then either opens the store listing
 * for this app's package or closes, depending on the button pressed. The activity has no layout of
 * its own. Button clicks come back through onButtonClick. The activity finishes on cancel, or once
 * the store screen returns through the result launcher.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import app.dialog.DialogArguments
import app.dialogs.AlertDialogFragment
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import app.util.IntentUtils2

class UnsupportedInformationActivity : AppCompatActivity(), DialogArguments.DialogListener {
    /**
     * The launcher is registered as a field so it exists before the activity starts, as the
     * activity result API requires. Whatever result the store screen returns, the activity
     * finishes.
     */
    private val launcher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) {
            finish()
        }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, UnsupportedInformationActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The dialog is shown under tag "1169". Its show event is logged as non-interactive,
        // unlike the button events below.
        AlertDialogFragment.create(applicationContext).showInActivity(this, "1169")
        Tracker.getInstance(application).sendEventLog(
            Screen.LaunchApplication,
            "unsupported_information_dialog",
            "show",
            null,
            null,
            false,
        )
    }

    override fun onButtonClick(
        dialog: DialogInterface?,
        fragment: DialogArguments<*>,
        which: Int,
    ): Boolean {
        // Only clicks reporting request code 1169 are handled. Any other button, such as a neutral
        // one, does nothing, and every path returns false.
        if (fragment.requestCode == 1169) {
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    Tracker.getInstance(application).sendEventLog(
                        Screen.LaunchApplication,
                        "unsupported_information_dialog",
                        "to_google_play",
                        null,
                        null,
                        true,
                    )

                    val googlePlayIntent =
                        IntentUtils2.createStoreIntent(
                            this,
                            packageName,
                        )
                    // The activity stays open while the store screen is up and finishes from the
                    // launcher callback when the user comes back.
                    launcher.launch(googlePlayIntent)
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    Tracker.getInstance(application).sendEventLog(
                        Screen.LaunchApplication,
                        "unsupported_information_dialog",
                        "cancel",
                        null,
                        null,
                        true,
                    )
                    finish()
                }
            }
        }
        return false
    }

    /**
     * This empty override exists only to satisfy DialogArguments.DialogListener.
     */
    override fun onDialogCreated(
        dialog: DialogInterface?,
        fragment: DialogArguments<*>,
        view: View?,
    ) {
    }
}
