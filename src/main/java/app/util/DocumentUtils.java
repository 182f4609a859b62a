package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Document provider URI helpers: document ids, media documents and the data column.
 */
public final class DocumentUtils {

    private static final String MEDIA_DOCUMENTS_AUTHORITY = "com.android.providers.media.documents";

    private DocumentUtils() {
    }

    /**
     * A document id split at its first ':' into a type ("primary", "image"...) and an id. An id
     * without ':' has an empty type.
     */
    public static final class DocumentId {
        private final String type;
        private final String id;

        DocumentId(String type, String id) {
            this.type = type;
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * Null when the URI is not a document URI.
     */
    public static DocumentId getDocumentId(Uri uri) {
        final String documentId;
        try {
            documentId = DocumentsContract.getDocumentId(uri);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (documentId == null) {
            return null;
        }
        final int colon = documentId.indexOf(':');
        if (colon < 0) {
            return new DocumentId("", documentId);
        }
        return new DocumentId(documentId.substring(0, colon), documentId.substring(colon + 1));
    }

    public static boolean isMediaDocument(Uri uri) {
        return uri != null && MEDIA_DOCUMENTS_AUTHORITY.equals(uri.getAuthority());
    }

    /**
     * Reads the file path of a media document from the external (true) or internal (false) media
     * store. Types other than image, video and audio give null.
     */
    public static String getMediaDocumentPath(Context context, DocumentId documentId, boolean external) {
        final Uri contentUri = getMediaContentUri(documentId.getType(), external);
        if (contentUri == null) {
            return null;
        }
        return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{documentId.getId()});
    }

    /**
     * The value of the data column of the first matching row, or null when nothing matches or
     * the query fails.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        final ContentResolver resolver = ProviderUtils.getResolver(context);
        if (resolver == null || uri == null) {
            return null;
        }
        final String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int index = cursor.getColumnIndex(column);
                return index < 0 ? null : cursor.getString(index);
            }
            return null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The mini thumbnail of an image or video document; other types and ids that are not numbers
     * give null. With inJustDecodeBounds set only the bounds are filled in.
     */
    @SuppressWarnings("deprecation")
    public static Bitmap loadMediaThumbnail(ContentResolver resolver, DocumentId documentId, BitmapFactory.Options options) {
        if (resolver == null || documentId == null) {
            return null;
        }
        final long id;
        try {
            id = Long.parseLong(documentId.getId());
        } catch (NumberFormatException e) {
            return null;
        }
        if ("image".equals(documentId.getType())) {
            return MediaStore.Images.Thumbnails.getThumbnail(resolver, id, MediaStore.Images.Thumbnails.MINI_KIND, options);
        }
        if ("video".equals(documentId.getType())) {
            return MediaStore.Video.Thumbnails.getThumbnail(resolver, id, MediaStore.Video.Thumbnails.MINI_KIND, options);
        }
        return null;
    }

    private static Uri getMediaContentUri(String type, boolean external) {
        if ("image".equals(type)) {
            return external ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.INTERNAL_CONTENT_URI;
        }
        if ("video".equals(type)) {
            return external ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.INTERNAL_CONTENT_URI;
        }
        if ("audio".equals(type)) {
            return external ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
        }
        return null;
    }
}
