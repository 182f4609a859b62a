package jp.co.weltalin.android.ymail.nativeapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

import account.AccountModel;
import app.account5.AccountInfo;
import app.account6.FolderModel;
import app.mail.MailRequestManager;
import app.settings.MessageDetailPagerFragment;
import app.util.BundleUtils;
import app.util.CollectionUtils;
import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetMessageDetailRequest;

/**
 * メール詳細画面。一覧が渡したエクストラ（"folder"、"extra_message_bean"、"extra_from"、"extra_filter_type" など）を
 * そのまま MessageDetailPagerFragment の引数にし、表示したメールの本文を取りに行く。
 */
public class YMailMessageDetailActivity extends YMailBaseActionBarActivity {

    private static final String FRAGMENT_TAG_DETAIL = "message_detail";
    // The list only keeps the first 30000 characters of a body, as the list's own detail fetch does.
    private static final int BODY_TRUNCATE_AT = 30000;

    // Mails whose detail was requested from this screen. Each one opened here may have left the
    // list's filter (an unread mail is read once shown), so the pager adds their count to its offset.
    private final Set<String> requestedMids = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ymail_activity_message_detail);
        setupToolbar();
        enableHomeUp();
        if (savedInstanceState == null) {
            MessageDetailPagerFragment fragment = new MessageDetailPagerFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.message_detail_container, fragment, FRAGMENT_TAG_DETAIL)
                    .commit();
        }
    }

    public int getPendingChangeCount() {
        return requestedMids.size();
    }

    /**
     * Requests the body of the mail on the page. A mail already requested here is asked for again
     * only when force is set.
     */
    public void loadMessageDetail(AccountInfo info, boolean force) {
        String mid = info.getMid();
        FolderModel folder = BundleUtils.getSerializableExtra(getIntent(), "folder", FolderModel.class);
        if (TextUtils.isEmpty(mid) || folder == null) {
            return;
        }
        if (!requestedMids.add(mid) && !force) {
            return;
        }
        AccountModel account = getCurrentAccountOrDummy();
        YMailGetMessageDetailRequest.YMailGetMessageDetailParam param = new YMailGetMessageDetailRequest.YMailGetMessageDetailParam(
                folder.getFid(), folder.getFolderId(), CollectionUtils.singletonList(mid));
        param.setTruncateAt(BODY_TRUNCATE_AT);
        MailRequestManager.getInstance().fetchMessageDetail(this, account, param, null, this, this);
    }

    /**
     * A page was swiped to: the mails seen here may have changed state, so the list that opened
     * this screen (request code 7) reloads when it comes back.
     */
    public void applyFolderChange() {
        setResult(RESULT_OK, new Intent().putExtra("update_status", true));
    }
}
