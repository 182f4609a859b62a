/*
 * Holds the state and click handling for an overlay form of the ad icon: opt-out URL, theme,
 * corner position and feedback data. Close clicks always hand optOutUrl to the UrlListener; text
 * clicks do so only when feedback data exists and has no enquete items. onFeedbackClicked uses the
 * same popup path as the inline view: with enquete items it disables the view, registers a
 * FeedbackCallback in FeedbackRegistry under the data's hash and starts the popup activity, and
 * that callback's setTitle enables the view again and drops the entry.
 */
package jp.co.weltalin.android.ads

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.view.TouchDelegate
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Space
import banner.AccountModel
import ads.banner.AdCorner
import ads.banner.UrlListener
import ad.model.FeedbackData
import app.ui3.FeedbackRegistry
import app.ui3.StringListener
import jp.co.weltalin.android.ads.feedback.popup.YJFeedbackPopupActivity

class YJIIconOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * When this is null, both the text click and the feedback click do nothing.
     */
    private var feedbackData: FeedbackData? = null

    private var optOutUrl: String? = null
    private var isLogin: Boolean? = null
    private var darkTheme = false
    private var callback: UrlListener? = null
    /**
     * The corner the overlay is placed in, top-right unless changed.
     */
    private var iconPosition: AdCorner = AdCorner.TOP_RIGHT
    /**
     * Default pressed highlight colour.
     */
    private var highlightColor = Color.parseColor("#401987E5")

    /**
     * The Space views are created lazily once; each one's width comes from a dimension and its
     * height is 0, so it only adds horizontal gap.
     */
    private val spaceLeftToText by lazy {
        Space(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                resources.getDimension(R.dimen.yjadsdk_iicon_overlay_space_left_to_text).toInt(),
                0
            )
        }
    }

    private val spaceTextToIIcon by lazy {
        Space(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                resources.getDimension(R.dimen.yjadsdk_iicon_overlay_space_text_to_iicon).toInt(),
                0
            )
        }
    }

    private val spaceIIconToClose by lazy {
        Space(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                resources.getDimension(R.dimen.yjadsdk_iicon_overlay_space_iicon_to_close).toInt(),
                0
            )
        }
    }

    private val spaceRight by lazy {
        Space(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                resources.getDimension(R.dimen.yjadsdk_iicon_overlay_space_right).toInt(),
                0
            )
        }
    }

    /**
     * The theme getters are recomputed from darkTheme on every read.
     */
    private val resTextColor: Int
        get() = if (darkTheme) {
            Color.WHITE
        } else {
            Color.BLACK
        }

    /**
     * Returns a colour resource id rather than a colour value, so it has to be resolved through
     * resources before use.
     */
    private val resBackgroundColor: Int
        get() = if (darkTheme) {
            R.color.yjadsdk_iicon_overlay_background_color_dark
        } else {
            R.color.yjadsdk_iicon_overlay_background_color_light
        }

    private val resIIcon: Int
        get() = if (darkTheme) {
            R.drawable.yjadsdk_iicon_dark
        } else {
            R.drawable.yjadsdk_iicon_light
        }

    private val resCloseIcon: Int
        get() = if (darkTheme) {
            R.drawable.yjadsdk_iicon_overlay_close_dark
        } else {
            R.drawable.yjadsdk_iicon_overlay_close_light
        }

    /**
     * The wrapper is the parent whose touches are forwarded to container.
     */
    private lateinit var containerWrapper: FrameLayout
    private lateinit var container: LinearLayout

    private val closeClickListener = OnClickListener {
        onCloseClicked()
    }

    private val feedbackClickListener = OnClickListener {
        onFeedbackClicked()
    }

    private val textClickListener = OnClickListener {
        onTextClicked()
    }

    companion object {
        /**
         * Sends touches anywhere in containerWrapper's hit rectangle to container. Both lateinit
         * fields must be set first, or this throws UninitializedPropertyAccessException.
         */
        private fun setupLayoutTouchDelegate(view: YJIIconOverlayView) {
            with(view) {
                Rect().also { rect ->
                    containerWrapper.getHitRect(rect)
                    containerWrapper.touchDelegate = TouchDelegate(rect, container)
                }
            }
        }
    }

    private fun onCloseClicked() {
        callback?.onResult(optOutUrl)
    }

    private fun onFeedbackClicked() {
        feedbackData?.let { feedbackData ->
            whenFeedbackExtesionEnabled(feedbackData) {
                // Equal feedback data yields the same key, so a later registration replaces an
                // earlier one.
                val key = feedbackData.hashCode().toString()

                val popupShown = FeedbackCallback(this, key)
                FeedbackRegistry[key] = popupShown

                Intent(context, YJFeedbackPopupActivity::class.java).apply {
                    putExtra("FEEDBACK_DATA", feedbackData)
                    putExtra("IS_LOGIN", isLogin)
                    putExtra("IS_DARK_THEME", darkTheme)

                    context.startActivity(this)
                }
            }
        }
    }

    /**
     * With enquete items present, the view stays disabled until the popup's setTitle callback
     * runs; with none, the click falls back to the opt-out URL.
     */
    private fun whenFeedbackExtesionEnabled(it: FeedbackData, block: () -> Unit) {
        if (it.enquete.isNotEmpty()) {
            isEnabled = false
            block()
        } else {
            onCloseClicked()
        }
    }

    private fun onTextClicked() {
        feedbackData?.let {
            // An empty enquete list sends the opt-out URL, while a non-empty list leaves the text
            // click with no effect.
            if (it.enquete.isNotEmpty().not()) onCloseClicked()
        }
    }

    /**
     * Only setTitle enables the view and removes the registry entry; setSubtitle leaves both
     * unchanged.
     */
    class FeedbackCallback(
        private val view: YJIIconOverlayView,
        private val key: String
    ) : StringListener {
        override fun setTitle(title: String) {
            view.isEnabled = true
            view.dismissFeedback()
            FeedbackRegistry.remove(key)
        }
        override fun setSubtitle(subtitle: String) {
            view.dismissFeedback()
        }
    }

    private fun dismissFeedback(): AccountModel? = null
}
