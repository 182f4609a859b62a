/*
 * Loads the theme catalog as JSON through CachedModelLoader and keeps it in SharedPreferences for
 * ten minutes. Before caching, it follows each catalog's next URL and appends the themes of the
 * linked catalogs. When a result arrives, onResultReady merges that chain and classifies the
 * themes against the previously cached result and the current theme name. It hands the groups to a
 * ThemeListener, then passes the merged JSON to the superclass. SimpleThemeListener turns those
 * groups into two main-thread callbacks: the current theme if it is found, and which of the
 * "original" and "character" types are present.
 */
package jp.co.weltalin.android.ymail.nativeapp.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.SparseArray;

import app.http3.HttpRequest;
import app.http3.HttpResponse;
import app.loader.CachedModelLoader;
import app.loader.ModelParser;
import app.mail.apix.MailApis;
import app.mail.util.CrashReporter;
import app.request.TaskExecutor;
import app.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.weltalin.android.ymail.nativeapp.model.YMailDynamicThemeResult;

public class ThemeModelLoader extends CachedModelLoader<YMailDynamicThemeResult> {
    /**
     * Holds the application context, or stays null when the constructor got null. classifyThemes
     * receives this value as given.
     */
    private Context context;
    /**
     * Key passed to YMailDynamicThemeUtils.getCachedTheme. The theme name of the returned entry is
     * what classifyThemes compares against.
     */
    private String cacheKey;
    private ThemeListener listener;

    public ThemeModelLoader(Context context, SharedPreferences prefs, String url, String cacheKey,
                            ThemeListener listener) {
        super(createDownloadClient(context), new ModelParser<YMailDynamicThemeResult>() {

            @Override
            protected Class<YMailDynamicThemeResult> getModelClass() {
                return YMailDynamicThemeResult.class;
            }
        }, prefs, url);
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        this.cacheKey = cacheKey;
        this.listener = listener;
    }

    public interface ThemeListener {
        void onErrorCode(int code);

        void onThemesLoaded(SparseArray<List<YMailDynamicThemeResult.YMailDynamicThemeBaseInfo>> themes);
    }

    /**
     * Crash reports keep at most 100 characters of the body: a 250-character response is recorded
     * as its first 100. An empty or null body is recorded as "EMPTY THEME".
     */
    private void reportThemeError(String response) {
        if (TextUtils.isEmpty(response)) {
            CrashReporter.recordError(new IllegalStateException("EMPTY THEME"));
            return;
        }
        if (response.length() > 100) {
            response = response.substring(0, 100);
        }
        CrashReporter.recordError(new IllegalStateException(response));
    }

    @Override
    protected String getExpirationPreferenceKey() {
        return "ymail:theme_model_expiration";
    }

    @Override
    protected long getCacheLifetime() {
        return DateUtils.MINUTE_IN_MILLIS * 10; // 10 minutes
    }

    @Override
    protected String getCachePreferenceKey() {
        return "ymail:theme_model_cache";
    }

    /**
     * Walks the chain of next URLs depth first and appends each linked catalog to output in fetch
     * order. The walk stops when a catalog has no next URL or points back to the URL it was just
     * fetched from. That check only catches a catalog that links to itself, not longer loops.
     */
    protected void collectParentThemes(
            YMailDynamicThemeResult node, List<YMailDynamicThemeResult> output, String expected) {
        if (node == null || output == null) {
            return;
        }
        String next = node.getNextUrl();
        if (TextUtils.isEmpty(next) || next.equals(expected)) {
            return;
        }
        HttpResponse response = executeRequest(HttpUtils.createJsonRequest(next));
        if (HttpUtils.isHttpOk(response)) {
            YMailDynamicThemeResult parent = parseModel(response.getText());
            if (parent != null) {
                output.add(parent);
                collectParentThemes(parent, output, next);
                return;
            }
        }
        // Reached on a non-OK response or a body that does not parse. mergeThemeResult catches it
        // and abandons the whole merge, including any catalogs already collected.
        throw new IllegalStateException();
    }

    private static HttpRequest<HttpResponse> createDownloadClient(Context context) {
        return new MailApis.DateSyncApiClient(context);
    }

