/*
 * Stores lazily resolved dependency providers in a StartFragment's fields, one static method per
 * field. Each call overwrites the earlier value, and a dagger.Lazy creates its object only when
 * get() is called.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio;

import app.account.AccountUseCase;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioHelper;

public final class StartFragmentListenerBinder {

  /**
   * The field named accountStore receives a CybeVioHelper provider, replacing any earlier one.
   */
  public static void bindMigrationListener(StartFragment startFragment,
      dagger.Lazy<CybeVioHelper> accountStoreProvider) {
    startFragment.accountStore = accountStoreProvider;
  }

  /**
   * The AccountUseCase provider goes into the field named preferenceStore, replacing any earlier
   * one.
   */
  public static void bindListener(StartFragment startFragment,
      dagger.Lazy<AccountUseCase> preferenceStoreProvider) {
    startFragment.preferenceStore = preferenceStoreProvider;
  }
}
