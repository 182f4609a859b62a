/*
 * Gson maps a dynamic-theme listing response onto YMailDynamicThemeResult and its nested info
 * classes, and the static helpers decide which of those themes this device may use.
 * findMatchingArchive picks one resource entry by app version, and selectArchiveInfo picks that
 * entry's tablet or phone archive. buildThemeMapInternal combines this with type, date-window and
 * current-theme checks into an id-keyed map. classifyThemes diffs an older and a newer response
 * through those maps. getThemeStatus checks the files that YMailDynamicThemeUtils locates on disk
 * to report whether a theme's archive is present, and the shown code only reads the nested info
 * fields.
 */
package jp.co.weltalin.android.ymail.nativeapp.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

import app.util.StringUtils;
import app.util.PackageUtils;

import app.mail.util.KanaUtils;
import app.mail.util.AppUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils;

import app.mail.AccountConfigHolder;

import app.mail.migration.GlobalConfig;

/**
 * Top-level response holding a result code, a next_url and the theme list; getTheme and getThemes
 * read the list as parsed, and it is null when the response has no theme field.
 */
public class YMailDynamicThemeResult {

    public static final String THEME_TYPE_ORIGINAL = "original";
    public static final String THEME_TYPE_COLLABO = "character";

    @SerializedName("result")
    private Integer mResult;
    @SerializedName("next_url")
    private String mNextUrl;
    @SerializedName("theme")
    private List<YMailDynamicThemeBaseInfo> mThemes;

    /**
     * Keys of the SparseArray returned by classifyThemes; DELETED_THEME (0) is also what
     * getThemeStatus returns for a null theme or a missing theme directory.
     */
    public static final int DELETED_THEME = 0;
    public static final int NEW_THEME = 1;

    /**
     * Results of getThemeStatus besides DELETED_THEME: 1 when the update file for the current
     * archive hash exists, 2 when only the theme directory exists.
     */
    public static final int STATUS_DOWNLOADED = 1;
    public static final int STATUS_NEED_UPDATE = 2;

    /**
     * Theme entry as sent by the server; maps and lookups key on getName, which returns the id
     * field, while getThemeId and toString return the name field.
     */
    public static class YMailDynamicThemeBaseInfo implements IYMailThemeModel, Serializable {

        @SerializedName("id")
        private String mId;
        @SerializedName("name")
        private String mName;
        @SerializedName("new_theme")
        private boolean mNewTheme;
        @SerializedName("date")
        private YMailDynamicThemeDateInfo mDateInfo;
        @SerializedName("resource")
        private List<YMailDynamicThemeResourceInfo> mResourceInfo;
        @SerializedName("preview")
        private YMailDynamicThemePreviewUrlInfo mPreviewInfo;
        @SerializedName("thumbnail_url")
        private String mThumbnailUrl;
        @SerializedName("banner")
        private YMailDynamicThemePromotionInfo mBannerInfo;
        @SerializedName("dialog")
        private YMailDynamicThemePromotionInfo mDialogInfo;
        @SerializedName("type")
        private String mType;
        @SerializedName("number")
        private String mNumber;
        /**
         * updated_at and created_at are read only by YMailDynamicThemeComparator, which parses
         * them as RFC 3339 times.
         */
        @SerializedName("updated_at")
        private String mUpdatedAt;
        @SerializedName("created_at")
        private String mCreatedAt;

        @Override
        public boolean isDefaultTheme() {
            return mNewTheme;
        }

        @Override
        public String getName() {
            return mId;
        }

        @Override
        public String getThemeId() {
            return mName;
        }

        @Override
        public String toString() {
            return mName;
        }

        public YMailDynamicThemeDateInfo getDateInfo() {
            return mDateInfo;
        }

        public List<YMailDynamicThemeResourceInfo> getResourceInfo() {
            return mResourceInfo;
        }

        public YMailDynamicThemePreviewUrlInfo getPreviewInfo() {
            return mPreviewInfo;
        }

        public String getThumbnailUrl() {
            return mThumbnailUrl;
        }

        public YMailDynamicThemePromotionInfo getBannerInfo() {
            return mBannerInfo;
        }

        public YMailDynamicThemePromotionInfo getDialogInfo() {
            return mDialogInfo;
        }

        @Override
        public String getType() {
            return mType;
        }

        @Override
        public String getNumber() {
            return mNumber;
        }

    }

    public static class YMailDynamicThemePromotionInfo implements Serializable {

        @SerializedName("image_url")
        private String mImageUrl;
        @SerializedName("link_url")
        private String mUrl;

        public String getImageUrl() {
            return mImageUrl;
        }

