/*
 * Shows and dismisses one ProgressDialogFragment on a FragmentActivity in response to MSG_SHOW and
 * MSG_DISMISS messages. While paused, incoming messages are copied into a queue, and resume()
 * replays them in arrival order. The owner supplies the activity with setActivity and calls pause
 * and resume from its lifecycle. Only one dialog is tracked: repeated shows are ignored until a
 * dismiss clears it.
 */
package jp.co.weltalin.cybevio.sso;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Vector;

import app.login.sdk.ProgressDialogFragment;

public class ProgressDialogHandler extends Handler {
    public static final int MSG_SHOW = 1;
    public static final int MSG_DISMISS = 2;

    private FragmentActivity activity;
    private ProgressDialogFragment progressDialog;
    /**
     * Holds copies, because the Message passed to handleMessage is recycled by the Looper after
     * the call returns.
     */
    private Vector<Message> pendingMessages = new Vector<>();
    private boolean paused;

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public void resume() {
        this.paused = false;
        // Drains the queue from the front, so messages are processed first in, first out.
        while (pendingMessages.size() > 0) {
            Message m = pendingMessages.elementAt(0);
            pendingMessages.removeElementAt(0);
            processMessage(m);
        }
    }

    public void pause() {
        this.paused = true;
    }

    @Override
    public void handleMessage(Message message) {
        // いつhandleMessageが呼ばれるかは制御不可 pause中にきたらキューにためておく
        if (paused) {
            Message copy = new Message();
            copy.copyFrom(message);
            pendingMessages.add(copy);
            return;
        }
        processMessage(message);
    }

    private void processMessage(Message message) {
        FragmentActivity activity = this.activity;
        // With no activity bound, the message is discarded and not queued again.
        if (activity == null) return;

        // isDestroyed exists only from API 17, so on older versions this check is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) return;

        try {
            switch (message.what) {
                case MSG_SHOW:
                    // A second show with different text keeps the dialog and text already on
                    // screen.
                    if (progressDialog != null) {
                        return;
                    }
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    Bundle bundle = new Bundle();
                    bundle.putString("Message", (message.obj != null) ? (String) message.obj : "読み込み中...");
                    progressDialog = ProgressDialogFragment.newInstance();
                    progressDialog.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.add(progressDialog, "progress");
                    // Allowing state loss avoids an exception when the state is already saved; any
                    // remaining IllegalStateException is caught below and only printed.
                    fragmentTransaction.commitAllowingStateLoss();
                    break;
                case MSG_DISMISS:
                    if (progressDialog != null) {
                        progressDialog.dismissAllowingStateLoss();
                        // Clearing the field lets the next MSG_SHOW create a new dialog.
                        progressDialog = null;
                    }
                    break;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
