/*
 * Callbacks reporting a request's URL and body, a response, an error with two codes, or result
 * data.
 */
package ads.aag;

import java.net.URL;

public interface AdEventListener {

    void onResponse();

    void onRequest(URL url, String content);

    void onError(int errorCode, int detailCode, String message);

    void onSuccess(AdResponseData data);
}
