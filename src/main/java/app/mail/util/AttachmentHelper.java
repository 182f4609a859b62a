/*
 * Static helpers that turn attachment content Uris and message parts into bitmaps, file paths,
 * encrypted cache files and display text. Bitmaps come from decodeBitmap or decodeEncryptedBitmap.
 * The first tries a media-document thumbnail, then copies the content into a temporary cache file
 * and decodes it in two passes. The second reads the content through an AES decrypt cipher.
 * cacheAttachments writes message parts as encrypted files named by
 * InlineImageCache.buildCacheFileName, and getUncachedSize uses the same names and exclusion test
 * to sum the bytes involved. AttachmentBitmapTask wraps a decode for TaskExecutor: it decodes in
 * shouldRun and delivers the result in runTask.
 */
package app.mail.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import app.request.TaskExecutor;
import app.util.BitmapUtils;
import app.util.DocumentUtils;
import app.util.FileUtils;
import app.util.IoUtils;
import app.util.ProviderUtils;
import app.util.ResourceUtils;
import app.crypto.AesCrypto;
import app.account6.AccountImage;
import account.AccountId;
import account.AccountModel;
import protocol.ProtocolType;
import app.mail.apix.MailApis;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

import jp.co.weltalin.android.ymail.nativeapp.R;
import jp.co.weltalin.android.ymail.nativeapp.model.YMailAttachFileModelBase;
import jp.co.weltalin.android.ymail.nativeapp.model.YMailPartAttachFileModel;

public final class AttachmentHelper {

