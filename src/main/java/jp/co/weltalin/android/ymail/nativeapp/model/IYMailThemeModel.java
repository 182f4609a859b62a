/*
 * Read-only view of one theme setting, including whether it is the default.
 */
package jp.co.weltalin.android.ymail.nativeapp.model;

/**
 * テーマ設定のモデル
 */
public interface IYMailThemeModel {

    String getName();

    String getNumber();

    String getType();

    String getThemeId();

    boolean isDefaultTheme();
}
