/*
 * Singleton that decides when to show a privacy-policy agreement modal over the app's activities.
 * configure must run first: it registers activity lifecycle callbacks on the Application, stores
 * the service id and timeouts, and builds the repository from either a local or a remote data
 * source plus DataStore-backed storage. fetchAndDisplayIfNeeded starts the repository's fetch in
 * the background. Each created ComponentActivity collects the repository's uiState and opens the
 * modal when the state is Display. The AtomicBoolean flag stops a second modal from opening; it is
 * set when a modal is shown and cleared by onAgree, onSkip or onDismiss.
 */
package app.privacy.dialog

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import app.privacy.data.PrivacyPolicyAgreementRepository
import app.privacy.data.PolicyState
import agreement.data.AgreementApi
import agreement.data.LocalPrivacyPolicyApi
import agreement.data.LocalStorage
import config.Environment
import app.logging.Logger
import app.logging.LoggerHolder
import jp.co.weltalin.android.privacypolicyagreement.sdk.PrivacyPolicyAgreementDialogActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import theme3.ThemeMode
import java.util.concurrent.atomic.AtomicBoolean

object PrivacyPolicyAgreement {

  private lateinit var repository: PrivacyPolicyAgreementRepository
  /**
   * Gives every Context the same named Preferences DataStore, which configure passes to
   * LocalStorage.
   */
  internal val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "ppa-for-merger-ly")
  internal val logger: Logger = LoggerHolder.logger
  /**
   * Replaced through setConfig; passing null there restores DEFAULT.
   */
  private var _config: AnalyticsListener = AnalyticsListener.DEFAULT
  internal val config: AnalyticsListener
    get() = _config
  private var _serviceId: String = ""
  internal val serviceId: String
    get() = _serviceId
  /**
   * An activity whose hashCode is in this set is never shown the modal by the lifecycle observer.
   */
  private val _shownActivityHashes = mutableSetOf<Int>()
  internal val shownActivityHashes: MutableSet<Int>
    get() = _shownActivityHashes
  internal val modalIsDisplayed = mutableStateOf(false)
  private val _theme = MutableStateFlow(ThemeMode.getDefaultMode())
  internal val theme: MutableStateFlow<ThemeMode>
    get() = _theme

  /**
   * Set true only when showAgreementModal opens a modal, and reset by onAgree and onSkip.
   */
  private var _modalIsDisplayed = AtomicBoolean(false)

  /**
   * Both timeouts default to 1000 ms, and configure overwrites them on every call.
   */
  object TimeoutSettings {
    private var _firstTimeoutMillis: Long = 1000L
    val firstTimeoutMillis: Long
      get() = _firstTimeoutMillis
    private var _secondTimeoutMillis: Long = 1000L
    val secondTimeoutMillis: Long
      get() = _secondTimeoutMillis

    fun setFirstTimeoutMillis(value: Long) {
      _firstTimeoutMillis = value
    }
    fun setSecondTimeoutMillis(value: Long) {
      _secondTimeoutMillis = value
    }
  }

  /**
   * Only onActivityCreated does any work; the other callbacks are intentionally empty.
   */
  private val activityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
      // Activities that are not a ComponentActivity have no lifecycleScope and are ignored.
      if (activity is ComponentActivity) {
        // The collection ends when the activity's lifecycleScope is cancelled. Because statusFlow
        // is a StateFlow, the current state is checked as soon as collection starts and again on
        // every later change.
        statusFlow.onEach { currentModalStatus ->
          val modalIsDisplayedValue = _modalIsDisplayed.get()

          // All four conditions must hold. For example, a Display state with the flag false, the
          // window focused and an unseen hash shows the modal; the same state without focus only
          // logs.
          if (currentModalStatus is PolicyState.Display &&
            !modalIsDisplayedValue &&
            activity.hasWindowFocus() &&
            !shownActivityHashes.contains(activity.hashCode())
          ) {
            showAgreementModal(activity, currentModalStatus)
          } else {
            logger.logWarning("modalIsDisplayed: $modalIsDisplayedValue")
            logger.logWarning("ModalStatus: $currentModalStatus")
            logger.logWarning("hasWindowFocus: ${activity.hasWindowFocus()}")
            logger.logWarning("hashCode: ${activity.hashCode()}")
          }
        }.launchIn(activity.lifecycleScope)
      }
    }
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
  }

  @JvmStatic
  fun configure(
    context: Context,
    serviceId: String,
    env: Environment = Environment.PROD,
    firstTimeout: Long = 1000L,
    secondTimeout: Long = 1000L,
    testMode: Boolean = false,
    localMode: Boolean = false,
  ) {
    // Unregistering before registering means repeated configure calls never add the callback
    // twice. Test mode and non-Application contexts get no automatic modal.
    if (context is Application && !testMode) {
      context.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks)
      context.registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
    }

    this._serviceId = serviceId

    setFirstTimeoutMillis(firstTimeout)
    setSecondTimeoutMillis(secondTimeout)
    // Each call builds a new repository. Collectors that are already running keep the flow of the
    // repository that was current when they started.
    this.repository = PrivacyPolicyAgreementRepository(
      dataSource = if (localMode) LocalPrivacyPolicyApi(context) else AgreementApi(context, env),
      localStorage = LocalStorage(logger, context.dataStore)
    )
  }

  @JvmStatic
  fun fetchAndDisplayIfNeeded(guid: String, accessToken: String) {
    if (this::repository.isInitialized) {
      // The scope is not tied to any lifecycle, so this returns at once and results reach
      // activities through uiState.
      CoroutineScope(Dispatchers.IO).launch {
        repository.fetchAndDisplayIfNeeded(guid, accessToken)
      }
    } else {
      logger.logInfo("Invalid Procedure: Before calling `fetchAndDisplayIfNeeded`, you're required to call the `configure` method. Please ensure `configure` is called first.")
    }
  }

  @JvmStatic
  fun isAgreedLocally(guid: String): Boolean? {
    return if (this::repository.isInitialized) {
      // Blocks the calling thread until the local lookup finishes. Null is also returned when
      // configure has not been called.
      runBlocking(Dispatchers.IO) { repository.isAgreedLocally(guid)  }
    } else {
      logger.logInfo("Invalid Procedure: Before calling `isAgreedLocally`, you're required to call the `configure` method. Please ensure `configure` is called first.")
      null
    }
  }

  @JvmStatic
  fun setConfig(config: AnalyticsListener?) {
    this._config = config ?: AnalyticsListener.DEFAULT
  }

  @JvmStatic
  internal fun setTheme(theme: ThemeMode) {
    this._theme.value = theme
  }

  /**
   * There is no initialization guard here, so reading this before configure throws
   * UninitializedPropertyAccessException from the lateinit repository.
   */
  internal val statusFlow: StateFlow<PolicyState>
    get() = repository.uiState.asStateFlow()

  internal fun onAgree() {
    // The flag is cleared before the repository work runs asynchronously, so a later Display
    // emission can open the modal again.
    _modalIsDisplayed.set(false)
    CoroutineScope(Dispatchers.Default).launch {
      repository.onAgree()
    }
  }

  // Dismissing the modal is handled the same way as skipping it.
  internal fun onDismiss() {
    onSkip()
  }

  internal fun onSkip() {
    // Mirrors onAgree, but forwards a skip to the repository.
    _modalIsDisplayed.set(false)
    CoroutineScope(Dispatchers.Default).launch {
      repository.onSkip()
    }
  }

  private fun showAgreementModal(activity: ComponentActivity, modalStatus: PolicyState.Display) {
    when {
      activity is FragmentActivity -> {
        // Display modal in dialog fragment version
        if (!activity.supportFragmentManager.isStateSaved) {
          PrivacyPolicyAgreementDialogFragment.newInstance(modalStatus.currentConfig.agreementType, modalStatus.contentsResponse)
            .show(activity.supportFragmentManager, null)
          _modalIsDisplayed.set(true)
        }
      }
      else -> {
        // Display modal in dialog activity version
        val intent = Intent(activity, PrivacyPolicyAgreementDialogActivity::class.java).also {
          it.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
        }
        activity.startActivity(intent)
        _modalIsDisplayed.set(true)
      }
    }
  }

  /**
   * Public setters write to the same TimeoutSettings values that configure sets.
   */
  fun setFirstTimeoutMillis(firstTimeoutMillis: Long) {
    TimeoutSettings.setFirstTimeoutMillis(firstTimeoutMillis)
  }

  fun setSecondTimeoutMillis(secondTimeoutMillis: Long) {
    TimeoutSettings.setSecondTimeoutMillis(secondTimeoutMillis)
  }
}
