package events;

import java.util.HashMap;

/**
 * A deep-link launch measured with what is known about the install: whether the link carried a
 * token, whether it was deferred, and the deep-link ids and times saved at install and first
 * launch.
 */
public class ApproachEvent {

    private final String deeplinkId;
    private final boolean hasDeepLinkToken;
    private final String deferredFlag;
    private final String installDeeplinkId;
    private final String installTimestamp;
    private final String originalDeeplinkId;
    private final String originalTimestamp;

    public ApproachEvent(String deeplinkId, boolean hasDeepLinkToken, String deferredFlag,
                         String installDeeplinkId, String installTimestamp,
                         String originalDeeplinkId, String originalTimestamp) {
        this.deeplinkId = deeplinkId;
        this.hasDeepLinkToken = hasDeepLinkToken;
        this.deferredFlag = deferredFlag;
        this.installDeeplinkId = installDeeplinkId;
        this.installTimestamp = installTimestamp;
        this.originalDeeplinkId = originalDeeplinkId;
        this.originalTimestamp = originalTimestamp;
    }

    /**
     * The parameters of the event. The install and original values go under the same keys they
     * are saved under; a missing value is sent as "".
     */
    public HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("ap_type", EventTypes.AppEventType.DEEPLINK);
        params.put("ap_dlid", orEmpty(deeplinkId));
        params.put("ap_tkn", hasDeepLinkToken ? "1" : "0");
        params.put("ap_dfr", orEmpty(deferredFlag));
        params.put("ap_dlidi", orEmpty(installDeeplinkId));
        params.put("ap_tsi", orEmpty(installTimestamp));
        params.put("ap_dlido", orEmpty(originalDeeplinkId));
        params.put("ap_tso", orEmpty(originalTimestamp));
        return params;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
