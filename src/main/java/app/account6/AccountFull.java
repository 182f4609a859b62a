/*
 * Mutable, serializable snapshot of one synced mail message row. It holds the identifiers ymumid,
 * mid and fid for the three holder interfaces, along with counters, boolean state flags, text
 * content, sender-authentication header values, and recipient, brand and attachment details. Each
 * setter stores its argument as given and each getter returns the stored field, so nothing is
 * validated or derived and no two fields are kept in step. Unset references read as null, numbers
 * as 0 and flags as false. Java serialization writes every field, so it succeeds only when the
 * referenced Account2 and the list contents are themselves serializable.
 */
package app.account6;

import java.io.Serializable;
import java.util.List;

import app.account2.Account2;
import app.contract2.FidHolder;
import app.contract2.MidHolder;
import app.contract2.YmumidHolder;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMailAddressModel;

public class AccountFull implements YmumidHolder, MidHolder, FidHolder, Serializable {

    /**
     * getYmumid, getMid and getFid expose these three identifiers through the holder interfaces.
     * Only setFid is marked as an interface override; setYmumid and setMid are plain public
     * setters.
     */
    private String ymumid;
    private String creator;
    private String mid;
    /**
     * unreadCount and totalCount are set separately and never compared, so nothing stops
     * unreadCount from exceeding totalCount or either one from going negative.
     */
    private int unreadCount;
    private int totalCount;
    /**
     * Each boolean state flag (deleted, flagged, hidden, starred, archived, pinned, read, replied)
     * has its own setter. Changing one never clears another, so a message can be both deleted and
     * pinned.
     */
    private boolean deleted;
    private String lastName;
    private String tag;
    private String firstName;
    private boolean flagged;
    private String subject;
    private String note;
    /**
     * preview, summary and body are independent text fields; setBody does not refresh preview or
     * summary.
     */
    private String preview;
    private String body;
    private String summary;
    private String author;
    private boolean hidden;
    private boolean starred;
    private boolean archived;
    private String location;
    private boolean pinned;
    private String region;
    private String category;
    private String phone;
    private String comment;
    private String title;
    private String fid;
    /**
     * email is a single string, separate from the to and cc address lists and from toEmail.
     */
    private String email;
    private boolean read;
    private String url;
    /**
     * Written only through setAssortment and read through getError. The value is held by reference
     * and must be serializable for this object to serialize.
     */
    private Account2 error;
    /**
     * Whether the message was forwarded.
     */
    private boolean enabled;
    /**
     * The older of the two stored DKIM names (column DKIMNAME).
     */
    private String legacyDkimName;
    // Message header and sender-authentication details of the message row.
    private String csid;
    /**
     * The sender-authentication strings (dAuthStat, dkimStatus, dmarcStatus, spfIp and the rest)
     * are kept exactly as supplied; nothing here parses or checks them.
     */
    private String dAuthStat;
    /**
     * dKimName, legacyDkimName and domainKeyName are three separate fields with separate
     * accessors, so writing one never updates the others.
     */
    private String dKimName;
    private String dkimStatus;
    private String dmarcStatus;
    private String domainKeyName;
    private String externalPopServer;
    private String spfIp;
    private String toEmail;
    private String xApparentlyTo;
    private boolean replied;
    private boolean attachment;
    /**
     * Boolean read by isDomainKey. It is not derived from domainKeyName, so a name can be present
     * while this flag stays false.
     */
    private boolean domainKey;
    /**
     * Both dates are plain int values stored without conversion, and each defaults to 0 when its
     * setter is never called.
     */
    private int receivedDate;
    private int sentDate;
    // Size, sender, recipients, brand, verification, attachment and flag status of the synced message.
    private int size;
    private String sender;
    /**
     * setTo and setCc keep the caller's list reference rather than a copy, so later edits to that
     * list show up here. A null list is stored as null.
     */
    private List<YMailMailAddressModel> to;
    private List<YMailMailAddressModel> cc;
    /**
     * contentIds is held as one string rather than a list, and this class never splits it.
     */
    private String contentIds;
    private String brandName;
    private String brandIconUrl;
    private String brandUrl;
    private String verificationMark;
    private String attachmentType;
    /**
     * flagStatus is an int kept apart from the flagged boolean: setFlagStatus does not touch
     * flagged, and setFlagged does not touch flagStatus.
     */
    private int flagStatus;

