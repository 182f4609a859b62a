/*
 * Retrofit service that posts a subscription request with an Authorization header. The companion's
 * client method builds a Retrofit instance on a fixed base URL, adds a Moshi converter and the
 * caller's OkHttpClient, and creates the interface proxy.
 */
package jp.co.weltalin.android.ymail.nativeapp.register.worker.api.internal;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import okhttp3.OkHttpClient;
import retrofit2.Response;
import retrofit2.Converter;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.converter.moshi.MoshiConverterFactory;
import retrofit2.Retrofit;

public interface PushPFClient {
    public static final Companion Companion = PushPFClient.Companion.$$INSTANCE;

    public static final class Companion {
        static final Companion $$INSTANCE = new Companion();

        private Companion() {
        }

        /**
         * Each call builds a new Retrofit instance and proxy, and every request goes through the
         * OkHttpClient passed in.
         */
        public final PushPFClient client(OkHttpClient okHttpClient) {
            Object service = new Retrofit.Builder().baseUrl("https://push-subscription.example").addConverterFactory((Converter.Factory) MoshiConverterFactory.create()).client(okHttpClient).build().create(PushPFClient.class);
            return (PushPFClient) service;
        }
    }

    /**
     * Called from Kotlin as a suspending call. The response body is typed as Unit, so callers
     * judge the outcome by the Response status.
     */
    @POST("/push/v1/sub/auth/")
    Object sub(@Header("Authorization") String authorization, @Body SubRequest subRequest, Continuation<? super Response<Unit>> continuation);
}
