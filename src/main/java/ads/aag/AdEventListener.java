package ads.aag;

import java.net.URL;

/**
 * Callbacks for ad loading. onError carries two separate integer codes as well as a message.
 */
public interface AdEventListener {

    void onAdReady();

    void onUrlLoaded(URL url, String content);

    void onError(int errorCode, int detailCode, String message);

    void onAdResponse(AdResponseData data);
}
