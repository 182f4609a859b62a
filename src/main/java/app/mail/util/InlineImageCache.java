/*
 * Keeps decoded inline-image files for mail bodies in a "cache" folder under the app's files
 * directory and rewrites message HTML to point at them. buildCacheFileName derives one file name
 * per image part. embedInlineImages and buildInlineHtml use that name to turn "cid:" references or
 * bare image parts into links to a content URI when the file exists. When it does not exist, they
 * insert a loading GIF tagged with a ymname attribute. Later, replaceInlineImage finds the tag by
 * that ymname and swaps in the real URI, while markInlineImageMissing swaps the GIF for a
 * not-available icon. The whole folder is deleted once it is older than a day or would exceed the
 * size limit.
 */
package app.mail.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import account.AccountId;
import app.mail.apix.ApiMapper;
import app.mail.migration.ImageTagPatterns;
import app.account6.AccountImage;
import protocol.ProtocolType;
import app.util.FileUtils;

public final class InlineImageCache {
    /**
     * 20 MiB, that is 20 × 1024 × 1024 bytes.
     */
    private static final long CACHE_LIMIT = 20971520;

    public static boolean clearIfStale(Context context) {
        File cacheDir = getCacheDirectory(context);
        // Staleness is judged by the directory's own modification time, not by the times of
        // individual files.
        if (cacheDir != null && cacheDir.exists() && isCacheStale(context)) {
            clearCache(context);
            return true;
        }
        return false;
    }

    public static void clearIfOverLimit(Context context, long additionalSize) {
        if (context == null) {
            return;
        }
        // The whole cache is dropped rather than trimmed: 19 MiB already cached plus a 2 MiB
        // addition exceeds 20 MiB and empties the folder.
        if (getCacheSize(context) + additionalSize > CACHE_LIMIT) {
            clearCache(context);
        }
    }

    public static String toCipherUri(String fileName) {
        // The file name is appended as-is; names from buildCacheFileName have already passed
        // through toSafeFileName.
        return "content://jp.co.weltalin.android.ymail.CIPHER_PROVIDER/cipher_files/" + fileName;
    }

    public static String embedInlineImages(Context context, List<AccountImage> parts, AccountId accountId, String folderId, String messageId, ProtocolType protocolType) {
        if (context != null && !parts.isEmpty()) {
            // The HTML body text is carried in the part's name field.
            AccountImage htmlPart = BodyFormatter.findHtmlPart(parts);
            if (htmlPart == null) {
                return null;
            }
            String html = htmlPart.getName();
            if (TextUtils.isEmpty(html)) {
                return null;
            }
            Iterator<AccountImage> iterator = parts.iterator();
            String result = html;
            while (iterator.hasNext()) {
                AccountImage part = iterator.next();
                // Only parts whose content id appears in the original HTML are rewritten, and each
                // such part changes at most its first matching tag.
                if (part != null && hasContentId(html, part)) {
                    String fileName = buildCacheFileName(part, accountId, folderId, messageId, protocolType);
                    if (TextUtils.isEmpty(fileName)) {
                        continue;
                    }
                    File file = getCacheFile(context, fileName);
                    if (file == null) {
                        continue;
                    }
                    // An unreadable file is deleted, so replaceCidPart sees it as missing and
                    // writes a loading or placeholder image instead of a link.
                    if (!file.canRead()) {
                        file.delete();
                    }
                    // Each replacement works on result, the HTML rewritten so far, so earlier
                    // parts' edits are kept.
                    result = replaceCidPart(result, part, file, folderId, messageId, protocolType);
                }
            }
            return result;
        }
        return null;
    }

    public static String markInlineImageMissing(String html, String fileName) {
        // The pattern matches img tags whose src may begin with the loading GIF; only the first
        // tag that contains fileName is changed.
        Matcher matcher = Pattern.compile("<\\s*img[^>]*src\\s*=\\s*(file:///android_asset/anm_loading.gif)?([^ \\\"']*)[^>]*>")
                .matcher(html);
        while (matcher.find()) {
            String tag = matcher.group();
            if (tag.contains(fileName)) {
                String replacedTag = tag.replaceAll("file:///android_asset/anm_loading.gif",
                        "file:///android_asset/icn_not_inlineimg.png");
                // Removing the ymname marker means replaceInlineImage will no longer find this
                // tag.
                replacedTag = stripLoadingMarker(replacedTag);
                html = html.replace(tag, replacedTag);
                break;
            }
        }
        return html;
    }

