/*
 * Shows a non-cancelable zero-tap login dialog and records when it was shown. The dialog's choices
 * become either a client login call or a plain finish, and the activity closes on both.
 */
package jp.co.weltalin.cybevio.sso;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import jp.co.weltalin.cybevio.CybeVioClient;
import jp.co.weltalin.cybevio.core.util.CybeVioLogger;

public class ShowZerotapLoginDialogActivity extends FragmentActivity implements ZerotapDialogListener {

    /** TAG */
    private static final String TAG = ShowZerotapLoginDialogActivity.class.getSimpleName();

    /** CybeVioClient */
    public CybeVioClient cybeVio;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CybeVioLogger.debug(TAG, "onCreate ShowerotapLoginDialogMessage");
        this.cybeVio = CybeVioClient.getInstance();
        showDialog();
    }

    /**
     * ダイアログ表示します。
     */
    public void showDialog() {

        ZerotapDialogFragment fragment = ZerotapDialogFragment.newInstance();
        fragment.setListener(this);
        fragment.setCancelable(false);
        fragment.show(getSupportFragmentManager(), "dialog");

        // The time is saved as epoch milliseconds in string form after show is called; a failure
        // here is only printed, so the dialog stays up.
        try {
            ZerotapDialogPrefs prefs = new ZerotapDialogPrefs(getApplicationContext());
            String currentTime = String.valueOf(System.currentTimeMillis());
            CybeVioLogger.debug(TAG, "currentTime : " + currentTime);
            prefs.setLastShownTime(currentTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLogin() {
        CybeVioLogger.info(TAG, "clicked login");

        // finish follows right after this call, so nothing here waits on the login outcome.
        cybeVio.login(this, 100);

        finish();
    }

    @Override
    public void onCancel() {
        CybeVioLogger.info(TAG, "cliced cancel");
        finish();
    }
}