        public String getLinkUrl() {
            return mUrl;
        }
    }

    /**
     * One downloadable variant: an optional app-version range plus separate phone and tablet
     * archives; findMatchingArchive chooses among a theme's list of these.
     */
    public static class YMailDynamicThemeResourceInfo implements Serializable {

        @SerializedName("application_version")
        private YMailDynamicThemeAppVersionInfo mAppVersionInfo;
        @SerializedName("phone")
        private YMailDynamicThemeArchiveInfo mPhone;
        @SerializedName("tablet")
        private YMailDynamicThemeArchiveInfo mTablet;
    }

    /**
     * getThemeStatus passes this hash to YMailDynamicThemeUtils.getUpdateFile, so the update file
     * looked up depends on the hash as well as on the theme name.
     */
    public static class YMailDynamicThemeArchiveInfo implements Serializable {

        @SerializedName("url")
        private String mUrl;
        @SerializedName("hash")
        private String mHash;
    }

    /**
     * Zero or negative bounds mean no limit in isAppVersionCompatible; a missing or zero minimum
     * also makes findMatchingArchive treat the entry as a fallback.
     */
    public static class YMailDynamicThemeAppVersionInfo implements Serializable {

        @SerializedName("minimum")
        private int mMinAppVersion;
        @SerializedName("maximum")
        private int mMaxAppVersion;
    }

    public static class YMailDynamicThemePreviewUrlInfo implements Serializable {

        @SerializedName("phone_url")
        private String mUrl;
        @SerializedName("tablet_url")
        private String mTabletUrl;
    }

    /**
     * RFC 3339 start and end strings for the window checked by isWithinDateRange; either one may
     * be null.
     */
    public static class YMailDynamicThemeDateInfo implements Serializable {

        @SerializedName("start")
        private String mStart;
        @SerializedName("end")
        private String mEnd;
    }

    /**
     * Sorts newest first by updated_at, then by created_at, then by name with katakana folded to
     * hiragana, then by id. Null entries sort last, and full ties return 0.
     */
    public static class YMailDynamicThemeComparator implements Comparator<YMailDynamicThemeBaseInfo> {

        @Override
        public int compare(YMailDynamicThemeBaseInfo info1, YMailDynamicThemeBaseInfo info2) {
            if (info2 == null || info1 == null) {
                // Two nulls tie; otherwise the method returns 1 when info1 is the null one, which
                // puts nulls after non-null entries.
                return (info1 == info2) ? 0 : (info1 == null ? 1 : -1);
            }
            int ret;
            ret = compareDates(info1.mUpdatedAt, info2.mUpdatedAt);
            if (ret != 0) {
                return ret;
            }

            ret = compareDates(info1.mCreatedAt, info2.mCreatedAt);
            if (ret != 0) {
                return ret;
            }

            // Folding katakana to hiragana lets names written in either script compare as the same
            // kana before the id is used to break the tie.
            ret = compareStrings(KanaUtils.katakanaToHiragana(info1.mName), KanaUtils.katakanaToHiragana(info2.mName));
            if (ret != 0) {
                return ret;
            }

            ret = compareStrings(info1.mId, info2.mId);
            if (ret != 0) {
                return ret;
            }
            return 0;
        }

        /**
         * Returns -1 when data1 parses to a later time, so newer entries come first; for example
         * x=2000 and y=1000 give -1.
         */
        protected int compareDates(String data1, String data2) {
            long x = StringUtils.parseRfc3339(data1);
            long y = StringUtils.parseRfc3339(data2);
            if (x != y) {
                return ((x < y) ? 1 : -1);
            }
            return 0;
        }

        protected int compareStrings(String data1, String data2) {
            // A missing string on either side counts as a tie, which hands the decision to the
            // next key or to the final 0.
            if (data1 == null || data2 == null) {
                return 0;
            }
            return data1.compareTo(data2);
        }
    }

    /**
     * A null range accepts any version, and each bound is checked only when it is positive: with
     * minimum 100 and maximum 0, version code 99 fails and 5000 passes.
     */
    public static boolean isAppVersionCompatible(Context context, YMailDynamicThemeAppVersionInfo appVersionInfo) {
        if (appVersionInfo == null) {
            return true;
        }

        final int appVersionCode = PackageUtils.getVersionCode(context);

        final int min = appVersionInfo.mMinAppVersion;
        if (min > 0 && appVersionCode < min) {
            return false;
        }

        final int max = appVersionInfo.mMaxAppVersion;
        if (max > 0 && appVersionCode > max) {
            return false;
        }

        return true;
    }

