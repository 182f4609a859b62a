package app.alerts

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.databinding.TitledTextBinding

/**
 * ボタン1つのダイアログ
 *
 * @property title タイトル
 * @property text 説明文
 * @property button ボタンの状態
 */
class SingleButtonDialogFragment private constructor(
    private val title: String,
    private val text: String,
    private val button: ButtonConfig
) : DialogFragment() {
    /**
     * The framework re-creates a shown dialog through this constructor after rotation or process
     * restore. The button callbacks are lost then, so onCreate closes that copy unshown.
     */
    constructor() : this("", "", button { text = ""; onClick = {} })

    /**
     * コンストラクタ
     */
    init {
        // Back presses and outside taps do not dismiss it; only the button callback can.
        setCancelable(false)
    }

    /**
     * @property self クロージャの中から自身をよぶ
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
        return activity?.run {
            val dialog = TitledTextBinding.inflate(layoutInflater)
                .apply {
                    // Qualified because inside apply a bare title resolves to the binding's title
                    // view.
                    title.text = this@SingleButtonDialogFragment.title
                    secondText.text = this@SingleButtonDialogFragment.text
                    firstText.text = button.text
                    // self passes the fragment, since this here is the binding.
                    firstText.setOnClickListener { this@SingleButtonDialogFragment.button.onClick(self) }
                }

            AlertDialog.Builder(this)
                .setView(dialog.root)
                .create()
        } ?: throw IllegalStateException("Activity cannot be null")
    }

    /**
     * DSL用
     */
    class Builder {
        lateinit var title: String
        lateinit var text: String
        lateinit var button: ButtonConfig

        /**
         * title, text and button must all be set in recipe, or build throws
         * UninitializedPropertyAccessException.
         */
        fun build(recipe: Builder.() -> Unit): SingleButtonDialogFragment {
            recipe(this)
            return SingleButtonDialogFragment(title, text, button)
        }
    }
}
