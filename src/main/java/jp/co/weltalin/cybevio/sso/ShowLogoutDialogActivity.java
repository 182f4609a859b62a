/*
 * Hosts the logout dialog and reports its use to the client's tracker. onCreate sends a
 * confirmation view event listing the dialog's three actions, then shows a non-cancelable
 * LogoutDialogFragment whose callbacks arrive in onLogout, onLoginAnother and onCancel. The first
 * two send a click event and start another activity for result, and onActivityResult then finishes
 * this activity. onCancel finishes it directly.
 */
package jp.co.weltalin.cybevio.sso;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.cybevio.CybeVioClient;
import jp.co.weltalin.cybevio.core.analytics.DialogActionItem;
import jp.co.weltalin.cybevio.core.analytics.ParamMapBuilder;
import jp.co.weltalin.cybevio.core.util.CybeVioLogger;

public class ShowLogoutDialogActivity extends FragmentActivity implements LogoutDialogListener {

    /** TAG */
    private static final String TAG = ShowLogoutDialogActivity.class.getSimpleName();
    /** startActivityForResultで使うrequestCode */
    private final int logoutRequestCode = 200;
    private final int anotherAccountRequestCode = 201;

    /** CybeVioClient */
    public CybeVioClient cybeVio;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CybeVioLogger.debug(TAG, "onCreate ShowLogoutDialog");
        cybeVio = CybeVioClient.getInstance();

        sendConfirmation();
        showDialog();
    }

    /**
     * ダイアログが出るタイミングと同時に、confirmationイベントを送信します。
     */
    private void sendConfirmation() {

        if (cybeVio.tracker != null) {
            HashMap<String, String> confirmationMap = ParamMapBuilder.build("confirmation",
                    CybeVioClient.getLoginStatus(this));

            List<DialogActionItem> actionList = new ArrayList<DialogActionItem>();
            DialogActionItem dialogAction = new DialogActionItem("dialog");
            // These action and label pairs must match the ones sent by trackEvent in the
            // callbacks: "0" for logout, "1" for another account, "2" for close.
            dialogAction.add("logout", "0");
            dialogAction.add("another", "1");
            dialogAction.add("close", "2");
            actionList.add(dialogAction);

            cybeVio.tracker.sendViewEvent(confirmationMap, actionList);
        }
    }

    /**
     * ログアウトダイアログを表示します。
     */
    public void showDialog() {
        LogoutDialogFragment fragment = LogoutDialogFragment.newInstance();
        fragment.setListener(this);
        // Because it is not cancelable, back or an outside tap cannot close it, so only the three
        // listener callbacks end the flow.
        fragment.setCancelable(false);
        fragment.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onLogout() {
        CybeVioLogger.info(TAG, "clicked logout");

        // Uses the "dialog" category with the same label as in the confirmation event.
        trackEvent("dialog", "logout", "0");

        // Launch LogoutInvisibleActivity
        Intent logoutIntent = new Intent(getApplicationContext(), LogoutInvisibleActivity.class);
        startActivityForResult(logoutIntent, logoutRequestCode);

    }

    @Override
    public void onLoginAnother() {
        CybeVioLogger.info(TAG, "clicked login another Account");
        trackEvent("dialog", "another", "1");

        // Launch LoginInvisibleActivity
        String[] siJoin = {"select_account"};
        // The intent below carries no extras, so the prompt and transition mode reach the login
        // flow only through the shared client and must be set before the launch.
        cybeVio.setPrompt(siJoin);
        cybeVio.transitionMode = "app_login_another_account";
        Intent loginIntent = new Intent(getApplicationContext(), LoginInvisibleActivity.class);
        // LoginInvisibleActivity finishes right after starting the login screen, so
        // onActivityResult runs then and this activity closes before login completes.
        startActivityForResult(loginIntent, anotherAccountRequestCode);

    }

    /**
     * イベントを送信します。
     *
     * @param category category
     * @param action action
     * @param label label
     */
    private void trackEvent(String category, String action, String label) {
        // Click events are skipped when the client has no tracker, as in sendConfirmation.
        if (cybeVio.tracker != null) {
            cybeVio.tracker.sendClickEvent(category, action, label);
        }
    }

    @Override
    public void onCancel() {
        CybeVioLogger.info(TAG, "cliced cancel");
        trackEvent("dialog", "close", "2");
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Finishes for either request code and for any result code.
        super.onActivityResult(requestCode, resultCode, intent);

        // 起動したアクティビティの終了時にfinishする
        finish();
    }
}
