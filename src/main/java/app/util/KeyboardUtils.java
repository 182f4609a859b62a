/*
 * Shows and hides the soft keyboard through the InputMethodManager, and does nothing when the
 * view, context or service is missing.
 */
package app.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class KeyboardUtils {
    
    private static InputMethodManager getInputMethodManager(final Context context) {
        if (context == null) 
            return null;
        final Object service = context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A service of any other type counts as no service, so callers skip the request.
        return (service instanceof InputMethodManager) ? (InputMethodManager) service : null;
    }
    
    public static void hideKeyboard(final Context context, final View view) {
        if (view == null) 
            return;
        final InputMethodManager manager = getInputMethodManager(context);
        if (manager == null) 
            return;
        // Hiding uses the view's window token, so any view in the same window works.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    
    public static void showKeyboard(final Context context, final View view) {
        if (view == null) 
            return;
        final InputMethodManager manager = getInputMethodManager(context);
        if (manager == null) 
            return;
        manager.showSoftInput(view, 0);
    }
    
    // Show the keyboard from a runnable posted to the edit text's message queue.
    public static void showKeyboardWhenReady(final Context context, final EditText editText) {
        // Posting puts the request on the view's message queue so it runs after the current pass;
        // editText must not be null here.
        editText.post(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(context, editText);
            }
        });
    }
}