    /**
     * Returns null without reading when the context is missing, the Uri is not hierarchical or the
     * file name has no image extension text. Otherwise the content stream is wrapped in a
     * CipherInputStream so the decoder sees decrypted bytes. A caller's Options object is reused
     * and modified.
     */
    public static Bitmap decodeEncryptedBitmap(Context context, int reqWidth, int reqHeight, Uri uri, String fileName, BitmapFactory.Options options) {
        if (context == null || !AppUtils.isHierarchicalUri(uri) || !isImageFileName(fileName)) {
            return null;
        }
        BitmapFactory.Options decodeOptions = ensureOptions(options);
        decodeOptions.inJustDecodeBounds = true;
        BitmapUtils.setSampleSize(context, decodeOptions, reqWidth, reqHeight);
        InputStream inputStream = null;
        try {
            // Decryption uses AesCrypto, the same class cacheAttachments uses to encrypt cached
            // parts.
            inputStream = new CipherInputStream(context.getContentResolver().openInputStream(uri), AesCrypto.createCipher(context, Cipher.DECRYPT_MODE));
            return BitmapUtils.decodeStream(inputStream, decodeOptions);
        } catch (FileNotFoundException e) {
            return null;
        } finally {
            // Closing the CipherInputStream also closes the resolver stream it wraps.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Substring test, so both "image/png" and "video/mp4" match; null or empty gives false.
     */
    public static boolean isMediaMimeType(String mimeType) {
        return !TextUtils.isEmpty(mimeType) && (mimeType.contains("image") || mimeType.contains("video"));
    }

    private static boolean isImageFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        // Locale.US keeps lowercasing independent of the device locale; the test is a substring
        // match, so "photo.JPG" passes as "photo.jpg".
        String lowerCase = fileName.toLowerCase(Locale.US);
        return lowerCase.contains("png") || lowerCase.contains("jpeg") || lowerCase.contains("jpg") || lowerCase.contains("gif") || lowerCase.contains("bmp") || lowerCase.contains("webp");
    }

    /**
     * Builds the cache name with ProtocolType.IMAP whatever the account, whereas cacheAttachments
     * and getUncachedSize use the account's API mode.
     */
    public static File getAttachmentFile(Context context, AccountId accountId, String folderId, String messageId, AccountImage accountImage) {
        return InlineImageCache.getCacheFile(context, InlineImageCache.buildCacheFileName(accountImage, accountId, folderId, messageId, ProtocolType.IMAP));
    }

    private static Bitmap decodeFromUri(Context context, int reqWidth, int reqHeight, Uri uri, String fileName, BitmapFactory.Options options) {
        if (context == null || !AppUtils.isHierarchicalUri(uri)) {
            return null;
        }
        BitmapFactory.Options decodeOptions = ensureOptions(options);
        // Media-document Uris are served from the provider thumbnail first, and that path skips
        // the file name check below.
        Bitmap documentBitmap = decodeDocumentBitmap(context, uri, reqWidth, reqHeight, decodeOptions);
        if (documentBitmap != null) {
            return documentBitmap;
        }
        if (!isImageFileName(fileName)) {
            return null;
        }
        File tempFile = null;
        FileInputStream fileInputStream = null;
        try {
            // The content is copied to a temporary file so it can be opened twice, once for bounds
            // and once for pixels; the finally block deletes it on every exit path.
            tempFile = copyUriToTempFile(context, uri);
            if (tempFile == null) {
                return null;
            }
            // First pass reads only the bounds to pick the sample size
            decodeOptions.inJustDecodeBounds = true;
            fileInputStream = new FileInputStream(tempFile);
            BitmapUtils.decodeStream(fileInputStream, decodeOptions);
            // The bounds pass consumes the first stream, so it is closed and a fresh one is opened
            // for the pixel pass.
            fileInputStream.close();
            BitmapUtils.setSampleSize(context, decodeOptions, reqWidth, reqHeight);
            fileInputStream = new FileInputStream(tempFile);
            return BitmapUtils.decodeStream(fileInputStream, decodeOptions);
        } catch (Exception e) {
            return null;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (tempFile != null) {
                tempFile.delete();
            }
        }
    }

    /**
     * Lets callers pass null; a provided Options object is returned as is and then mutated by the
     * decode steps.
     */
    private static BitmapFactory.Options ensureOptions(BitmapFactory.Options options) {
        return options == null ? new BitmapFactory.Options() : options;
    }

    /**
     * Returns the first non-null entry whose content Uri equals uri; null when nothing matches,
     * the list is null or the Uri is not hierarchical.
     */
    public static YMailAttachFileModelBase findAttachmentByUri(List<YMailAttachFileModelBase> list, Uri uri) {
        if (list == null || !AppUtils.isHierarchicalUri(uri)) {
            return null;
        }
        for (YMailAttachFileModelBase yMailAttachFileModelBase : list) {
            if (yMailAttachFileModelBase != null && uri.equals(yMailAttachFileModelBase.getContentUri())) {
                return yMailAttachFileModelBase;
            }
        }
        return null;
    }

    /**
     * Keeps only parts whose label passes BodyFormatter.isAttachmentDisposition and converts each
     * to a YMailPartAttachFileModel. The message id is URL-encoded, the size is passed both in
     * megabytes and as raw bytes, and alt and title are joined with "/". A null list gives null;
     * an empty one gives an empty list.
     */
    public static List<YMailAttachFileModelBase> toAttachmentModels(List<AccountImage> list, String folderId, String messageId) {
        if (list == null) {
            return null;
        }
        ArrayList arrayList = new ArrayList(list.size());
        for (AccountImage accountImage : list) {
            if (accountImage != null && BodyFormatter.isAttachmentDisposition(accountImage.getLabel())) {
                String fileName = accountImage.getOwner();
                long size = accountImage.getSize();
                arrayList.add(new YMailPartAttachFileModel(folderId, AppUtils.urlEncode(messageId), accountImage.getKey(), fileName, FileUtils.bytesToMegabytes(size), size, accountImage.getAlt() + "/" + accountImage.getTitle(), accountImage.getImageBytes()));
            }
        }
        return arrayList;
    }

    /**
     * Sums the byte lengths of parts that isAttachmentCached does not exclude, using the same
     * cache names as cacheAttachments; it does not check whether a file is already on disk.
     * Example: parts of 1000 and 2000 bytes, where the second is a GIF, give 1000. An empty
     * messageId gives 0.
     */
    public static long getUncachedSize(Context context, AccountModel accountModel, List<AccountImage> list, String folderId, String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return 0L;
        }
        ProtocolType protocolType = MailApis.getApiModeForAccount(context, accountModel);
        long size = 0L;
        for (AccountImage accountImage : list) {
            if (accountImage != null) {
                byte[] data = accountImage.getImageBytes();
                if (!isAttachmentCached(accountImage, InlineImageCache.buildCacheFileName(accountImage, accountModel.getAccountId(), folderId, messageId, protocolType)) && data != null) {
                    size += data.length;
                }
            }
        }
        return size;
    }

