/*
 * Declares one inject hook that takes a MailAddressSettingFragment to be filled with its
 * dependencies.
 */
package jp.co.weltalin.android.ymail.presentation.preference.mailaddresssetting;

public interface MailAddressSettingFragmentInjector {
  void inject(MailAddressSettingFragment fragment);
}
