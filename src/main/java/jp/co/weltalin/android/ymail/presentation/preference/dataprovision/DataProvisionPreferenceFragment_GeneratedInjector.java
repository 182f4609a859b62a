/*
 * Interface the fragment component is cast to so that it can inject a
 * DataProvisionPreferenceFragment.
 */
package jp.co.weltalin.android.ymail.presentation.preference.dataprovision;

public interface DataProvisionPreferenceFragment_GeneratedInjector {
  void injectDataProvisionPreferenceFragment(DataProvisionPreferenceFragment dataProvisionPreferenceFragment);
}
