/*
 * Serializable mail-account entry keyed by ymumid. It carries mailbox, tag, signature, avatar URL
 * and sender name strings, plus a folder ResultStatus, a collaboration kind and a ResultCode
 * level. Accessors store and return fields without checks.
 */
package app.account6;

import java.io.Serializable;

import app.contract2.YmumidHolder;
import app.folder.ResultStatus;
import app.folder.ResultCode;
import collaboration.CollaborationType;

public class MailAccount2 implements YmumidHolder, Serializable {

    /**
     * Boxed Long: the constructor starts it at 0L, but setTimestamp(null) is accepted and stores
     * null.
     */
    private Long timestamp;
    private String mailbox;
    private String tag;
    private ResultStatus folder;
    private String signature;
    private String avatarUrl;
    /**
     * Unlike in AccountStatus, this kind field gets no default and stays null until setKind is
     * called.
     */
    private CollaborationType kind;
    private ResultCode level;
    private String ymumid;
    private String senderName;

    /**
     * Sets defaults so a fresh instance has timestamp 0L rather than null, ymumid as an empty
     * string rather than null, and level NONE. mailbox, tag, folder, signature, avatar URL, kind
     * and sender name stay null until set.
     */
    public MailAccount2() {
        timestamp = 0L;
        ymumid = "";
        level = ResultCode.NONE;
    }

    public ResultCode getLevel() {
        return level;
    }

    public String getSenderName() {
        return senderName;
    }

    public CollaborationType getKind() {
        return kind;
    }

    public String getMailbox() {
        return mailbox;
    }

    public ResultStatus getFolder() {
        return folder;
    }

    public String getSignature() {
        return signature;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    @Override
    public String getYmumid() {
        return ymumid;
    }

    public String getTag() {
        return tag;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setLevel(ResultCode level) {
        this.level = level;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setKind(CollaborationType kind) {
        this.kind = kind;
    }

    public void setMailbox(String mailbox) {
        this.mailbox = mailbox;
    }

    public void setFolder(ResultStatus folder) {
        this.folder = folder;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setYmumid(String ymumid) {
        this.ymumid = ymumid;
    }
}
