/*
 * Declares one method that receives a YMailHighlightNotificationSettingActivity for injection.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

public interface YMailHighlightSettingInjector {

    void injectHighlightSetting(YMailHighlightNotificationSettingActivity activity);

}
