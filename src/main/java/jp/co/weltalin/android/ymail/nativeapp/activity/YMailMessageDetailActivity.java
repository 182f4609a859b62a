package jp.co.weltalin.android.ymail.nativeapp.activity;

import app.calendar.CalendarWebViewHelper;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import account.AccountModel;
import app.account5.AccountInfo;
import app.account6.AccountImage;
import app.account6.AccountRecord;
import app.account6.FolderModel;
import app.appeal.FolderType;
import app.mail.MailRequestManager;
import app.mail.MailTaskFactory;
import app.mail.YMailDataManager;
import app.mail.apix.ApiMapper;
import app.mail.apix.MailApis;
import app.mail.util.InlineImageCache;
import app.request.RequestParams;
import app.request.TaskExecutor;
import app.settings.MessageDetailFragment;
import app.settings.MessageDetailPagerFragment;
import app.util.BundleUtils;
import app.util.CollectionUtils;
import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetDownloadUrlRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetMessageDetailRequest;
import jp.co.weltalin.android.ymail.nativeapp.model.YMailAttachFileModel;
import mailsend.SendMessageType;
import messageaction.MarkReadAction;
import messageaction.MessageAction;
import ymail.folder.FolderFinder2;

/**
 * メール詳細画面。一覧が渡したエクストラ（"folder"、"extra_message_bean"、"extra_from"、"extra_filter_type" など）を
 * そのまま MessageDetailPagerFragment の引数にし、表示したメールの本文と添付を取りに行く。メニューから返信・転送
 * （作成画面を開く）、スター、未読、移動、削除、カレンダーへの追加ができる。
 */
public class YMailMessageDetailActivity extends YMailBaseActionBarActivity {

    private static final String FRAGMENT_TAG_DETAIL = "message_detail";

