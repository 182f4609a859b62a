/*
 * Contract the fragment component is cast to in order to inject an UpdateNoticeFragment.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio.migration;

public interface UpdateNoticeFragment_GeneratedInjector {
  void injectUpdateNoticeFragment(UpdateNoticeFragment updateNoticeFragment);
}
