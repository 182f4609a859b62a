/*
 * Upload task for the compose activity. After the inherited attachment-added handling runs, it
 * sends an "attachment_list"/"add" event log tagged with the owning activity's screen.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

import android.net.Uri;

import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.model.YMailAttachFileModelBase;

/**
 * Upload task that logs when an attachment is added.
 */
class AttachmentAddTracker extends YMailSendMessageActivity.UploadTask {
    final YMailSendMessageActivity messageActivity;
    AttachmentAddTracker(YMailSendMessageActivity messageActivity, Uri... fileUris) {
        // The qualified superclass creation binds the inner UploadTask to the given activity
        // instance; that same instance is kept in messageActivity so its screen can be used when
        // logging.
        messageActivity.super(fileUris);
        this.messageActivity = messageActivity;
    }

    @Override
    protected void onAttachmentAdded(YMailAttachFileModelBase add) {
        super.onAttachmentAdded(add);

        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(messageActivity.getScreen(), "attachment_list", "add", null, null, true);
    }
}
