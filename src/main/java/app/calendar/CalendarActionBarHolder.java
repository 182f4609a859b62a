package app.calendar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.ScreenUtils;
import app.util.ViewUtils;
import jp.co.weltalin.android.ymail.nativeapp.view.YMailMenuViewContainer;

/**
 * カレンダー Web 画面のアクションバーのビュー。カスタムビューから取り出したものを持ち、
 * ページごとにボタンの表示を切り替える。
 */
public class CalendarActionBarHolder {
    /** Opened from the message list: the back button gives way to the message-list button. */
    public final boolean fromMessageList;
    public View backButton;
    public View messageListButton;
    public TextView titleView;
    public TextView subTitleView;
    public TextView saveButton;
    /** Stands in the back button's place whenever the back button is hidden. */
    public View leftSpace;

    public CalendarActionBarHolder(boolean fromMessageList) {
        this.fromMessageList = fromMessageList;
    }

    /**
     * Sets every button's visibility at once, since the same views serve every page. Views the
     * custom view did not have are skipped.
     */
    public void setButtonsVisible(boolean back, boolean subTitle, boolean messageList, boolean save) {
        ViewUtils.setVisible(backButton, back);
        ViewUtils.setVisible(leftSpace, !back);
        ViewUtils.setVisible(subTitleView, subTitle);
        ViewUtils.setVisible(messageListButton, messageList);
        ViewUtils.setVisible(saveButton, save);
    }

    /**
     * Spreads the bottom menu items over the screen width: a lone item gets a quarter of it,
     * several share it evenly. On a 1080 px screen one item gets 270 px, three get 360 px each.
     */
    public static void updateMenuContainer(Context context, YMailMenuViewContainer container) {
        if (context == null || container == null) {
            return;
        }
        int count = container.getChildCount();
        if (count == 0) {
            return;
        }
        int screenWidth = ScreenUtils.getWidthPixels(context);
        int itemWidth = count == 1 ? screenWidth / 4 : screenWidth / count;
        for (int i = 0; i < count; i++) {
            View item = container.getChildAt(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            container.setItemLayoutParams(item.getId(), params);
            item.setLayoutParams(params);
        }
    }
}
