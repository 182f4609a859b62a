/*
 * Builds the condition string for message list and search URLs. Each setter stores one named
 * condition in an insertion-ordered map and skips empty, null or non-positive input, so unset
 * conditions leave no key. toQueryString joins the stored conditions as "key:value" pairs
 * separated by "+". It quotes and URL-encodes the free-text query and drops the search folder. The
 * id list is also kept on its own for getIds.
 */
package app.apix.request;

import android.text.TextUtils;

import app.appeal.InboxTabType;
import app.appeal.SystemFolder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFlagModel;

public class SearchQuery {
    private List<String> ids;
    /**
     * LinkedHashMap keeps the order in which keys were first set, and setting a key again keeps
     * its original position.
     */
    private Map<String, String> params = new LinkedHashMap<>();

    private String getParam(String name) {
        return this.params == null ? null : this.params.get(name);
    }

    private SearchQuery putIntParam(String name, int value) {
        // Zero and negative values add no key. For example, setOffset(0) leaves offset out of the
        // string.
        if (value > 0) {
            putParam(name, String.valueOf(value));
        }
        return this;
    }

    private void putParam(String name, String value) {
        if (this.params != null) {
            this.params.put(name, value);
        }
    }

    /**
     * For example, folderId "X" and then count 20 give "folderId:X+count:20". An empty map gives
     * null.
     */
    public String toQueryString() {
        if (this.params == null || this.params.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : this.params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if ("userQuery".equals(key)) {
                try {
                    // Wraps the text in quotes, escapes inner quotes with a backslash, then
                    // URL-encodes it. For example, a"b becomes "a\"b" and then %22a%5C%22b%22. No
                    // other value is encoded.
                    value = URLEncoder.encode("\"" + value.replaceAll("\"", "\\\\\"") + "\"", "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
            } else if ("folderId".equals(key) && SystemFolder.SEARCH.getFolderId().equals(value)) {
                // the search folder is not sent as a query condition
                continue;
            }
            sb.append(key).append(":").append(value).append("+");
        }
        // Reached when the only stored key was the search folder, so null is returned instead of
        // an empty string.
        if (sb.length() == 0) {
            return null;
        }
        // Removes the trailing "+" that follows the last pair.
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    public String getFolderId() {
        return getParam("folderId");
    }

    public List<String> getIds() {
        return this.ids;
    }

    public SearchQuery setAssortment(InboxTabType assortment) {
        if (assortment != null) {
            putParam("assortmentCategory", assortment.getAttribute());
        }
        return this;
    }

    public SearchQuery setCount(int count) {
        return putIntParam("count", count);
    }

    public SearchQuery setCursorOffsetId(String nextPageMark) {
        if (!TextUtils.isEmpty(nextPageMark)) {
            putParam("cursorOffsetId", nextPageMark);
        }
        return this;
    }

    public SearchQuery setFolderId(String folderId) {
        if (!TextUtils.isEmpty(folderId)) {
            putParam("folderId", folderId);
        }
        return this;
    }

    public SearchQuery setFlag(IApiMessageFlagModel flag) {
        if (flag != null) {
            // Flagged takes precedence over read state, because all three share the single "is"
            // key. A null seen value adds nothing.
            if (Boolean.TRUE.equals(flag.getFlagged())) {
                putParam("is", "flagged");
            } else {
                Boolean seen = flag.getSeen();
                if (Boolean.TRUE.equals(seen)) {
                    putParam("is", "read");
                } else if (Boolean.FALSE.equals(seen)) {
                    putParam("is", "unread");
                }
            }
        }
        return this;
    }

    /**
     * One id gives "id:a". Ids a and b give the value "a+id:b", which is output as "id:a+id:b". An
     * empty or null list adds no key but is still stored for getIds.
     */
    public SearchQuery setIds(List<String> ids) {
        if (ids != null) {
            int size = ids.size();
            if (size == 1) {
                putParam("id", ids.get(0));
            } else if (size > 1) {
                putParam("id", TextUtils.join("+id:", ids));
            }
        }
        this.ids = ids;
        return this;
    }

    public SearchQuery setOffset(int offset) {
        return putIntParam("offset", offset);
    }

    public SearchQuery setUserQuery(String query) {
        if (!TextUtils.isEmpty(query)) {
            putParam("userQuery", query);
        }
        return this;
    }
}
