/*
 * Tracker is a process-wide singleton that sends analytics hits through a LogSender and attaches
 * account and settings state to each hit as numbered custom parameters. On construction it starts
 * four collectors in the given scope. They copy the current account, the Yahoo account count, the
 * total account count and the account log data into state flows. Each send method launches a
 * coroutine that first saves the current account's log. It then, while holding the logger's lock,
 * sets the session number from the screen name and sends a hit whose parameters buildLogParams
 * reads from those snapshots. Until the collectors emit, the snapshots hold their defaults: a null
 * account and counts of zero.
 */
package jp.co.weltalin.android.ymail.log

import account.AccountModel
import account.AccountType.Provider
import app.usecase.log.AccountLogUseCase
import android.app.Application
import app.appeal.TelreBexStatus
import jp.co.weltalin.android.yas.yaplugin.HitParams
import jp.co.weltalin.android.yas.yaplugin.HitParams.HitParamsBuilder
import jp.co.weltalin.android.yas.yaplugin.LogSender
import jp.co.weltalin.android.yas.yaplugin.YasFactory
import jp.co.weltalin.android.ymail.YMailApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.log.YahooAccountLogData
import app.mail.AccountConfigHolder
import app.account.AccountUseCase

/**
 * The constructor is private, so instances come only from the companion factories, which share one
 * instance field.
 */
