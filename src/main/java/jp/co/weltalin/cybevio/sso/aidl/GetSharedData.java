/*
 * Queries the SharedDataService of each package listed by PackageUtil and passes the first
 * non-null SharedData it gets, or null if none has data, to a listener. perform binds one
 * GetDataConnection per package and counts the successful binds. Each connection that connects
 * calls getSharedData and stores the result in the shared sharedData field. A non-null result ends
 * the query at once. An empty or failed result lowers the count, and null is reported when the
 * count reaches zero. Ending unbinds every connection and clears listener and context.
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
 * 複数のアプリからJWTトークン、リダイレクトURIを取得するクラス（コンストラクトしたインスタンスは一回のみ利用可能）
 */
public class GetSharedData {

    /** 呼び出し元クラス名 */
    private String tag = GetSharedData.class.getSimpleName();

    /** BIND待ちのリスト */
    private ArrayList connections;

    /** BIND待ちのサービス数 */
    private int pendingCount;

    /** 取得した結果データ */
    private SharedData sharedData;

    /** リスナー */
    private GetSharedDataListener listener;

    /** 利用者からのサービス呼び出し状態 */
    private boolean finished;

    /** コンテキスト */
    private Context context;

    /**
     * コンストラクタ
     * @param context
     */
    public GetSharedData(Context context) {
        this.context = context;
    }

    /**
     * コールバックを保持しSharedDataの取得を行う
     *
     * @param listener Callback引数でSharedDataを渡す
     */
    public void perform(GetSharedDataListener listener) {
        this.listener = listener;
        this.finished = false;

        // インストールされているYahoo!アプリ一覧を取得しサービスを呼び出す
        List<String> pkgs = PackageUtil.getInstalledYahooPackageList(context);
        // Reset on each call, so the count reflects only the binds made by this call.
        pendingCount = 0;
        connections = new ArrayList();
        for (final String pkgName : pkgs) {
            GetDataConnection conn = new GetDataConnection(this);
            // The intent carries the service class name as its action as well as naming the
            // component explicitly.
            Intent intent = new Intent(SharedDataService.class.getName());
            intent.setClassName(pkgName, SharedDataService.class.getName());
            // Only successful binds are counted, since only they can connect later and count down;
            // failed ones still go into the list.
            if (context.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
                pendingCount++;
            }
            connections.add(conn);
        }

        // No successful bind means no callback will arrive, so null is reported at once.
        if (pendingCount == 0) {
            CybeVioLogger.error(tag, "bind service error.");
            finish(null);
        }
    }

    /**
     * サービス利用の終了処理
     *
     * @param sharedData 取得した場合はSharedData、取得できなかった場合はnullが渡される
     */
    private synchronized void finishOnce(SharedData sharedData) {
        CybeVioLogger.debug(tag, "onServiceFinished.");
        // Both the first non-null result and the final zero count go through here; the flag drops
        // later calls, so a second service that returns data does not notify again.
        if (this.finished) {
            return;
        }
        this.finished = true;
        finish(sharedData);
    }

    /**
     * Service利用の終了処理
     *
     * @param sharedData SharedData
     */
    private void finish(SharedData sharedData) {
        // Each stored connection is unbound before the listener receives the data; listener and
        // context are then set to null.
        for (Iterator it = connections.iterator(); it.hasNext(); ) {
            GetDataConnection conn = (GetDataConnection) it.next();
            context.unbindService(conn);
        }

        // リスナーを呼び出して利用者へデータ取得完了を通知
        this.listener.onFinishedGetSharedData(sharedData);
        listener = null;
        context = null;
    }

    /**
     * ServiceのBind時のハンドリングを実装したクラス
     */
    final class GetDataConnection implements ServiceConnection {

        /** コンストラクタに渡された呼び出し元 */
        private GetSharedData caller;

        /** SharedIDのサービス */
        private ISharedDataService service;

        /** コンストラクタをコールしたクラス */
        private GetSharedData owner;

        /**
         * コンストラクタ
         *
         * @param caller コンストラクタをコールしたオブジェクト
         */
        public GetDataConnection(GetSharedData caller) {
            // owner is the enclosing instance; perform passes this as caller, so both refer to the
            // same object.
            this.owner = GetSharedData.this;
            this.caller = caller;
            // Building a connection clears any earlier result, so sharedData is null before any
            // service answers.
            owner.sharedData = null;
        }

        /**
         * Bindされたサービスとの接続が解除された場合に呼び出される
         *
         * @param componentName ComponentName
         */
        @Override
        public final void onServiceDisconnected(ComponentName componentName) {
            CybeVioLogger.debug(tag, "onServiceDisconnected.");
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
            CybeVioLogger.debug(tag, "onServiceConnected.");
            this.service = ISharedDataService.Stub.asInterface(service);
            try {
                // An exception leaves sharedData unchanged, so the check below treats a failed
                // call like an empty result.
                owner.sharedData = this.service.getSharedData();
            } catch (Exception e) {
                CybeVioLogger.error(tag, "failed to get shared data.");
                e.printStackTrace();
            }

            // A non-null result finishes at once without touching pendingCount; connections that
            // answer later reach finishOnce with finished already set.
            if (owner.sharedData != null) {
                CybeVioLogger.debug(tag, "onServiceConnected end");
                this.caller.finishOnce(owner.sharedData);
                return;
            }

            // 取得できなかった場合にペンディング数が0になっている場合はサービス終了
            pendingCount--;
            // Reached only when this service returned no data; with 3 pending binds and no data
            // from any of them, the third empty answer brings the count to 0 and reports null.
            if (pendingCount <= 0) {
                CybeVioLogger.debug(tag, "onServiceConnected end");
                this.caller.finishOnce(null);
            }

        }

    }
}
