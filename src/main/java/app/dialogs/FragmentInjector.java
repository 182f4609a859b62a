package app.dialogs;

/**
 * get returns an object cast to this type to inject the fragment.
 */
public interface FragmentInjector {
  void inject(CreateSuperEasyFilterDialog fragment);
}
