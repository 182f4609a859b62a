/*
 * Wires the application's object graph as a tree of Hilt components. newBuilder takes the
 * application-context module and build makes SingletonCImpl; from it, Hilt's managers build the
 * retained, activity, fragment, view, view-model and service components, and each of these keeps
 * references to its parents so that shared objects always come from the singleton providers.
 * Shared objects sit in DoubleCheck providers that are built on the first get(), after which every
 * caller receives the same instance, while helper methods and view-model providers run their
 * factories again on each call. The inject methods write fields of the application, activities,
 * fragments, views, services and a broadcast receiver, either eagerly with get() or through
 * DoubleCheck.lazy, which defers construction until first use. View models go through two maps
 * keyed by class name: the activity's key set decides which classes Hilt's factory handles, and
 * getHiltViewModelMap supplies their providers.
 */
package jp.co.weltalin.android.ymail;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.hilt.work.WorkerAssistedFactory;
import androidx.lifecycle.ViewModel;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import account.repository.AccountRepository;
import accountdata.AccountDataDeleteRepository;
import app.account.AccountUseCase;
import app.account.MigrationUseCase;
import app.api2.AppBehaviorJsonApi;
import app.batch.BatchSender;
import app.datastore.JsonDataStore;
import app.assortment.AssortmentRepository;
import app.base.ApplicationInjector;
import app.base.ApplicationMembersInjector;
import app.base.BaseMainActivity;
import app.base.BaseNotificationService;
import app.cqrs.CqrsAccountUseCase;
import app.cqrs.CqrsFolderUseCase;
import app.cqrs.CqrsMailUseCase;
import app.database2.AppDatabaseProvider;
import app.dialogs.CreateSuperEasyFilterDialog;
import app.dialogs.FragmentInjector;
import app.datastore.highlightnotification.HighlightNotificationDataStore;
import app.di.AccountMigrationRepositoryFactory;
import app.di.ProvideFeedUseCaseFactory;
import app.di.ProvideCapabilityThreeFactory;
import app.di.SymeNiaAwareUseCaseFactory;
import app.di.CalendarEventsApiFactory;
import app.di.CalendarModule2;
import app.di.MessageRepositoryFactory;
import app.di.StringKeyedProviderFactory;
import app.di.AttachmentRepositoryFactory;
import app.di.DatabaseRepositoryModule;
import app.di.ImapMessageModule;
import app.di.MailAddressRepositoryFactory;
import app.di.MelviRaRepositoryFactory;
import app.di.MigrationModule;
import app.di.ProvideClockFactory;
import app.di.ProvideStatusFactory;
import app.di.ProvideTrackerFactory;
import app.di.AccountBehaviorModule;
import app.di.AppBehaviorModule2;
import app.di.AppBehaviorUpdaterModule;
import app.di.IncentiveInformationUseCaseFactory;
import app.di.JwsAccountsApiFactory;
import app.di.MailboxRepositoryFactory;
import app.di.PrivacyPolicyAgreementUseCaseFactory;
import app.di.ProvideRouterFactory;
import app.di.RepositoryModule;
import app.di.ProvideCapabilityFactory;
import app.di.ProvideDefaultConfigFactory;
import app.di.SymeNiaMenuUseCaseFactory;
import app.viewmodel.SelectAddAccountViewModelKey;
import jp.co.weltalin.android.ymail.presentation.account.add.SelectAddAccountFragment;
import jp.co.weltalin.android.ymail.presentation.account.add.SelectAddAccountFragment_GeneratedInjector;
import jp.co.weltalin.android.ymail.presentation.account.add.SelectAddAccountFragment_MembersInjector;
import jp.co.weltalin.android.ymail.presentation.account.add.viewmodel.SelectAddAccountViewModel;
import jp.co.weltalin.android.ymail.presentation.preference.dataprovision.DataProvisionPreferenceFragment;
import jp.co.weltalin.android.ymail.presentation.preference.dataprovision.DataProvisionPreferenceFragment_GeneratedInjector;
import jp.co.weltalin.android.ymail.presentation.preference.dataprovision.viewmodel.TopSettingsViewModel;
import viewmodel2.TopSettingsViewModelKey;
import app.filter2.FilterViewModelKeys;
import jp.co.weltalin.android.ymail.presentation.filter.FilterListViewModel;
import app.di.SymeNiaConfigUseCaseFactory;
import app.di.TargetPromotionModule;
import app.di.AccountModule;
import app.di.AccountRepositoryFactory;
import app.di.AccountSwitcher;
import app.di.AccountSwitcherModule;
import app.di.AttachmentDownloadApiFactory;
import app.di.AttachmentDownloadModule;
import app.di.CachedMessageModule;
import app.di.ContentProviderFactory;
import app.di.ContentStoreFactory;
import app.di.ContextRepositoryModule;
import app.di.DefaultMessageDetailApiServiceFactory;
import app.di.DraftComposerFactory;
import app.di.ExplanationHtmlApiFactory;
import app.di.ExplanationHtmlApiModule;
import app.di.FolderApiFactory;
import app.di.FolderModule;
import app.di.FolderStateRepositoryFactory;
import app.di.FunctionAppealUseCaseFactory;
import app.di.GoogleAuthClientFactory;
import app.di.GoogleTokenClientFactory;
import app.di.GetMessageModule;
import app.di.HtmlDataStoreFactory;
import app.di.ImapMailSaveApiFactory;
import app.di.ImapMailSaveModule;
import app.di.ImapMailSendModule;
import app.di.ImapMessageDetailApiServiceFactory;
import app.di.MailSendModule;
import app.di.MailOperationRepositoryModule;
import app.di.MailSendServiceFactory;
import app.di.MainComponent;
import app.di.MessageComposerFactory;
import app.di.MessageFilterUseCaseFactory;
import app.di.MessageModule;
import app.di.NotLaunchedDayUseCaseFactory;
import app.di.NotificationActionServiceModelFactory;
import app.di.NotificationOperationUseCaseFactory;
import app.di.ProvideChannelFactory;
import app.di.ProvideCacheFactory;
import app.di.ProvideCacheRepositoryFactory;
import app.di.ProvideCodecTwoFactory;
import app.di.ProvideCommandFactory;
import app.di.ProvideContextServiceFactory;
import app.di.ProvideContextServiceFiveFactory;
import app.di.ProvideContextServiceFourFactory;
import app.di.ProvideContextServiceSixFactory;
import app.di.ProvideCounterFactory;
import app.di.ProvideCounterFourFactory;
import app.di.ProvideCounterThreeFactory;
import app.di.ProvideCounterTwoFactory;
import app.di.ProvideDaoFactory;
import app.di.ProvideDispatcherFactory;
import app.di.ProvideFilterClientFactory;
import app.di.ProvideFilterFactory;
import app.di.ProvideLoggerFactory;
import app.di.ProvideMapperFactory;
import app.di.ProvideMessageSyncFactory;
import app.di.ProvideNotificationRepositoryFactory;
import app.di.ProvideProfileRepositoryFactory;
import app.di.ProvideQueryFactory;
import app.di.ProvideRepositoryFactory;
import app.di.ProvideSearchRepositoryFactory;
import app.di.ProvideSessionFactory;
import app.di.ProvideSessionStoreFactory;
import app.di.ProvideStringKeyThreeFactory;
import app.di.ProvideTokenStoreFactory;
import app.di.ProvideWrapperFactory;
import app.di.QueueApiFactory;
import app.di.SaveMessageModule;
import app.di.SendMessageModule;
import app.di.StorageModule2;
import app.di.SuspendTaskFactory;
import app.di.SyncStoreFactory;
import app.di.UidDateModule;
import app.di.UseCaseModule;
import app.di.WakeUpServiceModelFactory;
import app.di.ZenvoLioUseCaseFactory;
import app.di.ApiEndpoints;
import app.di.ApiFactoryModule;
import app.di.AppBehaviorJsonModule2;
import app.di.AppComponent;
import app.di.AppInfoProvider;
import app.di.AppVersionFactory;
import app.di.AuthModule;
import app.di.BatchSenderFactory;
import app.di.BehaviorJsonModule;
import app.di.ConnectionPoolCacheFactory;
import app.di.ContextProviderFactory;
import app.di.DefaultFoldersApiServiceFactory;
import app.di.EmptyFolderApiFactory;
import app.di.FolderRepositoryFactory;
import app.di.FoldersApiFactory;
import app.di.HasBaseFactory;
import app.di.ImapDeleteMessageApiFactory;
import app.di.ImapFolderApiServiceFactory;
import app.di.ImapFolderModule;
import app.di.ImapFoldersApiFactory;
import app.di.LabelApiFactory;
import app.di.MailActionModule;
import app.di.MailOperationRepositoryModule2;
import app.di.MailboxPostApiFactory;
import app.di.MessageOperationModule;
import app.di.ProvideDatabaseDaoFactory;
import app.di.ProvideSyncCoordinatorFactory;
import app.mail.queue2.ExecuteActionQueueUseCase;
import jp.co.weltalin.android.ymail.presentation.base.BaseActionBarViewModel;
import app.di.MailboxRequestApiFactory;
import app.di.MailboxTokenApiFactory;
import app.di.MessageListModule;
import app.di.MessageSummaryRepositoryFactory;
import app.di.NoArgProviderFactory;
import app.di.PackageNameFactory;
import app.di.AttachmentDownloaderFactory;
import app.di.ProvideAccountCoordinatorFactory;
import app.di.ProvideArticleRepositoryFactory;
import app.di.ProvideDispatcherTwoFactory;
import app.di.ProvideIdentifierFactory;
import app.di.ProvideMapperTwoFactory;
import app.di.ProvideMessageRepositoryFactory;
import app.di.ProvideRequestClientFactory;
import app.di.ProvideSettingsRepositoryFactory;
import app.di.ProvideStoreFactory;
import app.di.ProvideStringKeyTwoFactory;
import app.di.ProvideSyncRepositoryFactory;
import app.di.ProvideSyncTaskFactory;
import app.di.ProvideSyncTwoFactory;
import app.di.ProvideUnseenMessageFactory;
import app.di.ProvideUserRepositoryFactory;
import app.di.UpdateMessageModule;
import app.di.UseCaseProvider;
import app.di.ApplicationContextFactory;
import app.di.ApplicationContextFactory2;
import app.di.AssortmentRepositoryFactory;
import app.di.ContextProviderFactory2;
import app.di.ConversationRepositoryFactory;
import app.di.CybeVioHelperFactory;
import app.di.DataStoreModule;
import app.di.DatabaseFactory;
import app.di.DatabaseProvider;
import app.di.LabelRepositoryFactory;
import app.di.MailSyncModule;
import app.di.MessageListRepositoryFactory;
import app.di.MessageRepositoryModule;
import app.di.MiffyServiceModule;
import app.di.ProvideBridgeFactory;
import app.di.ProvideConfigFactory;
import app.di.ProvideContextServiceTwoFactory;
import app.di.ProvideSocketFactory;
import app.di.ProvideUserInfoFactory;
import app.fragmentcontext.FragmentContextFix;
import app.imap.folders.FoldersApi;
import app.imap.folders.ImapFoldersApi;
import app.mail.folders.DefaultFoldersApiService;
import app.mail.folders.ImapFolderApiService;
import app.mail.operation2.DefaultMailOperationApiService;
import app.mail.operation2.ImapMailOperationApiService;
import app.message.DefaultGetMessageService;
import app.message.ImapMessageFetcher;
import app.repository.AccountDetailsRepository;
import app.repository.AccountFeatures;
import app.repository.MailApi;
import app.repository.BrandIconRepository;
import app.repository.FolderRepository;
import app.repository.MailSyncService;
import app.repository.MessageSummaryRepository;
import app.settings.BaseContactFragment;
import app.settings.ComponentInjector;
import app.settings.FragmentBinder;
import app.settings.MessageDetailBinder;
import app.settings.ResultCallback;
import app.settings.ResultData;
import app.repository.MessageCountRepository;
import app.usecase.log.AccountLogUseCase;
import app.viewmodel.AddAccountViewModelKey;
import app.viewmodel.names.LocalNotificationViewModelName;
import app.viewmodel.names.MessageListMainViewModelName;
import devicecheck.NetworkChecker;
import devicecheck.PlayServicesChecker;
import experiment.ExperimentStatusRepository;
import jp.co.weltalin.android.infrastructure.database.AppDatabase;
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailBaseActionBarActivity;
import jp.co.weltalin.android.ymail.nativeapp.viewmodel.TelvaTraSettingViewModel;
import jp.co.weltalin.android.ymail.presentation.notificationsetting.NotificationSettingViewModel;
import jp.co.weltalin.android.ymail.presentation.preference.mailaddresssetting.viewmodel.MailAddressSettingViewModel;
import app.di.MiffyModule2;
import app.session.SessionHandle;
import jp.co.weltalin.android.ymail.presentation.briletra.BrileTraViewModel;
import jp.co.weltalin.android.ymail.presentation.briletra.BrileTraStepOneViewModel;
import jp.co.weltalin.android.ymail.presentation.briletra.BrileTraIntroductionViewModel;
import jp.co.weltalin.android.ymail.presentation.briletra.BrileTraGmailViewModel;
import jp.co.weltalin.android.ymail.presentation.briletra.BrileTraSmartCategoryViewModel;
import jp.co.weltalin.android.ymail.presentation.briletra.BrileTraCollaborationCalendarViewModel;
import jp.co.weltalin.android.ymail.presentation.briletra.BrileTraFinishViewModel;
import app.briletra.names.StepOneViewModelKey;
import app.briletra.names.IntroductionViewModelKey;
import app.briletra.names.GmailViewModelKey;
import app.briletra.names.SmartCategoryViewModelKey;
import app.briletra.names.CollaborationCalendarViewModelKey;
import app.calendar3.CalendarViewModelLookup;
import app.di.CalendarWebViewUseCaseFactory;
import app.di.ContentRepositoryModule;
import app.di.MessageLookupRepositoryFactory;
import jp.co.weltalin.android.ymail.presentation.calendar.CalendarWebViewViewModel;
import app.briletra.names.FinishViewModelKey;
import app.di.ProvideClientFactory;
import app.di.ProvideCodecFactory;
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailBaseActionBarActivity_MembersInjector;
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailBaseActivityInjector;
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailHighlightNotificationSettingActivity;
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailHighlightSettingInjector;
import jp.co.weltalin.android.ymail.nativeapp.viewmodel.HighlightNotificationSettingListViewModel;
import jp.co.weltalin.android.ymail.nativeapp.viewmodel.HighlightNotificationSettingViewModel;
import app.di.HighlightNotificationUseCaseFactory;
import app.telrebex.viewmodel.HighlightNotificationSettingListViewModelName;
import app.telrebex.viewmodel.HighlightNotificationSettingViewModelName;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.MailListViewModel;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.StartActivity;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.StartActivityInjector;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.StartActivityListenerBinder;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.StartFragment;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.StartFragmentInjector;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.LogoutFragment;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.LogoutFragment_GeneratedInjector;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.UpdateNoticeFragment;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.UpdateNoticeFragment_GeneratedInjector;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.UpdateNoticeFragment_MembersInjector;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.StartFragmentListenerBinder;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.login.AutoLoginFragment;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.login.AutoLoginFragmentInjector;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.login.AutoLoginFragmentListenerBinder;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.login.LoginFragment;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.login.LoginFragmentInjector;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.login.LoginFragmentListenerBinder;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioHelper;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.LogoutViewModel;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.LogoutViewModelKeyProvider;
import jp.co.weltalin.android.ymail.nativeapp.notification.ImapNewMailNotificationWorker;
import jp.co.weltalin.android.ymail.nativeapp.notification.YMailNotificationActionService;
import jp.co.weltalin.android.ymail.nativeapp.notification.YMailNotificationActionService_GeneratedInjector;
import jp.co.weltalin.android.ymail.nativeapp.notification.NewMailNotificationService;
import jp.co.weltalin.android.ymail.nativeapp.notification.NewMailNotificationService_GeneratedInjector;
import app.di.FCMServiceModelFactory;
import jp.co.weltalin.android.ymail.nativeapp.ui.ensure_login.EnsureLoginFragment;
import jp.co.weltalin.android.ymail.nativeapp.ui.ensure_login.EnsureLoginFragmentInjections;
import jp.co.weltalin.android.ymail.nativeapp.ui.ensure_login.EnsureLoginFragmentInjector;
import jp.co.weltalin.android.ymail.nativeapp.ui.ensure_login.EnsureLoginViewModel;
import jp.co.weltalin.android.ymail.nativeapp.ui.ensure_login.EnsureLoginViewModelKey;
import jp.co.weltalin.android.ymail.nativeapp.viewmodel.MessageListReviewViewModel;
import jp.co.weltalin.android.ymail.nativeapp.view.SwitchCallback;
import jp.co.weltalin.android.ymail.nativeapp.view.YMailCustomSwitch;
import jp.co.weltalin.android.ymail.presentation.account.add.SelectAddAccountActivity;
import jp.co.weltalin.android.ymail.presentation.account.add.SelectAddAccountActivity_GeneratedInjector;
import jp.co.weltalin.android.ymail.presentation.account.add.viewmodel.AddAccountViewModel;
import jp.co.weltalin.android.ymail.presentation.ad.AdSettingViewModel;
import jp.co.weltalin.android.ymail.presentation.messagelist.LocalNotificationViewModel;
import jp.co.weltalin.android.ymail.presentation.messagelist.MessageListFlowProvider;
import jp.co.weltalin.android.ymail.presentation.messagelist.MessageListMainViewModel;
import jp.co.weltalin.android.ymail.presentation.preference.dataprovision.DataProvisionPreferenceActivity;
import jp.co.weltalin.android.ymail.presentation.preference.dataprovision.DataProvisionPreferenceActivity_GeneratedInjector;
import jp.co.weltalin.android.ymail.presentation.preference.mailaddresssetting.MailAddressSettingActivity;
import jp.co.weltalin.android.ymail.presentation.preference.mailaddresssetting.MailAddressSettingActivityInjector;
import jp.co.weltalin.android.ymail.presentation.preference.mailaddresssetting.MailAddressSettingFragment;
import jp.co.weltalin.android.ymail.presentation.preference.mailaddresssetting.MailAddressSettingFragmentInjector;
import jp.co.weltalin.android.ymail.presentation.preference.mailaddresssetting.MailAddressSettingInjections;
import jp.co.weltalin.android.ymail.presentation.tutorial.viewmodel.ImapLoginGuideTutorialViewModel;
import jp.co.weltalin.android.ymail.presentation.tutorial.viewmodel.YMailWelcomeTutorialViewModel;
import jp.co.weltalin.android.ymail.receiver.WakeUpBroadcastReceiver;
import jp.co.weltalin.android.ymail.workmanager.RegenerateDatabaseWorker;
import incentive2.IncentiveInformationRepositoryImpl;
import mail.browsing.CalendarUseCase;
import mail.browsing.DataProvisionUseCase;
import mail.browsing.ImapLoginGuideUpdateUseCase;
import mail.browsing.AccountDataDeleteUseCase;
import mail.browsing.AllAccountFoldersUseCase;
import mail.browsing.AdVisibilityUseCase;
import mail.browsing.BrandColorUseCase;
import mail.browsing.FolderUseCase;
import mail.browsing.InitialSyncUseCase;
import mail.browsing.LocalNotificationUseCase;
import mail.browsing.MailBrowsingUseCase2;
import mail.browsing.MailOperationUseCase;
import mail.browsing.MailSendUseCase;
import mail.browsing.MessageFilterUseCase;
import mail.browsing.NotificationUseCase;
import mail.browsing.RemoteNotificationUseCase;
import mail.browsing.TelvaTraUseCase;
import mail.imap.MailboxRequestApi;
import servicemodel.BroadcastReceiverServiceModel;
import wakeup.WakeUpReceiverComponent;
import app.wakeup.usecase.AccountRepositoryEntryPoint;
import viewmodel.AdSettingViewModelKey;
import worker.AppWorkerFactory;

