package jp.co.weltalin.android.ymail.nativeapp.cybevio.login;

public interface LoginFragmentInjector {
  /**
   * Type the component from generatedComponent() is cast to before injecting.
   */
  void inject(LoginFragment loginFragment);
}
