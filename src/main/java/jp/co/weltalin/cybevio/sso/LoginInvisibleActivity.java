/*
 * Invisible relay activity: on creation it starts AppLoginActivity with the client's sloginSkip
 * value as an extra, then finishes at once so it does not stay behind the login screen. A caller
 * that started it for result gets that result as soon as it finishes, not when login ends.
 */
package jp.co.weltalin.cybevio.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import jp.co.weltalin.cybevio.CybeVioClient;
import jp.co.weltalin.cybevio.core.util.CybeVioLogger;
import jp.co.weltalin.cybevio.sdk.R;

public class LoginInvisibleActivity extends Activity {

    private static final String TAG = LoginInvisibleActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CybeVioLogger.verbose(TAG, "Webview invisible activity.");

        setContentView(R.layout.appsso_invisible);

        Intent launchWebViewActivity =
                new Intent(getApplicationContext(), AppLoginActivity.class);
        launchWebViewActivity.putExtra("sloginSkip", CybeVioClient.getInstance().sloginSkip);
        startActivity(launchWebViewActivity);

        finish();
    }

}
