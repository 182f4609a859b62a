/*
 * Contract the activity component is cast to in order to inject SelectAddAccountActivity.
 */
package jp.co.weltalin.android.ymail.presentation.account.add;

public interface SelectAddAccountActivity_GeneratedInjector {
  void injectSelectAddAccountActivity(SelectAddAccountActivity selectAddAccountActivity);
}
