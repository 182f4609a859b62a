/*
 * AutoCompleteTextView for search history that treats any input, even empty, as enough to filter,
 * and turns off overscroll on its drop-down list each time it is shown. The list is reached by
 * reflection on private framework fields: mPopup, a ListPopupWindow, on Honeycomb and later, and
 * mDropDownList on earlier releases.
 */
package jp.co.weltalin.android.ymail.nativeapp.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import app.util.ReflectUtils;

/**
 * 検索履歴表示用のAutoCompleteTextView
 */
public class YMailSearchHistoryTextView extends AutoCompleteTextView {

    public YMailSearchHistoryTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean enoughToFilter() {
        // 入力が0文字でも、履歴表示可能にするため
        return true;
    }

    @Override
    public void showDropDown() {
        // Overscroll is set after super because the popup's list exists only once the drop-down
        // has been shown.
        super.showDropDown();

        // OverScroll無効を設定
        disableOverScroll();
    }

    /**
     * オーバースクロール無効化処理
     */
    @TargetApi(11)
    private void disableOverScroll() {
        // APIレベルで処理切り替え

        ListView listView = null;

        Object keyClassNameListView = null;
        // If the reflected value is not of the expected type, listView stays null and nothing is
        // changed.
        if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {
            keyClassNameListView = ReflectUtils.getField(AutoCompleteTextView.class, this,
                    "mPopup");
            if (keyClassNameListView instanceof ListPopupWindow) {
                listView = ((ListPopupWindow) keyClassNameListView).getListView();
            }
        } else {
            keyClassNameListView = ReflectUtils.getField(AutoCompleteTextView.class, this,
                    "mDropDownList");
            if (keyClassNameListView instanceof ListView) {
                listView = (ListView) keyClassNameListView;
            }
        }

        if (listView != null) {
            // OVER_SCROLL_NEVER removes the overscroll effect at the list's ends.
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }
}