/**
 * The application component, in the form of the generated Hilt/Dagger component: built once by
 * Hilt_YMailApplication from the context module, it keeps the singletons, injects the application's
 * fields, and hands out the builders of the activity-retained, activity, fragment, view,
 * view-model and service components that the Hilt_* base classes ask for. Every object is made
 * through the given factories of app/di; the graph covers the start path (the application,
 * StartActivity and the fragments of its navigation graph) and grows with the screens that
 * come into the build.
 */
public final class YMailComponents {
  /**
   * The constructor is private and nothing in the class calls it, so newBuilder is the only way in
   * and the outer class only groups the builders and component classes below.
   */
  private YMailComponents() {
  }

  /**
   * Each call returns a new, empty Builder. Two builders that are each built give two independent
   * graphs, each with its own set of singletons, database provider included.
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Collects the one required input, the application-context module, and turns it into the
   * singleton component on build.
   */
  public static final class Builder {
    /**
     * Stays null until appContextModule is called; build rejects a builder that still holds null
     * here.
     */
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    /**
     * Returns this so that calls chain, as in newBuilder().appContextModule(module).build().
     * Calling it twice keeps the last module.
     */
    public Builder appContextModule(ApplicationContextModule applicationContextModule) {
      // A null module throws NullPointerException here, at the setter, rather than later inside
      // context() on some provider's first get().
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public SingletonCImpl build() {
      // Throws IllegalStateException when appContextModule was never called, naming
      // ApplicationContextModule as the missing requirement.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      // Constructing the singleton component only sets up providers; no database, repository or
      // use case exists until something asks for it.
      return new SingletonCImpl(applicationContextModule);
    }
  }