    /**
     * A null range or context, or a range with both ends null, counts as open. With a positive
     * timestamp, the check runs against that instant through PackageUtils.isInTimeWindow. With
     * zero or less, it goes to AppUtils.isWithinPeriod with the context instead. A single null end
     * is still passed to parseRfc3339.
     */
    public static boolean isWithinDateRange(Context context, YMailDynamicThemeDateInfo dateInfo, long timestamp) {
        if (dateInfo == null || context == null) {
            return true;
        }

        String start = dateInfo.mStart;
        String end = dateInfo.mEnd;

        if (start == null && end == null) {
            return true;
        }

        final long t1 = StringUtils.parseRfc3339(start);
        final long t2 = StringUtils.parseRfc3339(end);
        if (timestamp > 0) {
            return PackageUtils.isInTimeWindow(timestamp, t1, t2);
        } else {
            return AppUtils.isWithinPeriod(context, t1, t2);
        }
    }

    public String getNextUrl() {
        return mNextUrl;
    }

    public YMailDynamicThemeBaseInfo getTheme(String themeName) {
        return findThemeByName(mThemes, themeName);
    }

    /**
     * Linear search by getName(), so it matches the id field. It returns the first match, and null
     * when the list or the name is null or nothing matches.
     */
    public static YMailDynamicThemeBaseInfo findThemeByName(List<YMailDynamicThemeBaseInfo> themes, String themeName) {
        if (themes == null || themeName == null) {
            return null;
        }

        for (YMailDynamicThemeBaseInfo theme : themes) {
            final String name = theme.getName();
            if (themeName.equals(name)) {
                return theme;
            }
        }

        return null;
    }

    public List<YMailDynamicThemeBaseInfo> getThemes() {
        return mThemes;
    }

    /**
     * Public entry that runs the date and archive checks, with isDownloaded false.
     */
    public static Map<String, YMailDynamicThemeBaseInfo> buildThemeMap(Context context, List<YMailDynamicThemeBaseInfo> themes,
                                                                       String type, String currentThemeId, long timestamp) {
        return buildThemeMapInternal(context, themes, type, currentThemeId, timestamp, false);
    }

    /**
     * Builds a map keyed by getName. Null entries, entries of another type (when type is non-null)
     * and entries with a null id are left out entirely. Every other id is kept, but its value is
     * set to null when the theme fails the checks. A later duplicate id overwrites the earlier
     * entry.
     */
    public static Map<String, YMailDynamicThemeBaseInfo> buildThemeMapInternal(Context context, List<YMailDynamicThemeBaseInfo> themes,
                                                                               String type, String currentThemeId, long timestamp,
                                                                               boolean isDownloaded) {
        if (themes == null) {
            return null;
        }

        final int n = themes.size();
        Map<String, YMailDynamicThemeBaseInfo> ret = new HashMap<>(n);
        for (int i = 0; i < n; ++i) {
            YMailDynamicThemeBaseInfo theme = themes.get(i);
            if (theme == null) {
                continue;
            }
            if (type != null && !type.equals(theme.getType())) {
                continue;
            }
            final String themeId = theme.getName();
            if (themeId == null) {
                continue;
            }

            // isDownloaded or a match with currentThemeId skips only the date check, and the
            // archive check always runs: an out-of-window current theme still maps to itself if an
            // archive fits, while a theme with no fitting archive maps to null either way.
            if (isDownloaded || themeId.equals(currentThemeId) || isWithinDateRange(context, theme.getDateInfo(), timestamp)) {
                YMailDynamicThemeArchiveInfo archiveInfo = findMatchingArchive(context, theme.getResourceInfo());
                if (archiveInfo == null) {
                    theme = null;
                }
            } else {
                theme = null;
            }
            // Keeping the key with a null value lets classifyThemes still see the id and treat it
            // as unusable rather than absent.
            ret.put(themeId, theme);
        }
        return ret;
    }

    /**
     * Builds the map for one response with no type filter and adds every key, including those with
     * null values, to ids; a null result adds nothing and returns null.
     */
    private static Map<String, YMailDynamicThemeBaseInfo> collectThemes(Context context, YMailDynamicThemeResult result,
                                                                        Set<String> ids,
                                                                        String currentThemeId, long timestamp) {
        if (result == null) {
            return null;
        }

        Map<String, YMailDynamicThemeBaseInfo> themeMap = buildThemeMap(context, result.getThemes(), null, currentThemeId, timestamp);
        if (themeMap != null) {
            Set<String> k = themeMap.keySet();
            ids.addAll(k);
        }

        return themeMap;
    }

