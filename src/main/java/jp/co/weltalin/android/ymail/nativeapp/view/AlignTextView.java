/*
 * A TextView that wraps its text into lines by measured width. It does this with an InputFilter
 * that inserts line separators wherever the next character would overflow. The filter only knows
 * the content width once a layout has happened. For that reason onLayout first feeds the filter
 * the paint and width, then calls setText again with the raw text that the setText override
 * stored, so the filters run again with real numbers. Several input callbacks catch
 * AbstractMethodError and fall back to TextSelectionActionModeCallback.finishActionModeFor.
 */
package jp.co.weltalin.android.ymail.nativeapp.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import app.util.TextViewUtils;

public class AlignTextView extends TextView {
    private WrapTextFilter filter;
    private BufferType bufferType = BufferType.NORMAL;
    private CharSequence text;

    // Inserts line separators where the text would exceed the available width.
    private static class WrapTextFilter implements InputFilter {
        /**
         * Content width in pixels. Zero means not yet known, and the filter then passes text
         * through unchanged.
         */
        private int width;
        private TextPaint paint;
        private boolean singleLine;

        public int getWidth2() {
            return this.width;
        }

        public void setPaint(TextPaint paint) {
            this.paint = paint;
        }

        public void setSingleLine2(boolean singleLine) {
            this.singleLine = singleLine;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        /**
         * Looks only at source[startOffset, endOffset) and ignores dest. For each index it
         * measures the run from start through that character. Example: width 100, each character
         * 30 px, source "abcd". The runs measure 30, 60 and 90, then 120 at 'd', which overflows,
         * so the output is "abc", a separator and then "d".
         */
        @Override
        public CharSequence filter(CharSequence source, int startOffset, int endOffset, Spanned dest, int dstStart, int dstEnd) {
            if (TextUtils.isEmpty(source)) {
                return source;
            }
            if (this.singleLine) {
                // Single-line mode strips every separator, and it does this before the width
                // check, so it applies even while the width is unknown.
                return source.toString().replaceAll(TextViewUtils.LINE_SEPARATOR, "");
            }
            if (this.width == 0) {
                return source;
            }
            int start = startOffset;
            SpannableStringBuilder builder = new SpannableStringBuilder();
            int i = startOffset;
            while (i < endOffset) {
                if (((float) this.width) < Layout.getDesiredWidth(source, start, i + 1, this.paint)) {
                    builder.append(source.subSequence(start, i));
                    builder.append(TextViewUtils.LINE_SEPARATOR);
                    // The overflowing character is not emitted yet; it becomes the first character
                    // of the next line.
                    start = i;
                } else if (TextViewUtils.LINE_SEPARATOR.equals(String.valueOf(source.charAt(i)))) {
                    builder.append(source.subSequence(start, i));
                    // An existing separator in the text is kept: it starts the next chunk, so the
                    // measured run restarts there.
                    start = i;
                }
                i++;
            }
            if (start < endOffset) {
                builder.append(source.subSequence(start, endOffset));
            }
            return builder;
        }
    }

    public AlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        installFilter();
    }

    private void installFilter() {
        WrapTextFilter filter = new WrapTextFilter();
        this.filter = filter;
        setFilters(new InputFilter[]{filter});
    }

    /**
     * The width is only set while it is still zero or below. After that the first positive content
     * width (width minus compound padding) stays in use even if the view is resized.
     */
    private void updateFilterWidth() {
        if (this.filter != null && !TextUtils.isEmpty(this.text)) {
            this.filter.setPaint(getPaint());
            if (this.filter.getWidth2() <= 0) {
                int width = getWidth();
                if (width > 0) {
                    this.filter.setWidth((width - getCompoundPaddingLeft()) - getCompoundPaddingRight());
                }
            }
        }
    }

    /**
     * The catch is reached only when the framework call throws AbstractMethodError; the view then
     * closes its text-selection action mode instead. The overrides below use the same fallback and
     * return its result.
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        try {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        } catch (AbstractMethodError e) {
            TextSelectionActionModeCallback.finishActionModeFor(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            return super.onKeyDown(keyCode, event);
        } catch (AbstractMethodError e) {
            return TextSelectionActionModeCallback.finishActionModeFor(this);
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        try {
            return super.onKeyPreIme(keyCode, event);
        } catch (AbstractMethodError e) {
            return TextSelectionActionModeCallback.finishActionModeFor(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        updateFilterWidth();
        // setText runs the installed filters again, now with the width and paint set above, so the
        // stored raw text is rewrapped.
        setText(this.text, this.bufferType);
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        try {
            return super.onTextContextMenuItem(id);
        } catch (AbstractMethodError e) {
            return TextSelectionActionModeCallback.finishActionModeFor(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (AbstractMethodError e) {
            return TextSelectionActionModeCallback.finishActionModeFor(this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        try {
            super.onWindowFocusChanged(hasWindowFocus);
        } catch (AbstractMethodError e) {
            TextSelectionActionModeCallback.finishActionModeFor(this);
        }
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        // Fields are initialised only after the TextView constructor returns, so filter can still
        // be null here. The new mode only affects the next filtered setText.
        if (this.filter != null) {
            this.filter.setSingleLine2(singleLine);
        }
        super.setSingleLine(singleLine);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Keeps the unfiltered text and buffer type so onLayout can rewrap from the original text
        // rather than from text that was already wrapped.
        this.text = text;
        this.bufferType = type;
        super.setText(text, type);
    }
}
