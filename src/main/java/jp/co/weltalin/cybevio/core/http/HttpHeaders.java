/*
 * A String-to-String header map with helpers: setCookie stores a Cookie entry, getMaxAge reads the
 * max-age seconds from Cache-Control, and the entries can be rendered as text lines or converted
 * to OkHttp Headers for HttpClient. Lookups are case-sensitive because it is a plain HashMap, so
 * "cache-control" would not be found by getMaxAge.
 */
package jp.co.weltalin.cybevio.core.http;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Headers;

public class HttpHeaders extends HashMap<String, String> {

    private static final long serialVersionUID = 1L;

    public void setCookie( String cookies ) {
        // Null or empty input leaves any existing Cookie entry unchanged.
        if(TextUtils.isEmpty(cookies)) {
            return;
        }

        put("Cookie", cookies);
    }

    public Integer getMaxAge() {
        String cacheControl = get("Cache-Control");

        if(cacheControl == null) {
            return null;
        }

        // Uses the first max-age digits, so "public, max-age=600" gives 600; a number too large
        // for int makes Integer.valueOf throw NumberFormatException.
        Pattern pattern =  Pattern.compile("max-age=([0-9]+)");
        Matcher matcher = pattern.matcher(cacheControl);

        if(matcher.find()) {
            return Integer.valueOf(matcher.group(1));
        }

        return null;
    }

    /**
     * Joins entries as "Name: value" lines separated by \n, with no trailing newline, in HashMap
     * iteration order.
     */
    public String toHeaderString() {
        StringBuilder builder = new StringBuilder();

        String delimiter = "";
        for(String key : this.keySet()) {
            builder.append(delimiter).append(key).append(": ").append(this.get(key));
            delimiter = "\n";
        }

        return builder.toString();
    }

    /**
     * ヘッダーから {@link Headers} を作成する
     */
    Headers toHeaders() {
        Headers.Builder builder = new Headers.Builder();

        for(String key: this.keySet()) {
            String value = this.get(key);
            builder.add(key, value);
        }

        return builder.build();
    }
}