    public static String replaceInlineImage(Context context, String html, String imageUri, AccountId accountId, String folderId, String messageId, AccountImage part, ProtocolType protocolType) {
        if (context != null && !TextUtils.isEmpty(html)) {
            String fileName = buildCacheFileName(part, accountId, folderId, messageId, protocolType);
            if (TextUtils.isEmpty(fileName)) {
                return null;
            }
            Matcher matcher = ImageTagPatterns.IMG_SRC_PATTERN.matcher(html);
            // Image tags already inside an anchor are collected so they are not wrapped in a
            // second link.
            List<String> imageLinks = findImageLinks(html);
            while (matcher.find()) {
                String tag = matcher.group();
                if (tag.contains("ymname=\"" + fileName) && !listContainsLink(imageLinks, tag)) {
                    html = html.replace(tag,
                            String.format("<a href=\"%1$s/mid=%2$s/fid=%3$s/pid=%4$s\"><img src=\"%5$s\"></a>",
                            "inline://", AppUtils.urlEncode(messageId), AppUtils.urlEncode(folderId), part.getKey(), imageUri));
                    break;
                }
                // Inside an existing link only the loading GIF is swapped for the URI and the
                // marker is stripped, which keeps the outer anchor.
                if (tag.contains("ymname=\"" + fileName) && listContainsLink(imageLinks, tag)) {
                    html = html.replace(tag, stripLoadingMarker(tag.replaceAll("file:///android_asset/anm_loading.gif", imageUri)));
                    break;
                }
            }
            // If no tag carries the marker, the HTML comes back unchanged; null is returned only
            // for a missing context, empty HTML or no file name.
            return html;
        }
        return null;
    }

    // Replaces the first "cid:" reference of the part with the cached file, or with a placeholder image.
    private static String replaceCidPart(String html, AccountImage accountImage, File file, String folderId, String messageId, ProtocolType protocolType) {
        String cipherUri = toCipherUri(file.getName());
        // Angle brackets and the pipe in the character class are removed, so a description "<abc>"
        // matches "cid:abc" in the HTML.
        String contentId = accountImage.getDescription().replaceAll("[<|>]", "");
        Matcher matcher = ImageTagPatterns.IMG_SRC_PATTERN.matcher(html);
        while (matcher.find()) {
            String group = matcher.group();
            if (group.contains(contentId)) {
                if (file.exists()) {
                    String replacedTag = group.replace("cid:" + contentId, cipherUri);
                    if (HtmlImageLinkDetector.containsImageLink(html, group)) {
                        html = html.replace(group, replacedTag);
                    } else {
                        html = html.replace(group, String.format("<a href=\"%1$s/mid=%2$s/fid=%3$s/pid=%4$s\">%5$s</a>", new Object[]{"inline://", AppUtils.urlEncode(messageId), AppUtils.urlEncode(folderId), accountImage.getKey(), replacedTag}));
                    }
                } else if ("gif".equalsIgnoreCase(FileUtils.getExtension(file.getName()))) {
                    // The inserted text closes the src value early and adds ymname, so
                    // src="cid:abc" becomes src="…anm_loading.gif" ymname="name", with the tag's
                    // original closing quote ending the new attribute.
                    html = html.replace(group, group.replace("cid:" + contentId, "file:///android_asset/anm_loading.gif\" ymname=\"" + file.getName()));
                } else if (protocolType == ProtocolType.IMAP || (accountImage.getImageBytes() == null && !TextUtils.isEmpty(accountImage.getCaption()))) {
                    html = html.replace(group, group.replace("cid:" + contentId, "file:///android_asset/anm_loading.gif\" ymname=\"" + file.getName()));
                } else {
                    html = html.replace(group, group.replace("cid:" + contentId, "file:///android_asset/icn_not_inlineimg.png"));
                }
                break;
            }
        }
        return html;
    }

