package jp.co.weltalin.android.ymail.nativeapp.ui.ensure_login;

/**
 * Implemented by the component returned from HiltEnsureLoginFragmentBase.generatedComponent(). injectIfNeeded casts
 * that object to this type, so the cast fails unless the component implements it.
 */
public interface EnsureLoginFragmentInjector {
  void inject(EnsureLoginFragment ensureLoginFragment);
}