    /**
     * Returns the JSON to cache in place of the raw response, or null to keep the raw response.
     * Null is returned when the node has no theme list, when the chain fetch fails, when there is
     * no linked catalog, or when no linked catalog has themes.
     */
    protected String mergeThemeResult(YMailDynamicThemeResult node) {
        if (node == null || parser == null) {
            return null;
        }
        List<YMailDynamicThemeResult> hierarchy = new ArrayList<>();
        // merged is the node's own list, so the addAll below changes node itself, and the JSON
        // serialized from node.
        List<YMailDynamicThemeResult.YMailDynamicThemeBaseInfo> merged =
                node.getThemes();
        if (merged == null) {
            return null;
        }
        try {
            collectParentThemes(node, hierarchy, null);
        } catch (IllegalStateException e) {
            return null;
        }
        if (hierarchy.isEmpty()) {
            return null;
        }
        boolean found = false;
        for (YMailDynamicThemeResult item : hierarchy) {
            List<YMailDynamicThemeResult.YMailDynamicThemeBaseInfo> themes = item.getThemes();
            if (themes != null) {
                found = true;
                merged.addAll(themes);
            }
        }
        // For example, a root with themes A and B linked to a catalog with C serializes as a root
        // listing A, B and C.
        return found ? parser.toJson(node) : null;
    }

    @Override
    protected YMailDynamicThemeResult getCurrentResult() {
        // When the superclass has no result, the cached one is used unless forceRefresh is set. A
        // forced refresh therefore never silently falls back to stale data here.
        YMailDynamicThemeResult result = super.getCurrentResult();
        if (result == null && !forceRefresh) {
            result = getCachedResult();
        }
        return result;
    }

    @Override
    protected YMailDynamicThemeResult parseResponse(HttpResponse r) {
        // Every response is reported, successful or not, because the status code is forwarded
        // before parsing.
        if (listener != null) {
            listener.onErrorCode(HttpUtils.getStatusCode(r));
        }
        return super.parseResponse(r);
    }

    @Override
    protected void onResultReady(YMailDynamicThemeResult result, String response) {
        // The merge runs before the superclass sees the result, so the string it stores is the
        // merged catalog whenever merging succeeded.
        String slave = mergeThemeResult(result);
        if (slave == null) {
            slave = response;
        }

        // Read before super.onResultReady, so classification compares the new result with the
        // cache as it stood before this load.
        YMailDynamicThemeResult old = getCachedResult();
        if (listener != null) {
            SparseArray<List<YMailDynamicThemeResult.YMailDynamicThemeBaseInfo>> classified =
                    YMailDynamicThemeResult.classifyThemes(
                    context, result, old,
                    YMailDynamicThemeUtils.getCachedTheme(cacheKey).getThemeName(context));
            listener.onThemesLoaded(classified);
            // The error report happens only when a listener is set. A null result with no listener
            // goes unreported.
            if (result == null) {
                reportThemeError(response);
            }
        }
        super.onResultReady(result, slave);
    }

    /**
     * Expects the classified array to hold the current-theme candidates at key 0 and the themes to
     * scan for types at key 1. A missing key gives a null list, and the matching dispatch method
     * then does nothing.
     */
    public abstract static class SimpleThemeListener implements ThemeListener {
        @Override
        public void onThemesLoaded(
                SparseArray<List<YMailDynamicThemeResult.YMailDynamicThemeBaseInfo>> themes) {
            if (themes != null) {
                dispatchCurrentTheme(themes.get(0));
                dispatchThemeTypes(themes.get(1));
            }
        }

        protected abstract String getCurrentThemeName();

        /**
         * Only the first theme whose name equals getCurrentThemeName is delivered, and it is
         * posted to the main thread. If no name matches, no callback is made.
         */
        protected void dispatchCurrentTheme(List<YMailDynamicThemeResult.YMailDynamicThemeBaseInfo> themes) {
            if (themes == null || themes.isEmpty()) {
                return;
            }
            String name = getCurrentThemeName();
            for (final YMailDynamicThemeResult.YMailDynamicThemeBaseInfo theme : themes) {
                if (!TextUtils.equals(name, theme.getName())) {
                    continue;
                }
                TaskExecutor.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        onThemeSelected(theme);
                    }
                });
                return;
            }
        }

        /**
         * Other type values are ignored. The callback is still posted once even when neither
         * "original" nor "character" was found, in which case it receives an empty set.
         */
        protected void dispatchThemeTypes(List<YMailDynamicThemeResult.YMailDynamicThemeBaseInfo> themes) {
            if (themes == null || themes.isEmpty()) {
                return;
            }
            final Set<String> types = new HashSet<>(2);
            for (YMailDynamicThemeResult.YMailDynamicThemeBaseInfo theme : themes) {
                String type = theme.getType();
                if ("original".equals(type)
                        || "character".equals(type)) {
                    types.add(type);
                }
            }
            TaskExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    onThemeTypesFound(types);
                }
            });
        }

        protected abstract void onThemeSelected(
                YMailDynamicThemeResult.YMailDynamicThemeBaseInfo theme);

        protected abstract void onThemeTypesFound(Set<String> types);
    }
}
