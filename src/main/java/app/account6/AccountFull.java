package app.account6;

import java.io.Serializable;

import app.account2.Account2;
import app.contract2.FidHolder;
import app.contract2.MidHolder;
import app.contract2.YmumidHolder;

/**
 * Serializable record with no validation: flags start false, counts 0 and every reference null
 * until set. Setters store values as given, null included.
 */
public class AccountFull implements YmumidHolder, MidHolder, FidHolder, Serializable {

    private String ymumid;
    private String creator;
    private String mid;
    /**
     * The unread count and the total count are set independently. Nothing keeps unread at or below
     * total, and negative values are accepted.
     */
    private int unreadCount;
    private int totalCount;
    /**
     * The seven flags (deleted, flagged, hidden, starred, archived, pinned, read) are independent.
     * None is cleared when another is set, so an item can be both deleted and pinned.
     */
    private boolean deleted;
    private String lastName;
    private String tag;
    private String firstName;
    private boolean flagged;
    private String subject;
    private String note;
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
    /**
     * fid, mid and ymumid back the holder interfaces' getters; each starts null and has no format
     * check.
     */
    private String fid;
    private String email;
    private boolean read;
    private String url;
    /**
     * Serialized along with this object, so a non-null Account2 here must itself be serializable,
     * or writing fails with NotSerializableException.
     */
    private Account2 error;
    /**
     * The MESSAGE_INFO columns that MessageInfoDao reads and writes besides the ones above: the
     * thread parent, reply/forward/attachment flags, the two dates and the sender authentication
     * results.
     */
    private String parentYmumid;
    private boolean replied;
    private boolean forwarded;
    private boolean hasAttachment;
    private int receivedDate;
    private int sentDate;
    private String toEmail;
    private String xApparentlyTo;
    private String legacyDkimName;
    private String domainKeyName;
    private String dkAuthStat;
    private boolean domainKey;
    private String externalPopServer;
    private String csid;
    private String spfStat;
    private String spfIp;
    private String spfEnvelopeFromDomain;
    private String dmarcStat;
    private String dkimStat;
    private String dkimName;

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

    public String getParentYmumid() {
        return parentYmumid;
    }

    public void setParentYmumid(String parentYmumid) {
        this.parentYmumid = parentYmumid;
    }

    public boolean isReplied() {
        return replied;
    }

    public void setReplied(boolean replied) {
        this.replied = replied;
    }

    public boolean isForwarded() {
        return forwarded;
    }

    public void setForwarded(boolean forwarded) {
        this.forwarded = forwarded;
    }

    public boolean hasAttachment() {
        return hasAttachment;
    }

    public void setHasAttachment(boolean hasAttachment) {
        this.hasAttachment = hasAttachment;
    }

    public int getReceivedDate() {
        return receivedDate;
    }

    public void setReceivedDate(int receivedDate) {
        this.receivedDate = receivedDate;
    }

    public int getSentDate() {
        return sentDate;
    }

    public void setSentDate(int sentDate) {
        this.sentDate = sentDate;
    }

    public String getToEmail() {
        return toEmail;
    }

    public void setToEmail(String toEmail) {
        this.toEmail = toEmail;
    }

    public String getXApparentlyTo() {
        return xApparentlyTo;
    }

    public void setXApparentlyTo(String xApparentlyTo) {
        this.xApparentlyTo = xApparentlyTo;
    }

    public String getLegacyDkimName() {
        return legacyDkimName;
    }

    public void setLegacyDkimName(String legacyDkimName) {
        this.legacyDkimName = legacyDkimName;
    }

    public String getDomainKeyName() {
        return domainKeyName;
    }

    public void setDomainKeyName(String domainKeyName) {
        this.domainKeyName = domainKeyName;
    }

    public String getDkAuthStat() {
        return dkAuthStat;
    }

    public void setDkAuthStat(String dkAuthStat) {
        this.dkAuthStat = dkAuthStat;
    }

    public boolean isDomainKey() {
        return domainKey;
    }

    public void setDomainKey(boolean domainKey) {
        this.domainKey = domainKey;
    }

    public String getExternalPopServer() {
        return externalPopServer;
    }

    public void setExternalPopServer(String externalPopServer) {
        this.externalPopServer = externalPopServer;
    }

    public String getCsid() {
        return csid;
    }

    public void setCsid(String csid) {
        this.csid = csid;
    }

    public String getSpfStat() {
        return spfStat;
    }

    public void setSpfStat(String spfStat) {
        this.spfStat = spfStat;
    }

    public String getSpfIp() {
        return spfIp;
    }

    public void setSpfIp(String spfIp) {
        this.spfIp = spfIp;
    }

    public String getSpfEnvelopeFromDomain() {
        return spfEnvelopeFromDomain;
    }

    public void setSpfEnvelopeFromDomain(String spfEnvelopeFromDomain) {
        this.spfEnvelopeFromDomain = spfEnvelopeFromDomain;
    }

    public String getDmarcStat() {
        return dmarcStat;
    }

    public void setDmarcStat(String dmarcStat) {
        this.dmarcStat = dmarcStat;
    }

    public String getDkimStat() {
        return dkimStat;
    }

    public void setDkimStat(String dkimStat) {
        this.dkimStat = dkimStat;
    }

    public String getDkimName() {
        return dkimName;
    }

    public void setDkimName(String dkimName) {
        this.dkimName = dkimName;
    }
}
