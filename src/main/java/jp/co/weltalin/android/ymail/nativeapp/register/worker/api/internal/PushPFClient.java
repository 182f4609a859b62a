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
 * REST interface for the push subscription endpoint. Companion holds the single shared instance.
 */
public interface PushPFClient {
    public static final Companion Companion = PushPFClient.Companion.$$INSTANCE;

    public static final class Companion {
        static final Companion $$INSTANCE = new Companion();

        private Companion() {
        }

        /**
         * Builds a new RestClient and service on every call; nothing is cached.
         */
        public final PushPFClient client(HttpClient okHttpClient) {
            Object service = new RestClient.Builder().baseUrl("https://push-subscription.example").addConverterFactory((BodyConverter.Factory) JsonConverters.create()).client(okHttpClient).build().create(PushPFClient.class);
            return (PushPFClient) service;
        }
    }

    /**
     * The Authorization value is sent exactly as passed, and the response arrives through the
     * continuation.
     */
    @HttpPost(path = "/push/v1/sub/auth/")
    Object sub(@HeaderParam(name = "Authorization") String str, @BodyParam SubRequest subRequest, SuspendCallback<? super ApiResponse> continuation);
}
