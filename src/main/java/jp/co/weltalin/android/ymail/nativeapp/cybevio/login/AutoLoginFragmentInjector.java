package jp.co.weltalin.android.ymail.nativeapp.cybevio.login;

public interface AutoLoginFragmentInjector {
  /**
   * Type the component from generatedComponent() is cast to before injecting.
   */
  void inject(AutoLoginFragment autoLoginFragment);
}
