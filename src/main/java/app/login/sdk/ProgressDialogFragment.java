/*
 * Hosts an SsoProgressDialog as a DialogFragment, whose message and cancelability come from the
 * "Message" and "Cancelable" arguments.
 */
package app.login.sdk;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment {

    private SsoProgressDialog progressDialog = null;

    public static ProgressDialogFragment newInstance() {
        return new ProgressDialogFragment();
    }

    @Override
    public Dialog getDialog() {
        return progressDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must be set before the dialog is created; cancelable defaults to false when
        // the key is absent.
        setCancelable(getArguments().getBoolean("Cancelable", false));
        // Reuses the dialog built earlier in this fragment's life; onDestroy clears it.
        if (progressDialog != null) {
            return progressDialog;
        }
        progressDialog = new SsoProgressDialog(getActivity());
        progressDialog.setMessage(getArguments().getString("Message"));
        return progressDialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        progressDialog = null;
    }

}
