/*
 * Shows an account's blocked sender addresses and lets the user add one, release one, or undo a
 * release. The list comes from SessionCache or, when nothing is cached, from a user-data request.
 * Results come back through the sync callbacks: onCancel caches any returned list, then routes on
 * the PendingOption or OperationType stored under "option" in RequestParams, to applyResult for
 * the initial load or to handleResult for register, release and undo. The adapter holds the
 * on-screen state: checked items are released addresses, excluded items are newly registered ones,
 * and the selected item is the highlighted row. onSaveInstanceState and restoreState carry these
 * across recreation, and onDestroy writes the still-blocked list back to the cache.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

import app.ui.SelectableStringAdapter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;

import app.util.DoubleTapUtils;
import app.util.KeyboardUtils;

import app.dialogs.Dialogs;

import app.mail.util.SessionCache;

import app.strings.MailStrings;

import app.dialog.DialogArguments;

import app.request.RequestParams;
import app.request.TaskExecutor;

import app.mail.MailRequestManager;

import app.mail.AccountConfigHolder;

import app.dialog.UIRegisteredBlockedAddress;
import app.dialogs.BlockedAddressDialog;

import app.mail.util.BlockedAddressUtil;

import app.mail.apix.JwsModelConverter;

import sync.listener.ActionListener.SyncAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailApiException;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.CascadeBlockedAddressModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailUserModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailGetUserDataResponse;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeApplier;
import jp.co.weltalin.android.ymail.nativeapp.view.TextSelectionActionModeCallback;

/**
 * メールの受信拒否設定画面
 */
public class YMailBlockedAddressSettingActivity extends YMailBaseActionBarActivity {

    /**
     * Because matches() is used, the whole string must consist of letters, digits, '@', '.', '-'
     * and '_', with at least one character. For example "a b@x" fails on the space.
     */
    private static final Pattern ADDRESS_PATTERN = Pattern
            .compile("^[0-9a-zA-Z@\\.\\-_]+");

    /** ブロックリスト表示用のadapter */
    private SelectableStringAdapter mAdapter;
    /** ユーザ入力エリア */
    private EditText mInputArea;
    /** ブロックアドレス制限数 */
    private int mMax;
    /** リスト */
    private ListView mListView;
    /**
     * Uptime in milliseconds when onStart2 opened the progress dialog. onCancel passes it to
     * Dialogs.getRemainingDelay so the result is applied only after the dialog's minimum display
     * time.
     */
    private long mStartTime;

    /**
     * ブロックしたいメールアドレスを入力用の操作
     *
     */
    public enum OperationType {
        /** 初期 ブロック中のアドレス取得 */
        INITIAL,
        /** 登録 */
        REGIST,
        /** 解除 */
        RELEASE,
        /** アンドゥ */
        UNDO
    }

    /**
     * 送受信処理OPTION
     *
     */
    public static class PendingOption {

        /** 対象アドレス */
        private String mAddress;
        /** 操作 */
        private OperationType mAction;
        /** 表示無効か */
        private boolean mInvisible;

        /**
         * @param address
         *            対象アドレス
         * @param action
         *            操作
         * @param invisible
         *            表示無効か
         */
        public PendingOption(String address, OperationType action,
                boolean invisible) {
            super();
            this.mAddress = address;
            this.mAction = action;
            this.mInvisible = invisible;
        }

        /**
         * 操作種別の取得
         *
         * @param option
         * @return
         */
        static OperationType getAction(PendingOption option) {
            return option.mAction;
        }

        /**
         * 対象アドレスの取得
         *
         * @param option
         * @return
         */
        static String getAddress(PendingOption option) {
            return option.mAddress;
        }

        /**
         * 表示無効状態か判断して返す
         *
         * @return
         */
        public boolean isSilent() {
            // Both PendingOption instances created in this class pass false here.
            return mInvisible;
        }
    }

    /**
     * メールアドレスの正規表現チェック
     *
     * @param address
     * @return {@code true} 使用可能な文字のみで構成され、「<」「>」「..」を含まず、
     *         先頭・末尾が「.」でない {@code false} 上記以外
     */
    private boolean isValidAddress(String address) {
        // 英数字 @ . - _ からチェックをする
        boolean result = ADDRESS_PATTERN.matcher(address).matches();

        // Adds rules the pattern cannot express: no "..", and no leading or trailing dot, so
        // ".a@x" and "a..b@x" are rejected. The && short-circuits, so charAt is reached only after
        // the pattern has matched at least one character; an input that trims to "" never reaches
        // charAt.
        result = result && !address.contains("<") && !address.contains(">")
                && !address.contains("..")
                && address.charAt(0) != '.' // 1文字目が「.」
                && address.charAt(address.length() - 1) != '.'; // 最後の文字が「.」
        return result;
    }