  /**
   * The singleton component: application-wide objects, each made once. It is also the entry point
   * that EntryPoints and the broadcast receivers reach (use cases, repositories, the wake-up receiver).
   */
  public static final class SingletonCImpl implements GeneratedComponent,
      ApplicationInjector,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      FragmentContextFix.FlagProvider,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      AppDatabaseProvider,
      AppComponent,
      UseCaseProvider,
      MainComponent,
      WakeUpReceiverComponent,
      AccountRepositoryEntryPoint {
    /**
     * Source of context() and application(). Every provider that needs a Context reads it through
     * this one module, so they all receive the application context given to the builder.
     */
    private final ApplicationContextModule applicationContextModule;
    /**
     * These module objects are made by field initializers, which run before the constructor body,
     * so every lambda set up in the constructor finds them assigned. Each is passed as the first
     * argument to its matching factory calls and lives as long as the component.
     */
    private final DatabaseProvider databaseProvider = new DatabaseProvider();
    private final AccountModule accountModule = new AccountModule();
    private final MailSyncModule mailSyncModule = new MailSyncModule();
    private final MessageRepositoryModule messageRepositoryModule = new MessageRepositoryModule();
    private final MiffyServiceModule miffyServiceModule = new MiffyServiceModule();
    private final DataStoreModule dataStoreModule = new DataStoreModule();
    private final ApiEndpoints apiEndpoints = new ApiEndpoints();
    private final AppInfoProvider appInfoProvider = new AppInfoProvider();
    private final ApiFactoryModule apiFactoryModule = new ApiFactoryModule();
    private final AuthModule authModule = new AuthModule();
    private final AccountSwitcherModule accountSwitcherModule = new AccountSwitcherModule();
    private final UpdateMessageModule updateMessageModule = new UpdateMessageModule();
    private final BehaviorJsonModule behaviorJsonModule = new BehaviorJsonModule();
    private final AppBehaviorJsonModule2 appBehaviorJsonModule2 = new AppBehaviorJsonModule2();
    private final MessageListModule messageListModule = new MessageListModule();
    private final MailOperationRepositoryModule2 mailOperationRepositoryModule2 = new MailOperationRepositoryModule2();
    private final MailActionModule mailActionModule = new MailActionModule();
    private final ImapFolderModule imapFolderModule = new ImapFolderModule();
    private final UseCaseModule useCaseModule = new UseCaseModule();
    private final StorageModule2 storageModule2 = new StorageModule2();
    private final ExplanationHtmlApiModule explanationHtmlApiModule = new ExplanationHtmlApiModule();
    private final FolderModule folderModule = new FolderModule();
    private final GetMessageModule getMessageModule = new GetMessageModule();
    private final CachedMessageModule cachedMessageModule = new CachedMessageModule();
    private final MessageModule messageModule = new MessageModule();
    private final AttachmentDownloadModule attachmentDownloadModule = new AttachmentDownloadModule();
    private final ContextRepositoryModule contextRepositoryModule = new ContextRepositoryModule();
    private final UidDateModule uidDateModule = new UidDateModule();
    private final MailSendModule mailSendModule = new MailSendModule();
    private final ImapMailSendModule imapMailSendModule = new ImapMailSendModule();
    private final SendMessageModule sendMessageModule = new SendMessageModule();
    private final ImapMailSaveModule imapMailSaveModule = new ImapMailSaveModule();
    private final SaveMessageModule saveMessageModule = new SaveMessageModule();
    /**
     * Like the modules above, one instance per singleton component; the ServiceCImpl reaches it
     * through singletonC when it builds the notification queue API.
     */
    private final MailOperationRepositoryModule mailOperationRepositoryModule = new MailOperationRepositoryModule();

    /**
     * Each provider field below holds a DoubleCheck wrapper: the first get() runs the lambda and
     * stores the result, and every later get(), from any component or thread, returns that same
     * object, since DoubleCheck locks around the first build.
     */
    private final Provider<AppDatabase> appDatabaseProvider;
    /**
     * Shared by accountRepositoryProvider, accountUseCaseProvider, StartFragment and
     * EnsureLoginViewModel; because it is scoped, they all receive one helper.
     */
    private final Provider<CybeVioHelper> cybeVioHelperProvider;
    /**
     * Written with its full package to tell it apart from the imported
     * account.repository.AccountRepository, which is the type accountLogRepository() returns.
     */
    private final Provider<app.repository.AccountRepository> accountRepositoryProvider;
    private final Provider<AccountUseCase> accountUseCaseProvider;
    private final Provider<AccountLogUseCase> accountLogUseCaseProvider;
    private final Provider<NetworkChecker> networkCheckerProvider;
    /**
     * Holds the worker-factory map; the application receives it through injectApplication as a
     * Lazy, so the map is built only when the application first reads it.
     */
    private final Provider<AppWorkerFactory> appWorkerFactoryProvider;
    private final Provider<AccountDataDeleteUseCase> accountDataDeleteUseCaseProvider;
    private final Provider<ExperimentStatusRepository> experimentStatusRepositoryProvider;
    private final Provider<AdVisibilityUseCase> adVisibilityUseCaseProvider;
    private final Provider<CqrsAccountUseCase> cqrsAccountUseCaseProvider;
    private final Provider<CqrsFolderUseCase> cqrsFolderUseCaseProvider;
    private final Provider<CqrsMailUseCase> cqrsMailUseCaseProvider;
    private final Provider<HighlightNotificationDataStore> highlightNotificationDataStoreProvider;
    private final Provider<MessageCountRepository> messageCountRepositoryProvider;
    private final Provider<AssortmentRepository> assortmentRepositoryProvider;
    private final Provider<BatchSender> batchSenderProvider;
    private final Provider<MailboxRequestApi> mailboxRequestApiProvider;
    private final Provider<FoldersApi> foldersApiProvider;
    private final Provider<ImapFoldersApi> imapFoldersApiProvider;
    /**
     * Passed to many of the IMAP-side services built below (message fetcher, folder, delete, save
     * and attachment APIs, the worker's tracker), so they all work with one switcher instance.
     */
    private final Provider<AccountSwitcher> accountSwitcherProvider;
    private final Provider<AppBehaviorJsonApi> appBehaviorJsonApiProvider;
    private final Provider<JsonDataStore> jsonDataStoreProvider;
    /**
     * Read by FolderUseCase, MailOperationUseCase, MailSendUseCase and MailBrowsingUseCase2, so
     * all four work against one shared sync service.
     */
    private final Provider<MailSyncService> mailSyncServiceProvider;
    private final Provider<FolderRepository> folderRepositoryProvider;
    private final Provider<MessageSummaryRepository> messageSummaryRepositoryProvider;
    private final Provider<TelvaTraUseCase> telvaTraUseCaseProvider;
    private final Provider<FolderUseCase> folderUseCaseProvider;
    private final Provider<BroadcastReceiverServiceModel> broadcastReceiverServiceModelProvider;
    private final Provider<AccountDetailsRepository> accountDetailsRepositoryProvider;
    private final Provider<MailApi> mailApiProvider;
    private final Provider<RemoteNotificationUseCase> remoteNotificationUseCaseProvider;
    private final Provider<MigrationUseCase> migrationUseCaseProvider;
    private final Provider<MailSendUseCase> mailSendUseCaseProvider;
    private final Provider<MessageFilterUseCase> messageFilterUseCaseProvider;
    private final Provider<InitialSyncUseCase> initialSyncUseCaseProvider;
    private final Provider<BrandColorUseCase> brandColorUseCaseProvider;
    private final Provider<MailOperationUseCase> mailOperationUseCaseProvider;
    private final Provider<MailBrowsingUseCase2> mailBrowsingUseCase2Provider;

    /**
     * Only assigns providers; each lambda runs later, on the first get(). The order of assignments
     * matters: every lambda names only provider fields assigned above it, which Java's
     * definite-assignment rule requires for final fields read by simple name inside the
     * constructor, so a new provider must be placed below those it reads.
     */
    private SingletonCImpl(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = applicationContextModule;
      // The database sits under most singletons here; the first get() of any provider whose lambda
      // calls appDatabaseProvider.get() opens it, and getDatabase() returns this same instance.
      this.appDatabaseProvider = DoubleCheck.provider(
          () -> DatabaseFactory.provideAppDatabase(databaseProvider, context()));
      // Built from the account module and the context alone, so it can be made before the database
      // exists.
      this.cybeVioHelperProvider = DoubleCheck.provider(
          () -> CybeVioHelperFactory.provideCybeVioHelper(accountModule, context()));
      // The repository takes the database and the helper; asking for it first builds the database,
      // then the helper, then the repository itself.
      this.accountRepositoryProvider = DoubleCheck.provider(
          () -> AccountMigrationRepositoryFactory.provideAccountRepository(
              accountModule, appDatabaseProvider.get(), cybeVioHelperProvider.get()));
      // Worked trace of a first request: accountUseCase() calls this provider, whose lambda asks
      // accountRepositoryProvider, which builds the database and the helper; the lambda then asks
      // cybeVioHelperProvider again and receives the cached helper, so the repository and the use
      // case share one helper.
      this.accountUseCaseProvider = DoubleCheck.provider(
          () -> new AccountUseCase(accountRepositoryProvider.get(), cybeVioHelperProvider.get()));
      // Unlike accountRepositoryProvider, the log use case gets its repository from
      // accountLogRepository(), a different type made through AccountRepositoryFactory with the
      // mail-sync module; since it is called inside this scoped lambda, that repository is made
      // once.
      this.accountLogUseCaseProvider = DoubleCheck.provider(
          () -> new AccountLogUseCase(accountLogRepository()));
      // Depends on the context only; the application receives it lazily as its network manager.
      this.networkCheckerProvider = DoubleCheck.provider(
          () -> ContextProviderFactory2.provideNetworkChecker(context()));
      // One assisted factory per @HiltWorker whose use cases this graph provides.
      this.appWorkerFactoryProvider = DoubleCheck.provider(
          () -> new AppWorkerFactory(MapBuilder.<String, Provider<WorkerAssistedFactory<? extends ListenableWorker>>>newMapBuilder(2).put(
              RegenerateDatabaseWorker.class.getName(),
              () -> (appContext, workerParameters) ->
                  new RegenerateDatabaseWorker(appContext, workerParameters, accountUseCaseProvider.get())).put(
              ImapNewMailNotificationWorker.class.getName(),
              () -> this::imapNewMailNotificationWorker).build()));
      // Its repository is made once inside this lambda; AddAccountViewModel and
      // MailAddressSettingViewModel both receive this one use case.
      this.accountDataDeleteUseCaseProvider = DoubleCheck.provider(
          () -> ApplicationContextFactory2.provideAccountDataDeleteUseCase(accountDataDeleteRepository()));
      // Made from the Miffy service module and the context. accountFeatures(), the filter use
      // case, several view models and the token store all read this single instance.
      this.experimentStatusRepositoryProvider = DoubleCheck.provider(
          () -> ProvideConfigFactory.provide(miffyServiceModule, context()));
      // accountFeatures() runs once inside this scoped lambda, so the AdVisibilityUseCase keeps
      // the AccountFeatures from its first build, while each other caller of accountFeatures()
      // receives a newly made one.
      this.adVisibilityUseCaseProvider = DoubleCheck.provider(
          () -> ProvideSocketFactory.provide(accountFeatures()));
      // Each of the three Cqrs use cases builds its own repository inside its lambda, so each
      // repository is made once together with its use case; all three read the same database and
      // are used together by MailListViewModel.
      this.cqrsAccountUseCaseProvider = DoubleCheck.provider(
          () -> new CqrsAccountUseCase(
              ConversationRepositoryFactory.provideConversationRepository(messageRepositoryModule, appDatabaseProvider.get())));
      this.cqrsFolderUseCaseProvider = DoubleCheck.provider(
          () -> new CqrsFolderUseCase(
              LabelRepositoryFactory.provideLabelRepository(messageRepositoryModule, appDatabaseProvider.get())));
      this.cqrsMailUseCaseProvider = DoubleCheck.provider(
          () -> new CqrsMailUseCase(
              MessageListRepositoryFactory.provideMessageListRepository(messageRepositoryModule, appDatabaseProvider.get())));
      // One data store shared by messageCountRepositoryProvider and
      // accountDetailsRepositoryProvider, so both see the same stored highlight-notification
      // state.
      this.highlightNotificationDataStoreProvider = DoubleCheck.provider(
          () -> ProvideContextServiceTwoFactory.provide(dataStoreModule, context()));
      // Exposed by getRepository() and used by the migration use case, the highlight-notification
      // use cases and sessionHandle(); all of them receive this one repository.
      this.messageCountRepositoryProvider = DoubleCheck.provider(
          () -> ProvideUserInfoFactory.provide(highlightNotificationDataStoreProvider.get()));
      // Returned by getStorage(); it combines the context with the shared database.
      this.assortmentRepositoryProvider = DoubleCheck.provider(
          () -> AssortmentRepositoryFactory.provideAssortmentRepository(context(), appDatabaseProvider.get()));
      // The mail web APIs take the mail base url, the package name and the version name.
      this.batchSenderProvider = DoubleCheck.provider(
          () -> BatchSenderFactory.provideBatchSender(apiFactoryModule, mailBaseUrl(), packageName(), appVersion()));
      // Takes the same three strings as the batch sender above. mailBaseUrl(), packageName() and
      // appVersion() are not cached, but each scoped API keeps the values read at its first build.
      this.mailboxRequestApiProvider = DoubleCheck.provider(
          () -> MailboxRequestApiFactory.provideMailboxRequestApi(apiFactoryModule, mailBaseUrl(), packageName(), appVersion()));
      this.foldersApiProvider = DoubleCheck.provider(
          () -> FoldersApiFactory.provideFoldersApi(apiFactoryModule, mailBaseUrl(), packageName(), appVersion()));
      // Needs only the API factory module and none of the url strings, unlike the mail web APIs
      // above it.
      this.imapFoldersApiProvider = DoubleCheck.provider(
          () -> ImapFoldersApiFactory.provideImapFoldersApi(apiFactoryModule));
      // The connection-pool cache and the token client are made inside this lambda, so only the
      // switcher holds them; mailSendUseCaseProvider makes its own token client through the same
      // factory.
      this.accountSwitcherProvider = DoubleCheck.provider(
          () -> ProvideAccountCoordinatorFactory.provide(accountSwitcherModule, context(), appDatabaseProvider.get(),
              ConnectionPoolCacheFactory.provideConnectionPoolCache(accountModule),
              GoogleTokenClientFactory.provideGoogleTokenClient(authModule, context())));
      // AppBehaviorJsonApi and the JsonDataStore below travel as a pair into the summary,
      // brand-color, brand-icon, content-store and several view-model factories, so they all share
      // one API and one store.
      this.appBehaviorJsonApiProvider = DoubleCheck.provider(
          () -> ProvideIdentifierFactory.provide(behaviorJsonModule));
      // Built from the behavior JSON module and the context; paired with
      // appBehaviorJsonApiProvider in every call shown.
      this.jsonDataStoreProvider = DoubleCheck.provider(
          () -> ContextProviderFactory.provideJsonDataStore(behaviorJsonModule, context()));
      // The four services passed in come from the helper methods, each making a new object at this
      // moment; the scoped sync service then keeps them for as long as the component lives.
      this.mailSyncServiceProvider = DoubleCheck.provider(
          () -> ProvideStoreFactory.provide(mailOperationRepositoryModule2, appDatabaseProvider.get(),
              imapMailOperationApiService(), defaultMailOperationApiService(), imapMessageFetcher(),
              defaultGetMessageService()));
      // Combines the IMAP and the default folder services over the shared database; both are made
      // once here, while ProvideCacheFactory callers elsewhere make their own pair.
      this.folderRepositoryProvider = DoubleCheck.provider(
          () -> FolderRepositoryFactory.provideFolderRepository(imapFolderModule, context(), appDatabaseProvider.get(),
              imapFolderApiService(), defaultFoldersApiService()));
      // Reads message summaries through the shared JSON API and data store;
      // LocalNotificationUseCase wraps it both in the receiver model and in
      // LocalNotificationViewModel.
      this.messageSummaryRepositoryProvider = DoubleCheck.provider(
          () -> MessageSummaryRepositoryFactory.provideMessageSummaryRepository(
              appBehaviorJsonApiProvider.get(), jsonDataStoreProvider.get()));
      // The label API and the daily store are made inside this lambda and kept by the scoped use
      // case; the wake-up receiver asks for its own daily stores through the same factory.
      this.telvaTraUseCaseProvider = DoubleCheck.provider(
          () -> ProvideRequestClientFactory.provide(accountRepositoryProvider.get(),
              LabelApiFactory.provideLabelApi(appDatabaseProvider.get()), NoArgProviderFactory.provideDailyStore()));
      // Both arguments are singletons, so this use case shares the sync service and folder
      // repository with every other holder of them.
      this.folderUseCaseProvider = DoubleCheck.provider(
          () -> new FolderUseCase(mailSyncServiceProvider.get(), folderRepositoryProvider.get()));
      // The LocalNotificationUseCase passed here is made once, inside this scoped lambda;
      // LocalNotificationViewModel builds another one over the same summary repository.
      this.broadcastReceiverServiceModelProvider = DoubleCheck.provider(
          () -> ProvideDispatcherTwoFactory.provide(context(), accountUseCaseProvider.get(),
              folderUseCaseProvider.get(),
              new LocalNotificationUseCase(messageSummaryRepositoryProvider.get()),
              telvaTraUseCaseProvider.get()));
      // Two data-store objects are made here from dataStoreModule, next to the shared highlight
      // store, and are held only by this repository.
      this.accountDetailsRepositoryProvider = DoubleCheck.provider(
          () -> ProvideSessionStoreFactory.provide(context(), appDatabaseProvider.get(),
              ProvideContextServiceFactory.provide(dataStoreModule, context()),
              ProvideContextServiceFourFactory.provide(dataStoreModule, context()),
              highlightNotificationDataStoreProvider.get()));
      // imapMessageFetcher() and the HasBase factory are each called twice in this lambda, and
      // each call runs its factory again, so the direct fetcher and the one inside
      // ProvideCounterTwoFactory are separate objects with the same singleton dependencies.
      this.mailApiProvider = DoubleCheck.provider(
          () -> ProvideArticleRepositoryFactory.provide(getMessageModule, context(), appDatabaseProvider.get(),
              imapMessageFetcher(), defaultGetMessageService(),
              ProvideCounterTwoFactory.provide(cachedMessageModule, imapMessageFetcher()),
              ProvideMessageSyncFactory.provide(cachedMessageModule, context(),
                  HasBaseFactory.provideHasBase(apiFactoryModule, mailBaseUrl(), packageName(), appVersion()),
                  foldersApiProvider.get(),
                  ProvideUnseenMessageFactory.provide(apiFactoryModule, mailBaseUrl(), packageName(), appVersion()),
                  batchSenderProvider.get()),
              ImapMessageDetailApiServiceFactory.provideImapMessageDetailApiService(messageModule, context(),
                  appDatabaseProvider.get(), imapFoldersApiProvider.get(), ProvideUserRepositoryFactory.provide(apiFactoryModule),
                  ProvideNotificationRepositoryFactory.provide(apiFactoryModule), brandIconRepository(),
                  accountSwitcherProvider.get()),
              DefaultMessageDetailApiServiceFactory.provideDefaultMessageDetailApiService(messageModule, context(),
                  ProvideQueryFactory.provide(apiFactoryModule, ProvideStringKeyThreeFactory.provide(apiEndpoints),
                      packageName(), appVersion()),
                  HasBaseFactory.provideHasBase(apiFactoryModule, mailBaseUrl(), packageName(), appVersion()),
                  foldersApiProvider.get(), batchSenderProvider.get()),
              AttachmentDownloaderFactory.provideAttachmentDownloader(attachmentDownloadModule,
                  AttachmentDownloadApiFactory.provideAttachmentDownloadApi(apiFactoryModule), accountSwitcherProvider.get())));
      // Exposed as localNotificationUseCase() and given to NewMailNotificationService; the wrapper
      // over the sixth context service is made once here.
      this.remoteNotificationUseCaseProvider = DoubleCheck.provider(
          () -> ProvideSessionFactory.provide(useCaseModule, accountRepositoryProvider.get(),
              accountDetailsRepositoryProvider.get(),
              ProvideWrapperFactory.provide(ProvideContextServiceSixFactory.provide(dataStoreModule, context())),
              folderRepositoryProvider.get(), adVisibilityUseCaseProvider.get()));
      // Three counters and a DAO are each built from storageModule2 and the shared database; the
      // logger branch makes its own HTML API and data stores, separate from those sessionHandle()
      // makes.
      this.migrationUseCaseProvider = DoubleCheck.provider(
          () -> ProvideRepositoryFactory.provide(storageModule2, context(), accountRepositoryProvider.get(),
              ProvideCounterFourFactory.provide(storageModule2, appDatabaseProvider.get()),
              ProvideCounterThreeFactory.provide(storageModule2, appDatabaseProvider.get()),
              ProvideCounterFactory.provide(storageModule2, appDatabaseProvider.get()),
              ProvideDaoFactory.provide(appDatabaseProvider.get()),
              messageCountRepositoryProvider.get(),
              ProvideLoggerFactory.provide(context(),
                  ExplanationHtmlApiFactory.provideExplanationHtmlApi(explanationHtmlApiModule),
                  HtmlDataStoreFactory.provideHtmlDataStore(dataStoreModule, context()),
                  appDatabaseProvider.get(),
                  ProvideContextServiceFiveFactory.provide(dataStoreModule, context()))));
      // Two branches meet here: the send branch nests a search repository and a token client
      // inside the send service and draft composer, the save branch nests the save API inside the
      // message composer, and both end in the shared sync service.
      this.mailSendUseCaseProvider = DoubleCheck.provider(
          () -> ProvideCommandFactory.provide(mailSendModule,
              DraftComposerFactory.provideDraftComposer(imapMailSendModule,
                  MailSendServiceFactory.provideMailSendService(sendMessageModule,
                      ProvideSearchRepositoryFactory.provide(apiFactoryModule,
                          GoogleTokenClientFactory.provideGoogleTokenClient(authModule, context())))),
              MessageComposerFactory.provideMessageComposer(imapMailSaveModule,
                  ImapMailSaveApiFactory.provideImapMailSaveApi(saveMessageModule,
                      ProvideCacheRepositoryFactory.provide(apiFactoryModule), accountSwitcherProvider.get())),
              mailSyncServiceProvider.get()));
      // Exposed as mailSaveUseCase(); FilterListViewModel, BaseActionBarViewModel and
      // TopSettingsViewModel all receive this single instance, so filter changes made through one
      // are made on the object the others hold.
      this.messageFilterUseCaseProvider = DoubleCheck.provider(
          () -> MessageFilterUseCaseFactory.provideMessageFilterUseCase(useCaseModule,
              accountDetailsRepositoryProvider.get(), folderRepositoryProvider.get(),
              ProvideFilterClientFactory.provide(context(),
                  ProvideFilterFactory.provide(apiFactoryModule, mailBaseUrl(), packageName(), appVersion()),
                  ProvideContextServiceFourFactory.provide(dataStoreModule, context())),
              ProvideTokenStoreFactory.provide(experimentStatusRepositoryProvider.get())));
      // Takes the shared mail API and folder repository and builds its own folder cache, folder
      // API and folder-state repository, each made once here.
      this.initialSyncUseCaseProvider = DoubleCheck.provider(
          () -> new InitialSyncUseCase(accountRepositoryProvider.get(), folderRepositoryProvider.get(),
              ProvideCacheFactory.provide(folderModule, context(), appDatabaseProvider.get(),
                  imapFolderApiService(), defaultFoldersApiService()),
              mailApiProvider.get(),
              FolderApiFactory.provideFolderApi(contextRepositoryModule,
                  ProvideDispatcherFactory.provide(uidDateModule, ProvideProfileRepositoryFactory.provide(apiFactoryModule),
                      accountSwitcherProvider.get()),
                  appDatabaseProvider.get()),
              FolderStateRepositoryFactory.provideFolderStateRepository(contextRepositoryModule, context())));
      // The mapper inside is made once with this use case from the shared JSON API and store.
      this.brandColorUseCaseProvider = DoubleCheck.provider(
          () -> ProvideCodecTwoFactory.provide(
              ProvideMapperFactory.provide(appBehaviorJsonModule2, appBehaviorJsonApiProvider.get(), jsonDataStoreProvider.get())));
      // Holds only the shared sync service; BaseContactFragment receives it as its secondary
      // handler.
      this.mailOperationUseCaseProvider = DoubleCheck.provider(
          () -> new MailOperationUseCase(mailSyncServiceProvider.get()));
      // Exposed as mailFetchUseCase(); it combines the shared account repository, mail API and
      // sync service.
      this.mailBrowsingUseCase2Provider = DoubleCheck.provider(
          () -> new MailBrowsingUseCase2(accountRepositoryProvider.get(), mailApiProvider.get(), mailSyncServiceProvider.get()));
    }

    /**
     * Not cached; each call goes back through ProvideStringKeyTwoFactory with apiEndpoints, the
     * only input.
     */
    private String mailBaseUrl() {
      return ProvideStringKeyTwoFactory.provide(apiEndpoints);
    }

    /**
     * Not cached; read again through appInfoProvider and the context on every call, like
     * appVersion() below.
     */
    private String packageName() {
      return PackageNameFactory.providePackageName(appInfoProvider, context());
    }

    private String appVersion() {
      return AppVersionFactory.provideAppVersion(appInfoProvider, context());
    }

    /**
     * Each call makes a new service with its own settings repository and delete API; only the
     * account switcher is shared. mailSyncServiceProvider and the notification queue API each call
     * it.
     */
    private ImapMailOperationApiService imapMailOperationApiService() {
      return ProvideSyncTwoFactory.provide(updateMessageModule,
          ProvideSettingsRepositoryFactory.provide(apiFactoryModule),
          ImapDeleteMessageApiFactory.provideImapDeleteMessageApi(apiFactoryModule), accountSwitcherProvider.get());
    }

    /**
     * Each call makes a new service and a new mailbox post API, but reuses the scoped request API
     * and batch sender.
     */
    private DefaultMailOperationApiService defaultMailOperationApiService() {
      return ProvideSyncTaskFactory.provide(updateMessageModule, context(),
          MailboxPostApiFactory.provideMailboxPostApi(apiFactoryModule, mailBaseUrl(), packageName(), appVersion()),
          mailboxRequestApiProvider.get(), batchSenderProvider.get());
    }

    /**
     * Each call makes a new mapper over the shared JSON API and store; imapMessageFetcher() and
     * the IMAP message-detail service both call it.
     */
    private BrandIconRepository brandIconRepository() {
      return ProvideMapperTwoFactory.provide(
          appBehaviorJsonModule2, appBehaviorJsonApiProvider.get(), jsonDataStoreProvider.get());
    }

    /**
     * Each call makes a new fetcher, and with it a new brand-icon repository and user repository;
     * the database, switcher and IMAP folders API are shared.
     */
    private ImapMessageFetcher imapMessageFetcher() {
      return ProvideSyncRepositoryFactory.provide(messageListModule, context(), appDatabaseProvider.get(),
          brandIconRepository(), accountSwitcherProvider.get(), ProvideUserRepositoryFactory.provide(apiFactoryModule),
          imapFoldersApiProvider.get());
    }

    /**
     * Each call makes a new message service with its own HasBase object, over the shared database,
     * folders API and batch sender.
     */
    private DefaultGetMessageService defaultGetMessageService() {
      return ProvideMessageRepositoryFactory.provide(messageListModule, context(), appDatabaseProvider.get(),
          HasBaseFactory.provideHasBase(apiFactoryModule, mailBaseUrl(), packageName(), appVersion()),
          foldersApiProvider.get(), batchSenderProvider.get());
    }

    /**
     * Reached through the method reference in the worker map; WorkManager's parameters pass
     * straight through, and each worker gets a new NotificationUseCase with a new tracker and
     * clock, while the account and TelvaTra use cases are shared.
     */
    private ImapNewMailNotificationWorker imapNewMailNotificationWorker(Context appContext, WorkerParameters workerParameters) {
      return new ImapNewMailNotificationWorker(appContext, workerParameters,
          new NotificationUseCase(ContentProviderFactory.provideMessageListRepository(context(),
              ProvideTrackerFactory.provide(accountSwitcherProvider.get(), ProvideClockFactory.provide()), appDatabaseProvider.get())),
          accountUseCaseProvider.get(), telvaTraUseCaseProvider.get());
    }

    /**
     * Each call makes a new IMAP folder service with its own empty-folder API; the IMAP folders
     * API and switcher are shared.
     */
    private ImapFolderApiService imapFolderApiService() {
      return ImapFolderApiServiceFactory.provideImapFolderApiService(mailActionModule, imapFoldersApiProvider.get(),
          EmptyFolderApiFactory.provideEmptyFolderApi(apiFactoryModule), accountSwitcherProvider.get());
    }

    /**
     * Each call makes a new default folder service with a new unseen-message API and token API;
     * the folders API, request API and batch sender are shared.
     */
    private DefaultFoldersApiService defaultFoldersApiService() {
      return DefaultFoldersApiServiceFactory.provideDefaultFoldersApiService(mailActionModule, context(),
          foldersApiProvider.get(),
          ProvideUnseenMessageFactory.provide(apiFactoryModule, mailBaseUrl(), packageName(), appVersion()),
          mailboxRequestApiProvider.get(),
          MailboxTokenApiFactory.provideMailboxTokenApi(apiFactoryModule, mailBaseUrl(), packageName(), appVersion()),
          batchSenderProvider.get());
    }

    /**
     * The accessors below answer EntryPoints callers with the scoped singletons, so code outside
     * injection sees the same objects that injected classes hold.
     */
    @Override
    public AccountUseCase accountUseCase() {
      return accountUseCaseProvider.get();
    }

    /**
     * Returns the same AccountUseCase instance as accountUseCase(), from the same provider.
     */
    @Override
    public AccountUseCase accountRepository() {
      return accountUseCaseProvider.get();
    }

    /**
     * Returns the scoped BroadcastReceiverServiceModel, built once with the account, folder,
     * local-notification and TelvaTra use cases.
     */
    @Override
    public BroadcastReceiverServiceModel accountSettingsUseCase2() {
      return broadcastReceiverServiceModelProvider.get();
    }

    @Override
    public FolderUseCase folderUseCase() {
      return folderUseCaseProvider.get();
    }

    /**
     * Returns the scoped RemoteNotificationUseCase, the same one that NewMailNotificationService
     * receives.
     */
    @Override
    public RemoteNotificationUseCase localNotificationUseCase() {
      return remoteNotificationUseCaseProvider.get();
    }

    @Override
    public MigrationUseCase accountSettingsUseCase() {
      return migrationUseCaseProvider.get();
    }

    @Override
    public MailSendUseCase mailSendUseCase() {
      return mailSendUseCaseProvider.get();
    }

    /**
     * Returns the scoped MessageFilterUseCase, the one shared by the filter, base action-bar and
     * top-settings view models.
     */
    @Override
    public MessageFilterUseCase mailSaveUseCase() {
      return messageFilterUseCaseProvider.get();
    }

    /**
     * Returns the scoped InitialSyncUseCase; the first call builds the folder, mail-API and sync
     * singletons it depends on, if they are not built yet.
     */
    @Override
    public InitialSyncUseCase getSyncRepository() {
      return initialSyncUseCaseProvider.get();
    }

    @Override
    public BrandColorUseCase brandColorUseCase() {
      return brandColorUseCaseProvider.get();
    }

    @Override
    public MailOperationUseCase mailOperationUseCase() {
      return mailOperationUseCaseProvider.get();
    }

    /**
     * Returns the scoped MailBrowsingUseCase2.
     */
    @Override
    public MailBrowsingUseCase2 mailFetchUseCase() {
      return mailBrowsingUseCase2Provider.get();
    }

    /** The wake-up receiver is injected through the application's component, as Hilt does for receivers. */
    @Override
    public void inject(WakeUpBroadcastReceiver receiver) {
      // Each inject builds a fresh service model with a new channel and a new not-launched-day use
      // case; provideDailyStore is called twice, once for each of them, while the repositories and
      // the TelvaTra use case are the shared singletons.
      receiver.serviceModel = WakeUpServiceModelFactory.provideWakeUpServiceModel(
          ProvideChannelFactory.provide(useCaseModule, accountRepositoryProvider.get(),
              accountDetailsRepositoryProvider.get(),
              ContentStoreFactory.provideContentStore(appBehaviorJsonApiProvider.get(), jsonDataStoreProvider.get(),
                  ProvideContextServiceFactory.provide(dataStoreModule, context())),
              NoArgProviderFactory.provideDailyStore(), folderRepositoryProvider.get(), adVisibilityUseCaseProvider.get()),
          NotLaunchedDayUseCaseFactory.provideNotLaunchedDayUseCase(useCaseModule, NoArgProviderFactory.provideDailyStore()),
          telvaTraUseCaseProvider.get());
    }

    /**
     * Not cached; each call asks the module for its context, which is the same application context
     * every time.
     */
    private Context context() {
      return ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule);
    }