    public static String buildInlineHtml(Context context, List<AccountImage> parts, AccountId accountId, String folderId, String messageId, ProtocolType protocolType) {
        if (context != null && !parts.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (AccountImage part : parts) {
                if (part == null) {
                    continue;
                }
                if (BodyFormatter.isPlainText(part)) {
                    String text = part.getName();
                    if (text != null) {
                        // Escaping keeps the mail text from being read as markup.
                        text = TextUtils.htmlEncode(text);
                    }
                    builder.append("<div>");
                    builder.append(text);
                    builder.append("</div>");
                }
                if (BodyFormatter.isInlineImagePart(part)) {
                    String fileName = buildCacheFileName(part, accountId, folderId, messageId, protocolType);
                    if (TextUtils.isEmpty(fileName)) {
                        continue;
                    }
                    File file = getCacheFile(context, fileName);
                    String imageTag;
                    // A zero-length file is treated like a missing one and gets the loading
                    // placeholder.
                    if (file != null && file.exists() && file.length() != 0L) {
                        imageTag = String.format("<a href=\"%1$s/mid=%2$s/fid=%3$s/pid=%4$s\"><img src=\"%5$s\"></a>",
                                "inline://", AppUtils.urlEncode(messageId), AppUtils.urlEncode(folderId), part.getKey(), toCipherUri(file.getName()));
                    } else {
                        imageTag = String.format("<img src=\"file:///android_asset/anm_loading.gif\" ymname=\"%1$s\">", fileName);
                    }
                    if (!TextUtils.isEmpty(imageTag)) {
                        builder.append(imageTag);
                    }
                }
            }
            // %% yields a literal percent sign in the CSS, so a font size value of 120 renders as
            // font-size: 120%.
            return String.format("<html><head><style type=\"text/css\"> div {word-wrap: break-word; white-space:pre-wrap; font-size: %1$s%%;} body {width: 96%%; background-color:#FFFFFF;}</style></head><body><div>%2$s</div></body></html>",
                    BodyFormatter.getFontSizePercent(), builder.toString());
        }
        return null;
    }

