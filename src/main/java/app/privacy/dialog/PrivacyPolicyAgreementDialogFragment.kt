/*
 * Hosts the agreement composable in a DialogFragment and keeps the dialog in step with
 * PrivacyPolicyAgreement's state. The agreement type passed to newInstance decides in onCreate
 * whether the dialog can be cancelled. Once the view exists, a collector closes the dialog when
 * the state leaves Display, and a cancel is reported as a dismiss.
 */
package app.privacy.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import app.privacy.data.PolicyState
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.AgreementType
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.ContentsResponse
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The agreement modal shown over a FragmentActivity. Only an optional agreement can be cancelled
 * by touching outside or pressing back; cancelling counts as a dismiss.
 */
internal class PrivacyPolicyAgreementDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val agreementType = requireArguments().getString(ARG_AGREEMENT_TYPE)
        // A missing argument or any type other than OPTIONAL, for example STRICTLY_REQUIRED,
        // leaves the dialog non-cancelable.
        isCancelable = agreementType == AgreementType.OPTIONAL.name
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                // finishAffinity finishes the host activity and the activities below it in the
                // task that share its affinity.
                PrivacyPolicyAgreementDialogCompose({ requireActivity().finishAffinity() })
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Closes itself once the state is no longer Display (agreed, skipped or dismissed).
        PrivacyPolicyAgreement.statusFlow.onEach {
            // The state-loss variant still works if the state changes after the host has saved its
            // instance state.
            if (it !is PolicyState.Display) dismissAllowingStateLoss()
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // onCancel runs only for a cancelable dialog, that is, an optional agreement.
        PrivacyPolicyAgreement.onDismiss()
    }

    companion object {
        private const val ARG_AGREEMENT_TYPE = "agreementType"
        private const val ARG_CONTENTS = "contentsResponse"

        fun newInstance(agreementType: AgreementType, contentsResponse: ContentsResponse): PrivacyPolicyAgreementDialogFragment =
            PrivacyPolicyAgreementDialogFragment().apply {
                arguments = Bundle().apply {
                    // Stored as the enum name because onCreate compares it with
                    // AgreementType.OPTIONAL.name.
                    putString(ARG_AGREEMENT_TYPE, agreementType.name)
                    putParcelable(ARG_CONTENTS, contentsResponse)
                }
            }
    }
}