    /**
     * Used by the view models that take an Application rather than a Context.
     */
    private android.app.Application application() {
      return ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule);
    }

    /**
     * Not cached; each of the view models that take a GoogleAuthClient gets one made for it
     * through the auth module.
     */
    private jp.co.weltalin.auth.GoogleAuthClient googleAuthClient() {
      return GoogleAuthClientFactory.provideGoogleAuthClient(authModule, context());
    }

    /**
     * A different type from the scoped app.repository.AccountRepository; only the log use case
     * calls this, inside its scoped lambda.
     */
    private AccountRepository accountLogRepository() {
      return AccountRepositoryFactory.provideAccountRepository(
          mailSyncModule, context(), appDatabaseProvider.get());
    }

    /**
     * Called only inside the scoped delete-use-case lambda, so its repository is made once.
     */
    private AccountDataDeleteRepository accountDataDeleteRepository() {
      return ApplicationContextFactory.provideDataDeleteRepository(context());
    }

    /**
     * Each call makes new AccountFeatures over the shared experiment repository; AdVisibility
     * keeps one, while the incentive and SymeNia menu use cases get new ones.
     */
    private AccountFeatures accountFeatures() {
      return ProvideBridgeFactory.provide(context(), experimentStatusRepositoryProvider.get());
    }

