/*
 * Shows the screen after a passkey promotion registration succeeds, logging a link event when the
 * view is created and a click when the close button is tapped. Tapping close returns the service
 * URL from the arguments to the activity as a RESULT_OK extra and finishes the activity. The
 * binding exists only between onCreateView and onDestroyView, so requiredBinding must be read only
 * in that span.
 */
package jp.co.weltalin.cybevio.sso.fido

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import analytics.EventBatch
import databinding.PromotionCompleteBinding
import jp.co.weltalin.cybevio.YJLoginManager
import jp.co.weltalin.cybevio.core.ult.CybeVioUlt

/**
 * パスキー登録（プロモーション）成功後の画面を表示する Fragment。
 */
class FidoPromotionCompleteFragment : Fragment() {
    private var binding: PromotionCompleteBinding? = null
    /**
     * checkNotNull throws IllegalStateException if this is read before onCreateView or after
     * onDestroyView.
     */
    private val requiredBinding get() = checkNotNull(binding)

    /**
     * Sends nothing if the tracker or any field is null. It reports only the first event, and the
     * batch used here holds the single close event.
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
    ) = PromotionCompleteBinding.inflate(inflater, container, false).also {
        binding = it
    }.root

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so recreating the view logs the event again.
        sendPromotionRegisteredUlt()

        requiredBinding.closeButton.setOnClickListener {
            // The button is disabled first, so a second tap within one second cannot send another
            // click or a second result.
            it.disableViewTemporarily()
            sendLinkClick(promotionLinkData)
            val intent = Intent().apply {
                putExtra(
                    "service_url",
                    arguments?.getString("service_url")
                )
            }
            requireActivity().apply {
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    fun sendPromotionRegisteredUlt() {
        val tracker = YJLoginManager.getInstance().notification ?: return
        tracker.sendLinkEvent(
            CybeVioUlt.createActionParams(
                "promotion",
                YJLoginManager.isLoggedIn(requireContext()),
                "fido_promo_registered",
                "success"
            ),
            listOf(promotionLinkData)
        )
    }

    fun View.disableViewTemporarily() {
        // Handler() binds to the calling thread's Looper, which here is the main thread running
        // the click listener. The view is re-enabled after 1000 ms.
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
         * A single close event at position 0, used both in the registered log and in the click.
         */
        private val promotionLinkData = EventBatch("contents").apply { addEvent("close", "0") }

        /**
         * [FidoPromotionCompleteFragment]のインスタンスを生成する。
         *
         * @param serviceUrl 戻る先のサービスURL
         * @return [FidoPromotionCompleteFragment]のインスタンス
         */
        fun newInstance(serviceUrl: String?): FidoPromotionCompleteFragment {
            return FidoPromotionCompleteFragment().apply {
                arguments = Bundle().apply {
                    putString("service_url", serviceUrl)
                }
            }
        }
    }
}
