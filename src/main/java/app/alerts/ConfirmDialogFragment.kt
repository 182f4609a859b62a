package app.alerts

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.databinding.ItemHeaderBinding

/**
 * ポジティブ・ネガティブの2つのボタンを持つ確認ダイアログ
 *
 * @property title タイトル
 * @property text 説明文
 * @property positiveButton ポジティブボタンの状態
 * @property negativeButton ネガティブボタンの状態
 */
class ConfirmDialogFragment private constructor(
    private val title: String,
    private val text: String,
    private val positiveButton: ButtonConfig,
    private val negativeButton: ButtonConfig
) : DialogFragment() {
    /**
     * The framework re-creates a shown dialog through this constructor after rotation or process
     * restore. The button callbacks are lost then, so onCreate closes that copy unshown.
     */
    constructor() : this("", "", button { text = ""; onClick = {} }, button { text = ""; onClick = {} })

    /**
     * コンストラクタ
     */
    init {
        // Back presses and outside taps do not dismiss it; closing is left to the button
        // callbacks.
        setCancelable(false)
    }

    /**
     * @property self クロージャの中から自身を呼ぶ
     */
    private val self = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            showsDialog = false
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws IllegalStateException when the fragment is not attached to an activity.
        return activity?.run {
            val dialog = ItemHeaderBinding.inflate(layoutInflater).apply {
                // detailView shows the title, titleView the text, valueView the positive button
                // and subtitleView the negative.
                detailView.text = this@ConfirmDialogFragment.title
                titleView.text = text
                valueView.text = positiveButton.text
                valueView.setOnClickListener { positiveButton.onClick(self) }
                subtitleView.text = negativeButton.text
                subtitleView.setOnClickListener { negativeButton.onClick(self) }
            }

            AlertDialog.Builder(this)
                .setView(dialog.rootLayout)
                .create()
        } ?: throw IllegalStateException("Activity cannot be null")
    }

    /**
     * DSL用
     */
    class Builder {
        lateinit var title: String
        lateinit var text: String
        lateinit var positiveButton: ButtonConfig
        lateinit var negativeButton: ButtonConfig

        /**
         * All four properties must be set in recipe, or build throws
         * UninitializedPropertyAccessException.
         */
        fun build(recipe: Builder.() -> Unit): ConfirmDialogFragment {
            recipe(this)
            return ConfirmDialogFragment(title, text, positiveButton, negativeButton)
        }
    }
}
