/*
 * Runs the Gmail sign-in step of a setup flow. The positive button asks gmailViewModel for a
 * Google login intent and launches it through resultLauncher. On RESULT_OK, the returned intent
 * goes back to gmailViewModel, whose result LiveData then activates the account on
 * settingViewModel. The title view and the negative button only log their choice and advance with
 * startNext. settingViewModel is shared with the host activity, so startNext and the loading state
 * reach outside this fragment, while gmailViewModel belongs to this fragment alone.
 */
package app.settings

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.R
import app.databinding.ButtonPanelBinding
import app.dialogs.Dialogs
import jp.co.weltalin.android.ymail.presentation.briletra.BrileTraGmailViewModel
import jp.co.weltalin.android.ymail.presentation.briletra.BrileTraViewModel

class BrileTraFragment2 : BaseDialogFragment() {
    companion object {
        fun create(): BrileTraFragment2 {
            return BrileTraFragment2()
        }
    }

    private lateinit var binding: ButtonPanelBinding
    private val settingViewModel by activityViewModels<BrileTraViewModel>()
    private val gmailViewModel by viewModels<BrileTraGmailViewModel>()

    /**
     * Registered in the property initializer so the launcher exists before the fragment starts,
     * which the Activity Result API requires. A result without data returns early, so nothing is
     * tracked, not even a cancellation.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
        val intent = activityResult.data
            ?: return@registerForActivityResult

        when (activityResult.resultCode) {
            Activity.RESULT_OK -> {
                settingViewModel.loadingGmail()
                gmailViewModel.handleIntentAfterLogin(intent)
            }
            Activity.RESULT_CANCELED -> {
                settingViewModel.trackSettingCancel()
            }
            else -> {
                settingViewModel.trackGmailFailed()
            }
        }
    }

    override fun refreshSettings() {
        settingViewModel.trackGmailShown()
    }

    // ========================================================================

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // binding is lateinit and read by onViewCreated and every click handler, so those must run
        // after this assignment.
        binding = ButtonPanelBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Register event listeners
        binding.titleView.setOnClickListener { onPositiveClick(it) }
        binding.negativeButton.setOnClickListener { onNegativeClick(it) }
        binding.positiveButton.setOnClickListener { onRequestGmailClick(it) }

        // Register view-model listeners
        with(gmailViewModel) {
            result.observe(viewLifecycleOwner) { account ->
                account ?: return@observe settingViewModel.trackGmailFailed().also {
                    settingViewModel.dismissLoading()
                }

                settingViewModel.activateGmail(account)
            }
        }
    }

    // ========================================================================

    // BUTTON: Later
    private fun onPositiveClick(view: View) {
        settingViewModel.trackGmailLater()

        settingViewModel.startNext()
    }

    // BUTTON: Skip
    private fun onNegativeClick(view: View) {
        settingViewModel.trackGmailSkipped()

        settingViewModel.startNext()
    }

    private fun onRequestGmailClick(view: View) {
        settingViewModel.trackGmailExecAndShown()

        with(gmailViewModel) {

            // The Result either holds an intent, which is launched and answered in resultLauncher,
            // or an exception. An exception logs the failure and shows the alert dialog with code
            // -90.
            postGetGoogleLoginIntent().observe(viewLifecycleOwner) { getGoogleLoginIntent ->
                if (getGoogleLoginIntent.isSuccess) {
                    getGoogleLoginIntent.getOrNull()?.let {
                        resultLauncher.launch(it)
                    }
                }
                getGoogleLoginIntent.exceptionOrNull()?.let {
                    settingViewModel.trackGmailFailed()

                    Dialogs.showFragmentDialogWithCode(
                        this@BrileTraFragment2,
                        R.string.voice_ai_assistant_alert_title,
                        R.string.voice_ai_assistant_gmail_alert_description,
                        null,
                        -90
                    )
                }
            }
        }
    }

}
