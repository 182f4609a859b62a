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
}
