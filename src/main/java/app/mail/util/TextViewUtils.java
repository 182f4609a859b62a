/*
 * Waits for the TextView's next global layout pass, then ellipsizes it once to the given line
 * count and width. The listener removes itself before trimming, so later layouts do not repeat it.
 */
package app.mail.util;

import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import app.util.ViewUtils;

public final class TextViewUtils {

    public static void setEllipsizeAfterLayout(final TextView textView, final int maxLines, final TextUtils.TruncateAt truncateAt, final int width) {
        textView.setEllipsize(null);

        ViewUtils.addGlobalLayoutListener(textView, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewUtils.removeGlobalLayoutListener(textView, this);
                app.util.TextViewUtils.ellipsizeToLines(textView, maxLines, truncateAt, width);
            }
        });
    }
}
