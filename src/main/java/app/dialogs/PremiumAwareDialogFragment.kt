/*
 * Shows a non-cancelable notice dialog with two buttons and a clickable "ヘルプ" link in its title.
 * Each of the three posts a Unit event to an activity-scoped TelreBexEventsViewModel. A theme view
 * model scoped to this fragment is built by a factory from the activity and from a cached theme
 * looked up by the account name that newInstance stores. onCreateDialog binds that view model and
 * registers a show listener. onDialogShown then installs the click listeners and the link span on
 * the same lazily inflated binding that onCreateView returns.
 */
package app.dialogs

import app.R
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import app.telrebex.viewmodel.TelreBexEventsViewModel
import app.telrebex.viewmodel.DynamicThemeViewModel
import app.telrebex.viewmodel.DynamicThemeViewModelFactory
import app.databinding.SettingsBinding
import java.util.regex.Matcher
import java.util.regex.Pattern
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils

/**
 * LYPプレミアムの案内を表示するダイアログ
 */
class PremiumAwareDialogFragment() : DialogFragment() {

    /**
     * The fragment itself is the store owner, so the theme view model lives only as long as this
     * fragment and not as long as the activity.
     */
    private val owner: Lazy<ViewModelStoreOwner> = lazy(mode = LazyThreadSafetyMode.NONE) { this }

    /**
     * The view model is built on first access, which happens in onCreateDialog. The factory reads
     * the arguments at that point, so if "args:account_name" is missing, getCachedTheme receives
     * null. If the owner has no default factory, the extras fall back to CreationExtras.Empty.
     */
    private val viewModel: DynamicThemeViewModel by createViewModelLazy(viewModelClass = DynamicThemeViewModel::class,
        storeProducer = { owner.value.viewModelStore },
        extrasProducer = {
            (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        },
        factoryProducer = {
            requireActivity().let {
                DynamicThemeViewModelFactory(
                    it,
                    YMailDynamicThemeUtils.getCachedTheme(arguments?.getString("args:account_name"))
                )
            }
        }
    )

    /**
     * レイアウトデータバインディング
     */
    private val binding: SettingsBinding by lazy {
        // The layout is inflated once with no parent. The first access needs an attached context.
        DataBindingUtil.inflate(LayoutInflater.from(requireContext()), R.layout.switch_group, null, false)
    }


    /**
     * インスタンス構築直後の初期化処理
     */
    init {
        setCancelable(false)
    }

    /**
     * プライマリーボタン押下時の処理
     *
     * @param dialogActionViewModel ダイアログ操作通知用ViewModel
     * @param dialog ダイアログ
     * @param view ボタン
     */
    private fun onPrimaryButtonClick(
        dialogActionViewModel: TelreBexEventsViewModel,
        dialog: Dialog,
        view: View,
    ) {
        // The primary button (subtitleView) posts showErrorEvent before closing.
        dialogActionViewModel.showErrorEvent.value = Unit
        dialog.dismiss()
    }


    /**
     * セカンダリーボタン押下時の処理
     *
     * @param dialogActionViewModel ダイアログ操作通知用ViewModel
     * @param dialog ダイアログ
     * @param view ボタン
     */
    private fun onSecondaryButtonClick(
        dialogActionViewModel: TelreBexEventsViewModel,
        dialog: Dialog,
        view: View,
    ) {
        // The secondary button (footerView) posts reloadEvent before closing.
        dialogActionViewModel.reloadEvent.value = Unit
        dialog.dismiss()
    }


    /**
     * ダイアログ表示時の表示処理
     *
     * @param dialogActionViewModel ダイアログ操作通知用ViewModel
     * @param dialog ダイアログ
     * @param activity アクティビティ
     * @param di ダイアログインタフェース
     */
    private fun onDialogShown(
        dialogActionViewModel: TelreBexEventsViewModel,
        dialog: Dialog,
        activity: FragmentActivity,
        di: DialogInterface,
    ) {
        // footerView is wired as the secondary button and subtitleView as the primary one.
        binding.footerView.setOnClickListener { onSecondaryButtonClick(dialogActionViewModel, dialog, it) }
        binding.subtitleView.setOnClickListener { onPrimaryButtonClick(dialogActionViewModel, dialog, it) }

        // The title text already shown by the layout is read back so that a span can be laid over
        // it.
        var textView: TextView = binding.titleView
        val title: String = textView.text.toString()
        val linkedTitle: SpannableString = SpannableString(title)
        // Only the first match is used. For example, in "詳細はヘルプをご覧ください" the match gives startIndex
        // 3 and endIndex 6.
        val matcher: Matcher = Pattern.compile("ヘルプ").matcher(title)
        val startIndex: Int
        val endIndex: Int
        if (matcher.find()) {
            startIndex = matcher.start()
            endIndex = matcher.end()
        } else {
            startIndex = 0
            endIndex = 0
        }

        // Clicking the spanned text posts clickEvent to the shared view model and does not dismiss
        // the dialog.
        val callRouteChange = object : LinkColorSpan(activity, textView) {
            override fun onClick(widget: View) {
                dialogActionViewModel.clickEvent.value = Unit
            }
        }

        // When "ヘルプ" is missing, the span covers 0..0, so no text is clickable.
        linkedTitle.setSpan(callRouteChange, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        textView.setText(linkedTitle)
        // A link movement method is needed so that touches on the span reach its onClick.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }




    /**
     * {@inheritDoc}
     *
     * @return ダイアログ
     */
    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Reading viewModel here triggers the factory, so the arguments and the activity must
        // already be available.
        binding.viewModel = viewModel
        binding.setFlag(true)
        val activity: FragmentActivity? = this.activity
        if (activity == null) {
            // With no activity, the fragment dismisses itself and returns a bare base dialog that
            // has no listeners.
            this.dismiss()
            return super.onCreateDialog(savedInstanceState)
        } else {
            val dialog: Dialog = super.onCreateDialog(savedInstanceState)
            // Activity scope means the host activity observes the same event instance that the
            // click handlers post to.
            val dialogActionViewModel: TelreBexEventsViewModel = ViewModelProvider(activity).get(TelreBexEventsViewModel::class.java)
            dialog.setOnShowListener{di -> onDialogShown(dialogActionViewModel, dialog, activity, di) }
            return dialog
        }
    }

    /**
     * {@inheritDoc}
     *
     * @return レイアウトルート
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    companion object {
        /**
         * インスタンスを生成する
         *
         * @param accountName アカウント名
         * @return インスタンス
         */
        fun newInstance(accountName: String): PremiumAwareDialogFragment {
            // newInstance is the way to supply the account name. Built through the no-argument
            // constructor alone, the fragment leaves the theme lookup key null.
            val premiumAwareDialogFragment: PremiumAwareDialogFragment = PremiumAwareDialogFragment()
            premiumAwareDialogFragment.arguments = bundleOf(
                "args:account_name" to accountName
            )

            return premiumAwareDialogFragment

        }
    }
}