    public static File getCacheDirectoryOrCreate(Context context) {
        if (context == null) {
            return null;
        }
        File cacheDir = getCacheDirectory(context);
        if (cacheDir != null && !cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    public static String buildCacheFileName(AccountImage accountImage, AccountId accountId, String folderId, String messageId, ProtocolType protocolType) {
        if (accountImage != null && !TextUtils.isEmpty(messageId)) {
            String key = accountImage.getKey();
            String title = accountImage.getTitle();
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(title)) {
                String prefix;
                if (protocolType == ProtocolType.IMAP) {
                    if (TextUtils.isEmpty(folderId)) {
                        return null;
                    }
                    // IMAP needs a folder id and prefixes the name with account, folder and
                    // message; other protocols use only the id extracted from messageId, and an
                    // empty extraction yields no name.
                    prefix = accountId.getValue() + "_" + folderId + "_" + messageId;
                } else {
                    prefix = ApiMapper.extractMessageId(messageId, protocolType);
                    if (TextUtils.isEmpty(prefix)) {
                        return null;
                    }
                }
                // For example, prefix "1_INBOX_5", key "2" and title "png" give "1_INBOX_5_2.png"
                // before escaping; the title takes the place of the extension that
                // replaceCidPart's GIF check reads.
                return toSafeFileName(prefix + "_" + key + "." + title);
            }
        }
        return null;
    }

    public static void clearCache(Context context) {
        if (context == null) {
            return;
        }
        File cacheDir = getCacheDirectory(context);
        if (cacheDir.exists()) {
            FileUtils.deleteRecursively(cacheDir);
            FileUtils.deleteIfEmpty(cacheDir);
        }
    }

    public static String toSafeFileName(String name) {
        // Every % produced by the URL encoding becomes _, which keeps escape sequences out of the
        // file name and out of the content URI built from it.
        return AppUtils.urlEncode(name).replaceAll("%", "_");
    }

    private static List<String> findImageLinks(String html) {
        // Matches lazily from each "<a" to the next closing "</a", keeping only anchors that
        // contain a lowercase "<img".
        Matcher matcher = Pattern.compile("<[aA]\\s[\\s\\S]*?(</[aA])").matcher(html);
        List<String> links = new ArrayList<>();
        while (matcher.find()) {
            String group = matcher.group();
            if (group.contains("<img")) {
                links.add(group);
            }
        }
        return links;
    }

    private static long getCacheLastModified(Context context) {
        long lastModified = -1L;
        if (context == null) {
            return -1L;
        }
        File cacheDirectory = getCacheDirectory(context);
        // -1 marks a missing directory, which isCacheStale treats as stale.
        return cacheDirectory != null && cacheDirectory.exists() ? cacheDirectory.lastModified() : lastModified;
    }

    public static File getCacheFile(Context context, String fileName) {
        File file = null;
        if (context != null && !TextUtils.isEmpty(fileName)) {
            File cacheDir = getCacheDirectory(context);
            if (cacheDir == null) {
                return null;
            }
            if (cacheDir.exists()) {
                // An existing entry is found by exact name among the directory's files.
                File[] files = cacheDir.listFiles();
                if (files == null) {
                    return null;
                }
                for (File cached : files) {
                    if (TextUtils.equals(fileName, cached.getName())) {
                        return cached;
                    }
                }
            } else {
                cacheDir.mkdirs();
            }
            // When nothing matches, a File for the unwritten path is returned, so callers must
            // check exists() themselves; the directory is created first if it is absent.
            file = new File(cacheDir, fileName);
        }
        return file;
    }

    private static File getCacheDirectory(Context context) {
        // The folder lives inside the app's internal files directory, not the platform cache
        // directory, so the system does not clear it on its own.
        return new File(context.getFilesDir().getAbsolutePath(), "cache");
    }

    public static long getCacheSize(Context context) {
        long size = 0;
        File cacheDirectory = getCacheDirectory(context);
        if (cacheDirectory == null || !cacheDirectory.exists() || !cacheDirectory.isDirectory()) {
            return size;
        }
        File[] listFiles = cacheDirectory.listFiles();
        if (listFiles == null || listFiles.length <= 0) {
            return 0;
        }
        for (File file : listFiles) {
            // Only top-level regular files are summed; subdirectories are not descended into.
            if (file != null && file.exists() && file.isFile()) {
                size += file.length();
            }
        }
        return size;
    }

    public static boolean hasCachedFile(Context context, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        File cacheFile = getCacheFile(context, fileName);
        // As in buildInlineHtml, an empty file counts as absent.
        return cacheFile != null && cacheFile.exists() && cacheFile.length() != 0;
    }

    public static boolean isCacheStale(Context context) {
        long currentTimeMillis = System.currentTimeMillis();
        long cacheLastModified = getCacheLastModified(context);
        // The cache is stale after 24 hours (86,400,000 ms) in either direction, so a clock set
        // back by more than a day also triggers clearing.
        return cacheLastModified < 0 || Math.abs(currentTimeMillis - cacheLastModified) > 86400000;
    }

    private static boolean listContainsLink(List<String> list, String tag) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (String link : list) {
            // A match means the anchor text contains the whole tag, so the tag already sits inside
            // a link.
            if (link.contains(tag)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasContentId(String html, AccountImage accountImage) {
        if (accountImage == null) {
            return false;
        }
        String contentId = accountImage.getDescription();
        if (TextUtils.isEmpty(contentId)) {
            return false;
        }
        return html.contains(contentId.replaceAll("[<|>]", ""));
    }

    private static String stripLoadingMarker(String tag) {
        // Removes the ymname attribute with one optional leading space; the value must contain no
        // space or equals sign to match.
        return tag.replaceAll("\\s?ymname=\"[^ =]*\"", "");
    }

    public static void logError(Exception e) {
        // The exception goes to the crash reporter with a fixed 0.2 sampling argument and is not
        // rethrown.
        CrashReporter.recordSampledException(e, 0.2f);
    }
}
