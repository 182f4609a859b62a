/*
 * Asks the user whether to also log in the browser and forwards the choice to the host activity
 * through Listener. onAttach takes the host as the listener only if it implements Listener. The
 * positive button leads to onAccepted, the negative button to onDeclined, and the back key or any
 * other cancel to onCancelled. The listener is cleared on detach, so a choice arriving after that
 * is dropped.
 */
package jp.co.weltalin.cybevio.sso.browsersync;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class BrowserSyncDialogFragment extends DialogFragment {

    public static BrowserSyncDialogFragment newInstance() {
        return new BrowserSyncDialogFragment();
    }

    /**
     * Set in onAttach and cleared in onDetach; null means no choice is forwarded.
     */
    private Listener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a Listener leaves the field null, so the buttons close the dialog
        // without reporting anything.
        if (context instanceof Listener) {
            listener = (Listener) context;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancelled(BrowserSyncDialogFragment.this);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The user-visible title and message are Japanese, matching the toasts shown by the
        // activity.
        builder.setTitle("ブラウザーもログインしますか？")
                .setMessage("アプリとブラウザーどちらも便利に利用できます。")
                .setCancelable(true)
                .setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back Key Cancel
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                            // The back key is acted on at key-up and turned into a cancel, which
                            // reaches onCancelled through onCancel. Returning true consumes the
                            // event so that the default back handling does not run as well.
                            dialog.cancel();
                            return true;
                        }
                        return false;
                    }
                })
                .setPositiveButton("はい", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onAccepted(BrowserSyncDialogFragment.this);
                        }
                    }
                })
                .setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onDeclined(BrowserSyncDialogFragment.this);
                        }
                    }
                });
        return builder.create();
    }

    @Override
    public void onDetach() {
        // Clearing the reference stops the fragment from reporting to an activity it is no longer
        // attached to.
        super.onDetach();
        if (listener != null) {
            listener = null;
        }
    }

    /**
     * The three possible outcomes of the dialog, each given the fragment so the host can dismiss
     * it.
     */
    public interface Listener {

        void onAccepted(BrowserSyncDialogFragment fragment);

        void onCancelled(BrowserSyncDialogFragment fragment);

        void onDeclined(BrowserSyncDialogFragment fragment);
    }
}
