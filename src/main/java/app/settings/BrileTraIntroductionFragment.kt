/*
 * Shows the recommended-settings introduction and drives its steps through two view models: an
 * activity-scoped one that tracks events, shows or hides loading and moves to the next page, and a
 * fragment-scoped one that emits actions, theme data, Play services check results and
 * highlight-notification state. After the view is created, the observers are attached and the
 * status list is bound, so button clicks go to the intro view model and its emitted values come
 * back to the observers here. Those observers apply the theme, subscribe to push, add highlight
 * notifications or show error dialogs, and most paths end in startNext. Dialog button presses come
 * back through onDialogButtonClick and are routed by request code to the matching handler.
 */
package app.settings

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.R
import app.databinding.SummaryBinding
import app.dialog.DialogArguments
import app.dialogs.Dialogs
import app.intent.SettingsIntentFactory
import app.log.ThemeName
import app.mail.util.CrashReporter
import app.mail.util.PlayServicesUtils
import push.PushSubscriptionManager
import app.recommend.PlayServiceCheckResult
import app.recommend.BrileTraStatusList
import names.RecommendSettingNames
import app.theme.ThemeResolver
import app.util.DrawableUtils
import com.google.android.gms.common.ConnectionResult
import jp.co.weltalin.android.ymail.nativeapp.notification.YMailHighlightNotificationUtils
import jp.co.weltalin.android.ymail.nativeapp.register.ExecutionRegisterer
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils
import jp.co.weltalin.android.ymail.presentation.briletra.BrileTraAction
import jp.co.weltalin.android.ymail.presentation.briletra.BrileTraIntroductionViewModel
import jp.co.weltalin.android.ymail.presentation.briletra.BrileTraState
import jp.co.weltalin.android.ymail.presentation.briletra.BrileTraViewModel

/**
 * おすすめ設定の紹介画面を表示する Fragment です。
 */
class BrileTraIntroductionFragment : BaseDialogFragment() {
    /**
     * Activity-scoped, so it is the same instance other fragments in the host activity obtain;
     * startNext and the tracking calls act on that shared state.
     */
    private val viewModel by activityViewModels<BrileTraViewModel>()
    /**
     * Fragment-scoped, so its emitted state lives only as long as this fragment instance.
     */
    private val introViewModel by viewModels<BrileTraIntroductionViewModel>()

    /**
     * Assigned in onCreateView; any access before that, such as from an observer registered
     * earlier, would throw because it is lateinit.
     */
    private lateinit var binding: SummaryBinding

