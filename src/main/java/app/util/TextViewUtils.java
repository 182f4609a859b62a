package app.util;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.widget.TextView;

/**
 * Utility methods related with {@link TextView}s.
 */
public final class TextViewUtils {
    
    /**
     * new line characters.
     */
    public static final String LINE_SEPARATOR = 
            System.getProperty("line.separator");
    
    /**
     * Wraps the text in an HTML font tag of the given color.
     *
     * @param text         text to color
     * @param color        color, alpha is ignored
     * @return             colored text
     */
    public static CharSequence colorText(
            CharSequence text, int color) {
        // The mask drops the alpha byte: 0x80FF0000 becomes "ff0000". A space is appended inside
        // the tag after the text.
        String htmlFormat =
            "<font color='#" + Integer.toHexString(0x00ffffff & color) + "'>"
                + text + " "
                + "</font>";
        return Html.fromHtml(htmlFormat);
    }
    
    /**
     * Creates a color tint selector to change the tint color automatically
     * based on view's state.
     *
     * @param checkedColor         color for state_checked
     * @param uncheckedColor       default color
     * @return                     color state list
     */
    public static ColorStateList createCheckedColorStateList(
            int checkedColor, int uncheckedColor) {
        return createColorStateList(
                checkedColor, uncheckedColor, android.R.attr.state_checked);
    }
    
    /**
     * Retrieves the offsets of each line's line break.
     *
     * @param text                 target text, only for size
     * @return                     line break offsets
     */
    public static SparseIntArray getLineBreakOffsets(
            TextView textView, String text) {
        if (textView == null) {
            return null;
        }
        // The available width excludes horizontal padding; before layout it is 0, so
        // computeLineBreaks returns null.
        int width = textView.getWidth()
                - textView.getPaddingLeft() - textView.getPaddingRight();
        return computeLineBreaks(text, textView.getPaint(), width);
    }
    
    /**
     * Computes the line break offsets of the text for the given width.
     *
     * @param text
     *            text, for size calculation
     * @param textPaint
     *            paint for text size calculation
     * @param width
     *            text view's width, for text size calculation
     * @return line break offsets
     */
    public static SparseIntArray computeLineBreaks(
            String text, TextPaint textPaint, int width) {
        if (textPaint == null) {
            return null;
        }
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        if (width <= 0) {
            return null;
        }
        // Without a line separator property the text cannot be split, so null is returned.
        String lineSeparator = LINE_SEPARATOR;
        if (TextUtils.isEmpty(lineSeparator)) {
            return null;
        }
        // split takes a regular expression and drops trailing empty strings, so trailing blank
        // lines get no entries.
        String[] lines = text.split(lineSeparator);
        SparseIntArray offsets = new SparseIntArray(lines.length);
        int pos = 0;
        int line = 0;
        for (String lineStr : lines) {
            // pos counts characters including the separators of earlier lines.
            if (line > 0) {
                pos += lineSeparator.length();
            }
            pos += lineStr.length();
            ++line;
            // This counts extra wrapped rows by truncating. A 250px line in a 100px width adds 2
            // rows, all mapped to the same end offset.
            int lineCount = (int)textPaint.measureText(lineStr) / width;
            if (lineCount >= 1) {
                for (int xtraLine = 0; xtraLine < lineCount; ++xtraLine) {
                    offsets.append(line + xtraLine, pos);
                }
                line += lineCount;
            }
            // Every source line ends with exactly one entry, so size 1 means a single unwrapped
            // line.
            offsets.append(line, pos);
        }
        return offsets;
    }
    
    /**
     * Creates a color tint selector to change the tint color automatically
     * based on view's state.
     *
     * @param pressedColor         color for state_pressed
     * @param normalColor          default color
     * @return                     color state list
     */
    public static ColorStateList createPressedColorStateList(
            int pressedColor, int normalColor) {
        return createColorStateList(
                pressedColor, normalColor, android.R.attr.state_pressed);
    }

    public static ColorStateList createColorStateList(
            int activeColor, int inactiveColor, int stateAttr) {
        // ColorStateList takes the first matching set; -stateAttr matches views without the state.
        int[][] states = new int[][] {
            new int[] { -stateAttr }, // not active
            new int[] { stateAttr } // active
        };
        int[] colors = new int[] {
            inactiveColor, activeColor
        };
        return new ColorStateList(states, colors);
    }
    
