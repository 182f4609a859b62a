package app.util;

import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public final class TextLinks {

    // Return the URL span at a character position if the first clickable span there is one.
    public static URLSpan getUrlSpanAt(final Spanned text, final int offset) {
        if (text == null) 
            return null;
        // Only the first span found is checked; if it is another ClickableSpan, null is returned
        // even when a URLSpan also covers the offset.
        final ClickableSpan[] spans = text.getSpans(offset, offset, ClickableSpan.class);
        if (spans.length == 0) 
            return null;
        return (spans[0] instanceof URLSpan) ? (URLSpan) spans[0] : null;
    }

    // Find a URL span on a nearby line that still matches the touch position.
    public static URLSpan findUrlSpanOnLine(final TextView textView, final Spanned text, final Layout layout,
            final int x, final int y, final int lineDelta) {
        if (layout == null) 
            return null;
        // lineDelta shifts the touched line, so 1 checks the line below and -1 the line above;
        // lines outside the layout give null.
        final int line = layout.getLineForVertical(y) + lineDelta;
        if (line < 0 || line >= layout.getLineCount()) 
            return null;
        final int offset = layout.getOffsetForHorizontal(line, x);
        final URLSpan span = getUrlSpanAt(text, offset);
        if (span == null) 
            return null;
        // Reject touches that lie to the right of the line's end.
        final float lineWidth = layout.getLineWidth(line);
        final float effectiveLineRight = lineWidth;
        
        if (effectiveLineRight < x) {
            if (textView != null && textView.getPaint() != null && layout.getLineRight(line) < x) 
                return null;
        }
        return span;
    }

    // Resolve a touched URL span on the touched line, then on its immediate neighbors unless restricted.
    public static URLSpan findUrlSpanAtTouch(final TextView textView, final Spanned text,
            final MotionEvent event, final boolean exactLineOnly) {
        if (event == null || textView == null) 
            return null;
        final Layout layout = textView.getLayout();
        // Converts view coordinates to layout coordinates: with x 120, left padding 16 and scrollX
        // 0, the layout x is 104.
        final int scrolledX = (int) event.getX() - textView.getTotalPaddingLeft() + textView.getScrollX();
        final int scrolledY = (int) event.getY() - textView.getTotalPaddingTop() + textView.getScrollY();
        final URLSpan sameLineSpan = findUrlSpanOnLine(textView, text, layout, scrolledX, scrolledY, 0);
        
        // exactLineOnly stops after the touched line; otherwise the line below is tried before the
        // line above.
        if (sameLineSpan != null || exactLineOnly) 
            return sameLineSpan;
        final URLSpan nextLineSpan = findUrlSpanOnLine(textView, text, layout, scrolledX, scrolledY, 1);
        
        return (nextLineSpan != null) ? nextLineSpan : findUrlSpanOnLine(textView, text, layout, scrolledX, scrolledY, -1);
    }

    // Return the URL span touched by a motion event.
    public static URLSpan getTouchedUrlSpan(final TextView textView, final MotionEvent event, final boolean exactLineOnly) {
        if (textView == null) 
            return null;
        final CharSequence text = textView.getText();
        // Text that is not Spanned holds no spans, so there is nothing to find.
        return (text instanceof Spanned) ? findUrlSpanAtTouch(textView, (Spanned) text, event, exactLineOnly) : null;
    }

    // Convert a URL span into its underlying URL, when present.
    private static String getUrl(final URLSpan span) {
        return (span == null) ? null : span.getURL();
    }

    // Return the URL string touched by a motion event.
    public static String getTouchedUrl(final TextView textView, final MotionEvent event, final boolean exactLineOnly) {
        return getUrl(getTouchedUrlSpan(textView, event, exactLineOnly));
    }

    /** Receives the URL of a link the user tapped. */
    public interface OnLinkClickListener {
        void onLinkClick(String url);
    }

    // Report a tap to the listener when the release lands on the same link as the press.
    public static boolean handleLinkClick(final TextView textView, final MotionEvent event, final String pressedUrl,
            final OnLinkClickListener listener, final boolean exactLineOnly) {
        if (pressedUrl == null || listener == null)
            return false;
        final String url = getTouchedUrl(textView, event, exactLineOnly);
        if (!pressedUrl.equals(url))
            return false;
        listener.onLinkClick(url);
        return true;
    }
}
