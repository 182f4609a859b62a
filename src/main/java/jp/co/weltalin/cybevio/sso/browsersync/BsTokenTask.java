/*
 * Runs BsTokenClient.fetchToken off the main thread and reports the result to a BsTokenListener on
 * the main thread. doInBackground turns a BsTokenClientException into a logged null. onPostExecute
 * then calls onTokenFailed for a null or empty token and onTokenReceived otherwise. Afterwards it
 * drops the listener and context, so each task reports once.
 */
package jp.co.weltalin.cybevio.sso.browsersync;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import bstoken.BsTokenListener;

import logging.Logger;

class BsTokenTask extends AsyncTask<Integer, Void, String> {

    private static final String TAG = "b";
    @SuppressLint("StaticFieldLeak")
    private Context context;

    // コールバック
    private BsTokenListener listener = null;

    private String nonce;

    BsTokenTask(
            Context context, String nonce,
            BsTokenListener listener) {

        this.listener = listener;
        // The application context is kept so the task does not hold the activity itself.
        this.context = context.getApplicationContext();
        this.nonce = nonce;
    }

    // BsToken を取得
    @Override
    protected String doInBackground(Integer... params) {
        String token = null;
        try {
            BsTokenClient client = new BsTokenClient(context, nonce);
            client.fetchToken();
            token = client.getToken();
        } catch (BsTokenClientException e) {
            // The cause goes only to the debug log; the listener sees just a failure.
            Logger.debug(TAG, "Failed to get BsToken. Error Message is \"" + e.getMessage() + "\"");
        }

        return token;
    }

    // コールバック
    @Override
    protected void onPostExecute(String result) {
        // An empty token counts as a failure, the same as null.
        if (TextUtils.isEmpty(result)) {
            listener.onTokenFailed();
        } else {
            listener.onTokenReceived(result);
        }
        // Both references are released after the single report.
        listener = null;
        context = null;
    }
}
