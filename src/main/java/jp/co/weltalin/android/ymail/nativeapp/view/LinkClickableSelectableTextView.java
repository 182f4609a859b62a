/*
 * EditText made non-editable so its text stays selectable while taps on links become callbacks. On
 * ACTION_DOWN it stores the touched URL. On ACTION_UP, if the view still reports pressed,
 * TextLinks.handleLinkClick gets that URL and the listener from setOnLinkClickListener, and the
 * stored URL is cleared. With a LinkMovementMethod installed, touches go straight to the
 * superclass. Each overridden framework callback catches AbstractMethodError and hands it to
 * ViewFallback, whose boolean becomes the result where one is returned.
 */
package jp.co.weltalin.android.ymail.nativeapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import app.util.TextLinks;

public class LinkClickableSelectableTextView extends EditText {

    /**
     * Set on ACTION_DOWN and cleared after a handled ACTION_UP.
     */
    private String pendingLinkText;
    private TextLinks.OnLinkClickListener linkClickListener;

    public LinkClickableSelectableTextView(Context context) {
        super(context);
        init();
    }

    public LinkClickableSelectableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinkClickableSelectableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        try {
            // Only AbstractMethodError is redirected to ViewFallback; other errors still
            // propagate.
            result = super.onKeyDown(keyCode, event);
        } catch (AbstractMethodError e) {

            result = ViewFallback.handleAbstractMethodError(this);
        }
        return result;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        boolean result;
        try {
            result = super.onKeyPreIme(keyCode, event);
        } catch (AbstractMethodError e) {

            result = ViewFallback.handleAbstractMethodError(this);
        }
        return result;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean result;
        try {
            result = super.onTextContextMenuItem(id);
        } catch (AbstractMethodError e) {

            result = ViewFallback.handleAbstractMethodError(this);
        }
        return result;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (this.getMovementMethod() instanceof LinkMovementMethod) {
            // LinkMovementMethod使用時はlinkClickListenerは実行しない
            return callSuperTouchEvent(event);
        }

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
            // ここではリンクへのタッチを保持するだけ
            try {
                // The lookup's exceptions are swallowed so the press still reaches super; on
                // failure the previous value is kept.
                this.pendingLinkText = TextLinks.getTouchedUrl(this, event, false);
            } catch (Exception e) {
                // 例外は無視する
            }
            // super.onTouchEvent()はACTION_DOWNイベントを処理する
            return callSuperTouchEvent(event);
        }

        case MotionEvent.ACTION_UP:
            // タッチ前とクリック後領域が一致するかチェック
            callSuperTouchEvent(event);
            // The superclass processes the release first, and the link callback runs only if the
            // view still reports pressed afterwards.
            if (isPressed()) {
                try {
                    boolean linkEnabled = TextLinks.handleLinkClick(this, event, this.pendingLinkText, this.linkClickListener, false);
                    this.pendingLinkText = null;
                    // TextLinks' boolean becomes the event result; if handling throws, control
                    // falls through to return false.
                    return linkEnabled;
                } catch (Exception e) {
                    // 例外は無視する
                }
            }
            break;

        default:
            // 標準処理に回す
            return callSuperTouchEvent(event);
        }

        // Reached on ACTION_UP when the view is not pressed or link handling threw, after super
        // has already seen the event.
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        try {

            super.onWindowFocusChanged(hasWindowFocus);
        } catch (AbstractMethodError e) {

            // The fallback's result is discarded because this callback returns void.
            ViewFallback.handleAbstractMethodError(this);
        }
    }

    public void setOnLinkClickListener(TextLinks.OnLinkClickListener listener) {
        this.linkClickListener = listener;
    }

    protected void init() {
        // A null key listener blocks typing while EditText keeps the text selectable.
        setKeyListener(null);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        try {
            // super.onFocusChanged は AbstractMethodError が発生しうる
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        } catch (AbstractMethodError e) {

            ViewFallback.handleAbstractMethodError(this);
        }
    }

    /**
     * Every touch path goes through here, so all super touch calls get the same
     * AbstractMethodError handling.
     */
    private boolean callSuperTouchEvent(final MotionEvent event) {
        try {

            return super.onTouchEvent(event);
        } catch (AbstractMethodError e) {

            return ViewFallback.handleAbstractMethodError(this);
        }
    }

}
