/*
 * Contract for handing the application object to an injector.
 */
package app.base;

import jp.co.weltalin.android.ymail.YMailApplication;

public interface ApplicationInjector {
    void injectApplication(YMailApplication application);
}