    /**
     * Returns the scoped highlight message-count repository; the first call also builds the
     * highlight data store.
     */
    @Override
    public MessageCountRepository getRepository() {
      return messageCountRepositoryProvider.get();
    }

    @Override
    public AssortmentRepository getStorage() {
      return assortmentRepositoryProvider.get();
    }

    /**
     * Returns the same database object that every repository here was built with, opening it on
     * the first call.
     */
    @Override
    public AppDatabase getDatabase() {
      return appDatabaseProvider.get();
    }

    /**
     * Each field gets a Lazy wrapper over a scoped provider, so injecting the application builds
     * nothing; the first get() on a Lazy builds the object, and that object is the same one any
     * other route to the provider receives.
     */
    @Override
    public void injectApplication(YMailApplication application) {
      // AccountUseCase is the heaviest of the four: its first get() opens the database and builds
      // the helper and repository, so wrapping it in a Lazy keeps that work out of injection.
      ApplicationMembersInjector.injectAccountUseCase(application, DoubleCheck.lazy(accountUseCaseProvider));
      ApplicationMembersInjector.injectAccountLogUseCase(application, DoubleCheck.lazy(accountLogUseCaseProvider));
      // The worker map is built only when the application first reads the factory; each entry's
      // lambda then makes a new worker per WorkManager request.
      ApplicationMembersInjector.injectWorkerFactory(application, DoubleCheck.lazy(appWorkerFactoryProvider));
      ApplicationMembersInjector.injectNetworkManager(application, DoubleCheck.lazy(networkCheckerProvider));
    }

