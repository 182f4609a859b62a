package common;

import net.melvilia.BeaconRequestData;

/**
 * Sends a screen's log beacon in the background through the beacon client; the screen does not
 * wait for it and a failed send is not retried.
 */
public final class BeaconSender {

    private BeaconSender() {
    }

    public static void send(String url, BeaconParams params) {
        net.melvilia.BeaconSender.sendAsync(new BeaconRequestData(url, params.getHeaders(), null, false));
    }
}
