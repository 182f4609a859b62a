package events;

import java.util.HashMap;

/**
 * A deep-link launch measured by its deep-link id alone.
 */
public class DeeplinkPayload {

    private final String deeplinkId;

    public DeeplinkPayload(String deeplinkId) {
        this.deeplinkId = deeplinkId;
    }

    /**
     * The parameters of the event: its type and the deep-link id ("" when the link had none).
     */
    public HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("ap_type", EventTypes.AppEventType.DEEPLINK);
        params.put("ap_dlid", deeplinkId == null ? "" : deeplinkId);
        return params;
    }
}
