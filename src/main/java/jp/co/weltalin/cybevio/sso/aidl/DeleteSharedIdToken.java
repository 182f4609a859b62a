/*
 * Asks each package listed by PackageUtil to clear its shared ID token through the
 * ISharedDataService binder, then tells a listener it is done. perform binds one
 * DeleteTokenConnection per package and counts the successful binds in pendingCount. Each
 * connection calls clearSharedData when its service connects, then lowers the count. When the
 * count reaches zero, or no bind succeeds, every connection is unbound and the listener is called;
 * listener and context are then dropped, so an instance runs perform once.
 */
package jp.co.weltalin.cybevio.sso.aidl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.weltalin.cybevio.core.util.PackageUtil;
import jp.co.weltalin.cybevio.core.util.CybeVioLogger;
import jp.co.weltalin.cybevio.sdk.ISharedDataService;
import jp.co.weltalin.cybevio.sdk.SharedDataService;

/**
 * 複数アプリからSharedIDトークンを削除するクラス（コンストラクトしたインスタンスは一回のみ利用可能）
 */
public class DeleteSharedIdToken {

    /** 呼び出し元クラス名 */
    private String tag = DeleteSharedIdToken.class.getSimpleName();

    /** ServiceConnectionの待ちリスト */
    private ArrayList connections;

    /** 未接続のサービス数 */
    private int pendingCount = 0;

    /** リスナー */
    private DeleteSharedIdTokenListener listener;

    /** 利用者からのサービス呼び出し状態 */
    private boolean finished;

    /** コンテキスト */
    private Context context;

    /**
     * コンストラクタ
     * @param context
     */
    public DeleteSharedIdToken(Context context) {
        // Used for binding and unbinding and cleared in finish, so it must stay valid until the
        // listener fires.
        this.context = context;
    }

    /**
     * コールバックを保持しIDトークン削除を行う
     *
     * @param listener 削除完了時に呼び出されるリスナー
     */
    public void perform(DeleteSharedIdTokenListener listener) {
        this.listener = listener;
        finished = false;

        // インストールされているYahoo!アプリ一覧を取得しサービスを呼び出す
        List<String> pkgs = PackageUtil.getInstalledYahooPackageList(context);
        // Every connection is added whether or not its bind succeeded, and finish later unbinds
        // each entry in this list.
        connections = new ArrayList();
        for (final String pkgName : pkgs) {
            DeleteTokenConnection conn = new DeleteTokenConnection(this);
            Intent intent = new Intent();
            intent.setClassName(pkgName, SharedDataService.class.getName());
            // Only a successful bind raises the count, since only those connections can later
            // connect and count down; three packages with two successful binds give a count of 2.
            if (context.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
                pendingCount++;
            }
            connections.add(conn);
        }
        // With no packages, or with every bind failing, no callback will arrive, so completion is
        // reported at once.
        if (pendingCount == 0) {
            CybeVioLogger.error(tag, "bind service error.");
            finish();
        }
    }

    /**
     * 利用者からのサービス呼び出し終了処理を一回のみ行う
     */
    private synchronized void finishOnce() {
        // The flag turns any later call into a no-op, so this path notifies the listener at most
        // once.
        if (finished) {
            return;
        }
        finished = true;
        finish();
    }

    /**
     * サービス利用の終了処理
     */
    private void finish() {
        // Unbinding comes before the listener is notified; afterwards listener and context are
        // null, so a second finish would find them null.
        for (Iterator it = connections.iterator(); it.hasNext(); ) {
            DeleteTokenConnection conn = (DeleteTokenConnection) it.next();
            context.unbindService(conn);
        }
        listener.onFinishedDeleteSharedIdToken();
        listener = null;
        context = null;
    }

    /**
     * ServiceのBind時のハンドリングを実装したクラス
     */
    final class DeleteTokenConnection implements ServiceConnection {

        /** SharedIDのサービス */
        private ISharedDataService service;

        /** コンストラクタをコールしたクラス */
        private DeleteSharedIdToken token;

        /**
         * コンストラクタ
         *
         * @param token コンストラクタをコールしたオブジェクト
         */
        public DeleteTokenConnection(DeleteSharedIdToken token) {
            this.token = token;
        }

        /**
         * Bindされたサービスとの接続が解除された場合に呼び出される
         *
         * @param componentName ComponentName
         */
        @Override
        public final void onServiceDisconnected(ComponentName componentName) {
            service = null;
        }

        /**
         * {@link android.content.Context#bindService(Intent , android.content.ServiceConnection , int)
         * Context.bindService()} を介してServiceと接続された時に、コールされる
         *
         * @param componentName ComponentName
         * @param service Bindされたサービスの{@link IBinder}
         */
        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder service) {
            // A failing clearSharedData call is only logged, so a package that cannot clear its
            // token still counts as done.
            this.service = ISharedDataService.Stub.asInterface(service);

            // バインド終了前にSharedIDトークン削除
            try {
                this.service.clearSharedData();
            } catch (Exception e) {
                CybeVioLogger.error(tag, "failed to delete shared data.");
                e.printStackTrace();
            }

            // Lowers the count after every connect, whatever the outcome; with 2 pending binds,
            // the first connect leaves 1 and the second leaves 0, which triggers finishOnce.
            pendingCount--;
            if (pendingCount <= 0) {
                CybeVioLogger.debug(tag, "onServiceConnected end");
                // リスナーを呼び出して利用者へデータ削除の完了を通知
                token.finishOnce();
            }
        }
    }

}
