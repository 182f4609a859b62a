/*
 * Shows or hides a single progress dialog fragment in response to handler messages: what 1 adds it
 * with an optional String message, and what 2 dismisses it. While paused, incoming messages are
 * copied into a queue and replayed in arrival order on resume. The target activity comes from
 * attachActivity. With no activity, or a destroyed one, messages are dropped at handling time.
 */
package app.login.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Vector;

/**
 * Message に応じて ProgressDialogFragment の表示・非表示を制御する Handler。
 */
public class ProgressHandler extends Handler {

    private FragmentActivity activity;
    /**
     * Non-null while a dialog is shown, which keeps a second one from stacking.
     */
    private ProgressDialogFragment dialog;

    private boolean paused;
    private Vector<Message> pendingMessages = new Vector<>();

    private void handleUiMessage(final Message msg) {
        // Messages that arrive with no live activity are discarded, not queued.
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        switch (msg.what) {
            case 1:
                if (dialog != null) {
                    // 多重生成しない
                    return;
                }
                final FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                Bundle args = new Bundle();
                // msg.obj must be a String when present; null falls back to the default text.
                String progressMsg = msg.obj != null ? (String) msg.obj : "読み込み中...";
                args.putString("Message", progressMsg);
                dialog = ProgressDialogFragment.newInstance();
                dialog.setArguments(args);
                final FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                transaction.add(dialog, "progress");
                // commitAllowingStateLoss lets the dialog be added even after the activity has
                // saved its state.
                transaction.commitAllowingStateLoss();
                break;
            case 2:
                if (dialog != null) {
                    dialog.dismissAllowingStateLoss();
                    dialog = null;
                }
                break;
        }
    }

    /**
     * Pause プログレスの動作を停止します。
     * ただし pause 中に Message の処理指示が来た場合は、
     * Message を内部にプールして resume を待ちます。
     */
    public void pause() {
        paused = true;
    }

    /**
     * Resume プログレスの動作を再開します。
     * pause 中に Message の処理指示が来ていた場合はそれらも処理します。
     * 2回以上呼び出されても問題ありません。
     */
    public void resume() {
        paused = false;

        // Drains from the front, so queued messages run in arrival order; a message with no live
        // activity is dropped here as well.
        while (pendingMessages.size() > 0) {
            Message message = pendingMessages.elementAt(0);
            pendingMessages.removeElementAt(0);
            handleUiMessage(message);
        }
    }

    public void attachActivity(final FragmentActivity newActivity) {
        this.activity = newActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (paused) {
            Message message = new Message();
            // The message is copied because the original is recycled once handleMessage returns.
            message.copyFrom(msg);
            pendingMessages.add(message);
        } else {
            handleUiMessage(msg);
        }
    }
}
