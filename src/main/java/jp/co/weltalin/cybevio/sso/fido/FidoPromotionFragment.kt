/*
 * Shows the passkey promotion choice and logs a shown event listing both link batches when the
 * view is created. Register checks connectivity first. Offline, it shows the network error dialog
 * and stops. Online, it builds a FidoRegisterActivity intent with the service URL and launches it
 * through the host FidoPromotionActivity's fidoRegisterLauncher. Cancel logs its click and
 * finishes the activity. Both buttons disable themselves for one second when tapped, and the
 * binding is valid only between onCreateView and onDestroyView.
 */
package jp.co.weltalin.cybevio.sso.fido

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import analytics.EventBatch
import app.androidutil.ConnectivityUtil
import databinding.PromotionBinding
import jp.co.weltalin.cybevio.YJLoginManager
import jp.co.weltalin.cybevio.core.ult.CybeVioUlt

/**
 * パスキー登録（プロモーション）の選択画面を表示する Fragment。
 */
class FidoPromotionFragment : Fragment() {
    private var binding: PromotionBinding? = null
    private val requiredBinding get() = checkNotNull(binding)

    /**
     * Returns silently if the tracker or any field is null. It reads only the first event, and
     * each batch here holds exactly one.
     */
    private fun sendLinkClick(eventBatch: EventBatch) {
        val tracker = YJLoginManager.getInstance().notification ?: return
        val sec = eventBatch.name ?: return
        val slk = eventBatch.events.first().key ?: return
        val pos = eventBatch.events.first().value ?: return
        tracker.sendClickEvent(sec, slk, pos)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = PromotionBinding.inflate(inflater, container, false).also {
        binding = it
    }.root

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sendPromotionShownUlt()

        requiredBinding.registerButton.setOnClickListener {
            it.disableViewTemporarily()
            sendLinkClick(registerLinkData)
            if (!ConnectivityUtil.isNetworkConnected(requireContext())) {
                // ネットワークに接続できない場合
                FidoErrorDialogs.showNetworkError(requireActivity().supportFragmentManager, TAG, 200)
                return@setOnClickListener
            }
            val intent = FidoRegisterActivity.createIntent(
                context = requireContext(),
                serviceUrl = arguments?.getString("service_url"),
                isHandleActivityResult = true
            )
            (requireActivity() as? FidoPromotionActivity)?.fidoRegisterLauncher?.launch(intent)
        }
        requiredBinding.cancelButton.setOnClickListener {
            it.disableViewTemporarily()
            sendLinkClick(closeLinkData)
            // Finishes the activity without calling setResult here.
            requireActivity().finish()
        }
    }

    /**
     * Lists both batches because both links are on screen. Like the complete screen, this is
     * logged again whenever the view is recreated.
     */
    fun sendPromotionShownUlt() {
        val tracker = YJLoginManager.getInstance().notification ?: return
        tracker.sendLinkEvent(
            CybeVioUlt.createActionParams(
                "promotion",
                YJLoginManager.isLoggedIn(requireContext()),
                "fido_promo",
                "new"
            ),
            listOf(registerLinkData, closeLinkData)
        )
    }

    fun View.disableViewTemporarily() {
        isEnabled = false
        // 1秒間Viewを無効化し、UserのMultiTapを防ぐ
        Handler().postDelayed(
            {
                isEnabled = true
            },
            1000L
        )
    }

    companion object {
        /**
         * [FidoPromotionFragment]のインスタンスを生成する。
         *
         * @param serviceUrl 戻る先のサービスURL
         * @return [FidoPromotionFragment]のインスタンス
         */
        fun newInstance(serviceUrl: String?): FidoPromotionFragment {
            return FidoPromotionFragment().apply {
                arguments = Bundle().apply {
                    putString("service_url", serviceUrl)
                }
            }
        }

        private val TAG = FidoPromotionFragment::class.java.simpleName

        /**
         * Both batches share the "contents" name and differ only in key ("reg" or "close"), which
         * sendLinkClick reports as slk, with position "0".
         */
        private val registerLinkData = EventBatch("contents").apply { addEvent("reg", "0") }
        private val closeLinkData = EventBatch("contents").apply { addEvent("close", "0") }
    }
}
