/*
 * Subclass of LogoutInvisibleActivity that YMailLogoutDialogActivity starts for a result; it hides
 * android.R.id.content after the superclass onCreate, and its onCreateLoader only returns the
 * superclass loader.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

import android.os.Bundle;
import androidx.loader.content.Loader;
import android.view.View;

import app.util.ViewUtils;
import jp.co.weltalin.cybevio.sso.LogoutInvisibleActivity;

/**
 * ログアウトボタンを押したときに呼び出されるアクティビティです。
 */
public class YMailLogoutInvisibleActivity extends LogoutInvisibleActivity {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // コンテンツを非表示にする
        ViewUtils.setVisibility(findViewById(android.R.id.content), View.INVISIBLE);
    }

    @Override
    public Loader<Boolean> onCreateLoader(final int id, final Bundle args) {
        return super.onCreateLoader(id, args);
    }
}