    /**
     * Checks whether the given text fits in the text view in one line or not.
     *
     * @param textView
     *            text view
     * @param text
     *            text to set to the given text view
     * @return whether fits in one line or not
     */
    public static boolean fitsInOneLine(TextView textView, String text) {
        if (textView == null) {
            return false;
        }
        SparseIntArray lineBreaks = getLineBreakOffsets(textView, text);
        // Null offsets (no width yet, empty text) count as not fitting.
        return lineBreaks != null && lineBreaks.size() == 1;
    }
    
    /**
     * Checks whether the given text fits in the text view in one line or not,
     * with the given text size.
     *
     * @param textView
     *            text view
     * @param text
     *            text to set to the given text view
     * @param textSize
     *            desired text size
     * @return whether fits in one line or not
     */
    public static boolean fitsInOneLineAtTextSize(
            TextView textView, String text, int textSize) {
        if (textView == null) {
            return false;
        }
        Paint textPaint = textView.getPaint();
        if (textPaint == null) {
            return false;
        }
        // The view's own paint is changed temporarily and restored after the check. setTextSize
        // here takes pixels.
        float textSizeBak = textPaint.getTextSize();
        textPaint.setTextSize(textSize);
        boolean result = fitsInOneLine(textView, text);
        textPaint.setTextSize(textSizeBak);
        return result;
    }
    
    /**
     * Activates or deactivates bold typeface at a single method.
     *
     * @param textView     text view
     * @param bold         bold or not
     */
    public static void setBold(TextView textView, boolean bold) {
        if (textView == null) {
            return;
        }
        textView.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }
    
    /**
     * Ellipsizes the text of the text view to fit in the given number of lines.
     *
     * @param textView       target
     * @param maxLines       maximum number of lines
     *                       to fit by ellipsizing the text.
     *                       Nothing is done unless it is less than
     *                       the textView's line count.
     * @param ellipsize      where to paint "..."
     *                       i.e. {@link TextUtils.TruncateAt#END}
     * @param ellipsisWidth  horizontal string length of "..."
     */
    public static void ellipsizeToLines(
            TextView textView,
            int maxLines,
            TextUtils.TruncateAt ellipsize,
            int ellipsisWidth) {
        // Nothing is done when the text already has maxLines or fewer lines.
        if (maxLines >= textView.getLineCount()) {
            return;
        }
        float maxWidth = 0;
        for (int line = 0; line < maxLines; ++line) {
            // The budget is the sum of each kept line's width minus the ellipsis width. Lines of
            // 300 and 280 with a 20 ellipsis give 540.
            maxWidth += textView.getLayout().getLineMax(line) - ellipsisWidth;
        }
        CharSequence text = TextUtils.ellipsize(
                textView.getText(), textView.getPaint(), maxWidth, ellipsize);
        textView.setText(text);
    }
    
    /**
     * Calls {@link TextView#setText(CharSequence)} or
     * {@link TextView#setText(int)} by the object type.
     *
     * <ul>
     * <li>If the object is <code>null</code> or empty, does nothing.</li>
     * <li>If the object is an integer,
     * calls {@link TextView#setText(int)} safely.</li>
     * <li>Other cases, calls {@link TextView#setText(CharSequence)}.</li>
     * </ul>
     * 
     * @param textView     text view to set text to
     * @param object       integer of a string resource, or a {@link CharSequence}
     * @return             whether the text has actually been set or not
     */
    public static boolean setTextFromObject(
            TextView textView, Object object) {
        if (textView == null) {
            return false;
        }
        if (object == null) {
            return false;
        }
        // An Integer is treated as a string resource ID; an unknown ID returns false and leaves
        // the text unchanged.
        if (object instanceof Integer) {
            try {
                textView.setText((Integer)object);
            } catch (Resources.NotFoundException e) {
                return false;
            }
            return true;
        }
        // Other objects go through toString; an empty result leaves the text unchanged.
        String message = object.toString();
        if (!TextUtils.isEmpty(message)) {
            textView.setText(message);
            return true;
        }
        return false;
    }
}