    /**
     * Copies the Uri's content into a new temp file in the app cache directory and returns it; the
     * caller owns the file, and decodeFromUri deletes it after use. A missing resolver, a
     * non-hierarchical Uri, a null stream or any exception gives null, and a partly written file
     * is deleted.
     */
    public static File copyUriToTempFile(Context context, Uri uri) {
        ContentResolver resolver = ProviderUtils.getResolver(context);
        if (resolver == null || !AppUtils.isHierarchicalUri(uri)) {
            return null;
        }
        InputStream inputStream = null;
        File file = null;
        try {
            inputStream = resolver.openInputStream(uri);
            if (inputStream == null) {
                return null;
            }
            file = File.createTempFile("file", null, context.getCacheDir());
            IoUtils.copyToFile(inputStream, new FileOutputStream(file), file);
            return file;
        } catch (Exception e) {
            if (file != null) {
                file.delete();
            }
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Resolves a local path in this order: the document-provider rules in getDocumentPath, then
     * the raw Uri path for file Uris and a fixed set of provider authorities, then the provider's
     * data column, and finally the raw Uri path again. A null context or a non-hierarchical Uri
     * gives null.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if (context == null || !AppUtils.isHierarchicalUri(uri)) {
            return null;
        }
        String documentPath = getDocumentPath(context, uri);
        if (documentPath != null) {
            return documentPath;
        }
        if (isGoogleDriveUri(uri) || isGooglePhotosUri(uri) || isQuickOfficeUri(uri) || isYahooPhotoUri(uri) || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String dataColumn = DocumentUtils.getDataColumn(context, uri, null, null);
        return dataColumn != null ? dataColumn : uri.getPath();
    }

    /**
     * Handles three document kinds. Media documents are queried with true, then with false.
     * Primary external-storage documents map to the external storage root plus the document id.
     * Downloads documents are looked up in the public downloads table with the id parsed as a
     * long. Example: type "primary" with id "Download/a.pdf" gives the external storage directory
     * followed by "/Download/a.pdf". Other documents give null.
     */
    private static String getDocumentPath(Context context, Uri uri) {
        String mediaDocumentPath;
        DocumentUtils.DocumentId documentId = DocumentUtils.getDocumentId(uri);
        if (documentId == null) {
            return null;
        }
        if (DocumentUtils.isMediaDocument(uri)) {
            String path = DocumentUtils.getMediaDocumentPath(context, documentId, true);
            return path == null ? DocumentUtils.getMediaDocumentPath(context, documentId, false) : path;
        }
        if ("primary".equals(documentId.getType()) && isExternalStorageDocument(uri)) {
            return Environment.getExternalStorageDirectory() + "/" + documentId.getId();
        }
        if (!isDownloadsDocument(uri) || (mediaDocumentPath = DocumentUtils.getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(documentId.getId())), null, null)) == null) {
            return null;
        }
        return mediaDocumentPath;
    }

    /**
     * Loads the provider thumbnail twice with the same options: first with inJustDecodeBounds set,
     * so setSampleSize can use the size, then again for the bitmap itself. Non-media documents or
     * an unreadable document id give null.
     */
    private static Bitmap decodeDocumentBitmap(Context context, Uri uri, int reqWidth, int reqHeight, BitmapFactory.Options options) {
        if (!DocumentUtils.isMediaDocument(uri)) {
            return null;
        }
        DocumentUtils.DocumentId documentId = DocumentUtils.getDocumentId(uri);
        if (documentId == null) {
            return null;
        }
        BitmapFactory.Options decodeOptions = ensureOptions(options);
        decodeOptions.inJustDecodeBounds = true;
        ContentResolver resolver = ProviderUtils.getResolver(context);
        DocumentUtils.loadMediaThumbnail(resolver, documentId, decodeOptions);
        BitmapUtils.setSampleSize(context, decodeOptions, reqWidth, reqHeight);
        return DocumentUtils.loadMediaThumbnail(resolver, documentId, decodeOptions);
    }