class Tracker private constructor(
    private val application: Application,
    private val logger: LogSender,
    private val accountUseCase: AccountUseCase,
    private val accountLogUseCase: AccountLogUseCase,
    private val coroutineScope: CoroutineScope
) {
    /**
     * Latest current account, or null before the first emission. It decides whether per-account
     * prefs are resolved and whether parameter 9 is sent.
     */
    private val accountFlow = MutableStateFlow<AccountModel?>(null)

    /**
     * Size of the latest Yahoo account list, sent as parameter 1. It stays 0 until the list flow
     * emits.
     */
    private val firstCountFlow = MutableStateFlow<Int>(0)

    /**
     * Size of the full account list, sent as parameter 2.
     */
    private val secondCountFlow = MutableStateFlow<Int>(0)

    /**
     * Latest account log data, used only for parameter 9.
     */
    private val settingsFlow = MutableStateFlow<YahooAccountLogData?>(null)

    init {
        // One parent coroutine holds four children so each collector suspends independently, and
        // cancelling the scope stops all of them.
        coroutineScope.launch {
            launch {
                accountUseCase.getCurrentAccountFlow().collect {
                    accountFlow.emit(it)
                }
            }
            launch {
                accountUseCase.getYahooAccountListFlow().collect {
                    firstCountFlow.emit(it.size)
                }
            }
            launch {
                accountUseCase.getAccountListFlow().collect {
                    secondCountFlow.emit(it.size)
                }
            }
            launch {
                accountLogUseCase.accountLogData.collect {
                    settingsFlow.emit(it)
                }
            }
        }
    }

    /**
     * Reads every value through .value without suspending, which lets it run inside the
     * synchronized blocks below. With no detailItems, the hit carries no item info.
     */
    private fun buildLogParams(
        detailItems: ArrayList<Any>? = null,
        conversionName: String? = null
    ): HitParams {
        val builder = HitParamsBuilder()
        val account = accountFlow.value
        // With no current account, prefs is null, so parameters 4 and 5 become "off" and parameter
        // 6 becomes "none".
        val prefs = if (account != null) {
            AccountConfigHolder.instance.resolveAccountStore(
                application.applicationContext,
                accountFlow.value?.accountName
            )
        } else null
        // The display config is global rather than per account, so parameter 7 is filled even when
        // no account is active.
        val config = AccountConfigHolder.instance.config
        // 1. メールアカウントのYahoo!ID数
        builder.addCustomParam(1, firstCountFlow.value.toString())
        // 2. メールアカウント数
        builder.addCustomParam(2, secondCountFlow.value.toString())
        // 3. アクティブアカウントのサービス種別(provider)
        builder.addCustomParam(
            3,
            when (accountFlow.value?.accountType?.provider) {
                Provider.Yahoo -> "ymail"
                Provider.Google -> "gmail"
                Provider.Docomo -> "docomo"
                Provider.Au -> "au"
                Provider.SoftBank -> "softbank"
                else -> "none"
            }
        )
        // 4. プッシュ通知のON/OFF
        builder.addCustomParam(
            4,
            when (prefs?.notificationState?.isActive) {
                true -> "on"
                false, null -> "off"
            }
        )
        // 5. 上部メッセージ表示のON/OFF
        builder.addCustomParam(
            5,
            when (prefs?.isOverviewNotification) {
                true -> "on"
                false, null -> "off"
            }
        )
        // 6. アクティブアカウントのテーマ名(theme)
        builder.addCustomParam(6, prefs?.getCustomTheme() ?: "none")
        // 7. 文字サイズ
        builder.addCustomParam(
            7,
            when (config.displayStringSize) {
                0 -> "exLarge"
                1 -> "large"
                2 -> "middle"
                3 -> "small"
                else -> "none"
            }
        )
        // 8. アクティブアカウントの自動仕訳の状態
        val telreBexStatus = TelreBexStatus
            .fromStatusName(
                prefs?.telreBexStatus
            )
        // This when has no else branch, so a new TelreBexStatus constant must get a branch here
        // before the code compiles.
        builder.addCustomParam(
            8,
            when (telreBexStatus) {
                TelreBexStatus.NEUTRAL -> "neutral"
                TelreBexStatus.ALLOW -> "allow"
                TelreBexStatus.DENY -> "deny"
                TelreBexStatus.LATER -> "later"
                TelreBexStatus.UNDEFINED -> "none"
            }
        )
        // Key 9 is added only when an account exists, it is not mail-address based and log data
        // has arrived. Otherwise the key is left out rather than sent as "none".
        accountFlow.value?.let {
            val yahooAccount = settingsFlow.value
            if (!it.isMailAddressBased && yahooAccount != null) {
                builder.addCustomParam(9, yahooAccount.toLogString())
            }
        }

        // setItemInfo receives the items in its first slot and conversionName in its fourth.
        detailItems?.let {
            builder.setItemInfo(
                it,
                null,
                null,
                conversionName,
                null
            )
        }
        return builder.build()
    }

    /**
     * イベントログを送信する
     *
     * @param category ログカテゴリー
     * @param action アクション
     * @param label ラベル
     * @param value 値
     * @param isNonInteraction ノンインタラクションか
     */
    fun sendEventLog(
        screen: Screen,
        category: String,
        action: String,
        label: String?,
        value: Int?,
        isNonInteraction: Boolean
    ) {
        // The call returns at once. Launches run concurrently on Dispatchers.Default, so two hits
        // may reach the logger in a different order than they were requested.
        coroutineScope.launch(Dispatchers.Default) {
            // The account log is saved before the hit is built, and only when a current account
            // exists.
            accountFlow.value?.let {
                withContext(Dispatchers.Default) {
                    accountLogUseCase.saveAccountLog(it)
                }
            }

            // Locking the shared logger keeps another coroutine from changing the session number
            // between setSessionNumber and the send.
            synchronized(logger) {
                logger.setSessionNumber(screen.name)
                // The last argument is the negation of isNonInteraction, so passing
                // isNonInteraction = true sends false.
                logger.sendEvent(
                    category,
                    action,
                    label,
                    value,
                    buildLogParams(),
                    !isNonInteraction
                )
            }
        }
    }

    /**
     * 商品分析のイベントログを送信する
     *
     * @param screen 遷移先画面
     * @param category ログカテゴリー
     * @param action アクション
     * @param label ラベル
     * @param value 値
     * @param detailItems 商品情報カスタムパラメータ
     * @param isNonInteraction ノンインタラクションか
     */
    fun sendItemAnalysisLog(
        screen: Screen,
        category: String,
        action: String,
        label: String?,
        value: Int?,
        detailItems: ArrayList<Any>,
        isNonInteraction: Boolean
    ) {
        coroutineScope.launch(Dispatchers.Default) {
            accountFlow.value?.let {
                withContext(Dispatchers.Default) {
                    accountLogUseCase.saveAccountLog(it)
                }
            }

            synchronized(logger) {
                logger.setSessionNumber(screen.name)
                logger.sendEvent(
                    category,
                    action,
                    label,
                    value,
                    buildLogParams(detailItems, label),
                    !isNonInteraction
                )
            }
        }
    }

    /**
     * 画面遷移のログを送信する
     *
     * @param screen 画面名
     */
    fun sendScreenViewLog(screen: Screen) {
        coroutineScope.launch(Dispatchers.Default) {
            accountFlow.value?.let {
                withContext(Dispatchers.Default) {
                    accountLogUseCase.saveAccountLog(it)
                }
            }

            synchronized(logger) {
                logger.setSessionNumber(screen.name)
                // A screen view carries only the screen's session number and the custom
                // parameters, with no category or action.
                logger.sendScreenViewWithParams(buildLogParams())
            }
        }
    }

    /**
     * 時間計測ログを送信する
     *
     * @param screen 画面名
     * @param category ログカテゴリー
     * @param action アクション
     * @param label ラベル
     * @param time 時間
     * @param isNonInteraction ノンインタラクションか
     */
    fun sendTimeLog(
        screen: Screen,
        category: String,
        action: String,
        label: String?,
        time: Int?,
        isNonInteraction: Boolean
    ) {
        coroutineScope.launch(Dispatchers.Default) {
            accountFlow.value?.let {
                withContext(Dispatchers.Default) {
                    accountLogUseCase.saveAccountLog(it)
                }
            }

            synchronized(logger) {
                logger.setSessionNumber(screen.name)
                logger.sendTiming(
                    category,
                    action,
                    label,
                    time,
                    buildLogParams(),
                    !isNonInteraction
                )
            }
        }
    }

    /**
     * テストIDを記録する
     *
     * @param mTestId テストID
     */
    fun setTestId(mTestId: String) {
        // Runs directly on the caller's thread, without a coroutine or the logger lock used by the
        // send methods.
        logger.setTrackingCookie(mTestId)
    }

    companion object {
        /**
         * Passed to createLogSender each time a factory builds a sender.
         */
        private const val ApiKey = "YOUR_YAS_APP_ID"

        /**
         * Volatile so that the unlocked first read in each factory sees an instance published by
         * another thread.
         */
        @Volatile
        private var instance: Tracker? = null

        @JvmStatic
        fun getInstance(application: Application): Tracker {
            // Uses GlobalScope, so the collectors and sends are not tied to any component's
            // lifetime. Casting to YMailApplication throws ClassCastException for any other
            // Application type.
            return instance ?: synchronized(this) {
                val sender = YasFactory.create(application)
                    .createLogSender(ApiKey)
                val app = application as YMailApplication
                val accountUseCase = app.accountUseCase.get()
                val accountLogUseCase = app.accountLogUseCase.get()
                return instance
                    ?: createInstance(
                        application,
                        sender,
                        accountUseCase,
                        accountLogUseCase,
                        GlobalScope
                    ).also { instance = it }
            }
        }

        /**
         * The scope is used only if this call creates the instance. When one already exists, it is
         * returned with its original scope.
         */
        fun getInstanceWithScope(application: Application, coroutineScope: CoroutineScope): Tracker {
            return instance ?: synchronized(this) {
                val sender = YasFactory.create(application)
                    .createLogSender(ApiKey)
                val app = application as YMailApplication
                val accountUseCase = app.accountUseCase.get()
                val accountLogUseCase = app.accountLogUseCase.get()
                return instance
                    ?: createInstance(
                        application,
                        sender,
                        accountUseCase,
                        accountLogUseCase,
                        coroutineScope
                    ).also { instance = it }
            }
        }

        /**
         * Called from inside the factories' synchronized(this). That nesting works because JVM
         * monitors are reentrant for the same thread.
         */
        fun createInstance(
            application: Application,
            logger: LogSender,
            accountUseCase: AccountUseCase,
            accountLogUseCase: AccountLogUseCase,
            coroutineScope: CoroutineScope
        ): Tracker {
            // When an instance already exists, it is returned and all the arguments are ignored.
            return instance ?: synchronized(this) {
                instance
                    ?: Tracker(application, logger, accountUseCase, accountLogUseCase, coroutineScope).also {
                        instance = it
                    }
            }
        }
    }
}
