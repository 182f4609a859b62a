package common;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.mail.util.WebUtils;

/**
 * The request headers a screen's log beacon carries: the app's user agent, so the log server can
 * tell app beacons from browser hits.
 */
public final class BeaconParams {

    private final Map<String, String> headers;

    private BeaconParams(Map<String, String> headers) {
        this.headers = headers;
    }

    public static BeaconParams from(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", WebUtils.buildUserAgent(context));
        return new BeaconParams(Collections.unmodifiableMap(headers));
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