    /**
     * Compares, by id, the themes usable in oldResult with those usable in newResult. An id usable
     * now but not before goes to the add list. It takes the old response's object when the old
     * response held that id with a fitting archive. An id usable before but not now goes to the
     * del list, and ids usable in both or in neither are skipped.
     */
    public static SparseArray<List<YMailDynamicThemeBaseInfo>> classifyThemes(Context context, YMailDynamicThemeResult oldResult,
                                                                              YMailDynamicThemeResult newResult, String currentThemeId) {
        Set<String> allIds = new HashSet<>();
        // The stored check time is read before it is overwritten, so the new response is filtered
        // against the previous check time, and the server time saved here serves the next call. A
        // stored 0 sends the date check to AppUtils.isWithinPeriod, and a null context keeps 0 and
        // makes isWithinDateRange return true.
        long timestamp = 0;
        if (context != null) {
            GlobalConfig gc = AccountConfigHolder.INSTANCE.getConfig();
            timestamp = gc.getThemeDiffCheckedTime();

            final long now = gc.getServerTime();
            // Only a positive server time that differs from the stored one is saved.
            if (now != timestamp && now > 0) {
                gc.setThemeDiffCheckedTime(now);
            }
        }
        // View of the old themes with the archive check only (isDownloaded true skips the date
        // check), used to pick the object for newly usable ids.
        Map<String, YMailDynamicThemeBaseInfo> all = (oldResult != null) ? buildThemeMapInternal(context, oldResult.mThemes, null, null, 0, true) : null;
        // The old response is filtered with no current theme and timestamp 0, while the new one
        // uses currentThemeId and the stored time; allIds gathers keys from both.
        Map<String, YMailDynamicThemeBaseInfo> old = collectThemes(context, oldResult, allIds, null, 0);
        Map<String, YMailDynamicThemeBaseInfo> nxt = collectThemes(context, newResult, allIds, currentThemeId, timestamp);
        List<YMailDynamicThemeBaseInfo> add = new ArrayList<>();
        List<YMailDynamicThemeBaseInfo> del = new ArrayList<>();
        SparseArray<List<YMailDynamicThemeBaseInfo>> ret = new SparseArray<>();

        for (String id : allIds) {
            YMailDynamicThemeBaseInfo theme1 = (old != null ? old.get(id) : null);
            YMailDynamicThemeBaseInfo theme2 = (nxt != null ? nxt.get(id) : null);

            // Example: id A maps to a theme in nxt and to null in old, so it is added; id B maps
            // to a theme in old and is missing or null in nxt, so it is deleted.
            if (theme2 != null) {
                if (theme1 == null) {
                    YMailDynamicThemeBaseInfo theme3 = (all != null ? all.get(id) : null);
                    if (theme3 != null) {
                        add.add(theme3);
                    } else {
                        add.add(theme2);
                    }
                }
            } else {
                if (theme1 != null) {
                    del.add(theme1);
                }
            }
        }

        ret.append(DELETED_THEME, add);
        ret.append(NEW_THEME, del);

        return ret;
    }

    /**
     * Resolves this device's archive hash first, so getUpdateFile is asked for the file of that
     * exact hash, and an existing update file takes precedence over the theme directory. With
     * neither file present, the status is DELETED_THEME.
     */
    public static int getThemeStatus(Context context, YMailDynamicThemeBaseInfo theme) {
        if (theme == null) {
            return DELETED_THEME;
        }

        final String name = theme.getName();
        final List<YMailDynamicThemeResourceInfo> resourceInfo = theme.getResourceInfo();

        File updateFile = YMailDynamicThemeUtils.getUpdateFile(context, name, getArchiveHash(context, resourceInfo));
        if (updateFile != null && updateFile.exists()) {
            return STATUS_DOWNLOADED;
        }

        File themeFile = YMailDynamicThemeUtils.getThemeFile(context, name);
        if (themeFile == null || !themeFile.isDirectory()) {
            return DELETED_THEME;
        } else {
            return STATUS_NEED_UPDATE;
        }
    }

    /**
     * The tablet URL is used only when it is non-empty and AppUtils.isEnabledCached(context) is
     * true; otherwise the phone URL is returned, which may itself be null.
     */
    public static String getPreviewUrl(Context context, YMailDynamicThemePreviewUrlInfo previewUrlInfo) {
        if (previewUrlInfo == null) {
            return null;
        }

        final String url;
        if (TextUtils.isEmpty(previewUrlInfo.mTabletUrl) || !AppUtils.isEnabledCached(context)) {
            url = previewUrlInfo.mUrl;
        } else {
            url = previewUrlInfo.mTabletUrl;
        }

        return url;
    }

