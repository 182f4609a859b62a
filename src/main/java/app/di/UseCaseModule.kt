/*
 * Factory methods that turn repositories, checkers and other use cases into use cases, passing
 * arguments on by position, so each argument order must match its constructor. Several methods
 * also read global state as they build. They pass the shared AccountConfigHolder.config object
 * held at call time, so those use cases share one config. Some pass Build.VERSION.SDK_INT, and
 * some pass the installed version code from PackageUtils for the application object. The two
 * numbers are plain Ints, fixed when the use case is built and not read again later. Four methods
 * return an implementation class typed as its interface, so callers see only the interface's
 * members.
 */
package app.di

import android.os.Build
import app.content2.ContentStore
import app.content2.DailyStore
import app.repository.AccountDetailsRepository
import app.repository.AccountRepository
import app.repository.AccountSettingsStore
import app.mail.AccountConfigHolder
import app.repository.FolderRepository
import app.task.SuspendTask
import mail.browsing.DraftRepository
import mail.draft.AttachmentRepository
import mail.draft.MailAddressRepository
import mail.draft.MelviRaRepository
import mail.draft.usecase.SendMailMelviRaUseCaseImpl
import app.calendar.sync.CalendarSyncRepository
import app.mail.account.AccountApi
import app.privacy.dialog.PrivacyPolicyAgreement
import app.repository.MailApi
import app.repository.MessageLookupRepository
import app.symenia.usecase.SymeNiaAwareUseCase
import app.symenia.usecase.SymeNiaConfigUseCase
import quatevel.AccountSyncSource
import incentive3.IncentiveInformationUseCase
import mail.browsing.CalendarWebViewUseCase
import mail.browsing.MailBrowsingUseCase
import quatevel.DomainSettingsSource
import usecase.privacypolicy.PrivacyPolicyAgreementUseCase
import usecase.privacypolicy.PrivacyPolicyAgreementWrapper
import app.repository.AccountFeatures
import app.repository.MessageCountRepository
import app.symenia.usecase.SymeNiaMenuUseCase
import mail.browsing.HighlightNotificationUseCase
import quatevel.AccountEligibilityCheck
import quatevel.OsVersionCheck
import state.ApplicationInstallChecker
import sync2.BrileTraSync
import voiceassist.VoiceAssistAgreementUseCase
import voiceassist.VoiceAssistAgreementUseCaseImpl
import app.topic.TopicDataSource
import app.util.PackageUtils
import app.wakeup.usecase.NotLaunchedDayUseCase
import app.wakeup.usecase.WakeUpInformationUseCase
import jp.co.weltalin.android.ymail.YMailApplication
import mail.browsing.AdVisibilityUseCase
import mail.browsing.TrainingPromotionUseCase
import app.repository.AccountPatternRepository
import app.repository.SecureAccountRepository
import app.session.BrileTraUseCaseImpl
import app.session.SessionHandle
import settings.AppSettingsSource
import state.AttachmentCheck
import state.Validatable
import mail.browsing.FunctionAppealUseCase
import mail.browsing.MessageFilterUseCase
import mail.browsing.RemoteNotificationUseCase
import messagefilter.TelsaTro
import sync.SyncStore
import zenvolio.ZenvoLioUseCase
import zenvolio.ZenvoLioUseCaseImpl

/**
 * Builds the use cases over the repositories the component hands in; each call makes a new one.
 */
class UseCaseModule {
    /**
     * The appeal rules are matched against this device's OS version and the installed app's
     * version code.
     */
    fun provideRemoteNotificationUseCase(
        accountRepository: AccountRepository,
        userInformationRepository: AccountDetailsRepository,
        remoteNotificationRepository: TopicDataSource,
        foldersRepository: FolderRepository,
        adSettingUseCase: AdVisibilityUseCase,
    ): RemoteNotificationUseCase = RemoteNotificationUseCase(
        accountRepository,
        userInformationRepository,
        remoteNotificationRepository,
        foldersRepository,
        adSettingUseCase,
        Build.VERSION.SDK_INT,
        PackageUtils.getVersionCode(YMailApplication.getApplication()),
    )

