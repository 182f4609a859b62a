/*
 * A horizontal strip with a text label and an icon that sits inside an ad; clicking it hands the
 * opt-out URL to a listener. bind must run before the view is shown: it stores the text, URL,
 * theme and highlight colour, then rebuilds every child through setupLayout, which reads those
 * fields. attachTo lets the ad's ViewGroup forward touches from a taller band around the strip to
 * this view through a TouchDelegate, which is recomputed after each layout change. When the
 * feedback data holds enquete items, onFeedbackClicked disables the view, registers a callback in
 * FeedbackRegistry and starts the popup activity, and that callback's setTitle enables the view
 * again.
 */
package jp.co.weltalin.android.ads

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.TouchDelegate
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import banner.AccountModel
import banner.Structures
import ads.banner.UrlListener
import ad.model.FeedbackData
import app.ui3.FeedbackRegistry
import app.ui3.StringListener
import jp.co.weltalin.android.ads.feedback.popup.YJFeedbackPopupActivity
import yjad.util.Logger

class YJIIconInlineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    companion object

    /**
     * When this is null, onFeedbackClicked and onPlaceholderClick do nothing.
     */
    private var feedbackData: FeedbackData? = null

    /**
     * Set only by bind, where a null argument becomes an empty string; building the text view
     * before bind throws UninitializedPropertyAccessException.
     */
    private lateinit var iIconText: String
    private var optOutUrl: String? = null
    private var isLogin: Boolean? = null
    /**
     * Read through the res getters below only when child views are created, so a change shows only
     * after the next setupLayout.
     */
    private var darkTheme = false
    /**
     * Receives optOutUrl on click; while it is null, a click has no effect.
     */
    private var callback: UrlListener? = null
    /**
     * The ancestor that receives the enlarged touch area; it stays null until attachTo is called.
     */
    private var adViewGroup: ViewGroup? = null
    /**
     * Default pressed highlight, replaced by the value passed to bind.
     */
    private var highlightColor = Color.parseColor("#401987E5")

    /**
     * Each lazy Space is created once and re-added on every rebuild, so it must be detached from
     * the previous container first. Its width comes from a dimension and its height is 0, so it
     * only adds horizontal gap.
     */
    private val spaceTextToIIcon by lazy {
        Space(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                resources.getDimension(R.dimen.yjadsdk_iicon_inline_space_text_to_iicon).toInt(),
                0
            )
        }
    }

    private val spaceIIconToClose by lazy {
        Space(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                resources.getDimension(R.dimen.yjadsdk_iicon_inline_space_iicon_to_close).toInt(),
                0
            )
        }
    }

    private val spaceRight by lazy {
        Space(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                resources.getDimension(R.dimen.yjadsdk_iicon_inline_space_right).toInt(),
                0
            )
        }
    }

    /**
     * These getters are computed on each read from darkTheme; resIIcon and resTextColor return a
     * drawable id and a colour value.
     */
    private val resTextColor: Int
        get() = if (darkTheme) {
            Color.WHITE
        } else {
            Color.BLACK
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
     * Assigned by setupLayout; each rebuild replaces them with new instances.
     */
    private lateinit var container: LinearLayout
    private lateinit var iIconTextView: TextView
    private lateinit var iIconImageView: ImageView

    /**
     * The listeners are kept as fields so that every rebuild reuses the same instances.
     */
    private val iIconClickListener = OnClickListener {
        onIIconClicked()
    }

    private val feedbackClickListener = OnClickListener {
        onFeedbackClicked()
    }

    private val placeholderClickListener = OnClickListener { onPlaceholderClick() }

    /**
     * The delegate is set once now and again after every layout change, because its rectangle
     * depends on this view's current bounds inside the ad.
     */
    fun attachTo(adViewGroup: ViewGroup) {
        this.adViewGroup = adViewGroup
        updateTouchDelegate()
        addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            updateTouchDelegate()
        }
    }

    private fun createContainer(): LinearLayout {
        return LinearLayout(context).apply {
            // Width wraps the children, while height is fixed by a dimension; children are centred
            // vertically.
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                resources.getDimension(R.dimen.yjadsdk_iicon_inline_view_height).toInt()
            )
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
    }

    private fun createIIconTextView(): TextView {
        return TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            text = iIconText
            // getDimension already returns pixels, so the size is applied as PX to avoid scaling
            // it a second time.
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.yjadsdk_iicon_inline_text_font_size)
            )
            setTextColor(this@YJIIconInlineView.resTextColor)

            // setFallbackLineSpacing exists from API 28; turning it off stops fallback fonts from
            // increasing the line height inside the fixed-height container.
            if (Build.VERSION.SDK_INT >= 28) {
                setFallbackLineSpacing(false)
            }
        }
    }

    private fun createIIconImageView(): ImageView {
        return ImageView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            setImageResource(this@YJIIconInlineView.resIIcon)
        }
    }

    private fun setupLayout() {
        // Detaching the old container's children frees the reused lazy Space views; without this,
        // adding them to the new container throws IllegalStateException because they still have a
        // parent.
        if (::container.isInitialized) {
            container.removeAllViews()
        }
        // Drops the old container itself from this view.
        removeAllViews()

        container = createContainer()

        // Children are added in this order: text, gap, icon, then the right-hand gap appended
        // below.
        iIconTextView = createIIconTextView()
        container.addView(iIconTextView)

        container.addView(spaceTextToIIcon)

        iIconImageView = createIIconImageView()
        container.addView(iIconImageView)

        // Every feedback type opens the opt-out URL
        val clickListener = when (feedbackData?.type) {
            "popup" -> {
                iIconClickListener
            }
            "inbanner" -> {
                iIconClickListener
            }
            else -> {
                iIconClickListener
            }
        }

        container.addView(spaceRight)
        addView(container)

        // The click listener sits on the whole strip, not on the icon alone.
        isClickable = true
        isFocusable = true
        setOnClickListener(clickListener)

        // Highlight the view while pressed
        isClickable = true
        isFocusable = true

        // Only the pressed state has a drawable, so the highlight appears only while a finger is
        // down and nothing is drawn otherwise.
        setForeground(
            StateListDrawable().apply {
                addState(
                    intArrayOf(android.R.attr.state_pressed),
                    ColorDrawable(highlightColor)
                )
            }
        )
    }

    /**
     * Grows the touchable band only vertically. Example: drawing rect top 0, bottom 40, expansion
     * 8 gives -8..48; if the view sits at y 100 inside the ad, offsetting makes it 92..148 in the
     * ad's coordinates. This replaces any touchDelegate the ViewGroup already had.
     */
    private fun updateTouchDelegate() {
        adViewGroup?.run {
            val expansion = this@YJIIconInlineView.resources.getDimension(
                R.dimen.yjadsdk_iicon_inline_touch_area_expansion
            ).toInt()

            val rect = Rect()
            this@YJIIconInlineView.getDrawingRect(rect)
            with(rect) {
                top -= expansion
                bottom += expansion
            }

            try {
                // This throws IllegalArgumentException when this view is not a descendant of
                // adViewGroup; that case is only logged and no delegate is set.
                offsetDescendantRectToMyCoords(this@YJIIconInlineView, rect)
                touchDelegate = TouchDelegate(rect, this@YJIIconInlineView)
            } catch (e: IllegalArgumentException) {
                Logger.error("Failed to expand YJIIconInlineView touchable area. Maybe you've passed the wrong ViewGroup.")
            }
        }
    }

    private fun onIIconClicked() {
        callback?.onResult(optOutUrl)
    }

    /**
     * The registry key is the data's hashCode as text, so binding equal data again reuses the same
     * key and overwrites the earlier callback. The registry holds the callback until its setTitle
     * removes it.
     */
    private fun onFeedbackClicked() {
        feedbackData?.let { feedbackData ->
            whenFeedbackExtesionEnabled(feedbackData) {
                val key = feedbackData.hashCode().toString()

                val popupShown = FeedbackCallback(this, key)
                FeedbackRegistry[key] = popupShown

                Intent(context, YJFeedbackPopupActivity::class.java).apply {
                    // The popup receives the feedback data, the login flag and the theme as extras
                    // under these literal keys.
                    putExtra("FEEDBACK_DATA", feedbackData)
                    putExtra("IS_LOGIN", isLogin)
                    putExtra("IS_DARK_THEME", darkTheme)

                    context.startActivity(this)
                }
            }
        }
    }

    /**
     * With enquete items present, the view is disabled before the popup starts, so further taps do
     * nothing until FeedbackCallback.setTitle enables it again; with none, the click falls back to
     * the opt-out URL.
     */
    private fun whenFeedbackExtesionEnabled(it: FeedbackData, block: () -> Unit) {
        if (it.enquete.isNotEmpty()) {
            isEnabled = false
            block()
        } else {
            onIIconClicked()
        }
    }

    private fun onPlaceholderClick() {
        feedbackData?.let {
            Unit
        }
    }

    /**
     * setTitle closes the cycle by enabling the view and removing its registry entry, while
     * setSubtitle leaves the view disabled and the entry registered.
     */
    class FeedbackCallback(
        private val view: YJIIconInlineView,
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

    /**
     * Each call fully rebuilds the children, so it can be called again to rebind the view. A null
     * isDarkTheme means the light theme.
     */
    fun bind(
        feedbackData: FeedbackData?,
        iIconText: String?,
        optoutUrl: String?,
        isLogin: Boolean,
        isDarkTheme: Boolean?,
        listener: UrlListener,
        feedbackPopupListener: AccountModel?,
        feedbackInbannerListener: Structures?,
        highlightColor: Int,
    ) {
        this.feedbackData = feedbackData

        this.iIconText = iIconText ?: ""
        this.optOutUrl = optoutUrl
        this.isLogin = isLogin
        this.darkTheme = isDarkTheme ?: false

        this.callback = listener
        this.highlightColor = highlightColor

        // Clears the previous highlight; setupLayout installs one with the new colour.
        foreground = null
        removeAllViews()
        setupLayout()
    }
}