    /**
     * Null resources give null; an attachment without a thumbnail falls back to the ic_mail_inset
     * drawable.
     */
    public static Drawable getThumbnailDrawable(Context context, YMailAttachFileModelBase attachment) {
        Bitmap bitmap;
        Resources resources = ResourceUtils.getResources(context);
        if (resources == null) {
            return null;
        }
        return (attachment == null || (bitmap = attachment.getThumbnail()) == null) ? getDefaultIcon(context) : new BitmapDrawable(resources, bitmap);
    }

    private static Drawable getDefaultIcon(Context context) {
        return ResourceUtils.getDrawable(context, R.drawable.ic_mail_inset);
    }

    /**
     * With more than one attachment the title is the multiple-file format filled with the count,
     * so 3 attachments fill in 3; with one or fewer it is the file name.
     */
    public static String getDisplayTitle(Context context, YMailAttachFileModelBase attachment, int attachmentCount) {
        if (attachment == null) {
            return null;
        }
        if (attachmentCount > 1) {
            String format = ResourceUtils.getString(context, R.string.msg_detail_multiple_file);
            return format == null ? null : String.format(format, Integer.valueOf(attachmentCount));
        }
        return attachment.getFileName();
    }

    /**
     * Formats the file name with the float file size, which toAttachmentModels fills in megabytes.
     */
    public static String getDescription(Context context, YMailAttachFileModelBase attachment) {
        if (attachment == null) {
            return null;
        }
        Resources resources = ResourceUtils.getResources(context);
        if (resources == null) {
            return null;
        }
        return resources.getString(R.string.msg_detail_file_name_size_format, attachment.getFileName(), Float.valueOf(attachment.getFileSize()));
    }

