package jp.co.weltalin.android.ymail.nativeapp.cybevio;

public interface StartFragmentInjector {
  /**
   * Type the component from generatedComponent() is cast to before injecting.
   */
  void inject(StartFragment startFragment);
}
