/*
 * Interface the activity component is cast to so that it can inject a
 * DataProvisionPreferenceActivity.
 */
package jp.co.weltalin.android.ymail.presentation.preference.dataprovision;

public interface DataProvisionPreferenceActivity_GeneratedInjector {
  void injectDataProvisionPreferenceActivity(DataProvisionPreferenceActivity dataProvisionPreferenceActivity);
}
