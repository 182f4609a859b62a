package jp.co.weltalin.android.ymail.nativeapp.cybevio;

public interface StartActivityInjector {
  /**
   * Type the component from p() is cast to before injecting.
   */
  void inject(StartActivity startActivity);
}
