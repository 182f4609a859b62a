/*
 * Memberless abstract type that merges the Hilt fragment component, its ViewModel-factory entry
 * point and the builder entry point for views inside fragments with injector interfaces for many
 * fragments. These cover login, auto-login, start, logout, update notice, account adding, and the
 * mail address and data provision settings, along with several callback and binder interfaces.
 * Declaring them all on one abstract class lets a single concrete subclass serve as every one of
 * those injectors. The class implements none of their methods itself, so that subclass must supply
 * them all.
 */
package app.base;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;
import ads.settings.AdsSettingsCallback;
import app.dialogs.FragmentInjector;
import app.settings.FragmentBinder;
import app.settings.ResultCallback;
import jp.co.weltalin.android.ymail.nativeapp.ui.ensure_login.EnsureLoginFragmentInjector;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.StartFragmentInjector;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.login.AutoLoginFragmentInjector;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.login.LoginFragmentInjector;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.LogoutFragment_GeneratedInjector;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.UpdateNoticeFragment_GeneratedInjector;
import jp.co.weltalin.android.ymail.presentation.account.add.SelectAddAccountFragment_GeneratedInjector;
import jp.co.weltalin.android.ymail.presentation.preference.dataprovision.DataProvisionPreferenceFragment_GeneratedInjector;
import jp.co.weltalin.android.ymail.presentation.preference.mailaddresssetting.MailAddressSettingFragmentInjector;

public abstract class BaseLoginFragment
        implements FragmentComponent,
        DefaultViewModelFactories.FragmentEntryPoint,
        ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
        GeneratedComponent,
        UpdateNoticeFragment_GeneratedInjector,
        LoginFragmentInjector,
        EnsureLoginFragmentInjector,
        AutoLoginFragmentInjector,
        StartFragmentInjector,
        LogoutFragment_GeneratedInjector,
        AdsSettingsCallback,
        SelectAddAccountFragment_GeneratedInjector,
        MailAddressSettingFragmentInjector,
        DataProvisionPreferenceFragment_GeneratedInjector,
        FragmentInjector,
        FragmentBinder,
        ResultCallback {
}
