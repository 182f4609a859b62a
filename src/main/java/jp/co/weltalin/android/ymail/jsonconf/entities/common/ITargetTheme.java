/*
 * Theme targeting: match a theme list, check the current theme, report presence of theme values.
 */
package jp.co.weltalin.android.ymail.jsonconf.entities.common;

import android.content.Context;

public interface ITargetTheme {

    boolean checkVisibleTheme(String[] themes, String currentThemeName, boolean isVisibleModel);
    boolean isTargetTheme(Context context);
    boolean isThemeJsonVal();

}
