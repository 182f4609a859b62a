package jp.co.weltalin.android.ymail.nativeapp.cybevio.login;

public interface LoginFragmentInjector {
  /**
   * Type the component from p() is cast to before injecting.
   */
  void inject(LoginFragment loginFragment);
}
