package jp.co.weltalin.android.ymail.nativeapp.register.worker.api.internal;

import common.ApiResponse;
import common.BodyConverter;
import common.BodyParam;
import common.HeaderParam;
import common.HttpClient;
import common.HttpPost;
import common.JsonConverters;
import common.RestClient;
import common.SuspendCallback;

/**
 * REST interface for registering the device token. Companion holds the single shared instance.
 */
public interface PushSubClient {
    public static final Companion Companion = PushSubClient.Companion.$$INSTANCE;

    public static final class Companion {
        static final Companion $$INSTANCE = new Companion();

        private Companion() {
        }

        /**
         * Every call builds a new RestClient bound to the given HTTP client; nothing is cached.
         */
        public final PushSubClient client(HttpClient okHttpClient) {
            Object service = new RestClient.Builder().baseUrl("https://push-mail.example").addConverterFactory((BodyConverter.Factory) JsonConverters.create()).client(okHttpClient).build().create(PushSubClient.class);
            return (PushSubClient) service;
        }
    }

    /**
     * The path is relative to the base URL above. Authorization is sent exactly as passed, and the
     * response arrives through the continuation.
     */
    @HttpPost(path = "/v1/devicetoken")
    Object deviceToken(@HeaderParam(name = "Authorization") String str, @BodyParam DeviceTokenRequest deviceTokenRequest, SuspendCallback<? super ApiResponse> continuation);
}