    // Mails whose detail was requested from this screen. Each one opened here may have left the
    // list's filter (an unread mail is read once shown), so the pager adds their count to its offset.
    private final Set<String> requestedMids = new HashSet<>();
    // Mails whose blocked images were asked for: they are loaded again without blocking.
    private final Set<String> imagesShown = new HashSet<>();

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
        // The image setting blocks images ("all") until they are asked for on the page.
        String blockImages = imagesShown.contains(mid) ? "none" : ApiMapper.getReplyAllMode(this, account, folder.getFid());
        MailRequestManager.getInstance().fetchMessageDetail(this, account, param, blockImages, this, this);
        applyFolderChange();
    }

    /** The blocked images of the mail on the page were asked for: it is loaded again with them. */
    public void showImages(AccountInfo info) {
        imagesShown.add(info.getMid());
        loadMessageDetail(info, true);
    }

    /**
     * Downloads a part of the mail into its encrypted cache file (the body shows it from there);
     * an attachment opened by the user is then previewed through the encrypted file provider.
     */
    public void downloadAttachment(AccountInfo info, AccountImage part, boolean open) {
        AccountModel account = getCurrentAccountOrDummy();
        File file = InlineImageCache.getCacheFile(this, InlineImageCache.buildCacheFileName(part, account.getAccountId(),
                info.getFid(), info.getMid(), MailApis.getApiModeForAccount(this, account)));
        if (file == null) {
            return;
        }
        if (open && file.length() > 0) {
            openAttachment(file, part.getOwner());
            return;
        }
        YMailGetDownloadUrlRequest request = new YMailGetDownloadUrlRequest(true, info.getFid(), info.getMid(), part);
        request.setOutputFile(file.getPath());
        request.setOpenWithApp(open);
        FolderModel folder = BundleUtils.getSerializableExtra(getIntent(), "folder", FolderModel.class);
        MailRequestManager.getInstance().downloadAttachment(this, account, request, null, this, folder);
    }

    /** The cached file is handed on under the attachment's own name, which its address carries. */
    private void openAttachment(File file, String name) {
        YMailAttachFileModel attachment = new YMailAttachFileModel(this, FileProvider.getUriForFile(this, "jp.co.weltalin.android.ymail.CIPHER_PROVIDER", file, name));
        attachment.populateFromUri(this);
        startActivity(new Intent(this, YMailAttachmentPreviewActivity.class)
                .putExtra("key_args_attachment_list", new ArrayList<>(Collections.singletonList(attachment))));
    }

    /** A mail's detail or one of its parts arrived: the page that shows the mail draws it. */
    @Override
    public void onCancel(SyncAction action, RequestParams params) {
        super.onCancel(action, params);
        MessageDetailPagerFragment pager = getPager();
        if (pager == null || params == null) {
            return;
        }
        Object detail = params.get("loaded_message_detail");
        for (MessageDetailFragment page : pager.getAllFragments()) {
            if (action == SyncAction.GetMessageDetail && detail instanceof AccountInfo && page.isReady((AccountInfo) detail)) {
                page.setMessage((AccountInfo) detail);
            }
            runOnUiThread(new ActionRunnable(this, page));
        }
        // An IMAP server leaves a shown mail unread (the detail is fetched with BODY.PEEK), where the web API marks it
        // read: an unread mail is marked read as it arrives through the action queue, as the list's 既読, with no toast.
        FolderModel folder = BundleUtils.getSerializableExtra(getIntent(), "folder", FolderModel.class);
        if (action == SyncAction.GetMessageDetail && detail instanceof AccountInfo && !((AccountInfo) detail).isRead() && folder != null) {
            runAction(() -> {
                MarkReadAction read = MailTaskFactory.createSaveTask(this, getCurrentAccountOrDummy(), Collections.singletonList((AccountInfo) detail), folder, true);
                read.setHidden(true);
                return read;
            }, false);
        }
        YMailGetDownloadUrlRequest request = RequestParams.getRequestAs(params, YMailGetDownloadUrlRequest.class);
        if (action == SyncAction.DownloadAttachment && request != null && request.isOpenWithApp()) {
            openAttachment(new File(request.getOutputFile()), request.getPartEntity().getOwner());
        }
    }

    private MessageDetailPagerFragment getPager() {
        return (MessageDetailPagerFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_DETAIL);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.message_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MessageDetailPagerFragment pager = getPager();
        MessageDetailFragment page = pager != null ? pager.getCurrentFragment() : null;
        AccountInfo info = page != null ? page.getMessage() : null;
        FolderModel folder = BundleUtils.getSerializableExtra(getIntent(), "folder", FolderModel.class);
        int id = item.getItemId();
        if (id == R.id.action_add_calendar && info != null && folder != null) {
            CalendarWebViewHelper.openAddCalendar(this, info.getMid(), folder.getFid());
            return true;
        }
        if (info == null || folder == null || (id != R.id.menu_reply && id != R.id.menu_reply_all && id != R.id.menu_forward
                && id != R.id.action_star && id != R.id.action_unread && id != R.id.action_move && id != R.id.action_trash)) {
            return super.onOptionsItemSelected(item);
        }
        AccountModel account = getCurrentAccountOrDummy();
        List<AccountInfo> mails = Collections.singletonList(info);
        if (id == R.id.action_star) {
            runAction(() -> MailTaskFactory.createPendingMailTask(this, account, mails, folder, !info.isFlagged()), false);
        } else if (id == R.id.action_unread) {
            runAction(() -> MailTaskFactory.createSaveTask(this, account, mails, folder, false), false);
        } else if (id == R.id.action_trash) {
            FolderModel trash = YMailDataManager.getFolder(this, FolderFinder2.findFolderId(account, FolderType.TRASH, MailApis.getApiModeForAccount(this, account)), account);
            if (trash != null) {
                runAction(() -> MailTaskFactory.createMoveTask(this, account, mails, folder, trash, false), true);
            }
        } else if (id == R.id.action_move) {
            List<FolderModel> folders = new ArrayList<>();
            List<String> names = new ArrayList<>();
            List<FolderModel> all = YMailDataManager.getFolderList(this, account, false);
            for (FolderModel target : all != null ? all : Collections.<FolderModel>emptyList()) {
                if (!TextUtils.equals(target.getFid(), folder.getFid())) {
                    folders.add(target);
                    names.add(target.getName());
                }
            }
            new AlertDialog.Builder(this).setTitle(R.string.ymail_filter_folder_title)
                    .setItems(names.toArray(new String[0]), (dialog, which) -> runAction(
                            () -> MailTaskFactory.createMoveTask(this, account, mails, folder, folders.get(which), false), true))
                    .show();
        } else {
            openCompose(info, folder, id == R.id.menu_reply ? SendMessageType.SEND_MESSAGE_REPLY
                    : id == R.id.menu_reply_all ? SendMessageType.SEND_MESSAGE_REPLY_ALL : SendMessageType.SEND_MESSAGE_FORWARD);
        }
        return true;
    }

    /** What a menu action does to the mail on the page, applied as the list applies it. */
    private interface ActionFactory {
        MessageAction create();
    }

    /**
     * Applies the action off the main thread, then tells what it did; a mail that left the folder
     * leaves the pager, and the screen closes when no mail is left.
     */
    private void runAction(ActionFactory factory, boolean leavesFolder) {
        TaskExecutor.executeTask(new TaskExecutor.ConditionalTask() {
            private MessageAction action;

            @Override
            public boolean shouldRun() {
                action = factory.create();
                return true;
            }

            @Override
            public void runTask() {
                executeActionQueue();
                String done = action.getMessage(false);
                if (done != null) {
                    showToast(done);
                }
                applyFolderChange();
                MessageDetailPagerFragment pager = getPager();
                if (leavesFolder && pager != null && !pager.removeCurrentMessage(R.anim.message_detail_zoom_fade) && pager.getPageCount() == 0) {
                    finish();
                }
            }
        });
    }

    /**
     * Opens the compose screen for a reply, a reply to all or a forward of the mail, filled with
     * its recipients, subject and quoted text; the compose screen sends it with the type and mail
     * it is handed.
     */
    private void openCompose(AccountInfo info, FolderModel folder, SendMessageType type) {
        List<String> to = new ArrayList<>();
        List<String> cc = new ArrayList<>();
        AccountRecord from = info.getSelectedItem();
        if (type != SendMessageType.SEND_MESSAGE_FORWARD) {
            List<AccountRecord> replyTo = info.getAltItems();
            for (AccountRecord address : replyTo != null && !replyTo.isEmpty() ? replyTo : CollectionUtils.singletonList(from)) {
                if (address != null) {
                    to.add(address.getDisplayName());
                }
            }
        }
        if (type == SendMessageType.SEND_MESSAGE_REPLY_ALL) {
            String own = getCurrentAccountOrDummy().getMailAddress();
            for (List<AccountRecord> list : Arrays.asList(info.getItems(), info.getExtraItems())) {
                // The mail's other To stay in To, its Cc in Cc.
                List<String> into = list == info.getItems() ? to : cc;
                for (AccountRecord address : list != null ? list : Collections.<AccountRecord>emptyList()) {
                    if (!TextUtils.equals(address.getDisplayName(), own) && !to.contains(address.getDisplayName())
                            && !cc.contains(address.getDisplayName())) {
                        into.add(address.getDisplayName());
                    }
                }
            }
        }
        MessageDetailFragment page = getPager().getCurrentFragment();
        String subject = TextUtils.isEmpty(info.getSubject()) ? "" : info.getSubject();
        StringBuilder quote = new StringBuilder("\n\n");
        for (String line : page.getBodyText().split("\n", -1)) {
            quote.append("> ").append(line).append('\n');
        }
        Intent intent = new Intent(this, YMailSendMessageActivity.class)
                .putExtra("send_message_type", type)
                .putExtra("extra_message_bean", info)
                .putExtra("send_message_origin_folder_bean", folder)
                .putExtra(Intent.EXTRA_EMAIL, to.toArray(new String[0]))
                .putExtra(Intent.EXTRA_CC, cc.toArray(new String[0]))
                .putExtra(Intent.EXTRA_SUBJECT, (type == SendMessageType.SEND_MESSAGE_FORWARD ? "Fwd: " : "Re: ") + subject)
                .putExtra(Intent.EXTRA_TEXT, quote.toString());
        startActivityForResult(intent, 10);
    }

    /**
     * A mail was shown (which marks it read), a page was swiped to or a mail was acted on: the mails
     * seen here may have changed state or left the folder, so the list that opened this screen
     * (request code 7) shows the change ("show_message": it loads again) when it comes back.
     */
    public void applyFolderChange() {
        setResult(RESULT_OK, new Intent().putExtra("update_status", true).putExtra("show_message", true));
    }
}