    /**
     * True as soon as one non-null entry lacks an attachment id; null entries are ignored, and a
     * null or empty list gives false.
     */
    public static boolean hasPendingAttachments(List<YMailAttachFileModelBase> list) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (YMailAttachFileModelBase yMailAttachFileModelBase : list) {
            if (yMailAttachFileModelBase != null && !yMailAttachFileModelBase.hasAttachmentId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks each displayable part's IMAP-named cache file and returns true at the first one that
     * is absent or zero length. A null file from the lookup is not counted as missing.
     */
    public static boolean hasMissingAttachments(Context context, AccountId accountId, String folderId, String messageId, List<AccountImage> list) {
        for (AccountImage accountImage : BodyFormatter.filterDisplayableParts(list)) {
            File attachmentFile = getAttachmentFile(context, accountId, folderId, messageId, accountImage);
            if (attachmentFile != null && (!attachmentFile.isFile() || attachmentFile.length() == 0)) {
                return true;
            }
        }
        return false;
    }

    // True when the part has nothing to write to the cache or is excluded from it
    private static boolean isAttachmentCached(AccountImage accountImage, String cacheKey) {
        if (accountImage == null) {
            return false;
        }
        String contentId = accountImage.getDescription();
        byte[] data = accountImage.getImageBytes();
        // A missing content id, missing bytes, an empty cache key or a GIF each excludes the part.
        return TextUtils.isEmpty(contentId) || data == null || TextUtils.isEmpty(cacheKey) || BodyFormatter.isGifImage(accountImage);
    }

    /**
     * Writes each eligible part's bytes, AES-encrypted, into its cache file and skips files that
     * already exist and are readable. An unreadable file is deleted before it is rewritten. An
     * encryption failure is logged and the loop goes on to the next part. An empty messageId does
     * nothing.
     */
    public static void cacheAttachments(Context context, AccountModel accountModel, List<AccountImage> list, String folderId, String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return;
        }
        ProtocolType protocolType = MailApis.getApiModeForAccount(context, accountModel);
        for (AccountImage accountImage : list) {
            if (accountImage != null) {
                byte[] data = accountImage.getImageBytes();
                String cacheKey = InlineImageCache.buildCacheFileName(accountImage, accountModel.getAccountId(), folderId, messageId, protocolType);
                if (!isAttachmentCached(accountImage, cacheKey)) {
                    File cacheFile = InlineImageCache.getCacheFile(context, cacheKey);
                    if (cacheFile != null && (!cacheFile.exists() || !cacheFile.canRead())) {
                        if (!cacheFile.canRead()) {
                            cacheFile.delete();
                        }
                        try {
                            AesCrypto.encryptFile(context, new ByteArrayInputStream(data), cacheFile);
                        } catch (Exception e) {
                            InlineImageCache.logError(e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Authority tests used by getDocumentPath and getFilePathFromUri. The system document
     * providers and the photos authorities need an exact match; the others match by prefix.
     */
    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isGoogleDriveUri(Uri uri) {
        String authority = uri.getAuthority();
        return authority != null && authority.startsWith("com.google.android.apps.docs");
    }

    private static boolean isYahooPhotoUri(Uri uri) {
        String authority = uri.getAuthority();
        return authority != null && authority.startsWith("jp.co.weltalin.android.yphoto.fileprovider");
    }

    private static boolean isGooglePhotosUri(Uri uri) {
        String authority = uri.getAuthority();
        return "com.google.android.apps.photos.content".equals(authority) || "com.google.android.apps.photos.contentprovider".equals(authority);
    }

    private static boolean isQuickOfficeUri(Uri uri) {
        String authority = uri.getAuthority();
        return authority != null && authority.startsWith("com.quickoffice");
    }

    /**
     * The decode runs inside shouldRun, and its result is kept until runTask hands it to the
     * subclass.
     */
    public static abstract class AttachmentBitmapTask implements TaskExecutor.ConditionalTask {
        private Activity activity;
        /**
         * Written by shouldRun and read by runTask, so shouldRun must run first; recycleBitmap
         * clears it.
         */
        private Bitmap bitmap;
        private YMailAttachFileModelBase attachment;
        private int reqWidth;
        private int reqHeight;

        protected abstract void onBitmapLoaded(Bitmap bitmap);

        protected AttachmentBitmapTask(Activity activity, YMailAttachFileModelBase attachment, int reqWidth, int reqHeight) {
            this.attachment = attachment;
            this.activity = activity;
            this.reqWidth = reqWidth;
            this.reqHeight = reqHeight;
        }

        @Override
        public boolean shouldRun() {
            // Inline attachments go through the decrypting decoder and others through the Uri
            // decoder; the method returns false when nothing was decoded.
            if (attachment == null) {
                return false;
            }
            if (attachment.isInlineAttachment()) {
                bitmap = AttachmentHelper.decodeEncryptedBitmap(activity, reqWidth, reqHeight, attachment.getContentUri(), attachment.getFileName(), createDecodeOptions());
            } else {
                bitmap = AttachmentHelper.decodeBitmap(activity, reqWidth, reqHeight, attachment.getContentUri(), attachment.getFileName(), createDecodeOptions());
            }
            return bitmap != null;
        }

        @Override
        public void runTask() {
            // When the activity is finishing, the decoded bitmap is recycled instead of delivered;
            // activity must be non-null here.
            if (activity.isFinishing()) {
                recycleBitmap();
            } else {
                onBitmapLoaded(bitmap);
            }
        }

        /**
         * Hook for subclasses; the default null makes the decoders allocate fresh Options.
         */
        protected BitmapFactory.Options createDecodeOptions() {
            return null;
        }

        protected void recycleBitmap() {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        }
    }

    public static Uri[] parseUriList(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String trimmed = text.trim();
        int last = trimmed.length() - 1;
        // Removes surrounding brackets before splitting on ", "
        String[] split = (text.charAt(0) == '[' && text.charAt(last) == ']' ? text.substring(1, last) : trimmed).split(", ");
        int length = split.length;
        if (length <= 0) {
            return null;
        }
        Uri[] uriArr = new Uri[length];
        for (int i = 0; i < length; i++) {
            uriArr[i] = Uri.parse(split[i]);
        }
        return uriArr;
    }

    /**
     * Package-level entry point to decodeFromUri, used by AttachmentBitmapTask for attachments
     * that are not inline.
     */
    static Bitmap decodeBitmap(Context context, int reqWidth, int reqHeight, Uri uri, String fileName, BitmapFactory.Options options) {
        return decodeFromUri(context, reqWidth, reqHeight, uri, fileName, options);
    }
}
