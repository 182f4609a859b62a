/*
 * Pushes one SharedData object to the SharedDataService of each package listed by PackageUtil,
 * then tells a listener once the bound services have been called. perform rejects a null
 * SharedData up front. Otherwise it binds one SaveDataConnection per package, each holding the
 * same SharedData, and counts the successful binds. Each connection calls saveSharedData when it
 * connects and lowers the owner's count whether or not the call threw. At zero, finishOnce unbinds
 * everything and notifies the listener, then clears listener and context, so an instance serves a
 * single perform.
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
import jp.co.weltalin.cybevio.sdk.SharedData;
import jp.co.weltalin.cybevio.sdk.SharedDataService;

/**
 * 複数のアプリにJWTトークン、リダイレクトURIを保存するクラス（コンストラクトしたインスタンスは一回のみ利用可能）
 */
public class SaveSharedData {

    /** 呼び出し元クラス名 */
    private String tag = SaveSharedData.class.getSimpleName();

    /** ServiceConnectionの待ちリスト */
    private ArrayList connections;

    /** 未接続のサービス数 */
    private int pendingCount = 0;

    /** リスナー */
    private SaveSharedDataListener listener;

    /** 利用者からのサービス呼び出し状態 */
    private boolean finished;

    /** コンテキスト */
    private Context context;

    /**
     * コンストラクタ
     * @param context
     */
    public SaveSharedData(Context context) {
        // Kept until finish, which needs it to unbind each connection.
        this.context = context;
    }

    /**
     * コールバックを保持しSharedDataの登録を行う
     * サービス呼び出しが完了した際にリスナーが呼び出される
     *
     * @param sharedData SharedData
     * @param listener 完了時に呼び出されるリスナー
     */
    public void perform(SharedData sharedData, SaveSharedDataListener listener) {
        this.listener = listener;
        this.finished = false;

        // The list is created before the null check so that finish can iterate it on the early
        // exit, where it is empty.
        connections = new ArrayList();

        // A null SharedData skips all binding and completes at once, and the listener is still
        // called.
        if (sharedData == null) {
            CybeVioLogger.error(tag, "sharedData is null.");
            finish();
            return;
        }

        // インストールされているYahoo!アプリ一覧を取得しサービスを呼び出す
        List<String> pkgs = PackageUtil.getInstalledYahooPackageList(context);
        // Each connection gets the same SharedData reference to send.
        for (final String pkgName : pkgs) {
            SaveDataConnection conn = new SaveDataConnection(sharedData, this);
            Intent intent = new Intent();
            intent.setClassName(pkgName, SharedDataService.class.getName());
            // Only successful binds are counted, since only they will reach onServiceConnected;
            // failed ones stay in the list for finish to unbind.
            if (context.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
                pendingCount++;
            }
            connections.add(conn);
        }

        // No successful bind means no connect callback will arrive, so completion is reported at
        // once.
        if (pendingCount == 0) {
            CybeVioLogger.error(tag, "bind service error.");
            finish();
        }

    }

    /**
     * 利用者からのサービス呼び出し終了処理を一回のみ行う
     */
    private synchronized void finishOnce() {
        // Stops a second notification if the count reaches zero again after finishing.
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
        // Unbinds before notifying; listener and context are set to null afterwards, so a second
        // finish would find them null.
        for (Iterator it = connections.iterator(); it.hasNext(); ) {
            SaveDataConnection conn = (SaveDataConnection) it.next();
            context.unbindService(conn);
        }
        listener.onFinishedSavedSharedData();
        listener = null;
        context = null;
    }

    /**
     * ServiceのBind時のハンドリングを実装したクラス
     */
    final class SaveDataConnection implements ServiceConnection {

        /** コンストラクタに渡された呼び出し元 */
        private SaveSharedData caller;

        /** 登録対象のSharedData */
        private SharedData sharedData;

        /** SharedIDのサービス */
        private ISharedDataService service;

        /** コンストラクタをコールしたクラス */
        private SaveSharedData owner;

        /**
         * コンストラクタ
         *
         * @param sharedData 登録対象のSharedData
         * @param caller コンストラクタをコールしたオブジェクト
         */
        public SaveDataConnection(SharedData sharedData, SaveSharedData caller) {
            // owner is the enclosing instance and caller is the object passed in by perform; both
            // are the same object there.
            this.owner = SaveSharedData.this;
            this.sharedData = sharedData;
            this.caller = caller;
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
            this.service = ISharedDataService.Stub.asInterface(service);
            try {
                // A failed save is only logged and the package still counts as done, so the
                // listener gets no sign of which saves failed.
                this.service.saveSharedData(sharedData);
            } catch (Exception e) {
                CybeVioLogger.error(tag, "failed to save shared data.");
                e.printStackTrace();
            }
            // With two pending binds, the first connect leaves 1 and the second leaves 0, which
            // completes the run.
            owner.pendingCount--;
            if (owner.pendingCount <= 0) {
                CybeVioLogger.debug(tag, "onServiceConnected end");
                caller.finishOnce();
            }
        }

    }
}
