/*
 * Contract the fragment component is cast to in order to inject SelectAddAccountFragment.
 */
package jp.co.weltalin.android.ymail.presentation.account.add;

public interface SelectAddAccountFragment_GeneratedInjector {
  void injectSelectAddAccountFragment(SelectAddAccountFragment selectAddAccountFragment);
}
