/*
 * Turns media provider document URIs into file paths and thumbnails. parseDocumentId splits a
 * "/document/{type}:{number}" path into a DocumentId, getMediaContentUri maps its type to a
 * MediaStore table, and queryDocumentPath looks up the row through queryDataPath. getThumbnail
 * uses the same DocumentId for image and video thumbnails. The query and thumbnail calls return
 * null rather than throwing on a missing row, an unknown type or a provider failure.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.List;

public final class MediaUris {

    // Parse media document URIs into the provider type and numeric id.
    public static DocumentId parseDocumentId(final Uri uri) {
        final List<String> segments = uri.getPathSegments();
        // For "/document/image:12345" the segments are "document" and "image:12345"; any other
        // first segment is rejected.
        if (segments.size() < 2 || !"document".equals(segments.get(0))) 
            return null;
        final String documentId = segments.get(1);
        // The segment is expected in the format "{type}:{id}" (e.g., "image:12345").
        final String[] parts = documentId.split(":");
        if (parts.length < 2) 
            return null;
        final long id;
        try {
            // A non-numeric part such as "image:abc" gives null; extra colons are ignored, so
            // "image:12:3" gives 12.
            id = Long.parseLong(parts[1]);
        } catch (final NumberFormatException e) {
            return null;
        }
        final String type = parts[0];
        return new DocumentId(id, type);
    }

    // Query the data column of the first matching row.
    public static String queryDataPath(final Context context, final Uri contentUri, final String selection, final String[] selectionArgs) {
        Cursor cursor = null;
        try {
            // Only the DATA column is requested and only the first row is read; the finally block
            // closes the cursor on the early return too.
            cursor = context.getContentResolver().query(contentUri, new String[]{MediaStore.Images.Media.DATA},
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                final String filePath = cursor.getString(0);
                return filePath;
            }
        } catch (final Exception e) {
            // Ignore query failures and fall back to a null result.
        } finally {
            if (cursor != null) 
                cursor.close();
        }
        return null;
    }

    // Resolve a parsed document id back to a file path in the local media store.
    public static String queryDocumentPath(final Context context, final DocumentId documentId, final boolean isActiveExternalStore) {
        if (documentId == null) 
            return null;
        return queryDataPath(context, MediaUris.getMediaContentUri(documentId.getType(), isActiveExternalStore),
                MediaStore.Images.Media._ID + "=?", new String[]{String.valueOf(documentId.getId())});
    }

    // Map the textual media type from the document id to a MediaStore URI.
    public static Uri getMediaContentUri(final String type, final boolean isActiveExternalStore) {
        if (TextUtils.isEmpty(type)) 
            return null;
        final Uri contentUri;
        // Cases are lowercase and exact; DocumentId lowercases its type, so a parsed "IMAGE" still
        // matches. The flag picks the external or the internal volume table.
        switch (type) {
            case "image":
                contentUri = (isActiveExternalStore) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.INTERNAL_CONTENT_URI;
                break;
            case "audio":
                contentUri = (isActiveExternalStore) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
                break;
            case "video":
                contentUri = (isActiveExternalStore) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.INTERNAL_CONTENT_URI;
                break;
            default:
                return null;
        }
        return contentUri;
    }

    // Resolve a document id directly to a bitmap thumbnail.
    public static Bitmap getThumbnail(final ContentResolver contentResolver, final DocumentId documentId, final BitmapFactory.Options options) {
        if (contentResolver == null || documentId == null) 
            return null;
        final long videoId = documentId.getId();
        // Negative numbers are refused before any provider call.
        if (videoId < 0) 
            return null;
        try {
            // Audio has no thumbnail branch and returns null; a null type makes this switch throw,
            // and the catch turns that into null.
            switch (documentId.getType()) {
                case "image":
                    return MediaStore.Images.Thumbnails.getThumbnail(contentResolver, videoId, MediaStore.Images.Thumbnails.MINI_KIND, options);
                case "video":
                    return MediaStore.Video.Thumbnails.getThumbnail(contentResolver, videoId, MediaStore.Video.Thumbnails.MINI_KIND, options);
                default:
                    return null;
            }
        } catch (final Exception e) {
            return null;
        }
    }

    // Check whether a URI belongs to the local media provider document authority.
    public static boolean isMediaDocumentUri(final Uri uri) {
        // Matches only URIs whose authority equals the media documents provider exactly.
        return uri != null && "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Holds the parsed number and the lowercased type; a null type stays null.
     */
    public static class DocumentId {
        private long id;
        private String type;
        public DocumentId(final long id, final String type) {
            this.id = id;
            if (type != null)
                this.type = type.toLowerCase();
        }
        public long getId() {
            return id;
        }
        public String getType() {
            return type;
        }
    }
}