    /**
     * Resolves the archive through findMatchingArchive on every call and returns null when no
     * archive fits.
     */
    public static String getArchiveUrl(Context context, List<YMailDynamicThemeResourceInfo> resourceInfo) {
        YMailDynamicThemeArchiveInfo matched = findMatchingArchive(context, resourceInfo);
        if (matched == null) {
            return null;
        }

        return matched.mUrl;
    }

    /**
     * Uses the same selection as getArchiveUrl, so for the same inputs and state the URL and the
     * hash come from one archive entry.
     */
    public static String getArchiveHash(Context context, List<YMailDynamicThemeResourceInfo> resourceInfo) {
        YMailDynamicThemeArchiveInfo matched = findMatchingArchive(context, resourceInfo);
        if (matched == null) {
            return null;
        }

        return matched.mHash;
    }

    /**
     * Entries with a positive minimum version are versioned, and the first compatible one in list
     * order wins at once. Entries without version info or with minimum 0 are fallbacks, their
     * maximum is not checked, and the last fallback is used when no versioned entry matches.
     * Example: [fallback F1, versioned min 200, fallback F2] returns F2's archive on version 150
     * and the versioned entry's on version 250.
     */
    public static YMailDynamicThemeArchiveInfo findMatchingArchive(Context context, List<YMailDynamicThemeResourceInfo> resourceInfo) {
        if (resourceInfo == null || resourceInfo.isEmpty()) {
            return null;
        }

        YMailDynamicThemeResourceInfo lastDefault = null;

        for (YMailDynamicThemeResourceInfo resInfo : resourceInfo) {
            if (resInfo == null) {
                continue;
            }
            YMailDynamicThemeAppVersionInfo appVersion = resInfo.mAppVersionInfo;
            if (appVersion != null && appVersion.mMinAppVersion > 0) {
                if (isAppVersionCompatible(context, appVersion)) {
                    return selectArchiveInfo(context, resInfo);
                }
            } else {
                lastDefault = resInfo;
            }
        }

        return selectArchiveInfo(context, lastDefault);
    }

    /**
     * The phone archive can also be null, so a resource entry that was chosen can still yield no
     * archive.
     */
    public static YMailDynamicThemeArchiveInfo selectArchiveInfo(Context context, YMailDynamicThemeResourceInfo resourceInfo) {
        if (resourceInfo == null) {
            return null;
        }

        final YMailDynamicThemeArchiveInfo matchedInfo;
        YMailDynamicThemeArchiveInfo tablet = resourceInfo.mTablet;
        // Prefers the tablet archive only when it is present and AppUtils.isEnabledCached(context)
        // is true.
        if (tablet != null && AppUtils.isEnabledCached(context)) {
            matchedInfo = tablet;
        } else {
            matchedInfo = resourceInfo.mPhone;
        }

        return matchedInfo;
    }

    /**
     * Both recompute the status from the file system on each call.
     */
    public static boolean isDownloaded(Context context, YMailDynamicThemeBaseInfo theme) {
        return getThemeStatus(context, theme) == STATUS_DOWNLOADED;
    }

    public static boolean needsUpdate(Context context, YMailDynamicThemeBaseInfo theme) {
        return getThemeStatus(context, theme) == STATUS_NEED_UPDATE;
    }

    /**
     * True when the theme can no longer be used here: it is outside its date window, or no archive
     * fits this device and app version. A null theme needs no notice.
     */
    public static boolean needsNotice(Context context, YMailDynamicThemeBaseInfo theme) {
        if (theme == null) {
            return false;
        }
        // Timestamp 0 makes the date check use AppUtils.isWithinPeriod with the context rather
        // than a fixed instant.
        return !isWithinDateRange(context, theme.getDateInfo(), 0)
                || findMatchingArchive(context, theme.getResourceInfo()) == null;
    }

    /**
     * Groups by getType() and keeps input order within each list. A null type becomes its own key,
     * and null or empty input returns null rather than an empty map.
     */
    public static Map<String, List<YMailDynamicThemeBaseInfo>> groupThemesByType(Collection<YMailDynamicThemeBaseInfo> themes) {
        if (themes == null || themes.isEmpty()) {
            return null;
        }
        Map<String, List<YMailDynamicThemeBaseInfo>> ret = new HashMap<>();

        for (YMailDynamicThemeBaseInfo theme : themes) {
            if (theme == null) {
                continue;
            }

            final String key = theme.getType();
            List<YMailDynamicThemeBaseInfo> list = ret.get(key);
            if (list == null) {
                list = new ArrayList<>();
                ret.put(key, list);
            }

            list.add(theme);
        }

        return ret;
    }
}
