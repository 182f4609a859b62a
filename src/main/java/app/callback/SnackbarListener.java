package app.callback;

import com.google.android.material.snackbar.Snackbar;

/**
 * SnackbarКогда я показываю это, я рассказываю
 */
public interface SnackbarListener {
    /**
     * Receives the Snackbar instance that has just been shown.
     */
    void onSnackbarShown(Snackbar snackbar);
}
