package sync.listener;

import app.request.RequestParams;

/**
 * Callbacks for sync work. Each call carries the SyncAction naming the operation and its request
 * parameters, so one listener can serve several actions.
 */
public interface ActionListener {

    /**
     * Renaming or removing a constant breaks every caller that names it. A doc comment describes
     * only the constant directly after it.
     */
    enum SyncAction {

        /**
         * アクションキューの実行.
         */
        ExecuteActionQueue,
        /**
         * 初回起動時同期.
         */
        InitialSync,

        /**
         * アカウント追加時ユーザーデータの初期化.
         */
        InitialSyncOtherAccount,

        /**
         * Push通知.
         */
        GetPushedMessage,

        /**
         * ユーザーデータ取得同期.
         */
        GetUserData,
        /**
         * ユーザーデータ設定同期.
         */
        SetUserData,
        /**
         * 受信拒否アドレスの設定.
         */
        SetBlockedAddress,
        /**
         * 署名の更新.
         */
        SetSignature,
        /**
         * 受信拒否アドレスの解除.
         */
        ReleaseBlockedAddress,

        /**
         * メッセージ一覧取得同期.
         */
        GetMessageList,
        /**
         * Has no doc comment of its own; the one above describes GetMessageList only.
         */
        GetMoreMessages,
        /**
         * メール本体
         */
        GetMessageDetail,

        /**
         * 検索メール一覧取得同期.
         */
        SearchMessages,
        SearchMoreMessages,
        SearchUnreadMessages,
        SearchStarredMessages,

        /**
         * メッセージ送信同期.
         */
        SaveMessage,
        SendMessage,

        /**
         * フォルダー一覧取得.
         */
        GetFolders,

        /**
         * フォルダー追加.
         */
        CreateFolder,

        /**
         * フォルダー削除.
         */
        DeleteFolder,

        /**
         * フォルダー名変更.
         */
        RenameFolder,

        /**
         * ゴミ箱/下書き・迷惑メール/送信済みを空にする
         */
        EmptyFolder,

        /**
         * 外部メール取得
         */
        FetchExternalMail,

        ResetUnseenMessage,

        /**
         * ポリシー違反のバナーが表示されているメールボックスを復活させる
         */
        ReviveMailBox,

        /**
         * ファイルアップロード
         */
        UploadAttachment,

        /**
         * フィルタを追加
         */
        AddMessageFilter,

        /**
         * フィルタを編集
         */
        EditMessageFilter,

        /**
         * フィルタを取得
         */
        GetMessageFilter,

        /**
         * フィルタを削除
         */
        DeleteMessageFilter,

        /**
         * 添付ファイルのダウンロード.
         */
        DownloadAttachment,

        /**
         * メールのアドレス帳取得
         */
        GetAddressBookContacts,

        GetAndroidContacts,

        /**
         * JWS移行
         */
        JWSMigration,

        /**
         * 「移動」または「フィルタ設定」から遷移したフォルダ作成
         */
        CreateFolderFromMove,
        /**
         * Kept apart from CreateFolderFromMove so listeners can tell the two cases apart.
         */
        CreateFolderFromAddFilter,
        /**
         * Separate from GetCollaborationsStatus below, so callbacks can distinguish the two.
         */
        InitialGetCollaborationsStatus,
        /**
         * CRM ステータスの取得.
         */
        GetCollaborationsStatus,

        /**
         * 企業ユーザー（CRM）の登録.
         */
        RegisterCollaborations,

        /**
         * CRMステータスの変更.
         */
        ChangeCollaborationsStatus,
        /**
         * インボックスも含めた全フォルダの一括既読処理
         */
        AllMessageRead,
        /**
         * 自動整理ステータスの変更
         */
        ChangeTelreBexStatus,

        /**
         * リマインダの取得
         */
        GetReminderMessageList,

        /**
         * イメージブロッキング
         */
        GetImageBlocking,
        /**
         * Separate from GetImageBlocking, so a listener can tell the two apart.
         */
        PostImageBlocking,

        /**
         * 送信元の変更
         */
        ChangeDefaultAddress,

        /**
         * 要ログインのToast表示
         */
        NeedsLoginToast,

        /**
         * DBの再作成
         */
        RegenerateDatabase
    }

    /**
     * 同期処理を開始したときのハンドラ.
     * @param actionCode アクションコード
     * @param params パラメータ
     */
    void onStart2(SyncAction actionCode, RequestParams params);

    /**
     * 成功ハンドラ.
     * @param actionCode
     * @param reqParams
     */
    void onSuccess(SyncAction actionCode, RequestParams reqParams);

    /**
     * 失敗時のハンドラ.
     * @param actionCode
     * @param error
     * @param reqParams
     */
    void onFailure(SyncAction actionCode, Throwable error, RequestParams reqParams);

    /**
     * エラー時のハンドラ.
     * @param actionCode
     * @param error
     * @param reqParams
     */
    void onError(SyncAction actionCode, Throwable error, RequestParams reqParams);

    /**
     * 内部処理の進捗用ハンドラ.
     * @param actionCode
     * @param key
     * @param reqParams
     */
    void onProgress(SyncAction actionCode, String key, RequestParams reqParams);

    /**
     * 同期処理のキャンセル発生.
     * @param actionCode
     * @param reqParams
     */
    void onCancel(SyncAction actionCode, RequestParams reqParams);

    /**
     * 同期処理の完了時のハンドラ.
     * @param actionCode
     * @param reqParams
     */
    void onComplete(SyncAction actionCode, RequestParams reqParams);
}