    /**
     * Each call returns a new builder holding this component; the component it builds is the one
     * that lives across configuration changes.
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(this);
    }

    /**
     * Each call returns a new builder; every service component made from it reads the singletons
     * through this component.
     */
    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(this);
    }

    /** No @DisableFragmentGetContextFix flag is bound, so the set is empty. */
    @Override
    public Set<Boolean> getFlags() {
      return Collections.emptySet();
    }

    /** The same flag set, as Hilt's own fragment bases read it. */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return getFlags();
    }
  }

  /**
   * Builds the retained component; savedStateHandleHolder must be set before build.
   */
  private static final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
    private final SingletonCImpl singletonC;
    /**
     * Null until the setter runs; build rejects it when still null.
     */
    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonC) {
      this.singletonC = singletonC;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
      // A null holder throws NullPointerException at once; the builder returns itself for
      // chaining.
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public ActivityRetainedComponent build() {
      // Throws IllegalStateException when savedStateHandleHolder was never called.
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonC, savedStateHandleHolder);
    }
  }

  /** Lives as long as the activity across configuration changes. */
  private static final class ActivityRetainedCImpl implements ActivityRetainedComponent,
      GeneratedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {
    /**
     * Kept so the activity components built from here can reach the singletons.
     */
    private final SingletonCImpl singletonC;
    private final SavedStateHandleHolder savedStateHandleHolder;
    /**
     * One lifecycle object per retained component, made on the first
     * getActivityRetainedLifecycle() and returned on every later call.
     */
    private final Provider<ActivityRetainedLifecycle> lifecycleProvider = DoubleCheck.provider(
        ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory::provideActivityRetainedLifecycle);

    /**
     * Takes the holder from the builder and stores it next to the singleton component.
     */
    private ActivityRetainedCImpl(SingletonCImpl singletonC, SavedStateHandleHolder savedStateHandleHolder) {
      this.singletonC = singletonC;
      this.savedStateHandleHolder = savedStateHandleHolder;
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Each call returns a new builder that carries both the singleton and this retained
      // component, so every activity component built from it shares them.
      return new ActivityCBuilder(singletonC, this);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // Repeated calls return the same lifecycle object, because the provider is a DoubleCheck.
      return lifecycleProvider.get();
    }
  }

  /**
   * Builds one ActivityCImpl; activity(...) must be called before build.
   */
  private static final class ActivityCBuilder implements ActivityComponentBuilder {
    private final SingletonCImpl singletonC;
    private final ActivityRetainedCImpl activityRetainedC;
    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonC, ActivityRetainedCImpl activityRetainedC) {
      this.singletonC = singletonC;
      this.activityRetainedC = activityRetainedC;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      // A null activity throws NullPointerException here; the builder returns itself for chaining.
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public ActivityComponent build() {
      // Throws IllegalStateException when activity(...) was never called.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      // The new component reaches the singletons through singletonC and the retained component
      // through activityRetainedC.
      return new ActivityCImpl(singletonC, activityRetainedC);
    }
  }

  /**
   * One per activity: injects the start activity, the screens built on YMailBaseActionBarActivity and
   * the add-account and preference activities, and hands out the fragment and view builders.
   */
  private static final class ActivityCImpl extends BaseMainActivity {
    /**
     * Read by the inject methods below and by the fragment, view and view-model builders this
     * component hands out.
     */
    private final SingletonCImpl singletonC;
    private final ActivityRetainedCImpl activityRetainedC;

    private ActivityCImpl(SingletonCImpl singletonC, ActivityRetainedCImpl activityRetainedC) {
      this.singletonC = singletonC;
      this.activityRetainedC = activityRetainedC;
    }

    /** The view models that the view-model component makes; any other goes to the default factory. */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Each call builds a new key map and a new view-model builder; Hilt's factory builds one
      // ViewModelCImpl per view model it creates through that builder.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
          getViewModelKeys(), new ViewModelCBuilder(singletonC));
    }

    /**
     * Keeps a rule with getHiltViewModelMap: both maps list the same 27 keys in the same order. A
     * class listed here but missing there makes Hilt's factory fail when creating it, and a class
     * missing here goes to the default factory instead.
     */
    private Map<Class<?>, Boolean> getViewModelKeys() {
      // Keys are class-name strings, from class names or from the key helper classes; the value
      // true only marks membership in the set.
      return LazyClassKeyMap.<Boolean>of(MapBuilder.<String, Boolean>newMapBuilder(25)
          .put(AddAccountViewModelKey.resolveName(), true)
          .put(LogoutViewModelKeyProvider.getKey(), true)
          .put(AdSettingViewModelKey.provideKey(), true)
          .put(EnsureLoginViewModelKey.getViewModelKey(), true)
          .put(MailListViewModel.class.getName(), true)
          .put(MessageListMainViewModelName.getName(), true)
          .put(LocalNotificationViewModelName.getName(), true)
          .put(YMailWelcomeTutorialViewModel.class.getName(), true)
          .put(ImapLoginGuideTutorialViewModel.class.getName(), true)
          .put(MessageListReviewViewModel.class.getName(), true)
          .put(HighlightNotificationSettingViewModelName.getClassName(), true)
          .put(HighlightNotificationSettingListViewModelName.getClassName(), true)
          .put(SelectAddAccountViewModelKey.resolveName(), true)
          .put(TopSettingsViewModelKey.getKey(), true)
          .put(TelvaTraSettingViewModel.class.getName(), true)
          .put(NotificationSettingViewModel.class.getName(), true)
          .put(MailAddressSettingViewModel.class.getName(), true)
          .put(BrileTraViewModel.class.getName(), true)
          .put(FilterViewModelKeys.getKey(), true)
          .put(StepOneViewModelKey.getKey(), true)
          .put(IntroductionViewModelKey.getKey(), true)
          .put(GmailViewModelKey.getKey(), true)
          .put(SmartCategoryViewModelKey.getKey(), true)
          .put(CollaborationCalendarViewModelKey.getKey(), true)
          .put(FinishViewModelKey.getKey(), true)
          .put(CalendarViewModelLookup.getLookupName(), true)
          .put(BaseActionBarViewModel.class.getName(), true)
          .build());
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // Each call returns a new builder carrying this activity component, so a fragment component
      // shares its activity's view-model factory.
      return new FragmentCBuilder(singletonC, this);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      // The view builder carries only the singleton component; views reach nothing
      // activity-scoped.
      return new ViewCBuilder(singletonC);
    }

    @Override
    public void inject(StartActivity startActivity) {
      // A Lazy binding: the listener is bound at injection, and the AccountUseCase with its
      // repository and database is built only on the first get().
      StartActivityListenerBinder.bindListener(startActivity, DoubleCheck.lazy(singletonC.accountUseCaseProvider));
    }

    @Override
    public void injectBaseActivity(YMailBaseActionBarActivity activity) {
      // Eager: the AccountUseCase is fetched here, so the first activity built on this base class
      // pays for opening the database if nothing opened it earlier.
      YMailBaseActionBarActivity_MembersInjector.injectAccountUseCase(activity, singletonC.accountUseCaseProvider.get());
    }

    /** The activity declares no @Inject member of its own; those of its base class are filled. */
    @Override
    public void injectHighlightSetting(YMailHighlightNotificationSettingActivity activity) {
      injectBaseActivity(activity);
    }

    /** The activity declares no @Inject member; its view models come through the factory above. */
    @Override
    public void injectSelectAddAccountActivity(SelectAddAccountActivity selectAddAccountActivity) {
    }

    /** The activity declares no @Inject member; its fragment is injected by the fragment component. */
    @Override
    public void inject(MailAddressSettingActivity activity) {
    }

    /** The activity declares no @Inject member. */
    @Override
    public void injectDataProvisionPreferenceActivity(DataProvisionPreferenceActivity dataProvisionPreferenceActivity) {
    }
  }

  /**
   * Builds one FragmentCImpl for the given fragment; fragment(...) must be called before build.
   */
  private static final class FragmentCBuilder implements FragmentComponentBuilder {
    private final SingletonCImpl singletonC;
    private final ActivityCImpl activityC;
    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonC, ActivityCImpl activityC) {
      this.singletonC = singletonC;
      this.activityC = activityC;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public FragmentComponent build() {
      // Throws IllegalStateException when fragment(...) was never called.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonC, activityC);
    }
  }

  /** One per fragment: injects the fragments of the start graph and of the screens it opens. */
  private static final class FragmentCImpl implements FragmentComponent,
      GeneratedComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      StartFragmentInjector,
      AutoLoginFragmentInjector,
      LoginFragmentInjector,
      EnsureLoginFragmentInjector,
      ResultCallback,
      FragmentBinder,
      FragmentInjector,
      UpdateNoticeFragment_GeneratedInjector,
      LogoutFragment_GeneratedInjector,
      SelectAddAccountFragment_GeneratedInjector,
      DataProvisionPreferenceFragment_GeneratedInjector,
      MailAddressSettingFragmentInjector {
    /**
     * Reached by each inject method below for the shared use cases.
     */
    private final SingletonCImpl singletonC;
    private final ActivityCImpl activityC;

    private FragmentCImpl(SingletonCImpl singletonC, ActivityCImpl activityC) {
      this.singletonC = singletonC;
      this.activityC = activityC;
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Delegates to the activity component, so fragments and their activity use the same key set
      // for view models.
      return activityC.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // Each call returns a new builder; the view-with-fragment component holds no reference to
      // this fragment component.
      return new ViewWithFragmentCBuilder();
    }

    @Override
    public void inject(StartFragment startFragment) {
      // Both bindings are Lazy: neither the helper nor the use case is built at injection, only on
      // their first get().
      StartFragmentListenerBinder.bindMigrationListener(startFragment, DoubleCheck.lazy(singletonC.cybeVioHelperProvider));
      StartFragmentListenerBinder.bindListener(startFragment, DoubleCheck.lazy(singletonC.accountUseCaseProvider));
    }

    @Override
    public void inject(AutoLoginFragment autoLoginFragment) {
      // Eager, unlike StartFragment: the AccountUseCase is fetched during injection.
      AutoLoginFragmentListenerBinder.bindListener(autoLoginFragment, singletonC.accountUseCaseProvider.get());
    }

    @Override
    public void inject(LoginFragment loginFragment) {
      LoginFragmentListenerBinder.bindListener(loginFragment, singletonC.accountUseCaseProvider.get());
    }

    @Override
    public void inject(EnsureLoginFragment ensureLoginFragment) {
      // Eager: the AccountUseCase is fetched while the fragment is injected.
      EnsureLoginFragmentInjections.setAccountUseCase(ensureLoginFragment, singletonC.accountUseCaseProvider.get());
    }

    @Override
    public void onResult(ResultData newDataEntity) {
      // Each result object receives the shared AccountUseCase through ComponentInjector.
      ComponentInjector.inject(newDataEntity, singletonC.accountUseCaseProvider.get());
    }

    /** The fragment's two handler fields, as MessageDetailBinder writes them. */
    @Override
    public void bind(BaseContactFragment fragment) {
      MessageDetailBinder.setPrimaryHandler(fragment, singletonC.accountUseCaseProvider.get());
      MessageDetailBinder.setSecondaryHandler(fragment, singletonC.mailOperationUseCaseProvider.get());
    }

    /** The dialog declares no @Inject member. */
    @Override
    public void inject(CreateSuperEasyFilterDialog fragment) {
    }

    @Override
    public void injectUpdateNoticeFragment(UpdateNoticeFragment updateNoticeFragment) {
      // The fragment's view-model-factory field receives the shared AccountUseCase, the object its
      // injector method accepts.
      UpdateNoticeFragment_MembersInjector.injectViewModelFactory(updateNoticeFragment, singletonC.accountUseCaseProvider.get());
    }

    /** The fragment declares no @Inject member. */
    @Override
    public void injectLogoutFragment(LogoutFragment logoutFragment) {
    }

    @Override
    public void injectSelectAddAccountFragment(SelectAddAccountFragment selectAddAccountFragment) {
      // As with UpdateNoticeFragment, the view-model-factory field receives the shared
      // AccountUseCase.
      SelectAddAccountFragment_MembersInjector.injectViewModelFactory(selectAddAccountFragment, singletonC.accountUseCaseProvider.get());
    }

    /** The fragment declares no @Inject member. */
    @Override
    public void injectDataProvisionPreferenceFragment(DataProvisionPreferenceFragment dataProvisionPreferenceFragment) {
    }

    @Override
    public void inject(MailAddressSettingFragment fragment) {
      // The fragment receives the same AccountUseCase as its activity's other screens.
      MailAddressSettingInjections.injectAccountUseCase(fragment, singletonC.accountUseCaseProvider.get());
    }
  }

  /**
   * Builds one ViewCImpl; view(...) must be called before build.
   */
  private static final class ViewCBuilder implements ViewComponentBuilder {
    private final SingletonCImpl singletonC;
    private View view;

    private ViewCBuilder(SingletonCImpl singletonC) {
      this.singletonC = singletonC;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public ViewComponent build() {
      // Throws IllegalStateException when view(...) was never called.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonC);
    }
  }

  /** Injects the views of the built screens: the custom switch gets the account use case. */
  private static final class ViewCImpl implements ViewComponent, GeneratedComponent, SwitchCallback {
    private final SingletonCImpl singletonC;

    private ViewCImpl(SingletonCImpl singletonC) {
      this.singletonC = singletonC;
    }

    @Override
    public void onSwitchReady(YMailCustomSwitch customSwitch) {
      // Writes the field directly; each switch receives the shared AccountUseCase, so every switch
      // on every screen sees the same account state object.
      customSwitch.accountProvider = singletonC.accountUseCaseProvider.get();
    }
  }

  /**
   * Requires a view but keeps no parent component, so the component it builds has nothing to hand
   * out.
   */
  private static final class ViewWithFragmentCBuilder implements ViewWithFragmentComponentBuilder {
    private View view;

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public ViewWithFragmentComponent build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      // Throws IllegalStateException first when view(...) was never called.
      return new ViewWithFragmentCImpl();
    }
  }

  /**
   * Holds no bindings; the view-with-fragment component has nothing to inject.
   */
  private static final class ViewWithFragmentCImpl implements ViewWithFragmentComponent, GeneratedComponent {
  }

  /**
   * Hilt's view-model factory fills both inputs before build, once per view model it creates.
   */
  private static final class ViewModelCBuilder implements ViewModelComponentBuilder {
    private final SingletonCImpl singletonC;
    private SavedStateHandle savedStateHandle;
    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonC) {
      this.singletonC = singletonC;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public ViewModelComponent build() {
      // Both inputs are required; either missing throws IllegalStateException, naming the missing
      // type.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      // Only the SavedStateHandle moves on; the lambdas that need it capture it, so each view
      // model receives the handle Hilt made for it.
      return new ViewModelCImpl(singletonC, savedStateHandle);
    }
  }

  /** Holds the view-model providers: each request makes a new view model over the singletons. */
  private static final class ViewModelCImpl implements ViewModelComponent,
      GeneratedComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint {
    /**
     * Each view model reaches the singletons through this field.
     */
    private final SingletonCImpl singletonC;
    /**
     * The provider fields below are plain lambdas, not DoubleCheck, so each get() builds a new
     * view model and new copies of every unscoped collaborator inside it.
     */
    private final Provider<ViewModel> addAccountViewModelProvider;
    private final Provider<ViewModel> adSettingViewModelProvider;
    private final Provider<ViewModel> ensureLoginViewModelProvider;
    private final Provider<ViewModel> mailListViewModelProvider;
    private final Provider<ViewModel> messageListMainViewModelProvider;
    private final Provider<ViewModel> localNotificationViewModelProvider;
    private final Provider<ViewModel> welcomeTutorialViewModelProvider;
    private final Provider<ViewModel> imapLoginGuideTutorialViewModelProvider;
    private final Provider<ViewModel> messageListReviewViewModelProvider;
    private final Provider<ViewModel> logoutViewModelProvider;
    private final Provider<ViewModel> highlightNotificationSettingViewModelProvider;
    private final Provider<ViewModel> highlightNotificationSettingListViewModelProvider;
    private final Provider<ViewModel> selectAddAccountViewModelProvider;
    private final Provider<ViewModel> topSettingsViewModelProvider;
    private final Provider<ViewModel> telvaTraSettingViewModelProvider;
    private final Provider<ViewModel> notificationSettingViewModelProvider;
    private final Provider<ViewModel> mailAddressSettingViewModelProvider;
    private final Provider<ViewModel> brileTraViewModelProvider;
    private final Provider<ViewModel> filterListViewModelProvider;
    private final Provider<ViewModel> brileTraStepOneViewModelProvider;
    private final Provider<ViewModel> brileTraIntroductionViewModelProvider;
    private final Provider<ViewModel> brileTraGmailViewModelProvider;
    private final Provider<ViewModel> brileTraSmartCategoryViewModelProvider;
    private final Provider<ViewModel> brileTraCollaborationCalendarViewModelProvider;
    private final Provider<ViewModel> brileTraFinishViewModelProvider;
    private final Provider<ViewModel> calendarWebViewViewModelProvider;
    private final Provider<ViewModel> baseActionBarViewModelProvider;

    /**
     * Only assigns lambdas; nothing is built until Hilt's factory calls get() on the provider it
     * looked up.
     */
    private ViewModelCImpl(SingletonCImpl singletonC, SavedStateHandle savedStateHandle) {
      this.singletonC = singletonC;
      // The heaviest view model: everything inside the MessageListFlowProvider apart from the
      // singletons is made anew per view model, including two TargetPromotionModule objects, two
      // AppBehaviorUpdater objects and a fresh SessionHandle.
      this.messageListMainViewModelProvider = () -> new MessageListMainViewModel(singletonC.application(),
          new MessageListFlowProvider(FunctionAppealUseCaseFactory.provideFunctionAppealUseCase(singletonC.useCaseModule,
              singletonC.folderRepositoryProvider.get(), singletonC.accountDetailsRepositoryProvider.get(),
              SuspendTaskFactory.provideSuspendTask(singletonC.experimentStatusRepositoryProvider.get())),
              new AllAccountFoldersUseCase(ProvideCacheFactory.provide(singletonC.folderModule, singletonC.context(),
                  singletonC.appDatabaseProvider.get(), singletonC.imapFolderApiService(), singletonC.defaultFoldersApiService())),
              ProvideRouterFactory.provide(singletonC.useCaseModule,
                  new TargetPromotionModule().provideTargetTextRepository(singletonC.context(),
                      singletonC.apiFactoryModule.createMiffyClient(singletonC.apiEndpoints.provideMiffyBaseUrl())),
                  new TargetPromotionModule().provideTargetPromotionRepository(singletonC.context(),
                      singletonC.apiFactoryModule.createMiffyApi(singletonC.apiEndpoints.provideMiffyBaseUrl()),
                      singletonC.dataStoreModule.provideAccountStateStore(singletonC.context())),
                  singletonC.adVisibilityUseCaseProvider.get()),
              new DataProvisionUseCase(MailboxRepositoryFactory.provideMailboxRepository(new AccountBehaviorModule(), singletonC.context(),
                  JwsAccountsApiFactory.provideJwsAccountsApi(singletonC.apiFactoryModule, singletonC.mailBaseUrl(), singletonC.packageName(), singletonC.appVersion()),
                  singletonC.appBehaviorJsonApiProvider.get(), singletonC.jsonDataStoreProvider.get())),
              SymeNiaConfigUseCaseFactory.provideSymeNiaConfigUseCase(singletonC.useCaseModule,
                  RepositoryModule.INSTANCE.provideAppBehaviorRepository(singletonC.appBehaviorJsonApiProvider.get(), singletonC.jsonDataStoreProvider.get())),
              SymeNiaAwareUseCaseFactory.provideSymeNiaUseCase(singletonC.useCaseModule, singletonC.accountRepositoryProvider.get(),
                  RepositoryModule.INSTANCE.provideSymeNiaRepository(singletonC.dataStoreModule.provideSymeNiaDataStore(singletonC.context())),
                  RepositoryModule.INSTANCE.provideAccountRepository(singletonC.context()),
                  AppBehaviorUpdaterModule.INSTANCE.provideAppBehaviorUpdater(singletonC.context(), singletonC.appBehaviorJsonApiProvider.get(), singletonC.jsonDataStoreProvider.get())),
              PrivacyPolicyAgreementUseCaseFactory.providePrivacyPolicyAgreementUseCase(singletonC.useCaseModule,
                  AppBehaviorUpdaterModule.INSTANCE.provideAppBehaviorUpdater(singletonC.context(), singletonC.appBehaviorJsonApiProvider.get(), singletonC.jsonDataStoreProvider.get()),
                  singletonC.accountRepositoryProvider.get()),
              new ImapLoginGuideUpdateUseCase(singletonC.accountRepositoryProvider.get(),
                  new AppBehaviorModule2().provideAppBehaviorRepository(singletonC.appBehaviorJsonApiProvider.get(), singletonC.jsonDataStoreProvider.get(),
                      singletonC.experimentStatusRepositoryProvider.get())),
              IncentiveInformationUseCaseFactory.provideIncentiveUseCase(singletonC.useCaseModule,
                  new IncentiveInformationRepositoryImpl(singletonC.appBehaviorJsonApiProvider.get(), singletonC.jsonDataStoreProvider.get()),
                  singletonC.accountFeatures()),
              singletonC.experimentStatusRepositoryProvider.get(),
              ProvideStatusFactory.provide(singletonC.useCaseModule,
                  MelviRaRepositoryFactory.provideMelviRaRepository(new ImapMessageModule(), singletonC.appDatabaseProvider.get()),
                  MailAddressRepositoryFactory.provideMailAddressRepository(new DatabaseRepositoryModule(), singletonC.appDatabaseProvider.get()),
                  AttachmentRepositoryFactory.provideAttachmentRepository(new MigrationModule(), singletonC.appDatabaseProvider.get()),
                  singletonC.folderRepositoryProvider.get()),
              new CalendarUseCase(MessageRepositoryFactory.provideMessageRepository(singletonC.context(),
                  StringKeyedProviderFactory.provideOpenStatusApi(new CalendarModule2(), singletonC.apiEndpoints.provideCalendarBaseUrl()),
                  CalendarEventsApiFactory.provideGetCalendarEventsApi(new CalendarModule2(), singletonC.apiEndpoints.provideCalendarBaseUrl()))),
              sessionHandle()),
          savedStateHandle);
      // Builds its own LocalNotificationUseCase over the shared summary repository, separate from
      // the one inside the broadcast-receiver model.
      this.localNotificationViewModelProvider = () -> new LocalNotificationViewModel(
          new LocalNotificationUseCase(singletonC.messageSummaryRepositoryProvider.get()), singletonC.context());
      // The welcome and IMAP login-guide tutorial view models take the same three arguments; each
      // receives a new auth client and the shared AccountUseCase.
      this.welcomeTutorialViewModelProvider = () -> new YMailWelcomeTutorialViewModel(singletonC.application(),
          singletonC.accountUseCaseProvider.get(), singletonC.googleAuthClient());
      this.imapLoginGuideTutorialViewModelProvider = () -> new ImapLoginGuideTutorialViewModel(singletonC.application(),
          singletonC.accountUseCaseProvider.get(), singletonC.googleAuthClient());
      this.telvaTraSettingViewModelProvider = () -> new TelvaTraSettingViewModel(singletonC.application(), singletonC.telvaTraUseCaseProvider.get());
      this.notificationSettingViewModelProvider = () -> new NotificationSettingViewModel(singletonC.application(), singletonC.telvaTraUseCaseProvider.get());
      // Captures the SavedStateHandle passed to this component, so the view model reads the state
      // Hilt saved for it; the codec and client are made per view model.
      this.mailAddressSettingViewModelProvider = () -> new MailAddressSettingViewModel(singletonC.application(), savedStateHandle,
          singletonC.accountUseCaseProvider.get(),
          ProvideCodecFactory.provide(ProvideClientFactory.provide(new MiffyModule2(), singletonC.context(), singletonC.experimentStatusRepositoryProvider.get())),
          singletonC.accountDataDeleteUseCaseProvider.get());
      // Receives a new SessionHandle and a new auth client next to the shared AccountUseCase.
      this.brileTraViewModelProvider = () -> new BrileTraViewModel(singletonC.accountUseCaseProvider.get(),
          sessionHandle(),
          singletonC.googleAuthClient());
      // The list works on the shared filter use case, the same object the top-settings and base
      // action-bar view models hold.
      this.filterListViewModelProvider = () -> new FilterListViewModel(singletonC.messageFilterUseCaseProvider.get());
      // Each BrileTra step view model gets its own SessionHandle from sessionHandle(); this
      // component caches none, so shared state between steps can only live in the singletons each
      // handle receives.
      this.brileTraStepOneViewModelProvider = () -> new BrileTraStepOneViewModel(sessionHandle());
      this.brileTraIntroductionViewModelProvider = () -> new BrileTraIntroductionViewModel(singletonC.accountUseCaseProvider.get(),
          HighlightNotificationUseCaseFactory.provideHighlightNotificationUseCase(singletonC.useCaseModule, singletonC.messageCountRepositoryProvider.get()),
          sessionHandle());
      this.brileTraGmailViewModelProvider = () -> new BrileTraGmailViewModel(singletonC.accountUseCaseProvider.get(), sessionHandle(),
          singletonC.googleAuthClient());
      this.brileTraSmartCategoryViewModelProvider = () -> new BrileTraSmartCategoryViewModel(sessionHandle());
      this.brileTraCollaborationCalendarViewModelProvider = () -> new BrileTraCollaborationCalendarViewModel(sessionHandle());
      this.brileTraFinishViewModelProvider = () -> new BrileTraFinishViewModel(sessionHandle());
      // The message-lookup repository and its use case are made per view model over the shared
      // database.
      this.calendarWebViewViewModelProvider = () -> new CalendarWebViewViewModel(singletonC.application(),
          CalendarWebViewUseCaseFactory.provideCalendarWebViewUseCase(singletonC.useCaseModule, MessageLookupRepositoryFactory
              .provideMessageLookupRepository(new ContentRepositoryModule(), singletonC.context(), singletonC.appDatabaseProvider.get())),
          singletonC.context());
      // Made once per ViewModelCImpl and captured by the lambda below, so the DAO and
      // sync-coordinator factory calls inside one get() receive the same module object.
      MessageOperationModule messageOperationModule = new MessageOperationModule();
      // The action-queue use case gets a new DAO and sync coordinator per view model, together
      // with the shared request API, batch sender, switcher and filter use case.
      this.baseActionBarViewModelProvider = () -> new BaseActionBarViewModel(singletonC.application(),
          new ExecuteActionQueueUseCase(ProvideDatabaseDaoFactory.provide(messageOperationModule, singletonC.appDatabaseProvider.get()),
              ProvideSyncCoordinatorFactory.provide(messageOperationModule, singletonC.context(), singletonC.appDatabaseProvider.get(),
                  MailboxPostApiFactory.provideMailboxPostApi(singletonC.apiFactoryModule, singletonC.mailBaseUrl(), singletonC.packageName(), singletonC.appVersion()),
                  singletonC.mailboxRequestApiProvider.get(), singletonC.batchSenderProvider.get(), ProvideSettingsRepositoryFactory.provide(singletonC.apiFactoryModule),
                  ImapDeleteMessageApiFactory.provideImapDeleteMessageApi(singletonC.apiFactoryModule), singletonC.accountSwitcherProvider.get())),
          singletonC.messageFilterUseCaseProvider.get());
      // Takes only the context and the shared AccountUseCase.
      this.logoutViewModelProvider = () -> new LogoutViewModel(singletonC.context(), singletonC.accountUseCaseProvider.get());
      this.messageListReviewViewModelProvider = () -> new MessageListReviewViewModel(singletonC.application(),
          ZenvoLioUseCaseFactory.provideZenvoLioUseCase(singletonC.useCaseModule,
              SyncStoreFactory.provideSyncStore(singletonC.appBehaviorJsonApiProvider.get(), singletonC.jsonDataStoreProvider.get(),
                  ProvideContextServiceFactory.provide(singletonC.dataStoreModule, singletonC.context()))));
      // Combines the shared AccountUseCase with the shared delete use case, as
      // MailAddressSettingViewModel does.
      this.addAccountViewModelProvider = () -> new AddAccountViewModel(
          singletonC.context(), singletonC.accountUseCaseProvider.get(), singletonC.accountDataDeleteUseCaseProvider.get());
      this.adSettingViewModelProvider = () -> new AdSettingViewModel(
          singletonC.application(), singletonC.adVisibilityUseCaseProvider.get(), singletonC.accountUseCaseProvider.get());
      this.ensureLoginViewModelProvider = () -> new EnsureLoginViewModel(
          singletonC.accountUseCaseProvider.get(), singletonC.cybeVioHelperProvider.get());
      // The three Cqrs use cases are singletons, so every mail list view model reads through the
      // same repositories.
      this.mailListViewModelProvider = () -> new MailListViewModel(
          singletonC.context(), singletonC.cqrsAccountUseCaseProvider.get(), singletonC.cqrsFolderUseCaseProvider.get(),
          singletonC.cqrsMailUseCaseProvider.get(), singletonC.adVisibilityUseCaseProvider.get());
      // The highlight setting view models, and BrileTraIntroductionViewModel, each get a new
      // HighlightNotificationUseCase over the one shared message-count repository.
      this.highlightNotificationSettingViewModelProvider = () -> new HighlightNotificationSettingViewModel(singletonC.application(),
          HighlightNotificationUseCaseFactory.provideHighlightNotificationUseCase(singletonC.useCaseModule, singletonC.messageCountRepositoryProvider.get()));
      this.highlightNotificationSettingListViewModelProvider = () -> new HighlightNotificationSettingListViewModel(
          HighlightNotificationUseCaseFactory.provideHighlightNotificationUseCase(singletonC.useCaseModule, singletonC.messageCountRepositoryProvider.get()));
      this.selectAddAccountViewModelProvider = () -> new SelectAddAccountViewModel(singletonC.application(),
          singletonC.googleAuthClient(), singletonC.accountUseCaseProvider.get());
      // Builds its own DataProvisionUseCase and SymeNia config use case, copies of the ones in
      // MessageListMainViewModel, and a menu use case that also takes new AccountFeatures.
      this.topSettingsViewModelProvider = () -> new TopSettingsViewModel(singletonC.context(), singletonC.accountUseCaseProvider.get(),
          new DataProvisionUseCase(MailboxRepositoryFactory.provideMailboxRepository(new AccountBehaviorModule(), singletonC.context(),
              JwsAccountsApiFactory.provideJwsAccountsApi(singletonC.apiFactoryModule, singletonC.mailBaseUrl(), singletonC.packageName(), singletonC.appVersion()),
              singletonC.appBehaviorJsonApiProvider.get(), singletonC.jsonDataStoreProvider.get())),
          singletonC.messageFilterUseCaseProvider.get(),
          SymeNiaConfigUseCaseFactory.provideSymeNiaConfigUseCase(singletonC.useCaseModule,
              RepositoryModule.INSTANCE.provideAppBehaviorRepository(singletonC.appBehaviorJsonApiProvider.get(), singletonC.jsonDataStoreProvider.get())),
          SymeNiaMenuUseCaseFactory.provideSymeNiaMenuUseCase(singletonC.useCaseModule, singletonC.accountFeatures(),
              ProvideDefaultConfigFactory.provide(), RepositoryModule.INSTANCE.provideAccountRepository(singletonC.context()),
              ProvideCapabilityFactory.provide(singletonC.context())));
    }

    /**
     * Not cached: each call makes a new SessionHandle with its own logger, HTML API, data stores
     * and PlayServicesChecker, while the account, message-count and account-details repositories
     * are the shared singletons.
     */
    private SessionHandle sessionHandle() {
      return ProvideFeedUseCaseFactory.provide(singletonC.useCaseModule, singletonC.accountRepositoryProvider.get(),
          singletonC.messageCountRepositoryProvider.get(),
          ProvideLoggerFactory.provide(singletonC.context(),
              ExplanationHtmlApiFactory.provideExplanationHtmlApi(singletonC.explanationHtmlApiModule),
              HtmlDataStoreFactory.provideHtmlDataStore(singletonC.dataStoreModule, singletonC.context()),
              singletonC.appDatabaseProvider.get(),
              ProvideContextServiceFiveFactory.provide(singletonC.dataStoreModule, singletonC.context())),
          singletonC.accountDetailsRepositoryProvider.get(), new PlayServicesChecker(singletonC.context()),
          ProvideCapabilityThreeFactory.provide(singletonC.context()));
    }

    /**
     * Hilt reads this through its entry point and looks up the requested class; the provider
     * fields are fixed at construction, so repeated calls return maps with the same providers.
     */
    @Override
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      // Keys match getViewModelKeys one for one and in the same order; adding a view model means
      // adding its key to both maps and assigning its provider in the constructor.
      return LazyClassKeyMap.<javax.inject.Provider<ViewModel>>of(
          MapBuilder.<String, javax.inject.Provider<ViewModel>>newMapBuilder(25)
              .put(AddAccountViewModelKey.resolveName(), addAccountViewModelProvider)
              .put(LogoutViewModelKeyProvider.getKey(), logoutViewModelProvider)
              .put(AdSettingViewModelKey.provideKey(), adSettingViewModelProvider)
              .put(EnsureLoginViewModelKey.getViewModelKey(), ensureLoginViewModelProvider)
              .put(MailListViewModel.class.getName(), mailListViewModelProvider)
              .put(MessageListMainViewModelName.getName(), messageListMainViewModelProvider)
              .put(LocalNotificationViewModelName.getName(), localNotificationViewModelProvider)
              .put(YMailWelcomeTutorialViewModel.class.getName(), welcomeTutorialViewModelProvider)
              .put(ImapLoginGuideTutorialViewModel.class.getName(), imapLoginGuideTutorialViewModelProvider)
              .put(MessageListReviewViewModel.class.getName(), messageListReviewViewModelProvider)
              .put(HighlightNotificationSettingViewModelName.getClassName(), highlightNotificationSettingViewModelProvider)
              .put(HighlightNotificationSettingListViewModelName.getClassName(), highlightNotificationSettingListViewModelProvider)
              .put(SelectAddAccountViewModelKey.resolveName(), selectAddAccountViewModelProvider)
              .put(TopSettingsViewModelKey.getKey(), topSettingsViewModelProvider)
              .put(TelvaTraSettingViewModel.class.getName(), telvaTraSettingViewModelProvider)
              .put(NotificationSettingViewModel.class.getName(), notificationSettingViewModelProvider)
              .put(MailAddressSettingViewModel.class.getName(), mailAddressSettingViewModelProvider)
              .put(BrileTraViewModel.class.getName(), brileTraViewModelProvider)
              .put(FilterViewModelKeys.getKey(), filterListViewModelProvider)
              .put(StepOneViewModelKey.getKey(), brileTraStepOneViewModelProvider)
              .put(IntroductionViewModelKey.getKey(), brileTraIntroductionViewModelProvider)
              .put(GmailViewModelKey.getKey(), brileTraGmailViewModelProvider)
              .put(SmartCategoryViewModelKey.getKey(), brileTraSmartCategoryViewModelProvider)
              .put(CollaborationCalendarViewModelKey.getKey(), brileTraCollaborationCalendarViewModelProvider)
              .put(FinishViewModelKey.getKey(), brileTraFinishViewModelProvider)
              .put(CalendarViewModelLookup.getLookupName(), calendarWebViewViewModelProvider)
              .put(BaseActionBarViewModel.class.getName(), baseActionBarViewModelProvider)
              .build());
    }

    /**
     * No view model here takes assisted arguments, so the assisted map is empty and every key
     * resolves through getHiltViewModelMap.
     */
    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      return Collections.emptyMap();
    }
  }

  /**
   * Builds one ServiceCImpl; service(...) must be called before build.
   */
  private static final class ServiceCBuilder implements ServiceComponentBuilder {
    private final SingletonCImpl singletonC;
    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonC) {
      this.singletonC = singletonC;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public ServiceComponent build() {
      // Throws IllegalStateException when service(...) was never called.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonC);
    }
  }

  /** One per service: injects the notification action service and the new-mail push service. */
  private static final class ServiceCImpl extends BaseNotificationService {
    /**
     * Both inject methods read the singletons through this field.
     */
    private final SingletonCImpl singletonC;

    private ServiceCImpl(SingletonCImpl singletonC) {
      this.singletonC = singletonC;
    }

    /**
     * Fills four fields; all but the account and TelvaTra parts are made anew for each service
     * instance.
     */
    @Override
    public void injectYMailNotificationActionService(YMailNotificationActionService yMailNotificationActionService) {
      // The same AccountUseCase the activities and fragments hold.
      yMailNotificationActionService.accountUseCase = singletonC.accountUseCaseProvider.get();
      // The queue API combines the operation-repository module, the shared database and a new pair
      // of IMAP and default operation services from the singleton helpers.
      yMailNotificationActionService.notificationOperationUseCase =
          NotificationOperationUseCaseFactory.provideNotificationOperationUseCase(
              QueueApiFactory.provideQueueApi(singletonC.mailOperationRepositoryModule, singletonC.appDatabaseProvider.get(),
                  singletonC.imapMailOperationApiService(), singletonC.defaultMailOperationApiService()));
      // A new folder cache with new IMAP and default folder services, the same construction that
      // MessageListMainViewModel uses for its all-account folders.
      yMailNotificationActionService.allAccountFolderUseCase = new AllAccountFoldersUseCase(
          ProvideCacheFactory.provide(singletonC.folderModule, singletonC.context(), singletonC.appDatabaseProvider.get(),
              singletonC.imapFolderApiService(), singletonC.defaultFoldersApiService()));
      // The service model wraps only the shared TelvaTra use case.
      yMailNotificationActionService.notificationActionServiceModel =
          NotificationActionServiceModelFactory.provideNotificationActionServiceModel(singletonC.telvaTraUseCaseProvider.get());
    }

    @Override
    public void injectNewMailNotificationService(NewMailNotificationService newMailNotificationService) {
      // The push service model combines the context with three shared use cases: account, TelvaTra
      // and remote notification.
      newMailNotificationService.serviceModel = FCMServiceModelFactory.provideFCMServiceModel(singletonC.context(),
          singletonC.accountUseCaseProvider.get(), singletonC.telvaTraUseCaseProvider.get(),
          singletonC.remoteNotificationUseCaseProvider.get());
    }
  }
}
