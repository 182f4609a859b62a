/*
 * Builds a voice input overlay from an inflated layout, adds it to the window and moves its views
 * between states. The constructor binds the views, sends each button click to the current
 * ScreenActionListener and inflates a fixed number of suggestion and karaoke rows. show() attaches
 * the root view through the WindowManager, locks portrait, applies VoiceConfig colors and resets
 * the views; dismiss() detaches it and restores the saved orientation. In between, the owner calls
 * startListening, startRecognition, showResult, restoreIdle and showSuggestionsOrKaraoke to switch
 * between the beating view, the start button and randomly filled suggestion rows. Back presses go
 * through handleBackKey, which first closes an added settings view.
 */
package voice.screen

import android.app.Activity
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.ui2.BackCallbackHelper
import app.ui2.DrawableTintUtils
import app.ui2.MarginUtils
import app.ui2.OrientationUtils
import app.voiceui.AnimationCallback
import app.voiceui.ErrorShakeAnimator
import app.voiceui.SettingsView
import jp.co.weltalin.android.voice.ui.R
import jp.co.weltalin.android.voice.ui.VoiceConfig
import jp.co.weltalin.android.voice.ui.internal.view.BeatingView
import jp.co.weltalin.android.voice.ui.internal.view.RevealAnimationLayout
import ui.common.HintProvider
import ui.common.ThrowingStub
import util.ClampUtil
import java.util.Random

/**
 * The constructor inflates against the activity's decor view and reads its layout inflater,
 * resources and WindowManager, so the activity must already have a window.
 */