    /**
     *
     * 公式ドメインの判断
     *
     * @param address
     * @return
     */
    private boolean isOfficialAddress(String address) {
        // A plain suffix test that is null-safe; canAddAddress uses it to refuse these addresses.
        // Any address ending in the suffix matches, including ones with a longer host part.
        return address != null && address.endsWith("mail.example");
    }

    /**
     * 同期登録完了後処理<br>
     *
     * @param params
     */
    private void handleResult(RequestParams params) {
        // The progress dialog is closed first, so it closes even when the option holds no usable
        // type.
        dismissProgressDialog();
        OperationType type = getOperationType(params);
        if (type == null) {
            return;
        }
        // Null when the option was a bare OperationType; each of the helpers below then does
        // nothing.
        String address = getOptionAddress(params);
        switch (type) {
        case REGIST:
            // 入力部のクリア
            if (mInputArea != null) {
                // The field is cleared only after the server has confirmed the registration.
                // Inputs rejected locally never get here, so their text stays editable.
                mInputArea.setText("");
            }
            // 登録してのリストを表示
            registerAddress(address);
            break;
        case RELEASE:
            releaseAddress(address);
            break;
        case UNDO:
            undoRelease(address);
            break;
        default:
            // ここには来ない
            break;
        }
    }

    /**
     * 同期処理開始後処理<br>
     * 現状は 初期表示時の同期のみ
     *
     * @param params
     * @param list
     */
    private void applyResult(RequestParams params, List<String> list) {
        // Only INITIAL has an effect here. The other types get their results through handleResult
        // instead.
        if (list == null) {
            return;
        }
        OperationType type = getOperationType(params);
        if (type == null) {
            return;
        }
        getOptionAddress(params);
        switch (type) {
        case INITIAL:
            // ブロック中のアドレスの表示
            showAddresses(list);
            break;
        case REGIST:
            // 未使用
            break;
        case RELEASE:
            // 未使用
            break;
        case UNDO:
            // 未使用
            break;
        default:
            // ここには来ない
            break;
        }
    }

    /**
     * 登録後処理 この処理でアダプタに反映し <br>
     * 表示画面は先頭にスクロール
     *
     * @param address
     */
    private void registerAddress(String address) {
        // The address is marked as newly registered (excluded) and moved to the top by removing it
        // and inserting it at 0. It is unchecked in case it had been released in this session,
        // then highlighted, and the list scrolls to the top so the row is visible.
        if (mAdapter != null && address != null) {
            // アダプタにはUI操作を反映
            mAdapter.addExcluded(address);
            mAdapter.remove(address);
            mAdapter.insert(address, 0);
            mAdapter.uncheck(address);
            mAdapter.setSelectedItem(address);

            // ブロックカウント
            updateCountLabel(mAdapter.getUncheckedCount());

            makeToast(R.string.blocked_address_toast_register);
            if (mListView != null) {
                mListView.setSelection(0);
            }
        }
    }

    /**
     * 解除後処理<br>
     *
     * @param address
     */
    private void releaseAddress(String address) {
        // A released address stays in the list, marked as checked, so a later tap on the row can
        // undo the release. The count label counts only unchecked items.
        if (mAdapter != null && address != null) {
            // カウント操作
            mAdapter.addChecked(address);
            mAdapter.notifyDataSetChanged();
            updateCountLabel(mAdapter.getUncheckedCount());

            makeToast(R.string.blocked_address_toast_release);
        }
    }

    /**
     * 復帰処理
     *
     * @param address
     */
    private void undoRelease(String address) {
        // Reverses releaseAddress by unchecking the row. The toast reuses the registration
        // message.
        if (mAdapter != null && address != null) {
            // カウント操作
            mAdapter.uncheck(address);
            mAdapter.notifyDataSetChanged();
            updateCountLabel(mAdapter.getUncheckedCount());

            makeToast(R.string.blocked_address_toast_register);
        }
    }

