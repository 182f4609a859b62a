/*
 * Declares one injection callback, called by HiltInjectedActivity.inject() on the generated
 * component.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

public interface YMailBaseActivityInjector {

    void injectBaseActivity(YMailBaseActionBarActivity activity);

}
