package jp.co.weltalin.android.ymail.nativeapp.cybevio;

public interface StartActivityInjector {
  /**
   * Type the component from generatedComponent() is cast to before injecting.
   */
  void inject(StartActivity startActivity);
}
