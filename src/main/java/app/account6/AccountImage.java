/*
 * Serializable image record keyed by ymumid. It holds descriptive strings (label, source, caption,
 * alt, mime type, owner, path), a long size, loading flags, an AccountInfo thumbnail, and the
 * image both as a Bitmap and as raw bytes. The accessors only store and return fields. Because
 * bitmap is transient, a deserialized copy keeps imageBytes but comes back with bitmap null, so
 * the bytes are all that remain to rebuild the picture from.
 */
package app.account6;

import android.graphics.Bitmap;

import java.io.Serializable;

import app.account5.AccountInfo;
import app.contract2.YmumidHolder;

public class AccountImage implements YmumidHolder, Serializable {

    private String ymumid;
    private String label;
    private String source;
    private String description;
    /**
     * Held by reference. Serializing this object also serializes the thumbnail, which fails unless
     * AccountInfo is serializable.
     */
    private AccountInfo thumbnail;
    private String mimeType;
    private boolean ready;
    /**
     * ready and loaded are separate flags, and setting one does not change the other.
     */
    private boolean loaded;
    private String alt;
    private String key;
    /**
     * A long, so sizes beyond the int range fit without truncation.
     */
    private long size;
    private String title;
    private String name;
    private String path;
    private String caption;
    private String owner;
    private transient Bitmap bitmap;
    /**
     * setImageBytes and getImageBytes pass the same array reference in and out, so edits to the
     * array by either side change what this object holds.
     */
    private byte[] imageBytes;


    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setImageBytes(byte[] imageBytes) {
        this.imageBytes = imageBytes;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setAlt(String alt) {
        this.alt = alt;
    }

    public void setYmumid(String ymumid) {
        this.ymumid = ymumid;
    }

    public AccountInfo getThumbnail() {
        return thumbnail;
    }

    public String getDescription() {
        return description;
    }

    public String getLabel() {
        return label;
    }

    public String getSource() {
        return source;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getOwner() {
        return owner;
    }

    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public String getYmumid() {
        return ymumid;
    }

    public String getKey() {
        return key;
    }

    public long getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }

    public String getCaption() {
        return caption;
    }

    public String getAlt() {
        return alt;
    }

    public void setThumbnail(AccountInfo thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