    /**
     * Like the remote notification, the wake-up information is matched against the OS version and
     * the installed app's version code.
     */
    fun provideWakeUpUseCase(
        accountRepository: AccountRepository,
        userInformationRepository: AccountDetailsRepository,
        wakeUpInformationRepository: ContentStore,
        notLaunchedDayRepository: DailyStore,
        foldersRepository: FolderRepository,
        adSettingUseCase: AdVisibilityUseCase,
    ): WakeUpInformationUseCase = WakeUpInformationUseCase(
        accountRepository,
        userInformationRepository,
        wakeUpInformationRepository,
        notLaunchedDayRepository,
        foldersRepository,
        adSettingUseCase,
        Build.VERSION.SDK_INT,
        PackageUtils.getVersionCode(YMailApplication.getApplication()),
    )

    /**
     * Takes only the DailyStore. If the component hands in the same store it gives
     * provideWakeUpUseCase, both use cases work on the same not-launched-day data.
     */
    fun provideNotLaunchedDayUseCase(
        notLaunchedDayRepository: DailyStore,
    ): NotLaunchedDayUseCase = NotLaunchedDayUseCase(notLaunchedDayRepository)

    /**
     * Builds a FunctionAppealUseCase from the folder source, the account details and the
     * SuspendTask, in that order. No OS level, version code or config is passed here.
     */
    fun provideFoldersUseCase(
        foldersRepository: FolderRepository,
        userInformationRepository: AccountDetailsRepository,
        allReadAppealMiffyRepository: SuspendTask,
    ): FunctionAppealUseCase = FunctionAppealUseCase(
        foldersRepository,
        userInformationRepository,
        allReadAppealMiffyRepository,
    )

    /**
     * The review prompt keeps its counts in the app's global config.
     */
    fun provideZenvoLioUseCase(
        zenvoLioRepository: SyncStore,
    ): ZenvoLioUseCase = ZenvoLioUseCaseImpl(zenvoLioRepository, AccountConfigHolder.config)

    /**
     * Hands over two filter sources, TelsaTro and AccountSettingsStore, next to the account
     * details and folders. It also passes the global config, so filter settings kept there are
     * shared with the other use cases built here.
     */
    fun provideMessageFilterUseCase(
        userInformationRepository: AccountDetailsRepository,
        foldersRepository: FolderRepository,
        messageFilterRepository: TelsaTro,
        miffyFilterRepository: AccountSettingsStore,
    ): MessageFilterUseCase = MessageFilterUseCase(
        userInformationRepository,
        foldersRepository,
        messageFilterRepository,
        miffyFilterRepository,
        AccountConfigHolder.config,
    )

    /**
     * Pairs the message count source with the global config. provideRecommendUseCase takes the
     * same MessageCountRepository type, so one instance can feed both.
     */
    fun provideHighlightNotificationUseCase(
        highlightNotificationRepository: MessageCountRepository,
    ): HighlightNotificationUseCase = HighlightNotificationUseCase(highlightNotificationRepository, AccountConfigHolder.config)

    /**
     * Builds a SymeNiaMenuUseCase. It passes the OS level but no app version code, so only SDK_INT
     * takes part in any version check made from this call.
     */
    fun provideAdSettingUseCase(
        adSettingRepository: AccountFeatures,
        symeNiaRegularLinkRepository: OsVersionCheck,
        symeNiaRepository: AccountEligibilityCheck,
        applicationInstallChecker: ApplicationInstallChecker,
    ): SymeNiaMenuUseCase = SymeNiaMenuUseCase(
        adSettingRepository,
        symeNiaRegularLinkRepository,
        symeNiaRepository,
        applicationInstallChecker,
        Build.VERSION.SDK_INT,
    )

    /**
     * Returns VoiceAssistAgreementUseCaseImpl typed as its interface. It uses the same
     * ApplicationInstallChecker type as provideAdSettingUseCase.
     */
    fun provideVoiceAssistUseCase(
        voiceAssistAgreementRepository: BrileTraSync,
        applicationInstallChecker: ApplicationInstallChecker,
    ): VoiceAssistAgreementUseCase = VoiceAssistAgreementUseCaseImpl(voiceAssistAgreementRepository, applicationInstallChecker)

    /**
     * A plain wrapper over MailApi; no global state is read.
     */
    fun provideMailBrowsingUseCase(
        mailBrowsingRepository: MailApi,
    ): MailBrowsingUseCase = MailBrowsingUseCase(mailBrowsingRepository)

    /**
     * Passes SDK_INT and the global config but no version code, unlike the version-matched use
     * cases in this class.
     */
    fun provideCalendarWebViewUseCase(
        calendarWebViewRepository: MessageLookupRepository,
    ): CalendarWebViewUseCase = CalendarWebViewUseCase(
        calendarWebViewRepository,
        Build.VERSION.SDK_INT,
        AccountConfigHolder.config,
    )

