/*
 * Shows a banner bitmap in a bottom sheet with positive and negative buttons and reports the
 * choice through a view model shared with the activity. The binding is inflated in onCreateView,
 * and all view setup waits for the dialog's show listener, where the buttons get their text and
 * handlers and configureBottomSheet sizes the sheet for the current orientation. Both buttons hide
 * the sheet and emit an event. A configuration change dismisses the sheet and posts an enabled
 * flag.
 */
package app.dialogs

import android.app.Dialog
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.activityViewModels
import app.R
import app.telrebex.viewmodel.TelreBexEventsViewModel
import app.databinding.DialogBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * 提示バナーを表示するBottomSheetDialogFragment。
 *
 * @property bannerImageBitmap 表示するバナーのビットマップ
 * @property positiveButtonText OKボタンに表示するテキスト
 * @property negativeButtonText キャンセルボタンに表示するテキスト
 */
class BannerBottomSheetFragment(
    private val bannerImageBitmap: Bitmap? = null,
    private val positiveButtonText: String? = null,
    private val negativeButtonText: String? = null,
) : BottomSheetDialogFragment() {

    init {
        isCancelable = false
    }

    /**
     * Assigned in onCreateView; the show listener, configureBottomSheet and
     * computeBannerLayoutParams read it, so onCreateView must have run before the dialog is shown.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    lateinit var binding: DialogBinding

    /**
     * Shared with the host activity, so observers there receive completedEvent, cancelEvent and
     * enabled.
     */
    private val viewModel: TelreBexEventsViewModel by activityViewModels()

    /**
     * バナー画像の縦横比を維持しつつ画面幅に合わせるLayoutParamsを計算する。
     */
    private fun computeBannerLayoutParams(
        bannerImageBitmap: Bitmap,
        bottomSheetWidthPx: Int,
        deviceHeightPx: Int,
    ): LinearLayout.LayoutParams {
        // The image is scaled to the given width and its height is capped at 60% of deviceHeightPx
        // minus the content layout height. Example: a 600×300 image at width 1080 gives
        // 300*1080/600 = 540; with deviceHeightPx 2000 and a 400 px content layout, the cap is
        // 1200-400 = 800, so the height stays 540. A 1000×2000 image gives 2160 and is cut to 800.
        val imageWidth = bannerImageBitmap.width
        val imageHeight = bannerImageBitmap.height

        // 画面高さの60%からコンテンツ領域の高さを差し引いて上限を算出
        val maxImageViewHeight = (deviceHeightPx * 0.6 - binding.contentLayout.height).toInt()

        // 縦長画像で画面とほぼ同じ高さになる対策
        val scaledHeight = (imageHeight * bottomSheetWidthPx) / imageWidth
        val imageViewHeight = if (scaledHeight <= maxImageViewHeight) scaledHeight else maxImageViewHeight

        return LinearLayout.LayoutParams(bottomSheetWidthPx, imageViewHeight)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without a bitmap the fragment dismisses itself and returns a plain dialog with no show
        // listener.
        val bannerImageBitmap = bannerImageBitmap ?: run {
            dismiss()
            return super.onCreateDialog(savedInstanceState)
        }
        val dialog = super.onCreateDialog(savedInstanceState)
        if (dialog is BottomSheetDialog) {
            // The banner, texts, handlers and layout are set here, after the dialog is shown, when
            // the binding views exist and have been laid out.
            dialog.setOnShowListener { // ダイアログの表示完了後にコールされる
                // 画像をバインド
                binding.shapeImageView.setImageBitmap(bannerImageBitmap)

                // OKボタンとキャンセルボタンにテキストを設定
                binding.positiveButton.text = positiveButtonText ?: getString(R.string.d2d_restore_next)
                // Texts fall back to string resources when none were given.
                binding.negativeButton.text = negativeButtonText ?: getString(R.string.d2d_restore_cancel)
                // Both buttons make the fragment cancelable again, hide the sheet and then set an
                // event on the main thread: completedEvent for the positive button, cancelEvent
                // for the negative one.
                binding.positiveButton.setOnClickListener {
                    // 再度ドラックで閉じられるようにする
                    setCancelable(true)
                    // ボトムシートを閉じる
                    dialog.behavior.state = BottomSheetBehavior.STATE_HIDDEN
                    // イベントを通知する
                    viewModel.completedEvent.value = Unit
                }
                binding.negativeButton.setOnClickListener {
                    // 再度ドラックで閉じられるようにする
                    setCancelable(true)
                    // ボトムシートを閉じる
                    dialog.behavior.state = BottomSheetBehavior.STATE_HIDDEN
                    // イベントを通知する
                    viewModel.cancelEvent.value = Unit
                }

                // ボトムシートの配置を設定
                configureBottomSheet(dialog)
            }
        }
        return dialog
    }

    /**
     * 画面の向きに合わせてボトムシートの配置を設定する。
     */
    private fun configureBottomSheet(bottomSheetDialog: BottomSheetDialog) {
        // Returns without changes when there is no bitmap or the sheet container cannot be found.
        val bannerImageBitmap = bannerImageBitmap ?: return
        val behavior = bottomSheetDialog.behavior
        val bottomSheetView = bottomSheetDialog.findViewById<View>(
            jp.co.weltalin.android.customlog.R.id.design_bottom_sheet,
        ) ?: return

        // Viewが自動的に表示されないようにする、意図的に提示する
        bottomSheetView.visibility = View.GONE

        // Viewの背景をXMLで設定する
        bottomSheetView.background = ResourcesCompat.getDrawable(
            resources,
            R.drawable.shape_rounded_top_rectangle_white,
            null,
        )

        val displayWidth = resources.displayMetrics.widthPixels
        val displayHeight = resources.displayMetrics.heightPixels

        // 縦画面の場合
        if (resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            // ボトムシートの幅を画面幅と同じくする
            bottomSheetView.layoutParams =
                (bottomSheetView.layoutParams as? CoordinatorLayout.LayoutParams)?.apply {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    gravity = Gravity.CENTER_HORIZONTAL
                }

            // 画像のレイアウトパラメータを設定
            binding.shapeImageView.layoutParams =
                computeBannerLayoutParams(bannerImageBitmap, displayWidth, displayHeight)
            binding.imageView.visibility = View.GONE

            // The sheet cannot be dragged and the fragment is not cancelable, so only the two
            // buttons close it.
            behavior.isDraggable = false

            bottomSheetView.visibility = View.VISIBLE
            // 展開状態に設定
            behavior.state = BottomSheetBehavior.STATE_EXPANDED

            // 横画面の場合
        } else {
            // ボトムシートの幅を画面の高さと同じにする
            bottomSheetView.layoutParams =
                (bottomSheetView.layoutParams as? CoordinatorLayout.LayoutParams)?.apply {
                    width = displayHeight
                    gravity = Gravity.CENTER_HORIZONTAL
                }

            // コンテンツのレイアウトを設定
            binding.shapeImageView.layoutParams =
                computeBannerLayoutParams(bannerImageBitmap, displayHeight, displayWidth)
            binding.imageView.visibility = View.VISIBLE

            behavior.isDraggable = true

            behavior.isFitToContents = true

            // Peek height is half the display height, and the sheet opens collapsed at that
            // height.
            behavior.peekHeight = displayHeight / 2

            bottomSheetView.visibility = View.VISIBLE
            // 折りたたみ状態に設定
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * 設定変更時はボトムシートを閉じて通知する
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        // The sheet is dismissed rather than laid out again, and enabled is sent with postValue,
        // so it is delivered on the main thread.
        super.onConfigurationChanged(newConfig)
        dismiss()
        viewModel.enabled.postValue(true)
    }
}
