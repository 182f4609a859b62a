/*
 * Shows two buttons, one labelled with each account name, and reports the user's choice to the
 * host activity. Choosing the current account logs an event and finishes the activity with result
 * 101. Choosing the destination account logs an event, reads dltoken and snonce from the
 * activity's intent data, and starts a login with request code 100, which the host activity
 * answers. If the login limit is reached, it sets a flag and finishes with RESULT_CANCELED.
 * Pressing back does the same with a separate flag.
 */
package jp.co.weltalin.android.ymail.presentation.login

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import app.databinding.TutorialCardBinding
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.LoginUtils
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioAccountManager

class DeepLinkSelectAccountFragment : Fragment(R.layout.fragment_deeplink_login_select_account) {

    /**
     * The names travel in the fragment's argument Bundle, so they are kept when the fragment is
     * recreated.
     */
    companion object Factory {
        fun newInstance(
            destinationAccountName: String,
            currentAccountName: String
        ): DeepLinkSelectAccountFragment {
            val args = Bundle().apply {
                putString("arg:destination_account_name", destinationAccountName)
                putString("arg:current_account_name", currentAccountName)
            }
            return DeepLinkSelectAccountFragment().also { it.arguments = args }
        }
    }

    /**
     * Sets the result on the host activity and closes it, so the fragment's outcome becomes the
     * activity's result.
     */
    private fun setResultAndFinish(resultCode: Int) {
        requireActivity().let { activity ->
            activity.setResult(resultCode)
            activity.finish()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If an argument is missing, the fragment was not built through newInstance, and it throws
        // IllegalStateException.
        val args = arguments ?: throw IllegalStateException()
        val currentAccountName = args.getString("arg:current_account_name") ?: throw IllegalStateException()
        val destinationAccountName = args.getString("arg:destination_account_name") ?: throw IllegalStateException()
        val binding = TutorialCardBinding.bind(view)
        binding.apply {
            secondaryButton.text = destinationAccountName
            secondaryButton.setOnClickListener {
                val spaceId = "deeplink"
                val screen = Screen.SelectAddAccount
                val item = "deeplink_select_account"
                val st = Tracker.getInstance(YMailApplication.getInstance())
                st.sendEventLog(screen, item, spaceId, null, null, true)

                // The URI and its two query parameters are read only when the button is clicked. A
                // missing value throws from inside the click handler.
                val data = this@DeepLinkSelectAccountFragment.requireActivity().intent?.data
                    ?: throw IllegalStateException("dltoken and snonce not found.")

                val dltoken = data.getQueryParameter("dltoken")
                    ?: throw IllegalStateException("dltoken not found.")
                val snonce = data.getQueryParameter("snonce")
                    ?: throw IllegalStateException("snonce not found.")
                val loginUtils = LoginUtils.getOrCreate(this@DeepLinkSelectAccountFragment.requireContext())

                loginUtils.startLoginUnlessLimited(
                    this@DeepLinkSelectAccountFragment.requireActivity(),
                    dltoken,
                    snonce,
                    100
                ) {
                    // This block runs only when the login cannot start because of the limit. It
                    // sets limitReached on CybeVioAccountManager before finishing.
                    CybeVioAccountManager.limitReached = true
                    this@DeepLinkSelectAccountFragment.setResultAndFinish(Activity.RESULT_CANCELED)
                }
            }
            primaryButton.text = currentAccountName
            primaryButton.setOnClickListener {
                val spaceId = "active"
                val screen = Screen.SelectAddAccount
                val item = "deeplink_select_account"
                val st = Tracker.getInstance(YMailApplication.getInstance())
                st.sendEventLog(screen, item, spaceId, null, null, true)

                // Result 101 differs from the 100 sent after a login and from RESULT_CANCELED.
                this@DeepLinkSelectAccountFragment.setResultAndFinish(101)
            }
        }

        // The callback is registered with this fragment as its lifecycle owner. It sets cancelled
        // on CybeVioAccountManager before finishing with RESULT_CANCELED.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            CybeVioAccountManager.cancelled = true
            this@DeepLinkSelectAccountFragment.setResultAndFinish(Activity.RESULT_CANCELED)
        }
    }
}
