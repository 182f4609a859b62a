/*
 * Header container that fires a one-shot listener the first time a measure or layout pass gives it
 * a nonzero height. Before firing, it caps its height at one third of the screen height, which is
 * read once at construction.
 */
package jp.co.weltalin.android.ymail.nativeapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.util.ScreenUtils;
import app.util.ViewUtils;

/**
 * headerを格納するレイアウトクラス<br />
 * 初めて高さが確定したときにリスナーを呼び出す。<br />
 */
public class YMailHeaderLayout extends LinearLayout {

    /**
     * onInitialLayout コールバック通知用のリスナ
     */
    public interface OnInitialLayoutListener {

        /**
         * ヘッダーレイアウトの初回レイアウト実行完了の通知
         *
         */
        void onInitialLayout();
    }

    private OnInitialLayoutListener initialLayoutListener;
    private int screenHeight;

    /**
     * Constructor
     *
     * @param context  Context
     * @param attrs  AttributeSet
     */
    public YMailHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readScreenSize(context);
    }

    private void readScreenSize(Context context) {
        screenHeight = ScreenUtils.getScreenSize(context)[1];
    }

    /**
     * Runs after every measure and every layout. Clearing the listener once it has fired makes all
     * later passes return at once, and with no listener set no cap is applied either.
     */
    private void dispatchInitialLayout()
    {
        if (initialLayoutListener == null) {
            return;
        }

        // 1px 以上の大きさを持つまで待つ
        int height = getHeight();
        if (height == 0) {
            // Before the first layout getHeight() is still 0, so the height measured in onMeasure
            // is used instead.
            height = getMeasuredHeight();
        }
        if (height > 0) {

            // 画面の高さの 1/3 を上限とする
            final int maxHeight = screenHeight / 3;
            // Example: a 1920px screen gives a cap of 640, so a 700px header (or one of exactly
            // 640px) is set to 640 before the listener is told.
            if (height >= maxHeight) {
                ViewUtils.setHeight(this, maxHeight);
            }

            initialLayoutListener.onInitialLayout();
            initialLayoutListener = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        dispatchInitialLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        dispatchInitialLayout();
    }

    /**
     * Setting a listener after the first one has fired re-arms the check for the next measure or
     * layout.
     */
    public void setOnInitialLayoutListener(OnInitialLayoutListener listener) {
        initialLayoutListener = listener;
    }
}