    /**
     * The incentive is matched against this device's OS version and the installed app's version
     * code.
     */
    @JvmName("provideIncentiveUseCase")
    internal fun provideIncentiveUseCase(
        incentiveInformationRepository: CalendarSyncRepository,
        adSettingRepository: AccountFeatures,
    ): IncentiveInformationUseCase = IncentiveInformationUseCase(
        incentiveInformationRepository,
        adSettingRepository,
        AccountConfigHolder.config,
        Build.VERSION.SDK_INT,
        PackageUtils.getVersionCode(YMailApplication.getApplication()),
    )

    /**
     * The local agreement cache is the privacy policy SDK's own store.
     */
    fun provideAgreementUseCase(
        privacyPolicyAgreementRepository: AccountApi,
        accountRepository: AccountRepository,
    ): PrivacyPolicyAgreementUseCase = PrivacyPolicyAgreementUseCase(
        privacyPolicyAgreementRepository,
        PrivacyPolicyAgreementWrapper(PrivacyPolicyAgreement::isAgreedLocally),
        accountRepository,
    )

    /**
     * Builds the same kind of local-agreement wrapper as provideAgreementUseCase, a new wrapper
     * per call over PrivacyPolicyAgreement::isAgreedLocally. It also takes the AccountApi and
     * AccountEligibilityCheck types that other methods here use.
     */
    fun provideSymeNiaUseCase(
        accountRepository: AccountRepository,
        symeNiaAwareRepository: DomainSettingsSource,
        symeNiaRepository: AccountEligibilityCheck,
        privacyPolicyAgreementRepository: AccountApi,
    ): SymeNiaAwareUseCase = SymeNiaAwareUseCase(
        accountRepository,
        symeNiaAwareRepository,
        symeNiaRepository,
        privacyPolicyAgreementRepository,
        PrivacyPolicyAgreementWrapper(PrivacyPolicyAgreement::isAgreedLocally),
    )

    /**
     * Returns SendMailMelviRaUseCaseImpl typed as DraftRepository. Callers therefore reach it only
     * through DraftRepository members, although it is built from four repositories, folders last.
     */
    fun provideMelviRaUseCase(
        melviRaBaseRepository: MelviRaRepository,
        melviRaMailAddressRepository: MailAddressRepository,
        melviRaAttachmentRepository: AttachmentRepository,
        foldersRepository: FolderRepository,
    ): DraftRepository = SendMailMelviRaUseCaseImpl(
        melviRaBaseRepository,
        melviRaMailAddressRepository,
        melviRaAttachmentRepository,
        foldersRepository,
    )

    /**
     * A plain wrapper over AccountSyncSource; nothing global is read.
     */
    fun provideSymeNiaConfigUseCase(
        symeNiaConfigRepository: AccountSyncSource,
    ): SymeNiaConfigUseCase = SymeNiaConfigUseCase(symeNiaConfigRepository)

    /**
     * The promotion positions are matched against this device's OS version and the installed
     * app's version code.
     */
    fun provideTargetPositionUseCase(
        targetTextPositionRepository: AccountPatternRepository,
        targetPromotionPositionRepository: SecureAccountRepository,
        adSettingUseCase: AdVisibilityUseCase,
    ): TrainingPromotionUseCase = TrainingPromotionUseCase(
        targetTextPositionRepository,
        targetPromotionPositionRepository,
        adSettingUseCase,
        AccountConfigHolder.config,
        Build.VERSION.SDK_INT,
        PackageUtils.getVersionCode(YMailApplication.getApplication()),
    )

    /**
     * Returns BrileTraUseCaseImpl typed as SessionHandle. Six sources plus the global config go
     * in, in the order the constructor declares, and AttachmentCheck and Validatable are passed
     * through untouched.
     */
    fun provideRecommendUseCase(
        accountRepository: AccountRepository,
        highlightNotificationRepository: MessageCountRepository,
        brileTraRepository: AppSettingsSource,
        userInformationRepository: AccountDetailsRepository,
        googlePlayServicesChecker: AttachmentCheck,
        notificationSettingChecker: Validatable,
    ): SessionHandle = BrileTraUseCaseImpl(
        accountRepository,
        highlightNotificationRepository,
        brileTraRepository,
        userInformationRepository,
        googlePlayServicesChecker,
        notificationSettingChecker,
        AccountConfigHolder.config,
    )
}
