package jp.co.weltalin.cybevio.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import jp.co.weltalin.cybevio.YJLoginManager;

/**
 * Account management: hands over to the account selection screen, whose result goes straight
 * back to the activity that started this one.
 */
public class AccountManagementActivity extends Activity {

    public static Intent createIntent(Context context) {
        return new Intent(context.getApplicationContext(), AccountManagementActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = YJLoginManager.getInstance().createSelectAccountIntent(this);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }
}
