/*
 * Contract the fragment component is cast to in order to inject a LogoutFragment.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio.migration;

public interface LogoutFragment_GeneratedInjector {
  void injectLogoutFragment(LogoutFragment logoutFragment);
}
