/*
 * AlertDialog with a custom progress layout whose message can be set before the dialog is created.
 * The text is held until onCreate inflates the views, and then applied.
 */
package app.login.sdk;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import jp.co.weltalin.cybevio.sdk.R;

public class SsoProgressDialog extends AlertDialog {

    private Context context;
    private ProgressBar progressBar;
    private TextView messageView;
    private CharSequence pendingMessage;

    SsoProgressDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.appsso_dialog_progress, null);
        progressBar = view.findViewById(R.id.progress);
        messageView = view.findViewById(R.id.message);
        // The view must be set before super.onCreate, which builds the alert content.
        setView(view);

        if (pendingMessage != null) {
            setMessage(pendingMessage);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void setMessage(CharSequence message) {
        // Views are not ready before onCreate, so keep the message until then
        if (progressBar == null || messageView == null) {
            // A later call before onCreate replaces the held message, so only the last one is
            // shown.
            pendingMessage = message;
        } else {
            messageView.setText(message);
        }
    }
}