class VoiceScreen(
    private val activity: Activity,
    private var config: VoiceConfig
) {
    private var interactionHandler: ThrowingStub? = null
    /**
     * Holds the orientation that was requested before showOverlay locks portrait; it is -1 until
     * the first show, and hideOverlay writes it back.
     */
    private var originalOrientation = -1
    /**
     * The listener fields start as shared no-op objects, and their setters map null back to those
     * objects, so callbacks are invoked without null checks.
     */
    private var stateListener: BeatingListener = EMPTY_STATE_LISTENER
    private var closeListener: CloseListener = EMPTY_CLOSE_LISTENER
    /**
     * A pixel offset read from a dimension resource; animateIn starts views this far down and
     * slides them up to 0.
     */
    private val animationDistance: Float
    /**
     * Registered on show and unregistered on hide; it routes system back events to handleBackKey
     * alongside the key listener.
     */
    private val overlayTransition: BackCallbackHelper

    private val rootView: ViewGroup
    private val revealLayout: RevealAnimationLayout
    private val resultText: TextView
    private val beatingView: BeatingView
    /**
     * Nullable, and every use goes through ?., so a layout without this scroll view still works.
     */
    private val suggestionScroll: HorizontalScrollView?
    private val suggestionContainer: LinearLayout
    private val karaokeScroll: ScrollView?
    private val karaokeContainer: LinearLayout
    private val startButton: View
    private val startButtonIcon: ImageView
    private val keyboardButton: ImageView
    private val helpButton: ImageView
    private val settingsButton: ImageView
    private val closeButton: ImageView
    private val messageText: TextView
    private val windowManager: WindowManager

    private val pulseAnimator: ErrorShakeAnimator
    /**
     * Rows are inflated once in the constructor and stay detached until showSuggestionsOrKaraoke
     * adds them to their container.
     */
    private val suggestionHolders = mutableListOf<SuggestionHolder>()
    private val karaokeHolders = mutableListOf<KaraokeViewHolder>()
    /**
     * Non-null only while the settings view added by addBackButton is on screen; handleBackKey
     * checks it first.
     */
    private var backButtonView: SettingsView? = null
    /**
     * Text pools filled by setSuggestions and setKaraokeTexts; rows draw from copies of them, so
     * the pools survive repeated displays.
     */
    private val suggestionTexts = mutableListOf<String>()
    private val karaokeTexts = mutableListOf<String>()
    private val random = Random()

    private var actionListener: ScreenActionListener = EMPTY_CALLBACKS

    init {
        val activityWindow = activity.window
        val windowRootView = activityWindow.decorView as ViewGroup
        val inflater = activity.layoutInflater

        this.rootView =
            inflater.inflate(R.layout.voice_ui_view_screen, windowRootView, false) as ViewGroup
        this.revealLayout = rootView.findViewById(R.id.voice_ui_root)
        this.resultText = rootView.findViewById(R.id.voice_ui_result_text)
        this.beatingView = rootView.findViewById(R.id.voice_ui_beating_view)
        this.suggestionScroll = rootView.findViewById(R.id.voice_ui_suggestion_scroll)
        this.karaokeScroll = rootView.findViewById(R.id.voice_ui_karaoke_scroll)
        this.suggestionContainer = rootView.findViewById(R.id.voice_ui_suggestion_container)
        this.karaokeContainer = rootView.findViewById(R.id.voice_ui_karaoke_container)
        this.startButton = rootView.findViewById(R.id.voice_ui_start_button)
        this.startButtonIcon = rootView.findViewById(R.id.voice_ui_start_button_icon)
        this.keyboardButton = rootView.findViewById(R.id.voice_ui_keyboard_button)
        this.helpButton = rootView.findViewById(R.id.voice_ui_help_button)
        this.settingsButton = rootView.findViewById(R.id.voice_ui_settings_button)
        this.messageText = rootView.findViewById(R.id.voice_ui_message)
        this.closeButton = rootView.findViewById(R.id.voice_ui_close_button)

        // The click lambdas read actionListener at click time, so a listener set later through
        // setActionListener still receives every click.
        closeButton.setOnClickListener { _ ->
            actionListener.onCloseClicked()
        }

        beatingView.setOnClickListener { actionListener.onBeatingClicked() }
        startButton.setOnClickListener { actionListener.onStartClicked() }
        helpButton.setOnClickListener { actionListener.onHelpClicked() }
        settingsButton.setOnClickListener { actionListener.onSettingsClicked() }
        keyboardButton.setOnClickListener { actionListener.onMoreClicked() }

        inflateSuggestions()
        inflateKaraoke()

        this.animationDistance =
            activity.resources.getDimension(R.dimen.voice_ui_animation_distance)
        this.windowManager = activity.windowManager
        this.pulseAnimator = ErrorShakeAnimator(activity)

        // The root view must hold focus so that the key listener below receives the hardware back
        // key.
        rootView.isFocusableInTouchMode = true
        rootView.requestFocus()
        // Returns true for every key, so the overlay consumes all key events; back acts only on
        // ACTION_UP, so one press calls handleBackKey once rather than on both down and up.
        rootView.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                handleBackKey()
            }
            true
        }
        overlayTransition = BackCallbackHelper(rootView) {
            handleBackKey()
        }
    }

    fun dismiss() {
        hideOverlay()
    }

    /**
     * Starts the conceal animation on revealLayout and passes callback to it; nothing is stored.
     */
    fun setRevealListener(callback: AnimationCallback) {
        revealLayout.conceal(callback)
    }

    /**
     * Starts beatingView's hide animation, passing callback, which may be null.
     */
    fun setBeatingRevealListener(callback: AnimationCallback?) {
        beatingView.hideWithAnimation(callback)
    }

    /**
     * True while the root view is attached; showOverlay and hideOverlay toggle this through the
     * WindowManager.
     */
    val isShowing: Boolean
        get() = rootView.parent != null

    /**
     * Maps a raw level into 0..1 by dividing by 10000, applying applyCurve and then clamping;
     * 20000 gives 2^0.7, about 1.62, which clamps to 1.
     */
    fun setSoundLevel(level: Short) {
        val normalized = ClampUtil.clamp(applyCurve(level / 10000f), 0f, 1f)
        beatingView.setSoundLevel(normalized)
    }

    fun resetAndFade() {
        resetViews()
        animateIn(resultText, 0)
    }

    fun setSuggestions(candidates: Collection<String>) {
        suggestionTexts.clear()
        suggestionTexts.addAll(candidates)
    }

    fun setKaraokeTexts(karaokeList: Collection<String>) {
        karaokeTexts.clear()
        karaokeTexts.addAll(karaokeList)
    }

    fun setInteractionCallback(callback: HintProvider?) {
    }

    private fun handleBinding(binding: ThrowingStub?) {
    }

    /**
     * Sets the listening hint and slides the result text in with no delay, leaving any existing
     * text as it is.
     */
    fun commitText() {
        config.setListeningHint(resultText)
        animateIn(resultText, 0)
    }

    fun setStateListener(listener: BeatingListener?) {
        stateListener = listener ?: EMPTY_STATE_LISTENER
    }

    fun setActionListener(listener: ScreenActionListener?) {
        actionListener = listener ?: EMPTY_CALLBACKS
    }

    fun setCloseListener(listener: CloseListener?) {
        closeListener = listener ?: EMPTY_CLOSE_LISTENER
    }

    /**
     * cancelAnimation runs first, so text caught mid fade-in is shown at full opacity and
     * position; the hint is left unchanged.
     */
    fun showResult(text: String) {
        cancelAnimation(resultText)
        resultText.text = text
    }

    /**
     * Returns to the idle start-button state; if the result view shows a replaced hint or any text
     * (see hasInputText), the suggestion rows are rebuilt as well.
     */
    fun restoreIdle() {
        showStartButton()
        if (config.isEnabled()) {
            pulseAnimator.reset(startButtonIcon)
        }
        refreshKaraokeIfEmpty()
    }

    /**
     * startListening and startRecognition differ only in which hint they set before the shared
     * prepareListening reset.
     */
    fun startListening() {
        config.setNotRecognizedHint(resultText)
        prepareListening()
    }

    fun startRecognition() {
        config.setErrorHint(resultText)
        prepareListening()
    }

    /**
     * Adds a settings view over the overlay; while it exists, back removes it instead of reaching
     * the action listener.
     */
    fun addBackButton() {
        val backButton = createBackButton(activity, config)
        backButtonView = backButton
        rootView.addView(backButton)
    }

    fun hideOverlayHelp() {
        hideSuggestionRows()
    }

    /**
     * Order matters: showOverlay attaches the view and applies the theme before resetViews sets
     * the state, and the result text starts fading in 300 ms later while the reveal animation
     * runs.
     */
    fun show() {
        if (isShowing) return
        showOverlay()
        resetViews()
        if (config.isEnabled()) {
            beatingView.start()
        }
        animateIn(resultText, 300)
        revealLayout.reveal(null)
    }

    /**
     * post defers start and stop to the view's message queue, so these methods can be called from
     * any thread and run after pending view work.
     */
    fun stopBeatingIfEnabled() {
        if (config.isEnabled()) {
            beatingView.post { beatingView.stop() }
        }
    }

    fun startBeatingAtEnd() {
        if (config.isEnabled()) {
            beatingView.post { beatingView.start() }
        }
    }

    /**
     * With the settings view open, back only closes it. Otherwise the action listener is told, and
     * the key listener is removed so later back keys from the root view no longer reach it; the
     * BackCallbackHelper route stays registered until hide.
     */
    private fun handleBackKey() {
        if (backButtonView != null) {
            removeBackButton()
        } else {
            actionListener.onBackPressed()
            rootView.setOnKeyListener(null)
        }
    }

    /**
     * An exponent below 1 lifts values in (0,1), so quiet input shows more movement: 0.1 becomes
     * about 0.2 and 0.5 about 0.62.
     */
    private fun applyCurve(value: Float): Float {
        return Math.pow(value.toDouble(), 0.7).toFloat()
    }

    /**
     * True when the hint differs from config.getHintText(activity) or the result text is not empty.
     */
    private fun hasInputText(): Boolean {
        // After startListening or startRecognition replaces the hint with one that differs from
        // getHintText, this is true even while the text is empty.
        return !TextUtils.equals(
            resultText.hint,
            config.getHintText(activity)
        ) || !TextUtils.isEmpty(resultText.text)
    }

    private fun isKaraokeMode(): Boolean {
        return false
    }

    /**
     * Returns null for an empty list, which happens when no suggestion rows were inflated.
     */
    private fun <T> lastElement(list: List<T>): T? {
        return if (list.isEmpty()) null else list[list.size - 1]
    }

    /**
     * Hides the rows and help, clears and re-animates the text, and shows the start button; when
     * enabled, the start icon is reset before shaking, so each call starts the shake from rest.
     */
    private fun prepareListening() {
        hideSuggestionRows()
        hideKaraokeItems()
        resultText.text = ""
        animateIn(resultText, 0)
        showStartButton()
        if (config.isEnabled()) {
            pulseAnimator.reset(startButtonIcon)
            pulseAnimator.shake(startButtonIcon)
        }
    }

    private fun refreshKaraokeIfEmpty() {
        if (hasInputText()) {
            showSuggestionsOrKaraoke()
        }
    }

    fun showSuggestionsOrKaraoke() {
        // Both scroll views are scrolled to the start and hidden first; only the chosen one is
        // made visible again below.
        suggestionScroll?.scrollTo(0, 0)
        suggestionScroll?.visibility = View.GONE
        karaokeScroll?.scrollTo(0, 0)
        karaokeScroll?.visibility = View.GONE
        if (hasInputText()) {
            config.setSuggestionHint(resultText)
            resultText.text = ""
            animateIn(resultText, 0)
        }
        // Rows are removed before they are re-added because a View can have only one parent;
        // addView on a row that is already attached throws IllegalStateException.
        suggestionContainer.removeAllViews()
        suggestionContainer.visibility = View.GONE
        karaokeContainer.removeAllViews()
        karaokeContainer.visibility = View.GONE
        if (isKaraokeMode()) {
            karaokeScroll?.visibility = View.VISIBLE
            karaokeContainer.visibility = View.VISIBLE
            for (holder in karaokeHolders) {
                karaokeContainer.addView(holder.rootView)
            }
            onKaraokeReady()
        } else {
            suggestionScroll?.visibility = View.VISIBLE
            suggestionContainer.visibility = View.VISIBLE
            for (holder in suggestionHolders) {
                suggestionContainer.addView(holder.rootView)
            }
            // Only the last row gets the extra bottom margin, sized from the same dimension that
            // animateIn uses as its offset.
            val last = lastElement(suggestionHolders)
            if (last != null) {
                MarginUtils.setBottomMargin(
                    last.rootView,
                    activity.resources.getDimensionPixelSize(R.dimen.voice_ui_animation_distance)
                )
            }
            animateSuggestions()
        }
    }

    private fun onKaraokeReady() {

    }

    /**
     * Swaps beatingView for the start button. With retry enabled, settings is shown and help is
     * hidden; otherwise help is shown only when isDismissOnTouch, and in any other case their
     * visibility is left unchanged.
     */
    private fun showStartButton() {
        beatingView.visibility = View.INVISIBLE
        startButton.visibility = View.VISIBLE
        if (config.isKeepScreenOn()) {
            keyboardButton.visibility = View.VISIBLE
        }
        if (config.isRetryEnabled()) {
            helpButton.visibility = View.INVISIBLE
            settingsButton.visibility = View.VISIBLE
        } else if (config.isDismissOnTouch()) {
            helpButton.visibility = View.VISIBLE
        }
        messageText.visibility = View.VISIBLE
        fadeIn(messageText)
    }

    private fun fadeIn(view: View) {
        view.alpha = 0f
        view.animate().alpha(1f).setDuration(300).start()
    }

    /**
     * Each shown row fades in 100 ms after the one before: row 0 at 100 ms, row 1 at 200 ms and
     * row 2 at 300 ms. Rows past totalCount keep their current visibility.
     */
    private fun animateSuggestions() {
        refreshSuggestions()
        val count = totalCount()
        var delay = 0L
        for (i in 0 until count) {
            val holder = suggestionHolders[i]
            holder.rootView.visibility = View.VISIBLE
            delay += 100
            animateIn(holder.rootView, delay)
        }
    }

    /**
     * The first suggestionCount rows get the search icon and suggestion texts. The rest get the
     * buzz icon and karaoke texts. For example, 2 alternatives, repeat count 1, 3 suggestions and 5 karaoke texts give
     * two search rows and one buzz row. Working copies are drawn from, so the fields stay intact.
     */
    private fun refreshSuggestions() {
        val searchCount = suggestionCount()
        val total = totalCount()
        val suggestions = ArrayList(suggestionTexts)
        val karaoke = ArrayList(karaokeTexts)
        for (i in 0 until total) {
            val holder = suggestionHolders[i]
            if (i < searchCount) {
                holder.iconView.setImageResource(R.drawable.voice_ui_ic_search)
                holder.textView.text = pickText(suggestions)
            } else {
                holder.iconView.setImageResource(R.drawable.voice_ui_ic_buzz)
                holder.textView.text = pickText(karaoke)
            }
        }
    }

    /**
     * Never called on an empty list, because the counts are capped at pool size and a one-item
     * pool is returned without removal. Every other pick removes the chosen text, so one refresh
     * never repeats an entry.
     */
    private fun pickText(items: MutableList<String>): String? {
        if (items.size == 1) return items[0]
        val index = random.nextInt(items.size)
        return items.removeAt(index)
    }

    /**
     * Resets the view to animationDistance below and fully transparent, then animates both back
     * over 300 ms after startDelay; calling it again restarts from the offset.
     */
    private fun animateIn(view: View, startDelay: Long) {
        view.translationY = animationDistance
        view.alpha = 0f
        view.animate()
            .alpha(1f)
            .translationY(0f)
            .setDuration(300)
            .setStartDelay(startDelay)
            .start()
    }

    private fun showOverlay() {
        if (isShowing) return
        // Copies into a new params object, so WindowManager does not hold the instance returned by
        // config.getLayoutParams().
        val params = WindowManager.LayoutParams()
        params.copyFrom(config.getLayoutParams())
        windowManager.addView(rootView, params)
        overlayTransition.registerCallback()
        // The orientation is saved before lockPortrait, so hideOverlay can restore it.
        originalOrientation = activity.requestedOrientation
        OrientationUtils.lockPortrait(activity)
        // Colors are read from config again on each show, so config changes between shows take
        // effect.
        applyTheme()
        stateListener.onListeningEnd()
    }

    /**
     * Does nothing when the view is not attached, so dismiss can be called repeatedly;
     * removeViewImmediate removes the view before returning.
     */
    private fun hideOverlay() {
        if (isShowing) {
            overlayTransition.unregisterCallback()
            windowManager.removeViewImmediate(rootView)
            activity.requestedOrientation = originalOrientation
            stateListener.onListeningStart()
        }
    }

    /**
     * The start button and each row must have GradientDrawable backgrounds; any other drawable
     * makes these casts throw ClassCastException.
     */
    private fun applyTheme() {
        beatingView.setConfig(config)
        rootView.setBackgroundColor(config.getBackgroundColor())
        DrawableTintUtils.tintDrawable(startButtonIcon.drawable, config.getTextColor())
        DrawableTintUtils.tintDrawable(closeButton.drawable, config.getAccentColor())
        DrawableTintUtils.tintDrawable(helpButton.drawable, config.getAccentColor())
        DrawableTintUtils.tintDrawable(settingsButton.drawable, config.getAccentColor())
        DrawableTintUtils.tintDrawable(keyboardButton.drawable, config.getAccentColor())
        resultText.setHintTextColor(config.getDividerColor())
        resultText.setTextColor(config.getSubtitleColor())
        resultText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, config.getTextSize())
        resultText.gravity = config.getGravity()
        messageText.setTextColor(config.getRippleColor())
        val buttonDrawable = startButton.background
        (buttonDrawable as GradientDrawable).setColor(config.getPrimaryColor())
        for (holder in suggestionHolders) {
            val rowDrawable = holder.rootView.background
            (rowDrawable as GradientDrawable).setColor(config.getBorderColor())
            holder.textView.setTextColor(config.getButtonColor())
            holder.iconView.setColorFilter(config.getAccentColor())
        }
    }

    /**
     * Puts the screen into the listening state: default hint, empty text, and beatingView reset
     * and visible, with the other buttons, the message and all rows hidden. Help is shown only
     * when isDismissOnTouch and is otherwise left as it was.
     */
    private fun resetViews() {
        config.setDefaultHint(resultText)
        resultText.text = ""
        beatingView.reset()
        beatingView.visibility = View.VISIBLE
        startButton.visibility = View.INVISIBLE
        keyboardButton.visibility = View.INVISIBLE
        if (config.isDismissOnTouch()) {
            helpButton.visibility = View.VISIBLE
        }
        settingsButton.visibility = View.INVISIBLE
        messageText.visibility = View.INVISIBLE
        for (holder in suggestionHolders) {
            holder.rootView.visibility = View.INVISIBLE
        }
        for (holder in karaokeHolders) {
            holder.rootView.visibility = View.INVISIBLE
        }
    }

    /**
     * Acts only when a view Animation is attached; it then also restores translation and alpha, so
     * the view is not left offset or faded.
     */
    private fun cancelAnimation(view: View) {
        if (view.animation == null) return
        view.clearAnimation()
        view.translationY = 0f
        view.alpha = 1f
    }

    /**
     * Each row's click sends the row's text as read at click time, so it matches what
     * refreshSuggestions last wrote.
     */
    private fun inflateSuggestions() {
        val inflater = activity.layoutInflater
        // The number of rows is fixed here from getMaxAlternatives() + getRepeatCount(). Later config values do not add rows.
        val visibleCount = config.getMaxAlternatives() + config.getRepeatCount()
        for (i in 0 until visibleCount) {
            val root = inflater.inflate(
                R.layout.voice_ui_item_suggestion,
                suggestionContainer,
                false
            )
            val holder = SuggestionHolder(root)
            root.setOnClickListener { actionListener.onSuggestionSelected(holder.text) }
            suggestionHolders.add(holder)
        }
    }

    /**
     * Karaoke rows get no click listener; their count comes from getMaxRetries when the screen is
     * constructed.
     */
    private fun inflateKaraoke() {
        val inflater = activity.layoutInflater
        val karaokeCount = config.getMaxRetries()
        for (i in 0 until karaokeCount) {
            val root =
                inflater.inflate(R.layout.voice_ui_item_karaoke, karaokeContainer, false)
            karaokeHolders.add(KaraokeViewHolder(root))
        }
    }

    private fun createBackButton(
        context: Context,
        config: VoiceConfig
    ): SettingsView {
        val backButton = SettingsView(context, config)
        backButton.setOnBackButtonClickListener(object : SettingsView.BackButtonListener {
            override fun onBackButtonClick(view: SettingsView) {
                removeBackButton()
            }
        })
        // Android orders siblings by elevation before child order, so matching the start button's
        // elevation keeps that button from drawing over the new view.
        backButton.elevation = startButton.elevation
        return backButton
    }

    /**
     * Does nothing when no settings view is present. Otherwise its log-store choice is written to
     * config before removal, and then the close listener is told.
     */
    private fun removeBackButton() {
        val backButton = backButtonView
        if (backButton != null) {
            config.setLogStore(backButton.isLogStoreEnabled)
            rootView.removeView(backButton)
            backButtonView = null
            closeListener.onDismissed()
        }
    }

    private fun hideKaraokeItems() {
        for (holder in karaokeHolders) {
            holder.rootView.visibility = View.INVISIBLE
        }
    }

    /**
     * Caps at the pool size: maxAlternatives 2 with 3 texts gives 2, and 5 with 3 texts gives 3.
     */
    private fun suggestionCount(): Int {
        return config.getMaxAlternatives().coerceAtMost(suggestionTexts.size)
    }

    private fun totalCount(): Int {
        return suggestionCount() + karaokeCount()
    }

    /**
     * Applies the same cap to karaoke rows; for example, a repeat count of 1 with 5 texts gives 1.
     */
    private fun karaokeCount(): Int {
        return config.getRepeatCount().coerceAtMost(karaokeTexts.size)
    }

    /**
     * Also hides the help button, which prepareListening and hideOverlayHelp rely on.
     */
    private fun hideSuggestionRows() {
        helpButton.visibility = View.INVISIBLE
        for (holder in suggestionHolders) {
            holder.rootView.visibility = View.INVISIBLE
        }
    }

    /**
     * showOverlay calls onListeningEnd, and hideOverlay calls onListeningStart.
     */
    interface BeatingListener {
        fun onListeningStart()

        fun onListeningEnd()
    }

    /**
     * Told when removeBackButton takes the settings view away.
     */
    interface CloseListener {
        fun onDismissed()
    }

    /**
     * Receives the overlay's user actions; the keyboard button reports onMoreClicked, and the
     * beating view reports onBeatingClicked.
     */
    interface ScreenActionListener {
        fun onCloseClicked()

        fun onSettingsClicked()

        fun onBeatingClicked()

        fun onBackPressed()

        fun onMoreClicked()

        fun onHelpClicked()

        fun onSuggestionSelected(text: String)

        fun onStartClicked()
    }

    /**
     * Holds one suggestion row's icon and text views, looked up once at inflation.
     */
    private class SuggestionHolder(val rootView: View) {
        val iconView: ImageView
        val textView: TextView

        init {
            this.iconView = rootView.findViewById(R.id.voice_ui_icon)
            this.textView = rootView.findViewById(R.id.voice_ui_text)
        }

        /**
         * Read live from the TextView, so it reflects the latest text that was set.
         */
        val text: String
            get() = textView.text.toString()
    }

    companion object {
        /**
         * Shared no-op listeners used when no listener is set or null is passed.
         */
        private val EMPTY_CALLBACKS = object : ScreenActionListener {
            override fun onCloseClicked() {}
            override fun onSettingsClicked() {}
            override fun onBeatingClicked() {}
            override fun onBackPressed() {}
            override fun onMoreClicked() {}
            override fun onHelpClicked() {}
            override fun onSuggestionSelected(text: String) {}
            override fun onStartClicked() {}
        }

        private val EMPTY_STATE_LISTENER = object : BeatingListener {
            override fun onListeningStart() {}
            override fun onListeningEnd() {}
        }

        private val EMPTY_CLOSE_LISTENER: CloseListener = object : CloseListener {
            override fun onDismissed() {}
        }
    }
}