    public String getCreator() {
        return creator;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public String getUrl() {
        return url;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getAuthor() {
        return author;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getCategory() {
        return category;
    }

    public String getLastName() {
        return lastName;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isArchived() {
        return archived;
    }

    public boolean isStarred() {
        return starred;
    }

    public boolean isRead() {
        return read;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public boolean isPinned() {
        return pinned;
    }

    /**
     * Named differently from its field, this is the only writer of error, whose value getError
     * returns.
     */
    public void setAssortment(Account2 error) {
        this.error = error;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public Account2 getError() {
        return error;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getComment() {
        return comment;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getNote() {
        return note;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public String getPhone() {
        return phone;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getEmail() {
        return email;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getRegion() {
        return region;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLocation() {
        return location;
    }

    public void setYmumid(String ymumid) {
        this.ymumid = ymumid;
    }

    public String getSubject() {
        return subject;
    }

    public String getTag() {
        return tag;
    }

    public String getSummary() {
        return summary;
    }

    public String getPreview() {
        return preview;
    }

    @Override
    public String getFid() {
        return fid;
    }

    @Override
    public String getMid() {
        return mid;
    }

    @Override
    public String getYmumid() {
        return ymumid;
    }

    public String getCsid() {
        return this.csid;
    }

    public void setCsid(String value) {
        this.csid = value;
    }

    public String getDAuthStat() {
        return this.dAuthStat;
    }

    public void setDAuthStat(String value) {
        this.dAuthStat = value;
    }

    public String getDKimName() {
        return this.dKimName;
    }

    public void setDKimName(String value) {
        this.dKimName = value;
    }

    public String getDkimStatus() {
        return this.dkimStatus;
    }

    public void setDkimStatus(String value) {
        this.dkimStatus = value;
    }

    public String getDmarcStatus() {
        return this.dmarcStatus;
    }

    public void setDmarcStatus(String value) {
        this.dmarcStatus = value;
    }

    public String getDomainKeyName() {
        return this.domainKeyName;
    }

    public void setDomainKeyName(String value) {
        this.domainKeyName = value;
    }

    public String getExternalPopServer() {
        return this.externalPopServer;
    }

    public void setExternalPopServer(String value) {
        this.externalPopServer = value;
    }

    public String getSpfIp() {
        return this.spfIp;
    }

    public void setSpfIp(String value) {
        this.spfIp = value;
    }

    public String getToEmail() {
        return this.toEmail;
    }

    public void setToEmail(String value) {
        this.toEmail = value;
    }

    public String getXApparentlyTo() {
        return this.xApparentlyTo;
    }

    public void setXApparentlyTo(String value) {
        this.xApparentlyTo = value;
    }

    public boolean isReplied() {
        return this.replied;
    }

    public void setReplied(boolean value) {
        this.replied = value;
    }

    /**
     * Reads the attachment field, which only setHasAttachment writes. attachmentType is a separate
     * string and does not affect this flag.
     */
    public boolean hasAttachment() {
        return this.attachment;
    }

    public void setHasAttachment(boolean value) {
        this.attachment = value;
    }

    public boolean isDomainKey() {
        return this.domainKey;
    }

    public void setDomainKey(boolean value) {
        this.domainKey = value;
    }

    public int getReceivedDate() {
        return this.receivedDate;
    }

    /**
     * Takes any int, including negative values, without a range check.
     */
    public void setReceivedDate(int value) {
        this.receivedDate = value;
    }

    public int getSentDate() {
        return this.sentDate;
    }

    public void setSentDate(int value) {
        this.sentDate = value;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    public String getLegacyDkimName() {
        return this.legacyDkimName;
    }

    public void setLegacyDkimName(String value) {
        this.legacyDkimName = value;
    }

    public void setSize(int value) {
        this.size = value;
    }

    public void setSender(String value) {
        this.sender = value;
    }

    public void setTo(List<YMailMailAddressModel> value) {
        this.to = value;
    }

    public void setCc(List<YMailMailAddressModel> value) {
        this.cc = value;
    }

    public void setContentIds(String value) {
        this.contentIds = value;
    }

    public void setBrandName(String value) {
        this.brandName = value;
    }

    public void setBrandIconUrl(String value) {
        this.brandIconUrl = value;
    }

    public void setBrandUrl(String value) {
        this.brandUrl = value;
    }

    public void setVerificationMark(String value) {
        this.verificationMark = value;
    }

    public void setAttachmentType(String value) {
        this.attachmentType = value;
    }

    public void setFlagStatus(int value) {
        this.flagStatus = value;
    }
}