    /**
     * アドレス登録要求<br>
     *
     * @param address
     */
    private void addAddressRequest(String address, OperationType type) {
        // The full blocked list is sent, not a single address. The PendingOption carries the
        // address and type so that handleResult knows which UI change to apply once the server
        // confirms.
        if (mAdapter == null || TextUtils.isEmpty(address)) {
            return;
        }
        List<String> addresses = mAdapter.getUncheckedItems();

        // Rejection shows its own dialog; any progress dialog is closed so it does not stay on
        // screen.
        if (!canAddAddress(addresses, address)) {
            dismissProgressDialog();
            return;
        }

        // For example, with unchecked items [a, b] and input c, the request carries [a, b, c].
        addresses.add(address);
        MailRequestManager.getInstance().setBlockedAddresses(this,
                getCurrentAccountOrDummy(), this, addresses,
                new PendingOption(address, type, false));
    }

    /**
     * 追加ボタンのクリック処理登録
     */
    private void bindAddButton() {
        Button setting = (Button) findViewById(R.id.add_button);
        if (setting == null) {
            return;
        }
        setting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The event is logged before the tap guard, so ignored taps are logged too.
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(getScreen(), "blocked_address_setting", "set", null, null, true);

                // The add action proceeds only when DoubleTapUtils.isDoubleTap returns true.
                if (!DoubleTapUtils.isDoubleTap()) {
                    return;
                }
                onAddRequested(YMailBlockedAddressSettingActivity.this);
            }
        });
    }

    /**
     * アドレスリムーブ要求
     *
     * @param address  対象アドレス
     */
    private void removeAddressRequest(String address, OperationType type) {
        // There is no mAdapter null check. The method is called from the list row tap handler, and
        // rows exist only once the adapter has been set.
        if (TextUtils.isEmpty(address)) {
            return;
        }
        List<String> addresses = mAdapter.getUncheckedItems();
        // The request carries the unchecked list minus this address; for example [a, b, c] minus b
        // gives [a, c].
        addresses.remove(address);
        MailRequestManager.getInstance().releaseBlockedAddresses(this,
                getCurrentAccountOrDummy(), this, addresses,
                new PendingOption(address, type, false));
    }

    /**
     * 端末の回転等に状態復帰
     *
     * @param savedInstanceState
     */
    private void restoreState(Bundle savedInstanceState) {
        // 状態を取り出しアダプタに反映
        if (savedInstanceState != null && mAdapter != null) {
            // Reads the keys that onSaveInstanceState writes. If loadAddresses found no cache,
            // mAdapter is still null at this point and nothing is restored.
            ArrayList<String> savedList = savedInstanceState
                    .getStringArrayList("SavedUnblockedAddressList");
            ArrayList<String> deletedList = savedInstanceState
                    .getStringArrayList("SavedNewblockedAddressList");
            String selectedAddress = savedInstanceState
                    .getString("SavedHighlightedAddress");
            // Released addresses may be missing from the cached list, because onDestroy caches
            // only unchecked items. They are re-added, and the list is re-sorted so they return to
            // their sorted positions.
            if (savedList != null && !savedList.isEmpty()) {
                mAdapter.setCheckedItems(savedList);
                // Automatic change notifications are turned off so the adds and the sort redraw
                // only once, through the explicit notifyDataSetChanged.
                mAdapter.setNotifyOnChange(false);
                for (String uncheckedAddress : savedList) {
                    if (mAdapter.getPosition(uncheckedAddress) == -1) {
                        mAdapter.add(uncheckedAddress);
                    }
                }
                mAdapter.sort(addressComparator());
                mAdapter.notifyDataSetChanged();
            }
            // Each newly registered address is moved to the top in turn, so the last one processed
            // ends up first; for example [x, y] yields y, x, then the rest.
            if (deletedList != null && !deletedList.isEmpty()) {
                mAdapter.setExcludedItems(deletedList);
                mAdapter.setNotifyOnChange(false);
                for (String checkedAddress : deletedList) {
                    mAdapter.remove(checkedAddress);
                    mAdapter.insert(checkedAddress, 0);
                    mAdapter.notifyDataSetChanged();
                }
            }
            // The highlighted address is handled last, so it is placed above the newly registered
            // rows, matching where registerAddress put it.
            if (!TextUtils.isEmpty(selectedAddress)) {
                mAdapter.setNotifyOnChange(false);
                mAdapter.remove(selectedAddress);
                mAdapter.insert(selectedAddress, 0);
                mAdapter.uncheck(selectedAddress);
                mAdapter.setSelectedItem(selectedAddress);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * ラベルの表示更新
     *
     * @param count
     */
    private void updateCountLabel(int count) {
        View view = findViewById(R.id.blocked_address_count_label);
        if (view instanceof TextView) {
            // The message is formatted with the count and the limit, for example 3 and 500.
            String text = getString(R.string.blocked_address_count_message, count, mMax);
            ((TextView) view).setText(text);
        }
    }

    /**
     * リストの要素クリック処理登録
     *
     * @param list
     */
    private void bindListItemClick(ListView list) {
        if (list == null) {
            return;
        }
        // The theme is reapplied on every showAddresses call, using the current account's name.
        ThemeApplier.applyListTheme(this, list,
                getCurrentAccountOrDummy().getAccountName());
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                if (!DoubleTapUtils.isDoubleTap()) {
                    return;
                }
                String address = (String) parent.getItemAtPosition(position);
                if (TextUtils.isEmpty(address)) {
                    return;
                }
                String extra = null;
                // A checked (released) row is re-registered through the add path, so the limit,
                // duplicate and domain checks in canAddAddress apply to an undo as well. Any other
                // row is released.
                if (getAdapter(YMailBlockedAddressSettingActivity.this).isChecked(address)) {
                    // ブロックに戻す
                    startAddRequest(YMailBlockedAddressSettingActivity.this, address, OperationType.UNDO);
                    extra = "undo";
                } else {
                    // ブロックを解除する
                    startRemoveRequest(YMailBlockedAddressSettingActivity.this, address, OperationType.RELEASE);
                }

                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(getScreen(), "blocked_address_setting", "unset", extra, null, true);

                // After a tap, the highlight from an earlier registration is removed.
                refreshAfterChange(YMailBlockedAddressSettingActivity.this);
            }
        });
    }

    /**
     * 該当のリストを表示
     *
     * @param list
     */
    private void showAddresses(List<String> list) {
        // リスト表示
        if (list == null) {
            return;
        }
        // The label uses the incoming list's size and is set before the ListView lookup, so it
        // updates even if the view is absent.
        updateCountLabel(list.size());
        mListView = (ListView) findViewById(R.id.blocked_address_list);
        if (mListView == null) {
            return;
        }
        // Sorts the given list in place, in ascending order.
        Collections.sort(list, addressComparator());
        bindListItemClick(mListView);
        // The first call creates the adapter and the empty view. Later calls, such as a refreshed
        // INITIAL result, replace the contents and keep the adapter's marks. A missing empty view
        // skips only setEmptyView.
        if (mAdapter == null) {
            mAdapter = new SelectableStringAdapter(this, list, getCurrentAccountOrDummy().getAccountName());
            mListView.setAdapter(mAdapter);

            TextView emptyView = (TextView) findViewById(R.id.empty_view);
            if (emptyView == null) {
                return;
            }
            mListView.setEmptyView(emptyView);
        } else {
            mAdapter.setNotifyOnChange(false);
            mAdapter.clear();
            mAdapter.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 入力パートの設定
     */
    private void bindInputField() {
        mInputArea = (EditText) findViewById(R.id.input_address);

        if (mInputArea == null) {
            return;
        }
        // The IME Done action submits the same way the add button does, but without the tap guard
        // or the event log. Returning true consumes the action.
        mInputArea.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                boolean result = false;
                switch (actionId) {
                case EditorInfo.IME_ACTION_DONE:
                    onAddRequested(YMailBlockedAddressSettingActivity.this);
                    result = true;
                    break;
                default:
                    break;
                }
                return result;
            }
        });
    }

    /**
     * キーボードを消す設定
     */
    private void bindTouchToHideKeyboard() {
        View mainView = findViewById(R.id.blocked_address_setting_root_view);
        if (mainView != null) {
            mainView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Reacts only to ACTION_DOWN, so a gesture hides the keyboard once.
                    if (view != null && mInputArea != null
                            && motionEvent != null
                            && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        KeyboardUtils.hideKeyboard(view.getContext(),
                                mInputArea);
                    }
                    // Returning false lets the touch continue to child views.
                    return false;
                }
            });
        }
    }

    /** Shows the blocked-address error dialog of this type, tagged with its request code. */
    private void showBlockedAddressDialog(UIRegisteredBlockedAddress.DialogType type) {
        // No address list is passed to the dialog. The fragment tag is the dialog's request code
        // as a string.
        DialogArguments args = BlockedAddressDialog.Companion.create(type, Collections.<String>emptyList());
        args.show(getSupportFragmentManager(), String.valueOf(args.getRequestCode()));
    }

    /**
     * ダイアログの表示 (最大数)
     */
    private void showLimitDialog() {
        // ブロック可能なアドレス数は
        showBlockedAddressDialog(UIRegisteredBlockedAddress.DialogType.ERROR_EXCEEDING_LIMIT);
        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(getScreen(), "blocked_address_limit", "show", null, null, true);
    }

    /**
     * ダイアログの表示 (未入力)
     */
    private void showEmptyDialog() {
        // アドレスを入力してください
        Dialogs.showSaveStringDialog(this,
                R.string.blocked_address_title_input_address,
                R.string.blocked_address_label_unknown_error, R.string.msg_ok,
                null, null, 1043, null);

        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(getScreen(), "blocked_address_empty", "show", null, null, false);
    }

    /**
     * ダイアログの表示 (入力エラー)
     */
    private void showInvalidDialog() {
        Dialogs.showSaveStringDialog(this,
                R.string.blocked_address_title_incorrect_address,
                R.string.blocked_address_message_incorrect_address,
                R.string.msg_ok, null, null, 1044,
                null);

        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(getScreen(), "blocked_address_input_invalid", "show", null, null, false);
    }

    /**
     * ブロック中のアドレスの読み込み(キャッシュがなければユーザーデータ取得要求）
     */
    private void loadAddresses() {
        // Sets the plan default limit: 1000 for JP premium accounts, 500 otherwise. parseUserModel
        // replaces it with the server's value when that value is positive.
        String accountName = getCurrentAccountOrDummy().getAccountName();
        if (AccountConfigHolder.instance.resolveAccountStoreForApp(accountName).isJpPremium()) {
            mMax = 1000;
        } else {
            mMax = 500;
        }

        List<String> list = SessionCache.getFolderNames(accountName);
        // With no cached list, the count shows 0 until the response arrives. The request carries a
        // bare INITIAL type, so getOptionAddress returns null for it.
        if (list == null) {
            // 一旦カウント表示を0にする
            updateCountLabel(0);
            // 初期表示　＝＞　ブロック中のアドレス取得
            requestUserData(OperationType.INITIAL);
            // 追加フォームバインド
            bindAddButton();
            return;
        }

        showAddresses(list);

        // 追加フォームバインド
        bindAddButton();
    }

    /**
     * 入力されたアドレスの登録
     */
    private void submitInput() {
        if (mInputArea == null) {
            return;
        }
        String address = mInputArea.getText().toString();
        // Emptiness is checked before trimming. A blank input such as "   " passes this check,
        // trims to "", and then fails isValidAddress, so it gets the invalid dialog, not the empty
        // one.
        if (TextUtils.isEmpty(address)) {
            // 未入力
            showEmptyDialog();
        } else {
            // 前後の空白を削除
            address = address.trim();
            if (isValidAddress(address)) {
                // アドレス登録を行う
                addAddressRequest(address, OperationType.REGIST);
            } else {
                // 入力エラー
                showInvalidDialog();
            }
        }
    }

    /**
     * アドレス登録が可能かチェックを行う 同じアドレスは登録できない 数が登録可能数以上の場合は追加不可となる
     * 公式ドメインのアドレスも追加不可となる
     * @param registeredAddresses 登録済みアドレス
     * @param inputAddress 入力アドレス
     * @return 追加可否
     */
    private boolean canAddAddress(List<String> registeredAddresses, String inputAddress) {
        // Checks run in this order: limit, duplicate, official domain. For example, with mMax 500
        // and 500 entries the limit dialog wins even for a duplicate. A null list skips the first
        // two checks.
        if (registeredAddresses != null) {
            if (mMax <= registeredAddresses.size()) {
                // 追加可能数を超える場合
                showLimitDialog();
                return false;
            } else if(registeredAddresses.contains(inputAddress)){
                // 登録済みの場合
                showBlockedAddressDialog(UIRegisteredBlockedAddress.DialogType.ERROR_ONLY_ALREADY_REGISTERED);
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(getScreen(), "blocked_address_only_registered", "show", null, null, true);
                return false;
            }
        }
        // 公式ドメインである
        if (isOfficialAddress(inputAddress)) {
            showBlockedAddressDialog(UIRegisteredBlockedAddress.DialogType.ERROR_ONLY_YAHOO_OFFICIAL);
            Tracker.getInstance(YMailApplication.requireApplication())
                    .sendEventLog(getScreen(), "blocked_address_only_official", "show", null, null, true);
            return false;
        }
        return true;
    }

    private void clearHighlight() {
        // Redraws only when a row is actually highlighted.
        if (mAdapter != null && mAdapter.getSelectedItem() != null) {
            mAdapter.setSelectedItem((String) null);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * アドレスの昇順比較
     *
     * @return
     */
    private Comparator<? super String> addressComparator() {
        return new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                if (lhs != null && rhs != null) {
                    // Non-null strings use String.compareTo, which is case-sensitive, so "B" sorts
                    // before "a".
                    return lhs.compareTo(rhs);
                }
                return -1;
            }
        };
    }

    /**
     * ユーザーデータモデルから必要なリストを取得する
     *
     * @param model
     * @return
     */
    private List<String> parseUserModel(YMailUserModel model, String account) {
        // Returns null when the model or its blocked-address part is missing; applyResult ignores
        // a null list.
        if (model == null) {
            return null;
        }
        CascadeBlockedAddressModel cascadeBlockedAddress = model
                .getBlockedAddress();
        if (cascadeBlockedAddress == null) {
            return null;
        }

        List<String> addresses = cascadeBlockedAddress.getBlockedAddressList();
        int max = cascadeBlockedAddress.getBlockedAddressMax();
        // A positive server maximum overrides the plan default. Zero or a negative value falls
        // back to 1000 for JP premium accounts and 500 otherwise.
        if (max > 0) {
            mMax = max;
        } else {
            if (AccountConfigHolder.instance.resolveAccountStoreForApp(account).isJpPremium()) {
                mMax = 1000;
            } else {
                mMax = 500;
            }
        }

        // 取得したリストをキャッシュ
        SessionCache.setFolderNames(addresses, account);

        return addresses;
    }

    /**
     * 操作種別の取得
     *
     * @return 未定義ならnull
     */
    private OperationType getOperationType(RequestParams params) {
        if (params == null) {
            return null;
        }
        // The option is a PendingOption for register, release and undo requests, or a bare
        // OperationType for the initial fetch.
        Object extraData = params.get("option");
        if (extraData instanceof PendingOption) {
            return PendingOption.getAction((PendingOption) extraData);
        } else if (extraData instanceof OperationType) {
            return (OperationType) extraData;
        } else {
            return null;
        }
    }

    /**
     * address取得処理
     *
     * @param params
     * @return
     */
    private String getOptionAddress(RequestParams params) {
        if (params == null) {
            return null;
        }
        Object extraData = params.get("option");
        if (extraData instanceof PendingOption) {
            return PendingOption.getAddress((PendingOption) extraData);
        }
        return null;
    }

    /**
     * ユーザーデータのリクエスト
     *
     * @param extra
     */
    private void requestUserData(Object extra) {
        MailRequestManager.getInstance().fetchUserLfDataWithParam(this,
                getCurrentAccountOrDummy(), null, this, extra,
                SyncAction.SetBlockedAddress);
    }

    @Override
    public boolean onDialogButtonClick(DialogInterface dialogInterface,
            DialogArguments<?> args, int which) {
        // Codes 1043 and 1044 are the ones passed by showEmptyDialog and showInvalidDialog.
        // BlockedAddressUtil maps a code to an event name, and a null name skips the log. The
        // method returns false on every path.
        int code = args.getRequestCode();

        switch (code) {
        case -106:
            boolean opened = Dialogs.openUrlIfConfirmed(this, args, which);
            if (opened) {
                finish();
            }
            break;
        case 1036:
        case 1032:
        case 1033:
        case 1043:
        case 1044:
            String eventName = BlockedAddressUtil.blockedAddressMessage(code);
            if (eventName != null) {
                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(getScreen(), eventName, "ok", null, null, true);
            }
            break;
        default:
            super.onDialogButtonClick(dialogInterface, args, which);
            break;
        }
        return false;
    }

    @Override
    public void onFailure(SyncAction action, Throwable error,
            RequestParams params) {
        // The JWS hook runs before the action null check, so it runs even for a null action.
        onAction(action, params);
        if (action == null) {
            return;
        }

        switch (action) {
        case SetUserData:
        case GetUserData:
            dismissProgressDialog();

            boolean handled = false;

            if (error instanceof YMailApiException) {
                YMailApiException apiException = (YMailApiException) error;
                // Only this server error code maps to the limit dialog. Every other failure,
                // including non-API errors, gets the generic error dialog and event.
                if ("Client.BlockedAddressLimitExceeded".equals(apiException.getCode())) {
                    // 上限超過はダイアログ表示
                    showLimitDialog();
                    handled = true;
                }
            }

            if (!handled) {
                showErrorDialogSimple(R.string.msg_error_title, R.string.msg_error_general);

                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(getScreen(), "general_error", "show", null, null, true);
            }

            break;
        default:
            break;
        }

    }

    @Override
    public void onSuccess(SyncAction action, RequestParams params) {
        onAction(action, params);
        if (action == null) {
            return;
        }

        switch (action) {
        case SetUserData:
        case GetUserData:
            dismissProgressDialog();
            Dialogs.showNetworkErrorDialog(this);

            Tracker.getInstance(YMailApplication.requireApplication())
                    .sendEventLog(getScreen(), "network_error", "show", null, null, true);
            break;
        default:
            break;
        }

    }

    @Override
    public Screen getScreen() {
        return Screen.BlockedAddress.INSTANCE;
    }

    @Override
    public String getSearchQuery() {
        String query = MailStrings
                .getBlockedAddressName(getApplicationContext());
        return query;
    }

    @Override
    public void onError(SyncAction action, Throwable error, RequestParams params) {
        onAction(action, params);
        if (action == null) {
            return;
        }

        switch (action) {
        case SetUserData:
        case GetUserData:
            dismissProgressDialog();
            // Error handling is delegated to handleTaskError, with this screen for logging.
            this.handleTaskError(error, params, this.getScreen());
            break;
        default:
            break;
        }
    }

    @Override
    public void onProgress(SyncAction action, String url, RequestParams params) {
        if (action == null) {
            return;
        }

        switch (action) {
        case SetUserData:
        case GetUserData:
            dismissProgressDialog();

            String account = RequestParams.getAccountName(params);
            // The URL dialog is shown only when the request's account is the current one; for
            // another account only the progress dialog is closed.
            if (isCurrentAccount(account)) {
                Dialogs.showUrlDialog(this, account, url);
            }

            break;
        default:
            break;
        }

    }

    @Override
    public void onStart2(SyncAction action, RequestParams params) {
        if (action == null) {
            return;
        }

        switch (action) {
        case GetUserData:
            mStartTime = SystemClock.uptimeMillis();
            showProgressDialog(R.string.label_processing_user);
            break;
            // ブロックアドレス設定・解除の場合は、ブロックアドレス設定・解除要求によるケースがある為、切り分ける。
        case SetUserData:
            // For SetUserData, progress and timing start only when the request is tied to setting
            // or releasing blocked addresses, so other user-data writes show no progress here.
            if (params == null) {
                return;
            }
            // ブロックアドレス設定・解除要求
            if (params.isRelatedTask(SyncAction.SetBlockedAddress)
                    || params
                    .isRelatedTask(SyncAction.ReleaseBlockedAddress)) {
                mStartTime = SystemClock.uptimeMillis();
                showProgressDialog(R.string.label_processing_user);
            }
            break;
        default:
            break;
        }
    }

    /**
     * JWS関連の処理
     *
     * @param action
     * @param params
     */
    @Override
    public void onAction(SyncAction action, RequestParams params) {
        // Called first by onFailure, onSuccess, onError and onCancel.
        if (JwsModelConverter.isActive(params)) {
            JwsModelConverter.notifyJwsMigration(action, params, this);
        }
    }

    @Override
    public void onCancel(SyncAction action, RequestParams params) {
        onAction(action, params);

        // With no action or params there is nothing to route, so only the progress dialog is
        // closed.
        if (action == null || params == null) {
            dismissProgressDialog();
            return;
        }

        Object response = params.getResponse();

        switch (action) {
        case SetUserData:
            String account = RequestParams.getAccountName(params);
            // 更新後のリストをキャッシュ
            if (response instanceof List) {
                // The unchecked cast assumes the response list holds strings.
                SessionCache.setFolderNames((List<String>) response, account);
            }
            // 最低表示時間の残りがあれば遅らせて処理
            long asymmetricDelay = Dialogs.getRemainingDelay(mStartTime);
            if (asymmetricDelay <= 0) {
                handleResult(params);
            } else {
                TaskExecutor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handleDeferredResult(YMailBlockedAddressSettingActivity.this, params);
                    }
                }, asymmetricDelay);
            }
            break;
        case GetUserData:
            // Accepts either a user-data result, which is parsed (updating mMax and the cache), or
            // an already-built list.
            if (response instanceof YMailGetUserDataResponse.YMailGetUserDataResult) {
                applyResult(params,
                        parseUserModel(
                                ((YMailGetUserDataResponse.YMailGetUserDataResult) response).getData(),
                                RequestParams.getAccountName(params)));
            } else if (response instanceof List) {
                // アドレス一覧表示
                applyResult(params, (List<String>) response);
            }
            // Only the initial fetch closes the progress dialog here.
            if (OperationType.INITIAL.equals(getOperationType(params))) {
                dismissProgressDialog();
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ymail_blocked_address_setting_activity);

        // 入力部のバインド
        bindInputField();

        enableHomeUp();

        // loadAddresses must run before restoreState, because restoring needs the adapter that
        // showAddresses creates from the cached list.
        loadAddresses();

        // 状態復帰
        restoreState(savedInstanceState);

        // 画面操作でソフトキーボードが消えるようにする設定
        bindTouchToHideKeyboard();

        logPageView(this.getSearchQuery(), this.getScreen());

        updateSubtitle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Caches only unchecked items, so released addresses are dropped and registered ones kept
        // for the next visit.
        if (mAdapter != null) {
            SessionCache.setFolderNames(mAdapter.getUncheckedItems(),
                    getCurrentAccountOrDummy().getAccountName()
                    );

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        if (mAdapter != null) {
            // リストの状態を記憶
            // 登録解除済み
            ArrayList<String> unblocked = mAdapter.getCheckedItems();
            // 新規登録済み
            ArrayList<String> blocked = mAdapter.getExcludedItems();
            String highlighted = mAdapter.getSelectedItem();
            // Empty sets and an empty highlight are not stored; restoreState treats missing keys
            // as nothing to restore.
            if (unblocked != null && !unblocked.isEmpty()) {
                savedInstanceState.putStringArrayList(
                        "SavedUnblockedAddressList", unblocked);
            }
            if (!TextUtils.isEmpty(highlighted)) {
                savedInstanceState.putString("SavedHighlightedAddress",
                        highlighted);
            }
            if (blocked != null && !blocked.isEmpty()) {
                savedInstanceState.putStringArrayList(
                        "SavedNewblockedAddressList", blocked);
            }
        }

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {
        super.onSupportActionModeStarted(mode);
        // The account's theme is applied to the text-selection action mode menu.
        TextSelectionActionModeCallback menu = new TextSelectionActionModeCallback(
                this, null, getCurrentAccountOrDummy().getAccountName());
        menu.applyMenuTheme(mode.getMenu());
    }

    @Override
    public void onComplete(SyncAction action, RequestParams params) {
        if (action == null) {
            return;
        }

        int message = 0;

        switch (action) {
        case GetUserData:
        case SetUserData:
            message = R.string.blocked_address_failure_user;
            break;
        default:
            break;
        }

        // The progress dialog is closed for every non-null action. The failure message is shown
        // only for the two user-data actions.
        dismissProgressDialog();

        if (message != 0) {
            showErrorDialogSimple(R.string.msg_error_title, message);
        }
    }

    /**
     * These static helpers give the anonymous listeners and posted runnables access to the
     * activity's private members.
     */
    static void onAddRequested(YMailBlockedAddressSettingActivity activity) {
        activity.submitInput();
    }

    static void refreshAfterChange(YMailBlockedAddressSettingActivity activity) {
        activity.clearHighlight();
    }

    static void handleDeferredResult(YMailBlockedAddressSettingActivity activity, RequestParams params) {
        activity.handleResult(params);
    }

    static SelectableStringAdapter getAdapter(YMailBlockedAddressSettingActivity activity) {
        return activity.mAdapter;
    }

    static EditText getInputField(YMailBlockedAddressSettingActivity activity) {
        return activity.mInputArea;
    }

    static void startAddRequest(YMailBlockedAddressSettingActivity activity, String address, OperationType type) {
        activity.addAddressRequest(address, type);
    }

    static void startRemoveRequest(YMailBlockedAddressSettingActivity activity, String address, OperationType type) {
        activity.removeAddressRequest(address, type);
    }
}
