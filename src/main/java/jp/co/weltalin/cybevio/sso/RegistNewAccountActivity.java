/*
 * Launches no UI of its own: it sets the shared AppLoginExplicit to a one-tap login with prompt
 * "recognize", reinitializes it with its current client id and URI scheme, and then starts
 * AppLoginActivity with a registration URI as authUri. finish() runs whether or not that succeeds.
 */
package jp.co.weltalin.cybevio.sso;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import jp.co.weltalin.cybevio.AppLoginExplicit;
import jp.co.weltalin.cybevio.core.util.CybeVioLogger;

public class RegistNewAccountActivity extends FragmentActivity {
    private final static String TAG = RegistNewAccountActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            AppLoginExplicit cybevio = AppLoginExplicit.getInstance();
            cybevio.loginTypeDetail = "app_onetap";
            cybevio.setPrompt("recognize");
            cybevio.init(cybevio.clientId, cybevio.customUriScheme);
            Intent intent = new Intent(getApplicationContext(), AppLoginActivity.class);
            intent.putExtra("authUri", cybevio.generateRegistrationUri().toString());
            startActivity(intent);
        } catch (Exception e) {
            // Failures are only logged; no login activity is started.
            CybeVioLogger.error(TAG, "error=" + e.getMessage());
        }
        finish();
    }
}
