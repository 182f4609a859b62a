/*
 * Memberless abstract type combining the Hilt activity component, its ViewModel-factory entry
 * point and the builder entry points for fragment and view components with injector interfaces for
 * the app's activities. These cover the start, base and highlight-setting activities, account
 * adding, and the mail address and data provision settings. One concrete subclass can therefore
 * act as the injector for all of them. Being abstract, this class supplies none of the interface
 * methods.
 */
package app.base;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailBaseActivityInjector;
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailHighlightSettingInjector;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.StartActivityInjector;
import jp.co.weltalin.android.ymail.presentation.account.add.SelectAddAccountActivity_GeneratedInjector;
import jp.co.weltalin.android.ymail.presentation.preference.dataprovision.DataProvisionPreferenceActivity_GeneratedInjector;
import jp.co.weltalin.android.ymail.presentation.preference.mailaddresssetting.MailAddressSettingActivityInjector;

public abstract class BaseMainActivity
        implements ActivityComponent,
        DefaultViewModelFactories.ActivityEntryPoint,
        dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        ViewComponentManager.ViewComponentBuilderEntryPoint,
        GeneratedComponent,
        MailAddressSettingActivityInjector,
        DataProvisionPreferenceActivity_GeneratedInjector,
        YMailBaseActivityInjector,
        YMailHighlightSettingInjector,
        StartActivityInjector,
        SelectAddAccountActivity_GeneratedInjector {
}