    /**
     * Registered in a property initializer, so it runs during construction, before the fragment is
     * created as the Activity Result API requires. The callback ignores the result code and
     * re-runs the notification step, so the check repeats after the user returns from the system
     * settings page.
     */
    private val notificationSettingsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            viewModel.dismissLoading()
            introViewModel.executeNotification()
        }

    /**
     * Inflates without attaching to the container; the fragment framework attaches the returned
     * root itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SummaryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val statusList = viewModel.getStatusList()
        // Without a status list, no observers are attached and nothing is bound. This pass only
        // asks the shared view model for the next page.
        if (statusList == null) {
            viewModel.startNext()
            return
        }

        // Observers are attached before bindUiState, so the observers already exist when
        // bindUiState calls loadRecommendTheme.
        observeViewModels()
        bindUiState(statusList)
    }

    /**
     * Routes by the request code the dialog was shown with. Codes 213, 214 and -115 have no
     * branch, so their buttons only receive the false return.
     */
    override fun onDialogButtonClick(dialog: DialogInterface?, fragment: DialogArguments<*>, which: Int): Boolean {
        when (fragment.requestCode) {
            DIALOG_PERMISSION_ERROR -> handlePermissionErrorDialog(which)
            DIALOG_REGISTER_ERROR -> handleRegisterErrorDialog(which)
            DIALOG_PLAY_SERVICE_ERROR_IGNORABLE -> handleIgnorablePlayServiceDialog(which)
            DIALOG_PLAY_SERVICE_ERROR_NOT_FOUND -> handlePlayServiceNotFoundDialog(which)
            DIALOG_PLAY_SERVICE_ERROR_EXPIRED -> handlePlayServiceExpiredDialog(which)
        }
        return false
    }

    /**
     * Called from the base onResume, so the introduction is tracked as shown each time it returns
     * to the foreground.
     */
    override fun refreshSettings() {
        viewModel.trackIntroductionShown()
    }

    /**
     * Passing a null theme resolves the colour from resources alone, without theme attributes.
     */
    private fun getColorResource(color: Int): Int {
        return ResourcesCompat.getColor(resources, color, null)
    }

    private fun applyThemeColor(option: RecommendSettingNames) {
        // Tracking runs before the account check, so it is recorded even when no account is
        // available. activateTheme runs only when one is.
        viewModel.trackIntroductionTheme()

        val message = currentAccount ?: return
        // Stores the chosen theme on the current account's settings, together with its localized
        // label and the theme resolved from its name.
        YMailDynamicThemeUtils.setThemeInfo(
            getAccountSettingsFor(message.accountName),
            option.themeName,
            getString(option.labelRes),
            null,
            ThemeResolver.themeFor(ThemeName(option.themeName)),
        )
        viewModel.activateTheme()
    }

    /**
     * The recommended theme is loaded only when the theme setting is off. When it is already on,
     * nothing is requested here.
     */
    private fun handleNotificationEnabled(enabled: Boolean) {
        if (enabled) {
            return
        }
        introViewModel.loadRecommendTheme()
    }

    private fun bindUiState(status: BrileTraStatusList) {
        // The theme flag is read twice: here to decide whether to load a recommendation, and again
        // below for setPinned.
        handleNotificationEnabled(status.isThemeEnabled())

        // Each status flag feeds exactly one layout variable of the binding.
        binding.setCollapsed(status.isGmailEnabled())
        binding.setExpanded(status.isNewMailEnabled())
        binding.setSelected(status.isHighlightNotificationEnabled())
        binding.setHighlighted(status.isSmartCategoryEnabled())
        binding.setActive(status.isCollaborationCalendarEnabled())
        binding.setPinned(status.isThemeEnabled())

        // Method references keep each click handler in one place; the View argument is unused in
        // all three.
        binding.primaryButton.setOnClickListener(::onEnableClick)
        binding.secondaryButton.setOnClickListener(::onSkipClick)
        binding.textF.setOnClickListener(::onNextClick)
    }

    /**
     * Tracks the exec event first, then hands control to the intro view model, whose outcome
     * arrives through the action observer.
     */
    private fun onEnableClick(view: View) {
        viewModel.trackIntroductionExec()
        introViewModel.started()
    }

    /**
     * Tracks the finish event first, then hands control to the intro view model.
     */
    private fun onSkipClick(view: View) {
        viewModel.trackIntroductionFinished()
        introViewModel.excluded()
    }

    /**
     * Skips this page without touching the intro view model; only the shared view model is told to
     * advance.
     */
    private fun onNextClick(view: View) {
        viewModel.trackIntroductionLater()
        viewModel.startNext()
    }

    /**
     * All observers use viewLifecycleOwner, so they are removed when the view is destroyed and
     * re-added on the next onViewCreated.
     */
    private fun observeViewModels() {
        observeThemeViewModel()
        onObserveNotificationServiceRegisterViewModel()
        onObserveNotificationCoachMarkViewModel()
        onObserveChangeColorCoachMarkViewModel()
    }

    private fun observeThemeViewModel() {
        // Each theme emission repaints the preview swatch as a 1-by-1 solid rectangle in the theme
        // colour and sets the label text.
        introViewModel.themeState.observe(viewLifecycleOwner) { theme ->
            binding.imageG.setImageDrawable(
                DrawableUtils.createSolidRect(
                    1,
                    1,
                    getColorResource(theme.color),
                ),
            )
            binding.textN.setText(theme.labelRes)
        }
    }

    private fun onObserveNotificationServiceRegisterViewModel() {
        // Execute shows loading, applies the theme and starts the notification step. Theme applies
        // the theme and advances. Close hides loading and starts the notification step.
        // DismissAction only advances.
        introViewModel.action.observe(viewLifecycleOwner) { action ->
            when (action) {
                is BrileTraAction.Execute -> {
                    viewModel.loadingIntroduction()
                    applyThemeColor(action.uiTheme)
                    completeIntroStep()
                }
                BrileTraAction.DismissAction -> {
                    viewModel.startNext()
                }
                BrileTraAction.CloseAction -> {
                    viewModel.dismissLoading()
                    completeIntroStep()
                }
                is BrileTraAction.Theme -> {
                    applyThemeColor(action.uiTheme)
                    viewModel.startNext()
                }
            }
        }
    }

    private fun onObserveNotificationCoachMarkViewModel() {
        // Handles the result of the notification step. Success paths continue to the highlight
        // step. Failure paths hide loading and show a dialog whose request code decides which
        // handler answers its buttons.
        introViewModel.playServiceCheckResult.observe(viewLifecycleOwner) { result ->
            when (result) {
                PlayServiceCheckResult.Available -> {
                    viewModel.dismissLoading()
                    skipIntroStep()
                }
                PlayServiceCheckResult.Unknown -> {
                    // If the fragment is detached or no account is set, nothing is tracked and no
                    // subscription is made.
                    val host = context ?: return@observe
                    val account = currentAccount ?: return@observe
                    viewModel.trackIntroductionMail()
                    // The subscription result is observed with the view lifecycle, so results that
                    // arrive after the view is gone are not delivered here.
                    PushSubscriptionManager.subscribe(host, account).observe(viewLifecycleOwner) { executionState ->
                        viewModel.dismissLoading()
                        when (executionState) {
                            is ExecutionRegisterer.ExecutionState.Succeeded -> {
                                viewModel.trackIntroductionSuccess()
                                skipIntroStep()
                            }

                            is ExecutionRegisterer.ExecutionState.Failed -> {
                                viewModel.trackIntroductionFailed()
                                viewModel.trackRegisterErrorShown()
                                // The failed state object itself is formatted into the message, so
                                // its string form is what the user sees.
                                Dialogs.showFragmentDialogWithCode(
                                    this,
                                    null,
                                    getString(R.string.notification_service_register_failed_message, executionState),
                                    null,
                                    DIALOG_REGISTER_ERROR,
                                )
                            }

                            else -> Unit
                        }
                    }
                }
                PlayServiceCheckResult.Unavailable -> {
                    viewModel.trackPermErrorShown()
                    viewModel.dismissLoading()
                    // Positive opens the app's notification settings through the launcher;
                    // negative only tracks.
                    Dialogs.showFragmentDialog(
                        this,
                        R.string.notification_permission_error_title,
                        R.string.notification_permission_error_message,
                        R.string.app_settings,
                        R.string.close,
                        DIALOG_PERMISSION_ERROR,
                    )
                }
                is PlayServiceCheckResult.NotPlayService -> {
                    viewModel.dismissLoading()
                    when (result.errorCode) {
                        // SUCCESS means no Play services problem, so the flow simply advances to
                        // the next page.
                        ConnectionResult.SUCCESS ->
                            viewModel.startNext()
                        ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED -> {
                            // Update-required is split in two: when Google Play itself is missing,
                            // the NOT_FOUND dialog leads to the Play Store; otherwise the EXPIRED
                            // dialog leads to settings.
                            if (PlayServicesUtils.isGooglePlayMissing(context)) {
                                viewModel.trackGmsErrorShown()
                                Dialogs.showFragmentDialog(
                                    this,
                                    R.string.google_play_service_error_title,
                                    R.string.google_play_service_error_disabled_message,
                                    R.string.google_play_service_error_ok,
                                    R.string.google_play_service_error_cancel,
                                    DIALOG_PLAY_SERVICE_ERROR_NOT_FOUND,
                                )
                            } else {
                                viewModel.trackGmsErrorShown()
                                Dialogs.showFragmentDialog(
                                    this,
                                    R.string.google_play_service_error_title,
                                    R.string.google_play_service_error_expired_message,
                                    R.string.google_play_service_error_update,
                                    R.string.google_play_service_error_cancel,
                                    DIALOG_PLAY_SERVICE_ERROR_EXPIRED,
                                )
                            }
                        }
                        ConnectionResult.SERVICE_DISABLED -> {
                            viewModel.trackGmsErrorShown()
                            // DISABLED uses the IGNORABLE request code, so it is
                            // answered by handleIgnorablePlayServiceDialog.
                            Dialogs.showFragmentDialog(
                                this,
                                R.string.google_play_service_error_title,
                                R.string.google_play_service_error_disabled_message,
                                R.string.google_play_service_error_ok,
                                R.string.google_play_service_error_cancel,
                                DIALOG_PLAY_SERVICE_ERROR_IGNORABLE,
                            )
                        }
                        ConnectionResult.SERVICE_INVALID -> {
                            viewModel.trackGmsErrorShown()
                            // A single close button and a null negative label; code 213 has no
                            // handler, so pressing close only dismisses.
                            Dialogs.showFragmentDialog(
                                this,
                                R.string.google_play_service_error_title,
                                R.string.google_play_service_error_invalid_message,
                                R.string.google_play_service_error_close,
                                null,
                                DIALOG_PLAY_SERVICE_ERROR_UNKNOWN,
                            )
                        }
                        ConnectionResult.SERVICE_MISSING -> {
                            viewModel.trackGmsErrorShown()
                            // Shares code 211 with the Play-missing case, so both open the Play
                            // Store intent on positive.
                            Dialogs.showFragmentDialog(
                                this,
                                R.string.google_play_service_error_title,
                                R.string.google_play_service_error_missing_message,
                                R.string.google_play_service_error_go_to_playstore,
                                R.string.google_play_service_error_cancel,
                                DIALOG_PLAY_SERVICE_ERROR_NOT_FOUND,
                            )
                        }
                        else -> {
                            viewModel.trackGmsErrorShown()
                            // Any code not matched above ends here. Its numeric value is inserted
                            // into the unknown-error message and the dialog is shown with code
                            // 214.
                            Dialogs.showFragmentDialog(
                                this,
                                R.string.google_play_service_error_title,
                                getString(R.string.google_play_service_error_unknown_message, result.errorCode),
                                R.string.google_play_service_error_close,
                                null,
                                DIALOG_PLAY_SERVICE_ERROR_NOT_UPDATABLE,
                            )
                        }
                    }
                }
            }
        }
    }

    private fun onObserveChangeColorCoachMarkViewModel() {
        // IdleState advances directly. Set adds a highlight notification for the target account
        // and records how many exist before advancing.
        introViewModel.highlightState.observe(viewLifecycleOwner) { result ->
            when (result) {
                BrileTraState.IdleState -> viewModel.startNext()
                is BrileTraState.Set -> {
                    val host = context ?: return@observe
                    val highlightNotification = result.highlightNotificationData
                    val message = highlightNotification.targetAccountModel
                    // Tracking happens only after the context check, so a detached fragment
                    // records nothing.
                    viewModel.trackIntroductionHighlight()
                    YMailHighlightNotificationUtils.addHighlightNotification(
                        host,
                        result.allYahooAccounts,
                        message,
                        emptyList(),
                        highlightNotification.subjectList,
                        highlightNotification.title,
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString(),
                        true,
                        0,
                    )
                    // Loaded after the add, so the saved size is taken from the list as it stands
                    // after this call.
                    val notifications = YMailHighlightNotificationUtils.loadHighlightNotifications(host, message.accountName)
                    introViewModel.saveHighlightNotificationSize(message, notifications.size)
                    viewModel.startNext()
                }
            }
        }

        // Closing the introduction moves on to the next page instead of dismissing anything here.
        introViewModel.excluded.observe(viewLifecycleOwner) {
            viewModel.startNext()
        }
    }

    /**
     * Negative only tracks. Positive tracks and opens notification settings, whose return re-runs
     * executeNotification through the launcher callback.
     */
    private fun handlePermissionErrorDialog(which: Int) {
        when (which) {
            DialogInterface.BUTTON_NEGATIVE -> {
                viewModel.trackPermErrorCancel()
            }
            DialogInterface.BUTTON_POSITIVE -> {
                viewModel.trackPermErrorOk()
                openAppNotificationSettings()
            }
        }
    }

    /**
     * Answers the SERVICE_DISABLED dialog; positive opens the settings intent from the factory.
     */
    private fun handleIgnorablePlayServiceDialog(which: Int) {
        when (which) {
            DialogInterface.BUTTON_NEGATIVE -> {
                viewModel.trackGmsErrorCancel()
            }
            DialogInterface.BUTTON_POSITIVE -> {
                viewModel.trackGmsErrorOk()
                startSafely(SettingsIntentFactory.settingsIntent())
            }
        }
    }

    /**
     * Answers both the Play-missing and SERVICE_MISSING dialogs; positive opens the Play Store
     * intent.
     */
    private fun handlePlayServiceNotFoundDialog(which: Int) {
        when (which) {
            DialogInterface.BUTTON_NEGATIVE -> {
                viewModel.trackGmsErrorCancel()
            }
            DialogInterface.BUTTON_POSITIVE -> {
                viewModel.trackGmsErrorOk()
                startSafely(SettingsIntentFactory.playStoreIntent())
            }
        }
    }

    /**
     * Same button handling as the disabled case: positive opens the settings intent, negative only
     * tracks.
     */
    private fun handlePlayServiceExpiredDialog(which: Int) {
        when (which) {
            DialogInterface.BUTTON_NEGATIVE -> {
                viewModel.trackGmsErrorCancel()
            }
            DialogInterface.BUTTON_POSITIVE -> {
                viewModel.trackGmsErrorOk()
                startSafely(SettingsIntentFactory.settingsIntent())
            }
        }
    }

    /**
     * Only the positive button is tracked; other buttons fall through with no effect.
     */
    private fun handleRegisterErrorDialog(which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                viewModel.trackRegisterErrorOk()
            }
        }
    }

    /**
     * If no activity can handle the intent, ActivityNotFoundException is caught, a
     * resolution-required dialog is shown under code -115, and the exception is reported instead
     * of crashing the fragment.
     */
    private fun startSafely(intent: Intent) {
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Dialogs.showFragmentDialogWithCode(this, R.string.google_play_service_error_title, R.string.google_play_service_resolution_required_message, null, DIALOG_ACTIVITY_NOT_FOUND)
            CrashReporter.recordError(e)
        }
    }

    private fun openAppNotificationSettings() {
        // Returns without launching when the fragment is detached and has no context.
        val packageName = context?.packageName ?: return

        val intent =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            } else {
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.parse("package:$packageName"))
            }

        notificationSettingsLauncher.launch(intent)
    }

    /**
     * Called after Play services reports Available or the push subscription succeeds; it starts
     * the highlight-notification step.
     */
    private fun skipIntroStep() {
        introViewModel.executeHighlightNotification()
    }

    /**
     * Called after the theme is applied or the action is closed; it starts the notification step,
     * whose result arrives on playServiceCheckResult.
     */
    private fun completeIntroStep() {
        introViewModel.executeNotification()
    }

    /**
     * Request codes must stay distinct, because onDialogButtonClick picks the handler by code
     * alone.
     */
    companion object {
        private const val DIALOG_PLAY_SERVICE_ERROR_IGNORABLE = 210
        private const val DIALOG_PLAY_SERVICE_ERROR_NOT_FOUND = 211
        private const val DIALOG_PLAY_SERVICE_ERROR_EXPIRED = 212
        private const val DIALOG_PLAY_SERVICE_ERROR_UNKNOWN = 213
        private const val DIALOG_PLAY_SERVICE_ERROR_NOT_UPDATABLE = 214
        private const val DIALOG_ACTIVITY_NOT_FOUND = -115
        private const val DIALOG_PERMISSION_ERROR = 200
        private const val DIALOG_REGISTER_ERROR = 201

        /**
         * Takes no arguments; all state comes from the view models.
         */
        fun createInstance() = BrileTraIntroductionFragment()
    }
}
